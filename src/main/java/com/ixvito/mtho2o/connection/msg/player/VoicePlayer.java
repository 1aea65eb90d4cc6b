/*
 * Singleton that plays short audio clips through one shared MediaPlayer and tells registered
 * listeners when playback ends. The String play either plays a local path at once, plays a cached
 * copy of an http source, or downloads that source into the "chat" disk cache dir and resumes in
 * the download callback. Every stop, completion or failed download for the current id goes through
 * exitPlay, which clears playingId and posts message 1 so the handler can notify each listener
 * with "voiceover". init must be called before playing, since the Uri play and the download path
 * both use the stored context.
 */
package com.ixvito.mtho2o.connection.msg.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.cache.GeneralCacheManager;
import com.syvania.mobi.common.download.DownloadListener;
import com.syvania.mobi.common.download.DownloadManager;
import com.syvania.mobi.common.file.FileStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VoicePlayer implements MediaPlayer.OnCompletionListener, DownloadListener {
	private static VoicePlayer INSTANCE = new VoicePlayer();
	private Context context;
	private MediaPlayer player = new MediaPlayer();
	private String playingId;
	private List<OnPropertyChangeListener> propertyChangeListeners = new ArrayList<OnPropertyChangeListener>();
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 is acted on; exitPlay is the only sender here.
			if(msg.what == 1){
				for(OnPropertyChangeListener l : propertyChangeListeners){
					// playingId is read when the message is handled, not when it was posted, so a
					// play started in between is what listeners see.
					l.onChange("voiceover", VoicePlayer.this, playingId);
				}
			}
		}
	};

	private VoicePlayer() {
	}

	public static VoicePlayer getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * The completion listener is detached first so stopping does not trigger onCompletion; reset
	 * returns the player to idle so a new data source can be set. exitPlay runs even when nothing
	 * was playing, so listeners are notified on every call.
	 */
	public void stop() {
		if (player != null) {
			player.setOnCompletionListener(null);
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
			player.setLooping(false);
		}
		
		exitPlay();
	}

	public synchronized void play(String playingId, Uri source, boolean looping) {
		try {
			stop();
			player.setLooping(looping);
			player.setOnCompletionListener(this);
			player.setDataSource(context, source);
			// prepare is synchronous and blocks the calling thread until the source is ready.
			player.prepare();
			player.start();
		} catch (Exception ex) {
	        Log.e("Error", "Failed to play sound", ex);
		}
	}
	
	public synchronized void play(String playingId, String source, boolean looping) {
		// A null or empty source returns without stopping what is already playing.
		if(StringUtils.isEmpty(source)){
			return;
		}
		try {
			stop();
			player.setLooping(looping);
			player.setOnCompletionListener(this);
			// Set after stop(), because stop() clears playingId through exitPlay.
			this.playingId = playingId;
			// Also matches https sources.
			if(source.startsWith("http")){
				// The cache maps the URL to the local path stored by the download callback below.
				String storage = GeneralCacheManager.getInstance().getCache(source);
				if(FileStore.isFileExists(storage)){
					player.setDataSource(storage);
					player.prepare();
					player.start();
				}else{
					File dir = FileStore.getDiskCacheDir(context, "chat");
					storage = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
					// The playing id is the download tag, so the callback can tell whether this
					// clip is still wanted.
					DownloadManager.getFileFromServer(playingId, source, storage, this);
				}
			}else{
				player.setDataSource(source);
				player.prepare();
				player.start();
			}
		} catch (Exception ex) {
	        Log.e("Error", "Failed to play sound", ex);
			// Listeners are notified of the failure as if playback had ended.
			exitPlay();
		}
	}
	
	public synchronized void play(String playingId, String source) {
		play(playingId, source, false);
	}

	public String getPlayingId() {
		return playingId;
	}

	public void setPlayingId(String playingId) {
		this.playingId = playingId;
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	public void setPlayer(MediaPlayer player) {
		this.player = player;
	}

	public void addOnPropertyChangeListener(OnPropertyChangeListener l){
		// A listener already in the list, by equals, is not added twice.
		if(!propertyChangeListeners.contains(l)){
			propertyChangeListeners.add(l);
		}
	}

	public void removeOnPropertyChangeListener(OnPropertyChangeListener l){
		propertyChangeListeners.remove(l);
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		exitPlay();
	}
	
	private void exitPlay(){
		playingId = null;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onCompletion(String tag, String path, String storage) {
		GeneralCacheManager.getInstance().putCache(path, storage, 0);
		// Replays only if no other clip was started or stopped meanwhile; the local path is
		// replayed without looping.
		if(tag != null && tag.equals(playingId)){
			play(tag, storage);
		}
	}

	@Override
	public void onProgressUpdated(String path, long downloaded, long total) {
	}

	@Override
	public void onFailed(String tag, String path, String storage) {
		// Failures for a clip that is no longer current are ignored.
		if(tag != null && tag.equals(playingId)){
			exitPlay();
		}
	}
}

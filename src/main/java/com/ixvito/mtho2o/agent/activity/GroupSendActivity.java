/*
 * Group-send screen: the user types text, holds a button to record voice, or picks a camera photo,
 * a gallery image or a property, and each item goes through MessageManager to every friend in the
 * "friends" extra over one group-send connection. The record that comes back is appended to the
 * list adapter. The input panel switches between a typing mode and a speaking mode. The send
 * button replaces the add button only while typed text is non-blank. Touch events drive the
 * VoiceComposer, using the isTapping, tapIndex and sendIndex fields shared with the timeout
 * listener. Adapter and player callbacks return through onChange to open property pages or toggle
 * voice playback.
 */
package com.ixvito.mtho2o.agent.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.file.FileStore;
import com.syvania.mobi.common.image.ImageUtil;
import com.syvania.mobi.common.service.progress.ViewProgressIndicator;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.connection.ConnectionManager;
import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.GroupSendMessageAdapter;
import com.ixvito.mtho2o.connection.msg.PropertyMessage;
import com.ixvito.mtho2o.connection.msg.VoiceMessage;
import com.ixvito.mtho2o.connection.msg.composer.VoiceComposer;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.connection.msg.player.VoicePlayer;
import com.ixvito.mtho2o.connection.msg.raw.RawVoiceMessage;
import com.ixvito.mtho2o.favorite.PropertyRec;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.chat.Friend;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GroupSendActivity extends SecondActionBarActivity
		implements OnPropertyChangeListener, MessageManager.OnChatListener {
	/**
	 * Created in onCreate, replaced by the saved copy in onRestoreInstanceState, and passed to
	 * every send call.
	 */
	private Connection conn;
	private View inputPanel;
	private ImageButton ibAdd, ibKeyboard;
	private EditText etInput;
	private Button bSpeak, bSend;
	private ImageButton ibVoice;
	/**
	 * Handed to the adapter in updateActivityViews and kept across instance-state saves.
	 */
	private ArrayList<MessageRec> messages = new ArrayList<MessageRec>();
	private View vSpeakPopup, vSpeakCancelPopup;
	private GroupSendMessageAdapter mAdapter;
	private ListView lvContent;
	private ViewProgressIndicator headerIndicator;
	private File chatDir;
	private VoiceComposer voiceComposer;
	private View buttons, picturell, camerall, propertyll;
	/**
	 * Recording limit of 60 * 1000 = 60000 ms, given to the VoiceComposer.
	 */
	private int timeout = 60 * 1000;
	/**
	 * Last decoded image in onActivityResult; it is recycled before a new decode and again after
	 * the image is sent.
	 */
	private Bitmap bmp;

	/**
	 * Request codes are routed in onActivityResult, where the capture and pick codes share one
	 * branch.
	 */
	private final static int REQUEST_CODE_CAPTURE_SD = 1;
	private final static int REQUEST_CODE_PICK_FRONT = 0;
	private final static int REQUEST_CODE_PROPERTY = 999;

	/**
	 * At most two streams on the system stream; the one sample loaded in initActivityViews is
	 * played as id 1 in onAlmostTimeout.
	 */
	private SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
	private TextView tvPrompt, tvReceivers;
	private ImageView ivVol;
	/**
	 * Receivers of every message; updateActivityViews calls size() and iterates over it, so it
	 * must be set first.
	 */
	private ArrayList<Friend> friends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_groupsend);
		
		conn = ConnectionManager.getInstance().createGroupSendConnection();
		conn.setUserId(AgentLocal.getInstance().getCurrentUserId());
		// getExtras() is dereferenced directly, so the launching intent must carry extras;
		// GroupSendContactActivity puts the list under this key.
		friends = (ArrayList<Friend>) getIntent().getExtras().get("friends");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onRestoreInstanceState.
		saveState(outState, "conn", conn);
		saveState(outState, "friends", friends);
		saveState(outState, "messages", messages);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Overwrites the connection created in onCreate with the saved one.
		conn = (Connection) restoreState(savedInstanceState, "conn");
		friends = (ArrayList<Friend>) restoreState(savedInstanceState, "friends");
		messages = (ArrayList<MessageRec>) restoreState(savedInstanceState, "messages");
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();

		// ////////////////
		// Find Views
		// ////////////////
		ivVol = (ImageView) findViewById(R.id.iv_vol);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		tvReceivers = (TextView) findViewById(R.id.tv_receivers);
		vSpeakPopup = findViewById(R.id.popup_speaking);
		vSpeakCancelPopup = findViewById(R.id.popup_speaking_canceling);

		ibAdd = (ImageButton) findViewById(R.id.ib_add);
		bSend = (Button) findViewById(R.id.b_send);
		inputPanel = findViewById(R.id.input_panel);
		ibKeyboard = (ImageButton) findViewById(R.id.ib_keyboard);
		ibVoice = (ImageButton) findViewById(R.id.ib_voice);
		bSpeak = (Button) findViewById(R.id.b_speak);
		etInput = (EditText) findViewById(R.id.et_message);
		lvContent = (ListView) findViewById(R.id.lv_content);
		buttons = findViewById(R.id.buttons);
		picturell = findViewById(R.id.picturell);
		// The three attachment entries each start an activity for a result that onActivityResult
		// handles.
		picturell.setOnClickListener(new OnPicture());
		camerall = findViewById(R.id.camerall);
		camerall.setOnClickListener(new OnCamera());
		propertyll = findViewById(R.id.propertyll);
		propertyll.setOnClickListener(new OnProperty());

		// ///////////////////
		// Set View Listeners
		// ///////////////////
		bSpeak.setOnTouchListener(new SpeakOnTouchListener());
		registerSticky(bSend);
		// Starts in typing mode with the attachment buttons hidden; the View argument is not used,
		// so null is accepted.
		startTyping(null);
		updateSendStatus();

		// ///////////////////
		// Text Watcher
		// ///////////////////
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSendStatus();
			}
		};
		etInput.addTextChangedListener(textWatcher);

		// ////////////////
		// Voice composer
		// ////////////////
		voiceComposer = new VoiceComposer();
		voiceComposer.setListener(new ThisOnVoiceListener());
		// The composer must have its listener and limit before the first ACTION_DOWN starts it.
		voiceComposer.setTimeout(timeout);

		// ////////////////
		// Timeout Sound
		// ////////////////
		soundPool.load(GroupSendActivity.this, R.raw.timeout, 1);

		// ////////////////
		// ActionBar Title
		// ////////////////
		updateTitle(getString(R.string.msg_connection_groupsend));

		// ////////////////
		// ListView
		// ////////////////
		chatDir = new File(FileStore.getDiskDir(getApplicationContext()),
				"chat/groupsend");
		chatDir.mkdirs();

		mAdapter = new GroupSendMessageAdapter();
		// Taps inside list rows come back to onChange with a tag.
		mAdapter.setPropertyChangeListener(this);
		lvContent.setAdapter(mAdapter);
	}
	
	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		updateActivityViews();
      
        // Removed again in onDestroy; the listener callbacks below are all empty.
        MessageManager.getInstance().addChatListener(this);
	}
	
	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		
        mAdapter.setData(messages);
        mAdapter.notifyDataSetChanged();
        
        // The header prompt is formatted with the receiver count.
        tvPrompt.setText(getString(R.string.msg_groupsend_head, friends.size()));
        
        // Separator only before the second and later names, e.g. three friends give "A, B, C".
        StringBuffer names = new StringBuffer();
        for(Friend f : friends) {
        	if (names.length()>0) {
        		names.append(", ");
        	}
        	names.append(f.getDisplayName());
        }
        tvReceivers.setText(names);
	}
	
	/**
	 * The send button shows only in typing mode with non-blank text; whitespace such as "  "
	 * counts as blank and keeps the add button.
	 */
	public void updateSendStatus() {
		if (etInput.getVisibility() == View.VISIBLE && !StringUtils.isBlank(etInput.getText().toString())) {
			bSend.setVisibility(View.VISIBLE);
			ibAdd.setVisibility(View.INVISIBLE);
		} else {
			bSend.setVisibility(View.INVISIBLE);
			ibAdd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles the attachment panel between shown and gone; the View argument is unused.
	 */
	public void showButtons(View v) {
		if (buttons.getVisibility() == View.VISIBLE)
			buttons.setVisibility(View.GONE);
		else
			buttons.setVisibility(View.VISIBLE);
		buttons.refreshDrawableState();
	}

	/**
	 * Typing and speaking modes are mirror images: the edit field or the speak button, and the
	 * voice or keyboard toggle.
	 */
	public void startTyping(View v) {
		etInput.setVisibility(View.VISIBLE);
		bSpeak.setVisibility(View.INVISIBLE);

		ibVoice.setVisibility(View.VISIBLE);
		ibKeyboard.setVisibility(View.INVISIBLE);
		buttons.setVisibility(View.GONE);
		updateSendStatus();
		inputPanel.refreshDrawableState();
	}

	public void showSpeak(View v) {
		etInput.setVisibility(View.INVISIBLE);
		bSpeak.setVisibility(View.VISIBLE);

		ibVoice.setVisibility(View.INVISIBLE);
		ibKeyboard.setVisibility(View.VISIBLE);
		buttons.setVisibility(View.GONE);
		updateSendStatus();

		inputPanel.refreshDrawableState();
	}

	/**
	 * Transcript mode makes the list scroll to the new last row.
	 */
	private void addMessageToView(MessageRec rec) {
		mAdapter.append(rec);
		mAdapter.notifyDataSetChanged();
		lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

	/**
	 * Sends the current text, then empties the field and refocuses it for the next message.
	 */
	@TargetApi(11)
	public void sendOut(View v) {
		MessageRec rec = MessageManager.getInstance().sendTextToGroup(conn, etInput.getText().toString(), friends);
		addMessageToView(rec);
		v.clearFocus();
		etInput.setText("");
		etInput.requestFocus();
	}

	@TargetApi(11)
	public void sendVoice(RawVoiceMessage rvm) {
		// Like the other send methods, it appends the returned record and resets the speak button
		// and popups.
		MessageRec rec = MessageManager.getInstance().sendVoiceToGroup(conn, rvm, friends);
		addMessageToView(rec);
		changeToTypingState();
	}

	@TargetApi(11)
	public void sendProperty(PropertyRec pr) {
		MessageRec rec = MessageManager.getInstance().sendPropertyToGroup(conn, pr, friends);
		addMessageToView(rec);
		changeToTypingState();
	}

	@TargetApi(11)
	public void sendImage(String file, int width, int height) {
		MessageRec rec = MessageManager.getInstance().sendImageToGroup(conn, file, width, height, friends);
		addMessageToView(rec);
		changeToTypingState();
	}

	/**
	 * Shown while a press records; release text and the speaking popup replace the idle label.
	 */
	private void changeToSpeakingState() {
		bSpeak.setSelected(true);
		bSpeak.setText(R.string.msg_speak_release);
		vSpeakPopup.setVisibility(View.VISIBLE);
		changeToSpeakingPopupState();
	}

	private void changeToTypingState() {
		bSpeak.setSelected(false);
		bSpeak.setText(R.string.msg_speak);
		clearPopup();
	}

	private void clearPopup() {
		vSpeakCancelPopup.setVisibility(View.INVISIBLE);
		vSpeakPopup.setVisibility(View.INVISIBLE);
		vSpeakCancelPopup.refreshDrawableState();
		vSpeakPopup.refreshDrawableState();
	}

	/**
	 * Which popup is visible decides the release outcome, because ACTION_UP sends only when the
	 * speaking popup is visible.
	 */
	private void changeToSpeakingPopupState() {
		vSpeakCancelPopup.setVisibility(View.INVISIBLE);
		vSpeakPopup.setVisibility(View.VISIBLE);
	}

	private void changeToCancelPopupState() {
		vSpeakCancelPopup.setVisibility(View.VISIBLE);
		vSpeakPopup.setVisibility(View.INVISIBLE);
	}

    @Override
    protected void onStart() {
        super.onStart();
        // The player listener lives between onStart and onStop; onStop also halts any playback
        // first.
        VoicePlayer.getInstance().addOnPropertyChangeListener(this);
    }
    
    @Override
    protected void onStop() {
    	VoicePlayer.getInstance().stop();
 	    VoicePlayer.getInstance().removeOnPropertyChangeListener(this);
        super.onStop();
    }

	@Override
	protected void onDestroy() {
		MessageManager.getInstance().removeChatListener(this);
		
		super.onDestroy();
	}
	
	/**
	 * Chat events are ignored; the list shows only records this screen sent itself.
	 */
	@Override
	public void onConnected() {
	}

	@Override
	public void onConnectedFail() {
	}

	@Override
	public void onChat(Connection conn, MessageRec rec) {
	}

	@Override
	public void onSentFail(MessageRec rec) {
	}

	@Override
	public void onSent(MessageRec rec) {
	}

	@Override
	public void onSending(MessageRec rec) {
	}

	@Override
	public void onUnreadsUpdated(int totalUnreads, Map<Long, Integer> unreads) {
	}
	
	/**
	 * tapIndex counts presses started and sendIndex counts presses ended, so tapIndex > sendIndex
	 * means the current press is still open. After a timeout both are 1 and isTapping is false, so
	 * the later release only closes the composer and resets the UI.
	 */
	boolean isTapping = false;
	int tapIndex, sendIndex;

	public class SpeakOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A second ACTION_DOWN during an open press is ignored; each new press records to
				// a fresh file named by the current time.
				if (!isTapping) {
					tapIndex ++;
					isTapping = true;
					changeToSpeakingState();
					voiceComposer.initFile(chatDir, System.currentTimeMillis() + ".amr");
					voiceComposer.start();
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				// The composer is closed on every release or cancelled touch, even when no
				// recording was started or the release is treated as a cancel.
				voiceComposer.close();
				if (isTapping) {
					// A release counts as "send" inside the button's bounds widened by 80 on each
					// side. For example, with left 0 and width 200, x must be between -80 and 280.
					// Outside that band, in the cancel state (speak popup hidden) or on a cancelled
					// touch the recording is dropped, and the press still ends.
					int padding = 80;
					int left = v.getLeft();
					int top = v.getTop();
					int bottom = top + v.getHeight();
					int right = left + v.getWidth();
					if (event.getAction() == MotionEvent.ACTION_UP && vSpeakPopup.getVisibility() == View.VISIBLE
							&& event.getX() > (left - padding)
							&& event.getX() < (right + padding)
							&& event.getY() > (top - padding)
							&& event.getY() < (bottom + padding) && tapIndex > sendIndex) {

						// A recording that isValidRec rejects is not sent; a short toast appears
						// instead.
						if (voiceComposer.isValidRec()) {
							sendVoice(voiceComposer.getMessage());
						} else {
							Toast.makeText(GroupSendActivity.this, R.string.record_tooshort,
									Toast.LENGTH_SHORT).show();
						}
					}
					// Marks the press ended whether it was sent, rejected or cancelled.
					sendIndex ++;
					isTapping = false;
				}
				// The UI returns to typing state on every release or cancel.
				changeToTypingState();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// While the finger moves, the same 80-pixel band picks the speaking or cancel
				// popup, and that choice decides the release outcome.
				if (isTapping && tapIndex > sendIndex) {
					int padding = 80;
					int left = v.getLeft();
					int top = v.getTop();
					int bottom = top + v.getHeight();
					int right = left + v.getWidth();
					if (event.getX() > (left - padding)
							&& event.getX() < (right + padding)
							&& event.getY() > (top - padding)
							&& event.getY() < (bottom + padding)) {
						changeToSpeakingPopupState();
					} else {
						changeToCancelPopupState();
					}
				}

			}
			// Returning false leaves the event to the button's own handling, such as its pressed
			// state.
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CAPTURE_SD:
		case REQUEST_CODE_PICK_FRONT: {
			try {
				if (bmp != null)
					bmp.recycle();
				if (resultCode == Activity.RESULT_OK) {
					// The image comes from one of three sources: a "data" bitmap extra, resized by
					// ImageUtil.ratio; a content Uri from the result; or, failing both,
					// FileStore.currentPath.
					if (data != null && data.hasExtra("data")) {
						bmp = (Bitmap) data.getExtras().get("data");
						bmp = ImageUtil.ratio(bmp);
					} else {
						if (data != null && data.getData() != null) {
							Uri uri = data.getData();
							bmp = ImageUtil.fixRotationAndCompress(this, uri);
						} else {
							bmp = ImageUtil.fixRotationAndCompress(this, FileStore.currentPath);
						}
						
					}
					// The decoded bitmap is stored as a JPEG in chatDir and sent with its own
					// width and height.
					File file = new File(chatDir, System.currentTimeMillis() + ".jpg");
					ImageUtil.storeImage(bmp, file.getAbsolutePath());
					sendImage(file.getAbsolutePath(), bmp.getWidth(), bmp.getHeight());
					bmp.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case REQUEST_CODE_PROPERTY:
			// A property is sent whenever data is non-null; the selection arrives under
			// "selection".
			if (data != null) {
				PropertyRec pr = (PropertyRec) data
						.getSerializableExtra("selection");
				sendProperty(pr);
			}
			break;
		}
	}

	public class OnCamera implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定存放摄像头照片的位置
				Uri pickUri = FileStore.getOutputMediaFileUri(GroupSendActivity.this, "aa/chat");
				if (pickUri != null) {
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pickUri);
				}
				startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE_SD);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public class OnPicture implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Picks from the internal image store, limited to image types.
			Intent localIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			localIntent.setType("image/*");
			startActivityForResult(localIntent, REQUEST_CODE_PICK_FRONT);
		}
	}

	public class OnProperty implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(GroupSendActivity.this, PropertySelectionActivity.class);
			startActivityForResult(intent, REQUEST_CODE_PROPERTY);
		}
	}

	@Override
	public void onChange(String tag, Object source, Object data) {
		if ("property.in".equals(tag) || "property.out".equals(tag)) {
			PropertyMessage pm = (PropertyMessage) data;
			Bundle bundle = new Bundle();
			bundle.putString("id", pm.getPropId());
			bundle.putString("cityId", pm.getCityId());
			bundle.putString("title", pm.getDicName());
			if ("N".equals(pm.getSaleType())) {
				bundle.putBoolean("is_recommendation", false);
				ThisApp.defaultDispatcher.dispatch(Event.make("GO_PROPERTY",
						this, bundle));
			} else {
				bundle.putString("PROPERTY_SALE_TYPE", pm.getSaleType());
				bundle.putBoolean("is_recommendation", false);
				ThisApp.defaultDispatcher.dispatch(Event.make(
						"GO_SECOND_PROPERTY", this, bundle));
			}
		} else if ("listen".equals(tag)) {
			try {
				MessageRec<VoiceMessage> voiceRec = (MessageRec<VoiceMessage>) data;
				// The player tracks ids such as "message42" for record 42; a tap on the one
				// playing stops it.
				String playingId = "message" + voiceRec.getId();
				if (playingId.equals(VoicePlayer.getInstance().getPlayingId())) {
					VoicePlayer.getInstance().stop();
				} else {
					// A local file is played when present; otherwise the raw message's media id is
					// played.
					if (FileStore.isFileExists(voiceRec.getRef())) {
						VoicePlayer.getInstance().play(playingId, voiceRec.getRef());
					} else {
						VoicePlayer.getInstance().play(playingId, voiceRec.getRaw().getMediaId());
					}
				}
				// Refreshes rows so they reflect the new playing state.
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		} else if ("voiceover".equals(tag)) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public class ThisOnVoiceListener implements VoiceComposer.OnVoiceListener {
		@Override
		public void onAmpChanged(double signalEMA) {
			// The amplitude is truncated to an int: 0–1 gives level 1, 2–3 level 2, 4–6 level 3,
			// 7–9 level 4, and any other value level 5. For example, 5.7 becomes 5 and shows
			// msg_volumn_3.
			switch ((int) signalEMA) {
			case 0:
			case 1:
				ivVol.setImageResource(R.drawable.msg_volumn_1);
				break;
			case 2:
			case 3:
				ivVol.setImageResource(R.drawable.msg_volumn_2);
				break;

			case 4:
			case 5:
			case 6:
				ivVol.setImageResource(R.drawable.msg_volumn_3);
				break;

			case 7:
			case 8:
			case 9:
				ivVol.setImageResource(R.drawable.msg_volumn_4);
				break;
			default:
				ivVol.setImageResource(R.drawable.msg_volumn_5);
				break;
			}
		}

		@Override
		public void onTimeout() {
			voiceComposer.close();
			sendVoice(voiceComposer.getMessage());
			sendIndex ++;
			isTapping = false;
		}

		@Override
		public void onAlmostTimeout() {
			// Sound id 1 at full left and right volume, priority 0, no loop, normal rate.
			soundPool.play(1, 1, 1, 0, 0, 1);
		}
	}

}

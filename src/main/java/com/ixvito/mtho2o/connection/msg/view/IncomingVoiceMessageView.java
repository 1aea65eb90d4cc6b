/*
 * Chat bubble for a received voice message. setData shows the duration, scales the bar width by
 * length, and runs the listen animation only while VoicePlayer's playing id equals "message" plus
 * the record id. Tapping the bar reads the record from the tag and reports "listen" to the
 * onPropertyChangeListener. The avatar follows the same reused rule as the other incoming bubbles.
 */
package com.ixvito.mtho2o.connection.msg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvania.mobi.common.activity.ActivityManager;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.connection.ConnectionManager;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.VoiceMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.connection.msg.player.VoicePlayer;

public class IncomingVoiceMessageView extends MessageView<MessageRec<VoiceMessage>> {
	private TextView tvSeconds;
	private ImageView ivImage;
	private ImageView ivListen;
	private View voicebar;
	private AnimationDrawable anim;
	private MessageRec<VoiceMessage> data;

	@SuppressLint("NewApi")
	public IncomingVoiceMessageView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initViews(context);
	}

	public IncomingVoiceMessageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	public IncomingVoiceMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);
	}

	public IncomingVoiceMessageView(Context context) {
		super(context);

		initViews(context);
	}

	protected void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.voice_message_incoming, this, true);
		tvSeconds = (TextView) findViewById(R.id.tv_seconds);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		ivImage.setVisibility(GONE);
		
		ivListen = (ImageView) findViewById(R.id.iv_listen);
		
		voicebar = findViewById(R.id.voicebar);
		voicebar.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				@SuppressWarnings("unchecked")
				MessageRec<VoiceMessage> data = (MessageRec<VoiceMessage>)getTag();
				if(onPropertyChangeListener != null){
					// The source passed here is the anonymous click listener, not the bubble view.
					onPropertyChangeListener.onChange("listen", this, data);
				}
			}
		});
	}
	
	@Override
	public void setData(MessageRec<VoiceMessage> data){
		this.data = data;
		this.setTag(data);
		// Size is in whole seconds.
		int seconds = data.getRaw().getSize();
		// Seconds followed by a double-quote mark, e.g. 12 shows as 12".
		tvSeconds.setText(seconds + "\"");
		// Width is 150 px plus 5 px per second, capped at half the screen; e.g. 12 s gives 210 px,
		// and on a 1080 px screen the 540 px cap is hit at 78 s.
		voicebar.getLayoutParams().width = Math.min(ActivityManager.getInstance().getDisplayMetrics().widthPixels / 2, 150 + seconds * 5);

		// The player must have been given an id in the same "message" plus id form for this match
		// to hold.
		if(("message" + data.getId()).equals(VoicePlayer.getInstance().getPlayingId())){
			ivListen.setImageResource(R.drawable.msg_listen_anim);
			anim = (AnimationDrawable) ivListen.getDrawable();
			anim.start();
		}else{
			// The view may be rebound to another record, so an animation from an earlier binding
			// is stopped here.
			if(anim != null){
				anim.stop();
				ivListen.clearAnimation();
			}
			
			ivListen.setImageResource(R.drawable.msg_listen);
		}
	}

	@Override
	public void setConnectionPair(MessagePeer userInfo, Connection conn) {
		if(!reused){
			ivImage.setVisibility(VISIBLE);
			
			ConnectionManager.getInstance().placeImage(conn, ivImage);
		}
	}

	@Override
	public void setOnHeaderClickListener(OnClickListener onHeaderClickListener) {
		this.onHeaderClickListener = onHeaderClickListener;
		if(onHeaderClickListener != null){
			ivImage.setClickable(true);
			ivImage.setOnClickListener(onHeaderClickListener);
		}
	}
}

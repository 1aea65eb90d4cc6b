/*
 * Renders one outgoing voice message: a duration label, a bar whose length grows with the
 * duration, the send status as a spinner or an alert, and a listen icon that animates only while
 * VoicePlayer reports this message as playing. setData stores the record in a field and as the
 * tag. The alert raises "resend" and the bar raises "listen", both passing that record to the
 * inherited listener. Because a view can be bound again to another record, setData starts the
 * animation for the playing message and stops any leftover animation otherwise.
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
import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.VoiceMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.connection.msg.player.VoicePlayer;

public class OutgoingVoiceMessageView extends MessageView<MessageRec<VoiceMessage>> {

    private TextView tvSeconds;
    private ImageView ivImage;
    private ImageView ivListen;
    private View loading;
    private ImageView ivAlert;
    private View voicebar;
    /**
     * Record from the last setData call, read by both click listeners; it is null before the first
     * binding.
     */
    private MessageRec<VoiceMessage> data;
    /**
     * Animation of the listen icon from an earlier binding, kept so a later setData on the same
     * view can stop it.
     */
    private AnimationDrawable anim;

    @SuppressLint("NewApi")
    public OutgoingVoiceMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public OutgoingVoiceMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public OutgoingVoiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OutgoingVoiceMessageView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.voice_message_outgoing, this, true);

        tvSeconds = (TextView) findViewById(R.id.tv_seconds);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        ivListen = (ImageView) findViewById(R.id.iv_listen);
        loading = findViewById(R.id.loading);
        ivAlert = (ImageView) findViewById(R.id.iv_alert);
        ivAlert.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != onPropertyChangeListener) {
                    onPropertyChangeListener.onChange("resend", OutgoingVoiceMessageView.this, data);
                }
            }
        });

        voicebar = findViewById(R.id.voicebar);
        voicebar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != onPropertyChangeListener) {
                    // This view only reports the click; starting playback is up to the listener.
                    onPropertyChangeListener.onChange("listen", this, data);
                }
            }
        });
    }

    @Override
    public void setData(MessageRec<VoiceMessage> data) {
        this.data = data;
        setTag(data);
        // Size, in whole seconds, sets both the label and the bar length.
        int seconds = data.getRaw().getSize();
        tvSeconds.setText(seconds + "\"");
        // The bar is 5 pixels per second plus 150, capped at half the screen width. For example,
        // 10 seconds gives 200 pixels, and on a 1080-pixel screen the 540 cap is reached at 78
        // seconds.
        voicebar.getLayoutParams().width = Math.min(ActivityManager.getInstance().getDisplayMetrics().widthPixels / 2,
                seconds * 5 + 150);

        // Same status mapping as the image view, with a 120000 ms limit before a pending message
        // shows the alert: 100 s shows the spinner and 130 s shows the alert.
        if ("sent".equals(data.getStatus())) {
            loading.setVisibility(View.INVISIBLE);
            ivAlert.setVisibility(View.INVISIBLE);
        } else if ("fail".equals(data.getStatus())) {
            loading.setVisibility(View.INVISIBLE);
            ivAlert.setVisibility(View.VISIBLE);
        } else {
            if ((System.currentTimeMillis() - data.getUpdatedTime().getTime()) > 120000) {
                loading.setVisibility(View.INVISIBLE);
                ivAlert.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.VISIBLE);
                ivAlert.setVisibility(View.INVISIBLE);
            }
        }

        loading.refreshDrawableState();

        // The player's id is compared with "message" followed by the record id, so id 42 matches
        // "message42". On a match the animated drawable is set and started.
        if (("message" + data.getId()).equals(VoicePlayer.getInstance().getPlayingId())) {
            ivListen.setImageResource(R.drawable.msg_listen_anim_o);
            anim = (AnimationDrawable) ivListen.getDrawable();
            anim.start();
        } else {
            // When this message is not the one playing, any animation left from an earlier binding
            // is stopped before the static icon is restored.
            if (anim != null) {
                anim.stop();
                ivListen.clearAnimation();
            }
            ivListen.setImageResource(R.drawable.msg_listen_o);
        }
    }

    @Override
    public void setOnHeaderClickListener(OnClickListener onHeaderClickListener) {
    }

    @Override
    public void setConnectionPair(MessagePeer userInfo, Connection conn) {
        if (!reused) {
            // The avatar is loaded only when the inherited reused flag is false.
            ImageLoader.load(getContext(), userInfo.getUserPic(), ivImage, R.drawable.user_placeholder);
        }
    }

}

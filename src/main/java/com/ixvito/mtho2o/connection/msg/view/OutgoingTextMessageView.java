/*
 * Renders one outgoing text message: the content text, whose width is capped at construction from
 * the screen and avatar widths, and the send status shown as a spinner or an alert icon. setData
 * binds the record that an alert click hands to the listener under "resend"; setConnectionPair
 * supplies the sender avatar.
 */
package com.ixvito.mtho2o.connection.msg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.TextMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;

public class OutgoingTextMessageView extends MessageView<MessageRec<TextMessage>> {

    private ImageView ivImage;
    private TextView tvContent;
    private View loading;
    private ImageView ivAlert;
    /**
     * Record from the last setData call, read by the alert click; it is null before the first
     * binding.
     */
    private MessageRec<TextMessage> data;

    @SuppressLint("NewApi")
    public OutgoingTextMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public OutgoingTextMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public OutgoingTextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OutgoingTextMessageView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.text_message_outgoing, this, true);

        tvContent = (TextView) findViewById(R.id.tv_content);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        loading = findViewById(R.id.loading);
        ivAlert = (ImageView) findViewById(R.id.iv_alert);
        // A resend request carries the whole record; nothing happens while no listener is set.
        ivAlert.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(null != onPropertyChangeListener){
                    onPropertyChangeListener.onChange("resend",OutgoingTextMessageView.this, data);
                }
            }
        });

        // The maximum width is computed once, from the default display width minus three times the
        // avatar's layout width. For example, 1080 - 3*100 = 780 pixels. It is not recomputed when
        // setData rebinds the view.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int imageWidth = ivImage.getLayoutParams().width;
        int maxWidth = windowManager.getDefaultDisplay().getWidth() - imageWidth * 3;
        tvContent.setMaxWidth(maxWidth);
    }

    @Override
    public void setData(MessageRec<TextMessage> data) {
        this.data = data;
        tvContent.setText(data.getRaw().getContent());

        // "sent" hides both indicators and "fail" shows the alert. Any other status shows the
        // spinner until its last update is more than 60000 ms old, then the alert. For example, 30
        // s shows the spinner and 90 s shows the alert.
        if ("sent".equals(data.getStatus())) {
            loading.setVisibility(View.INVISIBLE);
            ivAlert.setVisibility(View.INVISIBLE);
        } else if ("fail".equals(data.getStatus())) {
            loading.setVisibility(View.INVISIBLE);
            ivAlert.setVisibility(View.VISIBLE);
        } else {
            if ((System.currentTimeMillis() - data.getUpdatedTime().getTime()) > 60000) {
                loading.setVisibility(View.INVISIBLE);
                ivAlert.setVisibility(View.VISIBLE);
            } else {
                loading.setVisibility(View.VISIBLE);
                ivAlert.setVisibility(View.INVISIBLE);
            }
        }

        loading.refreshDrawableState();
    }

    @Override
    public void setOnHeaderClickListener(OnClickListener onHeaderClickListener) {
    }

    @Override
    public void setConnectionPair(MessagePeer userInfo, Connection conn) {
        // The avatar is loaded only when the inherited reused flag is false.
        if (!reused) {
            ImageLoader.load(getContext(), userInfo.getUserPic(), ivImage, R.drawable.user_placeholder);
        }
    }
}

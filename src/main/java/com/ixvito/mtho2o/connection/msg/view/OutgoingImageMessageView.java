/*
 * Renders one outgoing image message in a chat list. setData sizes the thumbnail to the image's
 * aspect ratio. It shows the image from a local file when one exists and otherwise loads it by
 * media id, then turns the record's send status into a spinner or an alert icon. The record is
 * kept both in a field and as the view's tag: the alert icon reads the field to ask the listener
 * for a resend, and the thumbnail click reads the tag to open a full-screen viewer.
 * setConnectionPair loads the sender avatar separately.
 */
package com.ixvito.mtho2o.connection.msg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.syvania.mobi.common.activity.ActivityManager;
import com.syvania.mobi.common.activity.image.ImageViewerActivity;
import com.syvania.mobi.common.file.FileStore;
import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.ImageMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class OutgoingImageMessageView extends MessageView<MessageRec<ImageMessage>> {

    private ImageView ivImage, ivContent;
    private View loading;
    private ImageView ivAlert;
    /**
     * Record from the last setData call; it stays null until then, so a resend click before
     * binding passes null to the listener.
     */
    private MessageRec<ImageMessage> data;

    @SuppressLint("NewApi")
    public OutgoingImageMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public OutgoingImageMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public OutgoingImageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OutgoingImageMessageView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflates the layout into this view and caches its children. Every constructor calls it, so
     * the child fields are set once construction ends.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.image_message_outgoing, this, true);

        ivImage = (ImageView) findViewById(R.id.iv_image);
        ivContent = (ImageView) findViewById(R.id.iv_content);
        loading = findViewById(R.id.loading);
        ivAlert = (ImageView) findViewById(R.id.iv_alert);
        ivAlert.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != onPropertyChangeListener) {
                    // The "resend" key plus this record tells the listener which message to send
                    // again; with no listener set, the click does nothing.
                    onPropertyChangeListener.onChange("resend", OutgoingImageMessageView.this, data);
                }
            }
        });
        ivContent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // the message is stored as the tag of this view, not of the clicked image
                    Object data = OutgoingImageMessageView.this.getTag();
                    if(data instanceof MessageRec) {
                        MessageRec<ImageMessage> rec = (MessageRec<ImageMessage>) data;
                        Intent intent = new Intent(getContext(), ImageViewerActivity.class);

                        // A non-empty ref is passed to the viewer as is, even when no file exists
                        // there. Only an empty or null ref falls back to the media id, so the
                        // "urls" array always holds exactly one entry.
                        if(!StringUtils.isEmpty(rec.getRef())) {
                            intent.putExtra("urls", new String[]{rec.getRef()});
                        }
                        else {
                            intent.putExtra("urls", new String[]{rec.getRaw().getMediaId()});
                        }

                        getContext().startActivity(intent);
                    }
                }
                catch(Exception ex) {
                }
            }
        });
    }

    @Override
    public void setData(MessageRec<ImageMessage> data) {
        this.data = data;
        // The tag is how the thumbnail click listener finds this record.
        setTag(data);

        try {
            // Width is the image's own width capped at a third of the screen width, and height
            // keeps the aspect ratio with integer division. For example, a 1200x900 image on a
            // 1080-pixel screen gives min(1200, 360) = 360 wide and 360*900/1200 = 270 high. Any
            // exception, such as a zero width in the division, leaves the layout params as they
            // were.
            ivContent.getLayoutParams().width = Math.min(data.getRaw().getWidth(), ActivityManager.getInstance()
                    .getDisplayMetrics().widthPixels / 3);
            ivContent.getLayoutParams().height = ivContent.getLayoutParams().width * data.getRaw().getHeight()
                    / data.getRaw().getWidth();
        } catch (Exception ex) {
        }

        // A ref naming an existing file is shown straight from disk. Otherwise the loader fetches
        // by media id and shows a placeholder meanwhile.
        if(FileStore.isFileExists(data.getRef())) {
            ivContent.setImageURI(Uri.fromFile(new File(data.getRef())));
        }
        else {
            ImageLoader.load(getContext(), data.getRaw().getMediaId(), ivContent, R.drawable.placeholder);
        }

        // "sent" hides both indicators and "fail" shows the alert. Any other status counts as
        // pending until its last update is more than 120000 ms old, after which the alert shows so
        // the user can resend. For example, an update 90 s ago shows the spinner and one 150 s ago
        // shows the alert.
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

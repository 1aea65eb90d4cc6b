/*
 * Chat bubble for a received text message: shows the content, caps its width against the screen
 * and the avatar size, and shows the sender avatar only when the view is not reused. The avatar
 * click listener is wired when a non-null one is supplied.
 */
package com.ixvito.mtho2o.connection.msg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.connection.ConnectionManager;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.TextMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;

public class IncomingTextMessageView extends MessageView<MessageRec<TextMessage>> {
	private TextView tvContent;
	private ImageView ivImage;

	@SuppressLint("NewApi")
	public IncomingTextMessageView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initViews(context);
	}

	public IncomingTextMessageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	public IncomingTextMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);
	}

	public IncomingTextMessageView(Context context) {
		super(context);

		initViews(context);
	}

	protected void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.text_message_incoming, this, true);
		tvContent = (TextView) findViewById(R.id.tv_content);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		ivImage.setVisibility(GONE);
		
		// The cap is the display width minus three avatar widths; e.g. a 1080 px screen with a 120
		// px avatar gives 1080 - 360 = 720 px for the text.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		// Read from layout params because the view is not measured yet inside the constructor.
		int imageWidth = ivImage.getLayoutParams().width;
		int maxWidth = wm.getDefaultDisplay().getWidth() - imageWidth * 3;
		tvContent.setMaxWidth(maxWidth);
	}
	
	@Override
	public void setData(MessageRec<TextMessage> data) {
		tvContent.setText(data.getRaw().getContent());
	}

	@Override
	public void setConnectionPair(MessagePeer userInfo, Connection conn) {
		// Reused views skip showing and loading the avatar.
		if(!reused){
			ivImage.setVisibility(VISIBLE);
			
			ConnectionManager.getInstance().placeImage(conn, ivImage);
		}
	}

	@Override
	public void setOnHeaderClickListener(OnClickListener onHeaderClickListener) {
		this.onHeaderClickListener = onHeaderClickListener;
		// A null listener leaves any earlier click listener on the avatar in place.
		if(onHeaderClickListener != null){
			ivImage.setClickable(true);
			ivImage.setOnClickListener(onHeaderClickListener);
		}
	}
}

/*
 * Chat bubble for a received image. setData stores the record as the view tag, sizes the image box
 * from the message's width and height, and loads the picture from the local ref file when it
 * exists, otherwise from the media id. Tapping the image reads the tag back and opens the image
 * viewer with one URL. The sender avatar stays hidden until setConnectionPair shows it for a view
 * that is not reused.
 */
package com.ixvito.mtho2o.connection.msg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.syvania.mobi.common.activity.ActivityManager;
import com.syvania.mobi.common.activity.image.ImageViewerActivity;
import com.syvania.mobi.common.file.FileStore;
import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.connection.ConnectionManager;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.ImageMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;

import org.apache.commons.lang3.StringUtils;

public class IncomingImageMessageView extends MessageView<MessageRec<ImageMessage>> {
	private ImageView ivImage;
	private ImageView ivContent;

	@SuppressLint("NewApi")
	public IncomingImageMessageView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initViews(context);
	}

	public IncomingImageMessageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initViews(context);
	}

	public IncomingImageMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);
	}

	public IncomingImageMessageView(Context context) {
		super(context);

		initViews(context);
	}

	protected void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.image_message_incoming, this, true);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		ivContent = (ImageView) findViewById(R.id.iv_content);
		
		// Hidden until setConnectionPair decides to show the avatar.
		ivImage.setVisibility(GONE);
		
		ivContent.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					// The tag is set by setData; a tap before that fails on null and the catch
					// swallows it.
					MessageRec<ImageMessage> data = (MessageRec<ImageMessage>) getTag();
					Intent intent = new Intent(getContext(), ImageViewerActivity.class);
					// Here only emptiness of ref is checked, whereas setData also requires the
					// file to exist.
					if(!StringUtils.isEmpty(data.getRef())){
						intent.putExtra("urls", new String[]{data.getRef()});
					}else{
						intent.putExtra("urls", new String[]{data.getRaw().getMediaId()});
					}
					
					getContext().startActivity(intent);
				}catch(Exception ex){
					
				}
			}
		});

	}
	
	@Override
	public void setData(MessageRec<ImageMessage> data) {
		this.setTag(data);
		
		try{
			// Width is capped at a third of the screen; e.g. an 800x600 image on a 1080 px screen
			// gives min(800, 360) = 360, and the height line gives 360 * 600 / 800 = 270 in
			// integer math. A zero width throws on division and the catch keeps the old size.
			ivContent.getLayoutParams().width = Math.min(data.getRaw().getWidth(), ActivityManager.getInstance().getDisplayMetrics().widthPixels / 3);
			ivContent.getLayoutParams().height = ivContent.getLayoutParams().width * data.getRaw().getHeight() / data.getRaw().getWidth();
		}catch(Exception ex){}

		if(FileStore.isFileExists(data.getRef())){
			ImageLoader.load(getContext(), data.getRef(), ivContent, R.drawable.placeholder);
		}
		else{
			ImageLoader.load(getContext(), data.getRaw().getMediaId(), ivContent, R.drawable.placeholder);
		}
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

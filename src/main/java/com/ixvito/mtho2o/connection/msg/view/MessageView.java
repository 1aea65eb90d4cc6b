/*
 * Holds state shared by chat bubbles: the avatar click listener, the context, the reused flag and
 * the property change listener. Every constructor calls initView, which runs before a subclass's
 * own initViews because the super constructor completes first. The subclasses shown read reused in
 * setConnectionPair to skip the avatar and send taps through onPropertyChangeListener.
 */
package com.ixvito.mtho2o.connection.msg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.syvania.mobi.common.adapter.ListAdapterView;
import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;

/**
 * Base for chat bubbles bound by a list adapter. Subclasses show the avatar in setConnectionPair
 * and wire its click in setOnHeaderClickListener.
 */
public abstract class MessageView<T> extends RelativeLayout implements ListAdapterView<T>{
	protected OnClickListener onHeaderClickListener;
	protected Context mContext;
	/**
	 * When true, the shown subclasses leave the avatar hidden and do not load it.
	 */
	protected boolean reused;
	protected OnPropertyChangeListener onPropertyChangeListener;

	@SuppressLint("NewApi")
	public MessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initView(context);
	}
	
	public MessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}
	
	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}
	
	public MessageView(Context context) {
		super(context);
		
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
		
		// Makes the whole bubble clickable so it takes touches itself.
		setClickable(true);
	}
	
	public abstract void setConnectionPair(MessagePeer userInfo, Connection conn);
	
	public abstract void setOnHeaderClickListener(OnClickListener onHeaderClickListener);

	public OnPropertyChangeListener getOnPropertyChangeListener() {
		return onPropertyChangeListener;
	}

	public void setOnPropertyChangeListener(
			OnPropertyChangeListener onPropertyChangeListener) {
		this.onPropertyChangeListener = onPropertyChangeListener;
	}

	public void setReused(boolean reused) {
		this.reused = reused;
	}
}

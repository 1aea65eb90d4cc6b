/*
 * Builds and shows conversation list entries. An app-wide singleton turns the four built-in inner
 * ids into Connection records named from string resources. It sets a row's icon from a fixed
 * drawable for inner connections, or loads the friend's picture for ordinary ones. init must run
 * before any create method or placeImage, because they read the stored Context.
 */
package com.ixvito.mtho2o.connection;

import android.content.Context;
import android.widget.ImageView;

import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.connection.db.Connection;

import java.util.HashMap;
import java.util.Map;

public class ConnectionManager {
	private static ConnectionManager INSTANCE = new ConnectionManager();
	
	// inner connection id -> icon resource
	private static Map<Integer, Integer> innerImageMap = new HashMap<Integer, Integer>();
	static {
		innerImageMap.put(1, R.drawable.msg_feedback_icon);
		innerImageMap.put(2, R.drawable.msg_groupsend_icon);
		innerImageMap.put(3, R.drawable.msg_push_icon);
		innerImageMap.put(4, R.drawable.msg_company_icon);
	}
	private Context context;
	
	public static ConnectionManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
	}
	
	/**
	 * Maps ids 1 to 4 to their factories. Any other id, including 0, yields null.
	 */
	public Connection createInner(int innerId) {
		switch (innerId) {
		case 4:
			return createCompanyConnection();
		case 1:
			return createFeedbackConnection();
		case 2:
			return createGroupSendConnection();
		case 3:
			return createPushConnection();
		default:
			return null;
		}
	}
	
	public Connection createPushConnection() {
		Connection rec = new Connection();
		rec.setInnerId(3);
		rec.setFriendName(context.getString(R.string.msg_connection_push));
		return rec;
	}

	public Connection createCompanyConnection() {
		Connection rec = new Connection();
		rec.setInnerId(4);
		rec.setFriendName(context.getString(R.string.msg_connection_company));
		return rec;
	}

	public Connection createFeedbackConnection() {
		Connection rec = new Connection();
		rec.setInnerId(1);
		rec.setFriendName(context.getString(R.string.msg_connection_feedback));
		return rec;
	}
	
	public Connection createGroupSendConnection() {
		Connection rec = new Connection();
		rec.setInnerId(2);
		rec.setFriendName(context.getString(R.string.msg_connection_groupsend));
		return rec;
	}
	
	public void placeImage(Connection rec, ImageView imageView) {
		// Inner id 0 marks an ordinary friend, whose picture loads with a placeholder. Nonzero ids
		// are looked up in innerImageMap, which holds entries for 1 to 4 only.
		if (rec.getInnerId() != 0) {
			imageView.setImageResource(innerImageMap.get(rec.getInnerId()));
		} else {
			ImageLoader.load(context, rec.getFriendPic(), imageView, R.drawable.user_placeholder);
		}
	}
}

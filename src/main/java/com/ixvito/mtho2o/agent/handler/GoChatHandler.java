/*
 * Opens a conversation-type screen for the Activity that raised the event, returning null. With no
 * current agent it opens login instead. Otherwise it reads a Connection stored under "connection"
 * in the event extras and branches on its inner id: 1 opens feedback, 3 opens push messages, 2
 * opens group-send contacts, and any other id opens the ordinary chat.
 */
package com.ixvito.mtho2o.agent.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.event.IEventHandler;
import com.ixvito.mtho2o.agent.activity.ChatActivity;
import com.ixvito.mtho2o.agent.activity.FeedbackActivity;
import com.ixvito.mtho2o.agent.activity.GroupSendContactActivity;
import com.ixvito.mtho2o.agent.activity.LoginActivity;
import com.ixvito.mtho2o.agent.activity.PushChatActivity;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.local.AgentLocal;

public class GoChatHandler implements IEventHandler {

	@Override
	public Bundle handle(Event evt) {
		Activity context = (Activity) evt.getSource();
		
		if (AgentLocal.getInstance().getCurrent() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}else {
			// When an agent is logged in, the extras must exist and hold a Connection under this
			// key, because getInnerId is called on it directly.
			Connection conn = (Connection) evt.getExtra().get("connection");
			
			if (conn.getInnerId() == 1) {		//意见与反馈
				Intent intent = new Intent(context, FeedbackActivity.class);
				intent.putExtras(evt.getExtra());
				context.startActivity(intent);
			}else if (conn.getInnerId() == 3) {		//推送
				Intent intent = new Intent(context, PushChatActivity.class);
				intent.putExtras(evt.getExtra());
				context.startActivity(intent);
			}else if (conn.getInnerId() == 2) {		//群发联系人
				Intent intent = new Intent(context, GroupSendContactActivity.class);
				context.startActivity(intent);
			}else {
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtras(evt.getExtra());
				context.startActivity(intent);
			}
		}

		

		return null;
	}

}

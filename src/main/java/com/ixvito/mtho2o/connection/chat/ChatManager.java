package com.ixvito.mtho2o.connection.chat;

import android.content.Context;

import com.ixvito.mtho2o.R;

public class ChatManager {
	private static ChatManager INSTANCE = new ChatManager();
	
	private Context context;
	
	public static ChatManager getInstance() {
		return INSTANCE;
	}
	
	public void init(Context context) {
		this.context = context;
	}
	
	public String getChatServer() {
		return context.getString(R.string.chat_server);
	}
	
	/**
	 * Throws NumberFormatException unless the chat_server_port string is a plain integer.
	 */
	public int getChatServerPort() {
		return Integer.parseInt(context.getString(R.string.chat_server_port));
	}
	
}

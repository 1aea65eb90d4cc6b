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
	 * The system property mtho2o.chatPort, else the chat_server_port string. Throws
	 * NumberFormatException unless it is a plain integer.
	 */
	public int getChatServerPort() {
		return Integer.parseInt(System.getProperty("mtho2o.chatPort", context.getString(R.string.chat_server_port)));
	}
	
}

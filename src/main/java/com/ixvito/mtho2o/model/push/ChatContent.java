/*
 * Serializable push message for a chat event. method holds the push type, paramhdr the jump name,
 * paramdt a ChatRef with the jump parameters, and paramval the text shown to the user. USER_CHAT
 * and AGENT_CHAT are the two method values defined here, one for users and one for agents.
 */
package com.ixvito.mtho2o.model.push;

import java.io.Serializable;

public class ChatContent implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * 用户聊聊类型
	 */
	public final static String USER_CHAT = "app_user_chat";
	/**
	 * 经纪人聊聊类型
	 */
	public final static String AGENT_CHAT = "app_ag_chat";
	
	private String method;  //推送类型
	private String paramhdr; //跳转名
	private ChatRef paramdt; //跳转参数
	private String paramval; //消息内容(displaymsg)
	
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getParamhdr() {
		return paramhdr;
	}
	public void setParamhdr(String paramhdr) {
		this.paramhdr = paramhdr;
	}
	public ChatRef getParamdt() {
		return paramdt;
	}
	public void setParamdt(ChatRef paramdt) {
		this.paramdt = paramdt;
	}
	public String getParamval() {
		return paramval;
	}
	public void setParamval(String paramval) {
		this.paramval = paramval;
	}
}

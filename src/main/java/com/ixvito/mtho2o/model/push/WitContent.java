/*
 * Serializable push message that opens a listing detail page. paramdt carries a WitRef, and
 * method, paramhdr and paramval hold the push type, jump name and display text. USER_WIT and
 * AGENT_WIT are the method values defined for the user and expert detail pages.
 */
package com.ixvito.mtho2o.model.push;

import java.io.Serializable;

public class WitContent implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 用户房源详情
	 */
	public final static String USER_WIT = "app_user_iteminfo";
	/**
	 * 专家房源详情
	 */
	public final static String AGENT_WIT = "app_ag_iteminfo";
	
	private String method;  //推送类型
	private String paramhdr; //跳转名
	private WitRef paramdt; //跳转参数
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
	public WitRef getParamdt() {
		return paramdt;
	}
	public void setParamdt(WitRef paramdt) {
		this.paramdt = paramdt;
	}
	public String getParamval() {
		return paramval;
	}
	public void setParamval(String paramval) {
		this.paramval = paramval;
	}

}

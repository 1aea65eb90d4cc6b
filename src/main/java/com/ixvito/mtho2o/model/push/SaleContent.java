/*
 * Serializable push message for a sale event, with the same four fields as the chat message. Here
 * paramdt carries a SaleRef, while method, paramhdr and paramval hold the push type, jump name and
 * display text. USER_SALE and AGENT_SALE are the method values defined for user and expert sales.
 */
package com.ixvito.mtho2o.model.push;

import java.io.Serializable;

public class SaleContent implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * 用户卖房
	 */
	public final static String USER_SALE = "app_user_saleinfo";
	/**
	 * 专家卖房
	 */
	public final static String AGENT_SALE = "app_ag_saleinfo";
	
	private String method;  //推送类型
	private String paramhdr; //跳转名
	private SaleRef paramdt; //跳转参数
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
	public SaleRef getParamdt() {
		return paramdt;
	}
	public void setParamdt(SaleRef paramdt) {
		this.paramdt = paramdt;
	}
	public String getParamval() {
		return paramval;
	}
	public void setParamval(String paramval) {
		this.paramval = paramval;
	}

}

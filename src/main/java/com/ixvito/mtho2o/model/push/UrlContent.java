/*
 * Serializable push message with the same four fields as the other push contents, but paramdt is a
 * UrlRef, which its field note describes as an address plus a recommended listing id. No method
 * constants are defined here, so the caller supplies the push type string.
 */
package com.ixvito.mtho2o.model.push;

import java.io.Serializable;

public class UrlContent implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String method; //推送类型
	private String paramhdr; //跳转名
	private UrlRef paramdt; //跳转参数（地址，推荐房源id）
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
	public UrlRef getParamdt() {
		return paramdt;
	}
	public void setParamdt(UrlRef paramdt) {
		this.paramdt = paramdt;
	}
	public String getParamval() {
		return paramval;
	}
	public void setParamval(String paramval) {
		this.paramval = paramval;
	}

}

/*
 * Serializable holder for the chat jump parameters carried in ChatContent.paramdt. It keeps the
 * user's app ID, the other party's ID, a message-display flag and a city ID, all as strings that
 * stay null until set.
 */
package com.ixvito.mtho2o.model.push;

import java.io.Serializable;

public class ChatRef implements Serializable{
	 private static final long serialVersionUID = 1L;
	 private String tuid;  //chat列表：用户应用ID
	 private String fuid; //对方用户ID
	 private String isMsgShow;
	 private String cityId;
	 
	public String getTuid() {
		return tuid;
	}
	public void setTuid(String tuid) {
		this.tuid = tuid;
	}
	public String getFuid() {
		return fuid;
	}
	public void setFuid(String fuid) {
		this.fuid = fuid;
	}
	public String getIsMsgShow() {
		return isMsgShow;
	}
	public void setIsMsgShow(String isMsgShow) {
		this.isMsgShow = isMsgShow;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}

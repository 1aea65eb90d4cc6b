/*
 * Serializable data holder for one call, with its row id, user id, display name, picture, receiver
 * id, phone number and creation time. It has only plain getter and setter pairs with no checks, so
 * any reference field may be null and id stays 0 until it is set.
 */
package com.ixvito.mtho2o.call;

import java.io.Serializable;
import java.util.Date;

/**
 * One outgoing call; displayName, kept in the districtName column, is the callee's name.
 */
public class CallHistory implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String userId;
	private String displayName;
	private String pic;
	private String receiverId;
	private String phoneNum;
	/**
	 * The getter and setter pass this same mutable Date object back and forth without copying it,
	 * so a change made through either reference alters this record.
	 */
	private Date createdTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
}

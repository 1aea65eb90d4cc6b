/*
 * Holds one chat message as stored, linking a user and a friend, the direction, the delivery
 * status and the timestamps to both the JSON form in message and the decoded object in raw. T is
 * the concrete message type, so getRaw returns it without a cast, and the record is serializable
 * so it can be passed whole.
 */
package com.ixvito.mtho2o.connection.msg.db;

import com.ixvito.mtho2o.connection.msg.IMessage;

import java.io.Serializable;
import java.util.Date;

/**
 * One stored chat message: io "o" outgoing or "i" incoming, status "sent", "fail" or pending,
 * message the JSON of raw, ref the local file of a media message.
 */
public class MessageRec<T extends IMessage> implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String userId;
	private String friendId;
	private int innerId;
	private String io;
	private String ref;
	private String message;
	private String status;
	/**
	 * Has no default, so it stays null until set, unlike updatedTime, which starts at the time the
	 * record is constructed.
	 */
	private Date createdTime;
	private Date updatedTime = new Date();
	/**
	 * Kept alongside message; setting one does not update the other, so callers must keep the two
	 * in step.
	 */
	private T raw;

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

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public int getInnerId() {
		return innerId;
	}

	public void setInnerId(int innerId) {
		this.innerId = innerId;
	}

	public String getIo() {
		return io;
	}

	public void setIo(String io) {
		this.io = io;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	public T getRaw() {
		return raw;
	}

	public void setRaw(T raw) {
		this.raw = raw;
	}
}

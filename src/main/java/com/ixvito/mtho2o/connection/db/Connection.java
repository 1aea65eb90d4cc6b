/*
 * Holds one conversation entry for a user: the friend's id, name and picture, the latest message
 * text, its time and an unread count, and is serializable so it can be passed or stored whole. Its
 * natural order puts later createdTime first, so sorting a list of entries gives the newest
 * conversations at the top.
 */
package com.ixvito.mtho2o.connection.db;

import java.io.Serializable;
import java.util.Date;

/**
 * One conversation: a friend (innerId 0) or a built-in connection. Sorts newest first.
 */
public class Connection implements Serializable, Comparable<Connection> {

	private static final long serialVersionUID = 1L;

	private long id;
	private String userId;
	private int innerId;
	private String friendId;
	private String friendName;
	private String friendPic;
	private String message;
	/**
	 * Defaults to the moment the object is built, so an entry whose time is never set still has
	 * one to sort by.
	 */
	private Date createdTime = new Date();
	private int unreads;

	/**
	 * The arguments are swapped against the usual order: if this entry is older than another, the
	 * result is positive and this one sorts after it. Both createdTime values must be non-null.
	 */
	@Override
	public int compareTo(Connection another) {
		return another.getCreatedTime().compareTo(createdTime);
	}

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

	public int getInnerId() {
		return innerId;
	}

	public void setInnerId(int innerId) {
		this.innerId = innerId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getFriendPic() {
		return friendPic;
	}

	public void setFriendPic(String friendPic) {
		this.friendPic = friendPic;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public int getUnreads() {
		return unreads;
	}

	public void setUnreads(int unreads) {
		this.unreads = unreads;
	}
}

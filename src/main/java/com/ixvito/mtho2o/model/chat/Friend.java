/*
 * Serializable holder of a contact's id, display name, remark, star flag and picture path, each
 * with its own getter and setter and no checks.
 */
package com.ixvito.mtho2o.model.chat;

import java.io.Serializable;

/**
 * A contact of the agent. isStar is 1 for a starred contact.
 */
public class Friend implements Serializable {
	private static final long serialVersionUID = 1L;

	private String friendId;
	private String displayName;
	private String remark;
	/**
	 * Starts at 0, which is not the starred value 1; any other int is stored as given.
	 */
	private int isStar;
	private String userPic;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIsStar() {
		return isStar;
	}

	public void setIsStar(int isStar) {
		this.isStar = isStar;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
}

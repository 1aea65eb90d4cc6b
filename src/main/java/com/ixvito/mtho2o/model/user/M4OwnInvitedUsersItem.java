/*
 * Serializable record of one invited user, with id, name and picture, plus the invitation's state
 * and bonus.
 */
package com.ixvito.mtho2o.model.user;

import java.io.Serializable;

/**
 * One invited user and the state of the invitation bonus.
 */
public class M4OwnInvitedUsersItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String username;
	private String userPic;
	/**
	 * State and bonus stay raw strings, and this class gives no meaning to any particular value.
	 */
	private String state;
	private String bouns;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getBouns() {
		return bouns;
	}

	public void setBouns(String bouns) {
		this.bouns = bouns;
	}
}

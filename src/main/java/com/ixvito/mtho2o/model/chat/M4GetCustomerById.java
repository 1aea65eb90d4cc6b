/*
 * Serializable holder of a customer's id, picture, name, mobile, remark, description text and star
 * flag, filled and read only through plain accessors.
 */
package com.ixvito.mtho2o.model.chat;

import java.io.Serializable;

/**
 * A customer's card as the agent keeps it. isStar is 1 for a starred customer.
 */
public class M4GetCustomerById implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int here, so a new instance reads 0 until setUserId is called, unlike the String userId
	 * in User.
	 */
	private int userId;
	private String userPic;
	private String displayName;
	private String mobile;
	private String remark;
	private String desctiption;
	/**
	 * Starts at 0, which is not the starred value 1.
	 */
	private int isStar;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDesctiption() {
		return desctiption;
	}

	public void setDesctiption(String desctiption) {
		this.desctiption = desctiption;
	}

	public int getIsStar() {
		return isStar;
	}

	public void setIsStar(int isStar) {
		this.isStar = isStar;
	}
}

/*
 * Serializable holder of one list entry's ids, type, two time values and the contact's name and
 * mobile, each kept as a string and moved only through plain accessors.
 */
package com.ixvito.mtho2o.model.didi;

import java.io.Serializable;

/**
 * One viewing opportunity the agent bid for.
 */
public class DidiWitItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String witId;
	private String itemType;
	/**
	 * orderTime and compareTime are strings with no parsing here; sorting them as text follows
	 * time order only if every value shares one zero-padded format.
	 */
	private String orderTime;
	private String objId;
	private String compareTime;
	private String displayName;
	private String mobile;

	public String getWitId() {
		return witId;
	}

	public void setWitId(String witId) {
		this.witId = witId;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getCompareTime() {
		return compareTime;
	}

	public void setCompareTime(String compareTime) {
		this.compareTime = compareTime;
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
}

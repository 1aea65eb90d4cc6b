/*
 * Serializable holder of one viewing request's details: ids, type, estate and project names,
 * address and price, two image paths, room and area figures, location names, contact and two
 * booking dates. Every field is a String moved through plain accessors, so no conversion,
 * defaulting or checking happens in this class.
 */
package com.ixvito.mtho2o.model.didi;

import java.io.Serializable;

/**
 * A viewing request: witType "1" new home (linkage fields), "2" second-hand (dic fields).
 */
public class M4GetDidiById implements Serializable {
	private static final long serialVersionUID = 1L;

	private String witId;
	private String objId;
	/**
	 * Being a String, witType must be compared with equals, for example "1".equals(getWitType());
	 * a null type matches neither case.
	 */
	private String witType;
	private String dicName;
	private String saleType;
	/**
	 * linkageName, linkageAddress and linkagePrice are filled independently of dicName; nothing
	 * here clears one group when the other is set.
	 */
	private String linkageName;
	private String linkageAddress;
	private String linkagePrice;
	/**
	 * picPath and userPic are two separate image paths, each null until its setter runs.
	 */
	private String picPath;
	private String userPic;
	private String propertyType;
	/**
	 * roomCount, builtArea and price are held as text, so a value such as "" or "89.5" passes
	 * through unchanged; any arithmetic needs the caller to parse them first.
	 */
	private String roomCount;
	private String builtArea;
	private String price;
	private String districtName;
	private String zoneName;
	private String displayName;
	private String mobile;
	/**
	 * fstBookDate and secBookDate are independent strings; nothing here requires the second to
	 * follow the first or to be set at all.
	 */
	private String fstBookDate;
	private String secBookDate;

	public String getWitId() {
		return witId;
	}

	public void setWitId(String witId) {
		this.witId = witId;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getWitType() {
		return witType;
	}

	public void setWitType(String witType) {
		this.witType = witType;
	}

	public String getDicName() {
		return dicName;
	}

	public void setDicName(String dicName) {
		this.dicName = dicName;
	}

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getLinkageName() {
		return linkageName;
	}

	public void setLinkageName(String linkageName) {
		this.linkageName = linkageName;
	}

	public String getLinkageAddress() {
		return linkageAddress;
	}

	public void setLinkageAddress(String linkageAddress) {
		this.linkageAddress = linkageAddress;
	}

	public String getLinkagePrice() {
		return linkagePrice;
	}

	public void setLinkagePrice(String linkagePrice) {
		this.linkagePrice = linkagePrice;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}

	public String getRoomCount() {
		return roomCount;
	}

	public void setRoomCount(String roomCount) {
		this.roomCount = roomCount;
	}

	public String getBuiltArea() {
		return builtArea;
	}

	public void setBuiltArea(String builtArea) {
		this.builtArea = builtArea;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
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

	public String getFstBookDate() {
		return fstBookDate;
	}

	public void setFstBookDate(String fstBookDate) {
		this.fstBookDate = fstBookDate;
	}

	public String getSecBookDate() {
		return secBookDate;
	}

	public void setSecBookDate(String secBookDate) {
		this.secBookDate = secBookDate;
	}
}

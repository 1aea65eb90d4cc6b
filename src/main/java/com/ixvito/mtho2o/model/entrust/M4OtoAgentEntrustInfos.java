/*
 * Serializable holder of one entrust's identifiers, location, size, prices, times, contact details
 * and notes, moved only through plain getters and setters. Nothing in the class converts, defaults
 * or cross-checks values, so every field reads null until its setter is called.
 */
package com.ixvito.mtho2o.model.entrust;

import java.io.Serializable;

/**
 * An entrust as the agent sees it. Every value is text.
 */
public class M4OtoAgentEntrustInfos implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * witId, appOrderId, propId, saleId and userId are separate identifiers; nothing here ties one
	 * to another, so each must be set on its own.
	 */
	private String witId;
	private String dicName;
	private String districtName;
	private String appOrderId;
	private String witQue;
	private String zoneName;
	/**
	 * address and addressDetail are stored apart, and neither is built from the other or from
	 * districtName and zoneName.
	 */
	private String address;
	private String addressDetail;
	/**
	 * roomCount, builtArea and sittingCount hold text, so "" or "3.5" passes through unchanged and
	 * any count or sum needs parsing first.
	 */
	private String roomCount;
	private String builtArea;
	/**
	 * salePrice and rentPrice are independent; nothing here links them to saleType, so both, one
	 * or neither may be set.
	 */
	private String salePrice;
	private String rentPrice;
	private String picPath;
	private String propId;
	private String saleId;
	/**
	 * saleType is text like the rest, so compare it with equals rather than ==.
	 */
	private String saleType;
	/**
	 * visitTime, inspecTime, collectTime and createTime are unparsed strings; sorting them as text
	 * follows time order only if all share one zero-padded format.
	 */
	private String visitTime;
	private String inspecTime;
	private String collectTime;
	private String sittingCount;
	private String propertyType;
	/**
	 * remark is free text, stored without trimming or a length limit.
	 */
	private String remark;
	/**
	 * mobile and userName are stored as given, with no format check on the number.
	 */
	private String mobile;
	private String userName;
	private String userId;
	private String createTime;

	public String getWitId() {
		return witId;
	}

	public void setWitId(String witId) {
		this.witId = witId;
	}

	public String getDicName() {
		return dicName;
	}

	public void setDicName(String dicName) {
		this.dicName = dicName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getAppOrderId() {
		return appOrderId;
	}

	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
	}

	public String getWitQue() {
		return witQue;
	}

	public void setWitQue(String witQue) {
		this.witQue = witQue;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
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

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getRentPrice() {
		return rentPrice;
	}

	public void setRentPrice(String rentPrice) {
		this.rentPrice = rentPrice;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPropId() {
		return propId;
	}

	public void setPropId(String propId) {
		this.propId = propId;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getInspecTime() {
		return inspecTime;
	}

	public void setInspecTime(String inspecTime) {
		this.inspecTime = inspecTime;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public String getSittingCount() {
		return sittingCount;
	}

	public void setSittingCount(String sittingCount) {
		this.sittingCount = sittingCount;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}

/*
 * Serializable detail record of one entrust, filled field by field through setters and read back
 * through getters, with no logic beyond storage. Every field is a String except commentObj, which
 * nests a Comment, so identifiers, prices, counts and times all stay unparsed. Its saleId, cityId,
 * propId, saleType and price fields share names with the parameters that Input4ChangeSaleType and
 * Input4StopEntrust send. Its entrustId shares its name with the key Input4GetPicList sends.
 */
package com.ixvito.mtho2o.model.entrust;

import java.io.Serializable;

public class M4GetEntrustDetail implements Serializable {

	/**
	 * Kept at 1L; changing it makes previously serialized instances fail to deserialize.
	 * Serializing also walks into commentObj, which works because Comment implements Serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	private String dicName;
	
	/**
	 * agentId, agentName and userPic are set independently; nothing here keeps them describing the
	 * same agent.
	 */
	private String agentId;
	
	private String districtName;
	
	private String entrustId;
	
	private String witId;
	
	private String propStatus;
	
	private String zoneName;
	
	private String address;
	
	private String addressDetail;
	
	/**
	 * roomCount, area, builtArea and both prices are strings, so numeric use needs parsing first,
	 * and any formatting from the source is kept as received.
	 */
	private String roomCount;
	
	private String houseNo;
	
	private String buildName;
	
	private String salePrice;
	
	private String rentPrice;
	
	/**
	 * Holds a single path string, while Input4GetPicList builds a separate paged request keyed by
	 * entrustId.
	 */
	private String picPath;
	
	private String saleId;
	
	/**
	 * saleType is a plain string; nothing here restricts it to the values Input4ChangeSaleType may
	 * send, so a caller copying it across must pass it as is.
	 */
	private String saleType;
	
	/**
	 * This field and the other time fields (collectTime, inspecTime, startTime, modTime) are
	 * strings, with no format enforced or parsed here.
	 */
	private String visitTime;
	
	private String collectTime;
	
	private String inspecTime;
	
	private String area;	
	
	private String agentName;
	
	private String userPic;	
	
	private String barcode;
	
	private String startTime;
	
	private String modTime;
	
	private String witQue;
	
	/**
	 * cityId, propId and saleId match the keys that Input4StopEntrust always sends, so a loaded
	 * detail can fill that request field for field.
	 */
	private String cityId;
	
	private String propId;
	
	private String propertyType;
	
	private String builtArea;
	
	
	/**
	 * ownComment and userRemark are plain strings kept apart from commentObj, so setting either
	 * one never changes the nested Comment's remark.
	 */
	private String ownComment;
	
	public String getOwnComment() {
		return ownComment;
	}

	public void setOwnComment(String ownComment) {
		this.ownComment = ownComment;
	}

	private String userRemark;
	
	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}


	/**
	 * Nested Comment that is null until set, so callers reading scores through it must check for
	 * null first.
	 */
	private Comment commentObj;
	
	public Comment getCommentObj() {
		return commentObj;
	}

	public void setCommentObj(Comment commentObj) {
		this.commentObj = commentObj;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}

	public String getCityId() {
		return cityId;
	}



	public void setCityId(String cityId) {
		this.cityId = cityId;
	}



	public String getPropId() {
		return propId;
	}



	public void setPropId(String propId) {
		this.propId = propId;
	}



	public String getAgentId() {
		return agentId;
	}



	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}



	public String getEntrustId() {
		return entrustId;
	}



	public void setEntrustId(String entrustId) {
		this.entrustId = entrustId;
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



	public String getWitId() {
		return witId;
	}



	public void setWitId(String witId) {
		this.witId = witId;
	}



	public String getPropStatus() {
		return propStatus;
	}



	public void setPropStatus(String propStatus) {
		this.propStatus = propStatus;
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



	public String getHouseNo() {
		return houseNo;
	}



	public void setHouseNo(String houseNo) {
		this.houseNo = houseNo;
	}



	public String getBuildName() {
		return buildName;
	}



	public void setBuildName(String buildName) {
		this.buildName = buildName;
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



	public String getCollectTime() {
		return collectTime;
	}



	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}



	public String getInspecTime() {
		return inspecTime;
	}



	public void setInspecTime(String inspecTime) {
		this.inspecTime = inspecTime;
	}



	public String getArea() {
		return area;
	}



	public void setArea(String area) {
		this.area = area;
	}



	public String getAgentName() {
		return agentName;
	}



	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}



	public String getUserPic() {
		return userPic;
	}



	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}



	public String getBarcode() {
		return barcode;
	}



	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}



	public String getStartTime() {
		return startTime;
	}



	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}



	public String getModTime() {
		return modTime;
	}



	public void setModTime(String modTime) {
		this.modTime = modTime;
	}



	public String getWitQue() {
		return witQue;
	}



	public void setWitQue(String witQue) {
		this.witQue = witQue;
	}

	public String getBuiltArea() {
		return builtArea;
	}

	public void setBuiltArea(String builtArea) {
		this.builtArea = builtArea;
	}
	
	
}

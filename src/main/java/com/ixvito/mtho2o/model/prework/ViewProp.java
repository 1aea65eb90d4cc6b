/*
 * Serializable record of one view entry as a flat set of fields: people and contact values,
 * several booking dates, house and linkage details, a sale status, and two nested lists of
 * WitHistory and WitSatisfact entries. Every accessor stores or returns its field unchanged, with
 * no validation, and the two list getters hand back the stored list itself. Status-like values are
 * strings compared against the NORMAL and OFFSALE constants, while witId and witType are
 * primitives that read 0 until set.
 */
package com.ixvito.mtho2o.model.prework;

import java.io.Serializable;
import java.util.List;

public class ViewProp implements Serializable{
	/**
	 * Fixed at 1; changing it makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * These match the string codes held in propStatus, so test it with NORMAL.equals(propStatus),
	 * which also returns false when propStatus is null.
	 */
	public static final String NORMAL = "1";//正常可售
	public static final String OFFSALE = "0";//不可售
	
	private String displayName;
	private String agentName;
	/**
	 * A long primitive, so it reads 0 until set; In4UpdateViewDate carries a field of the same
	 * name as a String, so passing this value there needs a conversion such as String.valueOf.
	 */
	private long witId;
	private String orderDate;// 看房時間
	private String agentId;
	private String agentMobile;
	private String userId;
	private String sex;
	private String mobile;
	private String remark;
	private String dicID;
	private String dicName;
	private String houseNo;
	/**
	 * Stored as given, with no check against the values listed in its comment.
	 */
	private String saleType;// 1:售 2:租
	/**
	 * Four separate date strings, each null until set; nothing here orders them or checks their
	 * format.
	 */
	private String fstBookDate;
	private String secBookDate;
	private String conBookDate;
	private String finishDate;
	/**
	 * Primitive int defaulting to 0, which is neither documented value; PreworkConstant.NEW_HOUSE
	 * and SECOND_HAND hold 1 and 2 as longs, so witType == NEW_HOUSE widens the int and compares
	 * by value.
	 */
	private int witType;// 1:新房 2:二手房
	private String objId;
	private String picPath;
	private String agentPic;
	private String linkageName;
	private String linkageAddress;
	private String linkageId;
	private String linkagePrice;
	/**
	 * Area, price, room counts and similar house values are strings, so any arithmetic first needs
	 * parsing, which fails on empty or non-numeric text.
	 */
	private String builtArea;
	private String price;
	private String zoneName;
	private String districtName;
	private String buildName;
	private String roomCount;
	private String sittingRoom;
	private String queName;
	private String propStatus;//是否可售 1正常Normal，0下架OffSale
	private String cityId;
	//situation
	private String witQue; // 餐廳 ,開放式廚房,主臥廁所
	/**
	 * Both lists stay null until set, so check for null before iterating them; serializing this
	 * object also writes their WitHistory and WitSatisfact elements, which are serializable.
	 */
	private List<WitHistory> historyList;
	private List<WitSatisfact> satisfactList;
	
	//預約狀態
	private String appOrderID;//預約單ID ，0:尚未送出預約
	private String createDate;//預約單送出時間
	private String propertyType;

	public String getPropStatus() {
		return propStatus;
	}

	/**
	 * Accepts any string; nothing checks it against NORMAL or OFFSALE.
	 */
	public void setPropStatus(String propStatus) {
		this.propStatus = propStatus;
	}

	public String getAgentPic() {
		return agentPic;
	}

	public void setAgentPic(String agentPic) {
		this.agentPic = agentPic;
	}

	public long getWitId() {
		return witId;
	}

	public void setWitId(long witId) {
		this.witId = witId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public String getConBookDate() {
		return conBookDate;
	}

	public void setConBookDate(String conBookDate) {
		this.conBookDate = conBookDate;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public int getWitType() {
		return witType;
	}

	/**
	 * Accepts any int; no check limits it to the two documented values.
	 */
	public void setWitType(int witType) {
		this.witType = witType;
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

	public String getDicName() {
		return dicName;
	}

	public void setDicName(String dicName) {
		this.dicName = dicName;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getBuildName() {
		return buildName;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public String getHouseNo() {
		return houseNo;
	}

	public void setHouseNo(String houseNo) {
		this.houseNo = houseNo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBuiltArea() {
		return builtArea;
	}

	public void setBuiltArea(String builtArea) {
		this.builtArea = builtArea;
	}

	public String getRoomCount() {
		return roomCount;
	}

	public void setRoomCount(String roomCount) {
		this.roomCount = roomCount;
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

	public String getWitQue() {
		return witQue;
	}

	public void setWitQue(String witQue) {
		this.witQue = witQue;
	}

	/**
	 * Returns the stored list itself, so changes made through the returned reference alter this
	 * object.
	 */
	public List<WitHistory> getHistoryList() {
		return historyList;
	}

	/**
	 * Keeps the caller's list without copying; later changes to it by the caller show up here.
	 */
	public void setHistoryList(List<WitHistory> historyList) {
		this.historyList = historyList;
	}

	public List<WitSatisfact> getSatisfactList() {
		return satisfactList;
	}

	public void setSatisfactList(List<WitSatisfact> satisfactList) {
		this.satisfactList = satisfactList;
	}

	public String getSittingRoom() {
		return sittingRoom;
	}

	public void setSittingRoom(String sittingRoom) {
		this.sittingRoom = sittingRoom;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getDicID() {
		return dicID;
	}

	public void setDicID(String dicID) {
		this.dicID = dicID;
	}

	public String getAppOrderID() {
		return appOrderID;
	}

	public void setAppOrderID(String appOrderID) {
		this.appOrderID = appOrderID;
	}

	public String getQueName() {
		return queName;
	}

	public void setQueName(String queName) {
		this.queName = queName;
	}

	public String getAgentMobile() {
		return agentMobile;
	}

	public void setAgentMobile(String agentMobile) {
		this.agentMobile = agentMobile;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getLinkageId() {
		return linkageId;
	}

	public void setLinkageId(String linkageId) {
		this.linkageId = linkageId;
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
	
	
	
}

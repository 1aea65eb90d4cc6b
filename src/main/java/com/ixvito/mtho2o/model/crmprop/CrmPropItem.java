/*
 * Serializable data holder for one property row in a list result: every field is private and
 * reached only through a plain getter and setter pair, with no validation or conversion.
 * Identifiers, dates, area and price stay as strings, while room counts and the four yes/no flags
 * are ints. M4ListCrmProp keeps a list of these items and reads searchTime from each one to find
 * the smallest.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;

public class CrmPropItem implements Serializable{
	/**
	 * Fixed stream identifier; changing it makes previously serialized instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -5358760029359082450L;
	
	/**
	 * Compared as text by M4ListCrmProp.getMinSearchTime, so its format decides which value counts
	 * as smallest; items left null are skipped there.
	 */
	private String searchTime;					//搜索时间
	private String cityId;						//房产所属城市
	private String lastDate;					//最后维护时间
	private String appOrderID;
	private String propertyID;					//房产ID
	private String dicName;						//楼盘名称
	private String districtName;				//行政区域
	private String zoneName;					//所属片区
	private String address;						//详细地址
	/**
	 * Room and sitting-room counts default to 0 when never set, which cannot be told apart from a
	 * real zero.
	 */
	private int roomCount;						//几室
	private int sittingRoomCount;				//几厅
	/**
	 * Area and price are kept as text, so any arithmetic or sorting on them needs parsing by the
	 * caller.
	 */
	private String builtArea;					//多少平方米
	private String price;						//价格
	private String propertyType;				//物业类型
	/**
	 * All four flags default to 0 when unset, which under the codes noted beside them reads as the
	 * negative answer.
	 */
	private int IsFiveYear;						//是否满五年(1是、0 否)
	private int OnlyHousing;					//是否唯一住房（1 是、0 否）
	private int unsecured;						//是否无抵押（1 是、0 否）
	private int degreeHousing;					//有证无证（1有证、0无证）
	private String PicPath;						//房产照片路径
	public String getSearchTime() {
		return searchTime;
	}
	public void setSearchTime(String searchTime) {
		this.searchTime = searchTime;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getLastDate() {
		return lastDate;
	}
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
	public String getAppOrderID() {
		return appOrderID;
	}
	public void setAppOrderID(String appOrderID) {
		this.appOrderID = appOrderID;
	}
	public String getPropertyID() {
		return propertyID;
	}
	public void setPropertyID(String propertyID) {
		this.propertyID = propertyID;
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
	public int getRoomCount() {
		return roomCount;
	}
	public void setRoomCount(int roomCount) {
		this.roomCount = roomCount;
	}
	public int getSittingRoomCount() {
		return sittingRoomCount;
	}
	public void setSittingRoomCount(int sittingRoomCount) {
		this.sittingRoomCount = sittingRoomCount;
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
	public String getPropertyType() {
		return propertyType;
	}
	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}
	public int getIsFiveYear() {
		return IsFiveYear;
	}
	public void setIsFiveYear(int isFiveYear) {
		IsFiveYear = isFiveYear;
	}
	public int getOnlyHousing() {
		return OnlyHousing;
	}
	public void setOnlyHousing(int onlyHousing) {
		OnlyHousing = onlyHousing;
	}
	public int getUnsecured() {
		return unsecured;
	}
	public void setUnsecured(int unsecured) {
		this.unsecured = unsecured;
	}
	public int getDegreeHousing() {
		return degreeHousing;
	}
	public void setDegreeHousing(int degreeHousing) {
		this.degreeHousing = degreeHousing;
	}
	public String getPicPath() {
		return PicPath;
	}
	public void setPicPath(String picPath) {
		PicPath = picPath;
	}
	
	
}

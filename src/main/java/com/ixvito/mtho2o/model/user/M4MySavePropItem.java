/*
 * Serializable record of one saved property entry, as carried in M4MySaveProp.dataList. It holds
 * location, price, layout, status and purchase-detail fields, all as strings. The string constants
 * name status and kind codes, and several share a value, so a code only has meaning together with
 * the field it was read from. Every field starts null and is reached through plain accessors, or
 * directly from within the package.
 */
package com.ixvito.mtho2o.model.user;

import java.io.Serializable;

public class M4MySavePropItem implements Serializable {
	/**
	 * The explicit ID 1L keeps earlier serialized instances readable as long as field changes stay
	 * compatible. Changing the ID breaks reading them.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 即时出售中
	 */
	public static final String ON_SALE = "1";									
	/**
	 * 已出售
	 */
	public static final String SALE_OUT = "2";
	/**
	 * 已过时
	 */
	public static final String EXPIRED = "0";
	/**
	 * 即时出售中
	 */
	public static final String NEW_ON_SALE = "4";									
	/**
	 * 已过时
	 */
	public static final String NEW_EXPIRED = "1";
	/**
	 * 新房
	 */
	public static final String NEW_HOUSE = "1";									
	/**
	 * 已处理
	 */
	public static final String NEW_ON_PROCESS = "3";									
	/**
	 * 二手房
	 */
	public static final String SECOND_HAND = "2";									
	
	 /**
	  * These fields have no access modifier, so classes in com.ixvito.mtho2o.model.user can read
	  * and write them without going through the accessors.
	  */
	 String objId; 				//对象id
	 /**
	  * Constants share values: "1" is ON_SALE, NEW_EXPIRED and NEW_HOUSE, and "2" is both SALE_OUT
	  * and SECOND_HAND. An equals check against one of these constants therefore also matches the
	  * others with the same value.
	  */
	 String statusCode; 		//处理结果代码
	 String cityId; 			//城市id
	 /**
	  * Per its note, "1" here marks a new house and "2" a second-hand one, the same strings as
	  * NEW_HOUSE and SECOND_HAND.
	  */
	 String propertyType; 		//物业类型，可用于标识新房还是二手房：1新房，2二手房
	 String propType; 			//房产分类
	 String appOrderId; 		//APP报单编号
	 String houseNo; 			//房屋编号
	 String saleType; 			//出售类型
	 /**
	  * Area, prices and room counts are strings, so any arithmetic or numeric sorting must parse
	  * them first and handle null or non-numeric text.
	  */
	 String builtArea; 			//建筑面积
	 String salePrice; 			//房产价格
	 String msg; 				//反馈异常信息，总部审核异常
	 String picPath; 			//图片地址
	 String buildName; 			// 小区名称
	 String dicName; 			//区域名称
	 String districtName; 		//片区名称
	 String address; 			//地址街道
	 String zoneName; 			//商圈名称
	 /**
	  * Per its note, this field, not statusCode, carries the sale state of a new house.
	  */
	 String propStatus; 		//新房销售状态状态处理结果（可用于别标识新房出售状态）
	 String createTime;			//创建时间
	 String roomCount;			//房产户型-室
	 String sittingRoomCount; 	//房产户型-厅
	 /**
	  * Holds the estate name and street address together in one string, apart from buildName and
	  * address.
	  */
	 String addressDetail; 		//保存物业列表小区名称以及地址
	 String rentPrice; 			//出租状态(新房)租金
	 
	 /**
	  * These five fields keep purchase details as raw strings. Flags such as isFiveYear and
	  * onlyHousing are not booleans, so their meaning rests entirely on the text stored in them.
	  */
	 String unsecured;			//小产权
	 String degreeHousing;		//房产性质（产权，70年，50年，商住等）
	 String isFiveYear;			//出售时间 满5年
	 String onlyHousing;		//唯一住房
	 String estateId;			//小区id
	
	/**
	 * The accessors only store and return references with no checks, so null and empty strings
	 * pass through unchanged.
	 */
	public String getPropertyType() {
		return propertyType;
	}
	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}
	public String getSittingRoomCount() {
		return sittingRoomCount;
	}
	public void setSittingRoomCount(String sittingRoomCount) {
		this.sittingRoomCount = sittingRoomCount;
	}
	public String getBuiltArea() {
		return builtArea;
	}
	public void setBuiltArea(String builtArea) {
		this.builtArea = builtArea;
	}
	public String getObjId() {
		return objId;
	}
	public void setObjId(String objId) {
		this.objId = objId;
	}
	public String getOnlyHousing() {
		return onlyHousing;
	}
	public void setOnlyHousing(String onlyHousing) {
		this.onlyHousing = onlyHousing;
	}
	public String getIsFiveYear() {
		return isFiveYear;
	}
	public void setIsFiveYear(String isFiveYear) {
		this.isFiveYear = isFiveYear;
	}
	public String getDegreeHousing() {
		return degreeHousing;
	}
	public void setDegreeHousing(String degreeHousing) {
		this.degreeHousing = degreeHousing;
	}
	public String getUnsecured() {
		return unsecured;
	}
	public void setUnsecured(String unsecured) {
		this.unsecured = unsecured;
	}
	public String getEstateId() {
		return estateId;
	}
	public void setEstateId(String estateId) {
		this.estateId = estateId;
	}
	public String getSaleType() {
		return saleType;
	}
	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getPropType() {
		return propType;
	}
	public void setPropType(String propType) {
		this.propType = propType;
	}
	public String getAppOrderId() {
		return appOrderId;
	}
	public void setAppOrderId(String appOrderId) {
		this.appOrderId = appOrderId;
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
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}

/*
 * Serializable result holder for one property's full detail: location and layout numbers, price
 * and status text, owner contact fields, view and visit counters, and nested lists of PropPrice,
 * PropPic and PropViewItem entries. Every member is a plain getter and setter over a private
 * field, with no validation, copying or defaults beyond Java's own (null, 0, 0.0, false). The two
 * string constants are the only shared state. Several accessor names differ from their fields,
 * which matters to any code that maps this class by bean property or by field name.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;
import java.util.List;

public class M4GetCrmPropDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Status codes held as strings, so any check against them must use equals rather than ==.
	 */
	public static final String SALE_OUT = "2";
	public static final String EXPIRED = "0"; //回收站
	
	private String lastDate;					//最后维护时间
	private String propertyID;					//房产ID
	
	/**
	 * Null until set; the getter hands back this same list, so a caller that changes it changes
	 * this object.
	 */
	private List<PropPrice> propPriceList;		//一段时间的价格
	
	/**
	 * Held as an int, so an unset value reads as 0.
	 */
	private int dicID;
	private String dicName;						//楼盘名称
	private String districtName;				//行政区域
	private String zoneName;					//所属片区
	private String address;						//详细地址
	private String addressDetail;					//小区门牌号
	
	private int roomCount;                 // 房间数量
	private int sittingRoomCount;      // 厅室数量
	private int toiletCount;                 // 卫生间数量
	private int balconyCount;          // 阳台数量
	/**
	 * Coordinates default to 0.0 when never set, which is a valid coordinate and not a missing
	 * marker.
	 */
	private double positionX;          // 房产位置X
	private double positionY;          // 房产位置Y
	/**
	 * The field starts with a capital letter while its accessors are getOrientation and
	 * setOrientation, so bean tools see the property orientation but field-based mappers see
	 * Orientation.
	 */
	private String Orientation; // 朝向
	/**
	 * Accessors are getFloorNO and setFloorNO, so the bean property name is floorNO; the setter
	 * parameter is spelled floorNo but assigns this field.
	 */
	private int floorNO;				//第几楼
	private int totalFloors;          // 总楼层
	/**
	 * Area and price stay as text, so numeric comparison or formatting needs parsing by the
	 * caller.
	 */
	private String builtArea;				//多少平米
	private String propertyType;			// 物业类型
	/**
	 * CrmPropItem documents the same four flags as 1 for yes and 0 for no; here they also default
	 * to 0 when unset.
	 */
	private int isFiveYear;					// 是否满五年
	private int onlyHousing;			// 是否唯一住房
	private int unsecured;    // 是否无抵押
	private int degreeHousing;              // 有证无证
	private String furniture;               // 房产情况 装修与家私
	private String ownerDesc;               // 房产简介
	
	private String price;                 // 售卖或出租价格
	
	/**
	 * Plain text; SALE_OUT and EXPIRED are the string codes declared in this class.
	 */
	private String propStatus;                 // 房产状态
	
	/**
	 * Both counters default to 0 when unset.
	 */
	private int viewPropNum;                 // 看房次数
	private int visitTimesNum;                 // 来访次数
	
	/**
	 * Null until set; like the other lists, the getter returns the stored reference.
	 */
	private List<PropPic> propPicList; //图片canvas
	private String propertyFrame;    // 图片url

	private String custName;        //business主要联系人的名字
	private String proxyName;       //business代理人的名字
	private String custPhone;       //business联系电话
	private String custPic;			//业主头像

	/**
	 * The accessors isTrueArea and setTrueArea make the bean property trueArea, and isLookUserMsg
	 * with setLookUserMsg make lookUserMsg, so bean-based mapping drops the is prefix from these
	 * field names.
	 */
	private boolean isTrueArea;  //面积是否真实
	private boolean isLookUserMsg; //是否看过用户信息
	private List<PropViewItem> propViewList;//看房列表

	public String getLastDate() {
		return lastDate;
	}
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}
	public String getPropertyID() {
		return propertyID;
	}
	public List<PropPrice> getPropPriceList() {
		return propPriceList;
	}
	public void setPropPriceList(List<PropPrice> propPriceList) {
		this.propPriceList = propPriceList;
	}
	public void setPropertyID(String propertyID) {
		this.propertyID = propertyID;
	}
	
	
	public int getDicID() {
		return dicID;
	}
	public void setDicID(int dicID) {
		this.dicID = dicID;
	}
	public String getDicName() {
		return dicName;
	}
	public void setDicName(String dicName) {
		this.dicName = dicName;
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
	public int getToiletCount() {
		return toiletCount;
	}
	public void setToiletCount(int toiletCount) {
		this.toiletCount = toiletCount;
	}
	public int getBalconyCount() {
		return balconyCount;
	}
	public void setBalconyCount(int balconyCount) {
		this.balconyCount = balconyCount;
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
	public String getPropStatus() {
		return propStatus;
	}
	public void setPropStatus(String propStatus) {
		this.propStatus = propStatus;
	}
	public String getPropertyType() {
		return propertyType;
	}
	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}
	public int getIsFiveYear() {
		return isFiveYear;
	}
	public void setIsFiveYear(int isFiveYear) {
		this.isFiveYear = isFiveYear;
	}
	public int getOnlyHousing() {
		return onlyHousing;
	}
	public void setOnlyHousing(int onlyHousing) {
		this.onlyHousing = onlyHousing;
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
	public String getOrientation() {
		return Orientation;
	}
	public void setOrientation(String orientation) {
		Orientation = orientation;
	}
	public int getTotalFloors() {
		return totalFloors;
	}
	public void setTotalFloors(int totalFloors) {
		this.totalFloors = totalFloors;
	}
	public int getFloorNO() {
		return floorNO;
	}
	public void setFloorNO(int floorNo) {
		floorNO = floorNo;
	}
	public String getFurniture() {
		return furniture;
	}
	public void setFurniture(String furniture) {
		this.furniture = furniture;
	}
	public String getOwnerDesc() {
		return ownerDesc;
	}
	public void setOwnerDesc(String ownerDesc) {
		this.ownerDesc = ownerDesc;
	}
	public double getPositionX() {
		return positionX;
	}
	public void setPositionX(double positionX) {
		this.positionX = positionX;
	}
	public double getPositionY() {
		return positionY;
	}
	public void setPositionY(double positionY) {
		this.positionY = positionY;
	}
	public int getViewPropNum() {
		return viewPropNum;
	}
	public void setViewPropNum(int viewPropNum) {
		this.viewPropNum = viewPropNum;
	}
	public int getVisitTimesNum() {
		return visitTimesNum;
	}
	public void setVisitTimesNum(int visitTimesNum) {
		this.visitTimesNum = visitTimesNum;
	}
	public List<PropPic> getPropPicList() {
		return propPicList;
	}
	public void setPropPicList(List<PropPic> propPicList) {
		this.propPicList = propPicList;
	}
	public String getPropertyFrame() {
		return propertyFrame;
	}
	public void setPropertyFrame(String propertyFrame) {
		this.propertyFrame = propertyFrame;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public String getCustPic() {
		return custPic;
	}
	public void setCustPic(String custPic) {
		this.custPic = custPic;
	}
	/**
	 * Returns false until setTrueArea(true) is called, since booleans default to false.
	 */
	public boolean isTrueArea() {
		return isTrueArea;
	}
	public void setTrueArea(boolean isTrueArea) {
		this.isTrueArea = isTrueArea;
	}
	public boolean isLookUserMsg() {
		return isLookUserMsg;
	}
	public void setLookUserMsg(boolean isLookUserMsg) {
		this.isLookUserMsg = isLookUserMsg;
	}
	/**
	 * Returns null if no view list was set, so callers should check for null before iterating.
	 */
	public List<PropViewItem> getPropViewList() {
		return propViewList;
	}
	public void setPropViewList(List<PropViewItem> propViewList) {
		this.propViewList = propViewList;
	}
	public String getZoneName() {
		return zoneName;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * Returned exactly as stored; no masking or formatting is applied here.
	 */
	public String getCustPhone() {
		return custPhone;
	}
	public void setCustPhone(String custPhone) {
		this.custPhone = custPhone;
	}
	public String getProxyName() {
		return proxyName;
	}
	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}
	public String getAddressDetail() {
		return addressDetail;
	}
	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}
}

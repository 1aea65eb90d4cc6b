package com.ixvito.mtho2o.model.entrust;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户委托信息
 */
public class M4OtoEntrustInfos implements Serializable {

    /**
     * The ID stays fixed at 1L. Java serialization then matches fields by name, so a renamed field
     * reads back as null or zero from earlier serialized data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One-letter trade type codes. Values are case-sensitive strings, so "r" matches none of them.
     */
    public static final String TYPE_RENT="R";
    public static final String TYPE_SALE_AND_RENT="B";
    public static final String TYPE_SALE="S";

    //已创盘
    public static final String WIT_QUE_STATUS_CREATED = "102";
    //已上架
    public static final String WIT_QUE_STATUS_ONLINE = "103";
    //已成交
    public static final String WIT_QUE_STATUS_TURNOVER = "104";
    //已下架
    public static final String WIT_QUE_STATUS_OFFLINE = "105";
    //已取消
    public static final String WIT_QUE_STATUS_CANCEL = "106";
    //待核实
    public static final String WIT_QUE_STATUS_PENDING = "101";

    /**
     * These codes are a separate set from the WIT_QUE_STATUS codes and have no entry in
     * statusName. They are not final, so an assignment anywhere changes them for the whole
     * process.
     */
    public static String STATUS_PENDING = "0";
    public static String STATUS_ONLINE = "1";
    public static String STATUS_DEAL = "2";

    private String address; //地址
    private String addressDetail;
    private String userId;

    private String agentName; //委托经纪人
    private String propertyType;//房屋类型
    private String barcode;//条形码
    private String entrustId;//委托id
    private String userPic;//用户头像地址
    private String modTime;//修改时间
    /**
     * Elements are plain Objects. Serializing this object only succeeds when every element is
     * itself Serializable; otherwise NotSerializableException is thrown.
     */
    private List<Object> itemList;//委托物品列表描述

    private String displayName;
    private String agentPhone;
    private String createTime;//创建时间

    private String sittingCount;
    private String remark;//用户备注
    private String mobile;
    private String propId;//用户房源编码

    private String cityId;

    private String witId;
    private String witQue;
    private String dicName;
    private String districtName;
    private String appOrderId;
    private String propStatus;
    private String zoneName;

    private String roomCount;
    private String houseNo;
    private String buildName;
    /**
     * The only numeric field. When never set it stays 0.0f, and getAgentView then passes "0.0",
     * not null.
     */
    private float builtArea;
    private String salePrice;
    private String rentPrice;

    private String picPath;
    private String saleId;
    private String saleType;
    private String visitTime;
    private String collectTime;
    private String inspecTime;
    private String startTime;

    /**
     * Builds a new M4OtoAgentEntrustInfos on every call and copies references only. Not carried
     * over: entrustId, barcode, userPic, modTime, itemList, agentName, agentPhone, propStatus,
     * cityId, houseNo, buildName and startTime. A field added here must also be copied below if
     * the agent view is to show it.
     */
    public M4OtoAgentEntrustInfos getAgentView(){
        M4OtoAgentEntrustInfos agentInfo=new M4OtoAgentEntrustInfos();
        agentInfo.setWitId(this.witId);
        agentInfo.setDicName(this.dicName);
        agentInfo.setDistrictName(this.districtName);
        agentInfo.setAppOrderId(this.appOrderId);
        agentInfo.setWitQue(this.witQue);
        agentInfo.setZoneName(this.zoneName);
        agentInfo.setAddress(this.address);
        agentInfo.setAddressDetail(this.addressDetail);
        agentInfo.setRoomCount(this.roomCount);
        // String concatenation of a float never gives null or empty: 89.5f becomes "89.5", 90f
        // becomes "90.0", and an unset area becomes "0.0".
        agentInfo.setBuiltArea(this.builtArea+"");
        agentInfo.setSalePrice(this.salePrice);
        agentInfo.setRentPrice(this.rentPrice);
        agentInfo.setPicPath(this.picPath);
        agentInfo.setPropId(this.propId);
        agentInfo.setSaleId(this.saleId);
        agentInfo.setSaleType(this.saleType);
        agentInfo.setVisitTime(this.visitTime);
        agentInfo.setInspecTime(this.inspecTime);
        agentInfo.setCollectTime(this.collectTime);
        agentInfo.setSittingCount(this.sittingCount);
        agentInfo.setPropertyType(this.propertyType);
        agentInfo.setRemark(this.remark);
        agentInfo.setMobile(this.mobile);
        // The agent view calls it userName; displayName is its source.
        agentInfo.setUserName(this.displayName);
        agentInfo.setUserId(this.userId);
        agentInfo.setCreateTime(this.createTime);
        return agentInfo;
    }

    /**
     * @return the mobile
     */
    public String getMobile() {
        return mobile;
    }

    public String getSittingCount() {
        return sittingCount;
    }

    public void setSittingCount(String sittingCount) {
        this.sittingCount = sittingCount;
    }

    /**
     * @param mobile the mobile to set
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName the displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return the createTime
     */
    public String getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Double-brace init creates an anonymous HashMap subclass, filled once when the class loads.
     * get() on any code outside the six WIT_QUE_STATUS values, the STATUS_* codes included,
     * returns null.
     */
    public static final Map<String,String> statusName=new HashMap<String,String>(){{
        put(WIT_QUE_STATUS_PENDING,"待核实");
        put(WIT_QUE_STATUS_CREATED,"已创盘");
        put(WIT_QUE_STATUS_ONLINE,"已上架");
        put(WIT_QUE_STATUS_TURNOVER,"已成交");
        put(WIT_QUE_STATUS_OFFLINE,"已下架");
        put(WIT_QUE_STATUS_CANCEL,"已取消");
    }};

    /**
     * @return the statusname
     */
    public static Map<String,String> getStatusname() {
        // Returns the shared instance, not a copy. A put or remove by any caller changes the
        // labels seen by every other caller.
        return statusName;
    }

    /**
     * @return the witId
     */
    public String getWitId() {
        return witId;
    }

    /**
     * @param witId the witId to set
     */
    public void setWitId(String witId) {
        this.witId = witId;
    }

    /**
     * @return the witQue
     */
    public String getWitQue() {
        return witQue;
    }

    /**
     * @param witQue the witQue to set
     */
    public void setWitQue(String witQue) {
        this.witQue = witQue;
    }

    /**
     * @return the builtArea
     */
    public float getBuiltArea() {
        return builtArea;
    }

    /**
     * @param builtArea the builtArea to set
     */
    public void setBuiltArea(float builtArea) {
        this.builtArea = builtArea;
    }

    /**
     * @return the entrustId
     */
    public String getEntrustId() {
        return entrustId;
    }

    /**
     * @param entrustId the entrustId to set
     */
    public void setEntrustId(String entrustId) {
        this.entrustId = entrustId;
    }

    /**
     * @return the dicName
     */
    public String getDicName() {
        return dicName;
    }

    /**
     * @param dicName the dicName to set
     */
    public void setDicName(String dicName) {
        this.dicName = dicName;
    }

    /**
     * @return the districtName
     */
    public String getDistrictName() {
        return districtName;
    }

    /**
     * @param districtName the districtName to set
     */
    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * @return the appOrderId
     */
    public String getAppOrderId() {
        return appOrderId;
    }

    /**
     * @param appOrderId the appOrderId to set
     */
    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

    /**
     * @return the propStatus
     */
    public String getPropStatus() {
        return propStatus;
    }

    /**
     * @param propStatus the propStatus to set
     */
    public void setPropStatus(String propStatus) {
        this.propStatus = propStatus;
    }

    /**
     * @return the zoneName
     */
    public String getZoneName() {
        return zoneName;
    }

    /**
     * @param zoneName the zoneName to set
     */
    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return the addressDetail
     */
    public String getAddressDetail() {
        return addressDetail;
    }

    /**
     * @param addressDetail the addressDetail to set
     */
    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    /**
     * @return the roomCount
     */
    public String getRoomCount() {
        return roomCount;
    }

    /**
     * @param roomCount the roomCount to set
     */
    public void setRoomCount(String roomCount) {
        this.roomCount = roomCount;
    }

    /**
     * @return the houseNo
     */
    public String getHouseNo() {
        return houseNo;
    }

    /**
     * @param houseNo the houseNo to set
     */
    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    /**
     * @return the buildName
     */
    public String getBuildName() {
        return buildName;
    }

    /**
     * @param buildName the buildName to set
     */
    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    /**
     * @return the salePrice
     */
    public String getSalePrice() {
        return salePrice;
    }

    /**
     * @param salePrice the salePrice to set
     */
    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    /**
     * @return the rentPrice
     */
    public String getRentPrice() {
        return rentPrice;
    }

    /**
     * @param rentPrice the rentPrice to set
     */
    public void setRentPrice(String rentPrice) {
        this.rentPrice = rentPrice;
    }

    /**
     * @return the picPath
     */
    public String getPicPath() {
        return picPath;
    }

    /**
     * @param picPath the picPath to set
     */
    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    /**
     * @return the saleId
     */
    public String getSaleId() {
        return saleId;
    }

    /**
     * @param saleId the saleId to set
     */
    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    /**
     * @return the saleType
     */
    public String getSaleType() {
        return saleType;
    }

    /**
     * @param saleType the saleType to set
     */
    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    /**
     * @return the visitTime
     */
    public String getVisitTime() {
        return visitTime;
    }

    /**
     * @param visitTime the visitTime to set
     */
    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    /**
     * @return the collectTime
     */
    public String getCollectTime() {
        return collectTime;
    }

    /**
     * @param collectTime the collectTime to set
     */
    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
    }

    /**
     * @return the inspecTime
     */
    public String getInspecTime() {
        return inspecTime;
    }

    /**
     * @param inspecTime the inspecTime to set
     */
    public void setInspecTime(String inspecTime) {
        this.inspecTime = inspecTime;
    }

    /**
     * @return the agentName
     */
    public String getAgentName() {
        return agentName;
    }

    /**
     * @param agentName the agentName to set
     */
    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    /**
     * @return the userPic
     */
    public String getUserPic() {
        return userPic;
    }

    /**
     * @param userPic the userPic to set
     */
    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    /**
     * @return the barcode
     */
    public String getBarcode() {
        return barcode;
    }

    /**
     * @param barcode the barcode to set
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the modTime
     */
    public String getModTime() {
        return modTime;
    }

    /**
     * @param modTime the modTime to set
     */
    public void setModTime(String modTime) {
        this.modTime = modTime;
    }

    /**
     * @return the itemList
     */
    public List<Object> getItemList() {
        return itemList;
    }

    /**
     * @param itemList the itemList to set
     */
    public void setItemList(List<Object> itemList) {
        this.itemList = itemList;
    }

    /**
     * @return the agentPhone
     */
    public String getAgentPhone() {
        return agentPhone;
    }

    /**
     * @param agentPhone the agentPhone to set
     */
    public void setAgentPhone(String agentPhone) {
        this.agentPhone = agentPhone;
    }

    /**
     * @return the propertyType
     */
    public String getPropertyType() {
        return propertyType;
    }

    /**
     * @param propertyType the propertyType to set
     */
    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    /**
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * @param remark the remark to set
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @return the propId
     */
    public String getPropId() {
        return propId;
    }

    /**
     * @param propId the propId to set
     */
    public void setPropId(String propId) {
        this.propId = propId;
    }

    /**
     * @return the cityId
     */
    public String getCityId() {
        return cityId;
    }

    /**
     * @param cityId the cityId to set
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}

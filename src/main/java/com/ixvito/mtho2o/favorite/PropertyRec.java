/*
 * Holds one history entry as a serializable bean whose fields mirror the columns of the history
 * table, and builds entries from three server models. fromLinkageDetail makes pre-sale (TYPE_NEW)
 * entries, fromCrmPropDetail makes entries with the full listing details under a sale type the
 * caller gives, and fromMySavePro maps a saved item, choosing its sale type, price and expiry from
 * the item's fields. Each factory sets createdTime to the current time, and HistoryDbHelper stores
 * the result and fills in id after the insert.
 */
package com.ixvito.mtho2o.favorite;

import com.ixvito.mtho2o.model.crmprop.M4GetCrmPropDetail;
import com.ixvito.mtho2o.model.crmprop.PropPic;
import com.ixvito.mtho2o.model.linkage.LinkageDetail;
import com.ixvito.mtho2o.model.linkage.LinkagePic;
import com.ixvito.mtho2o.model.user.M4MySavePropItem;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PropertyRec implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// 预售1 
	public static final String TYPE_NEW = "N";
	// 出售2
	public static final String TYPE_SALE = "S";
	// 出租3 
	public static final String TYPE_RENT = "R";
	
	/**
	 * This propStatus value marks an expired record; fromMySavePro writes it.
	 */
	public static final String SECOND_EXPIRED = "0";
	
	
	/**
	 * Row id in the history table. It stays 0 until HistoryDbHelper.insert sets it or a read fills
	 * it.
	 */
	private long id;
	private String userId;
	private String propId;
	private String title;
	/**
	 * Defaults to the construction time, so a new record always has a time to format when stored.
	 * A record keeps this value when a stored time fails to parse.
	 */
	private Date createdTime = new Date();
	/**
	 * Holds a sale type code such as TYPE_NEW. Together with userId, propId and cityId it forms
	 * the key that HistoryDbHelper.findBy looks up.
	 */
	private String saleType;
	private String cityId;
	
	private String picPath;
	private String dicName;
	private int roomCount;
	private int sittingRoomCount;
	private String builtArea;
	private String districtName;
	private String zoneName;
	private int onlyHousing; // 是否只有一套房屋
	private int isFiveYear; //是否满5年
	private int degreeHousing; // 是否学区房
	private int unsecured; //是不是不抵押
	/**
	 * Kept as the text the source model supplies, not as a number.
	 */
	private String price;
	private String propertyType;
	private String propStatus;
	
	public PropertyRec() {
		super();
	}
	
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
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
	public String getBuiltArea() {
		return builtArea;
	}
	public void setBuiltArea(String builtArea) {
		this.builtArea = builtArea;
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
	public String getPropStatus() {
		return propStatus;
	}
	public void setPropStatus(String propStatus) {
		this.propStatus = propStatus;
	}
	public int getOnlyHousing() {
		return onlyHousing;
	}
	public void setOnlyHousing(int onlyHousing) {
		this.onlyHousing = onlyHousing;
	}
	public int getIsFiveYear() {
		return isFiveYear;
	}
	public void setIsFiveYear(int isFiveYear) {
		this.isFiveYear = isFiveYear;
	}
	public int getDegreeHousing() {
		return degreeHousing;
	}
	public void setDegreeHousing(int degreeHousing) {
		this.degreeHousing = degreeHousing;
	}
	public int getUnsecured() {
		return unsecured;
	}
	public void setUnsecured(int unsecured) {
		this.unsecured = unsecured;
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
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPropId() {
		return propId;
	}
	public void setPropId(String propId) {
		this.propId = propId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Date getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
	public String getSaleType() {
		return saleType;
	}
	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	
	

	/**
	 * 预售
	 * 楼盘详情-》我的收藏 
	 */
	public static PropertyRec fromLinkageDetail(String userId, LinkageDetail obj, String cityId) {
		// Only the user, sale type, id, title, price, first picture, time and city are set. Room
		// counts and flags stay 0, and the other text fields stay null.
		PropertyRec f = new PropertyRec();
		f.setUserId(userId);
		f.setSaleType(TYPE_NEW);// 预售
		f.setPropId(obj.getLinkageId());
		f.setTitle(obj.getLinkageName());
		f.setPrice(obj.getLinkagePrice());
		List<LinkagePic> pics = obj.getLinkagePic();
		// The picture list must be non-null. An empty list leaves picPath null; otherwise the
		// first picture is used.
		if (pics.size() > 0){
			f.setPicPath(pics.get(0).getPictureURL());
		}
		f.setCreatedTime(new Date());
		f.setCityId(cityId);
		
		return f;
	}
	
	/**
	 * 在售、出租
	 * 房源详情--》我的收藏
	 */
	public static PropertyRec fromCrmPropDetail(String userId, M4GetCrmPropDetail obj, String type, String cityId) {
		PropertyRec f = new PropertyRec();
		f.setUserId(userId);
		// The caller supplies the sale type, whereas fromLinkageDetail always uses TYPE_NEW.
		f.setSaleType(type);
		f.setPropId(obj.getPropertyID());
		// The title is the same value as dicName.
		f.setTitle(obj.getDicName());
		f.setCreatedTime(new Date());
		
		List<PropPic> pics = obj.getPropPicList();
		// As in fromLinkageDetail, an empty picture list leaves picPath null.
		if (pics.size() > 0){
			f.setPicPath(pics.get(0).getPicPath());
		}
		
		f.setDicName(obj.getDicName());
		f.setRoomCount(obj.getRoomCount());
		f.setSittingRoomCount(obj.getSittingRoomCount());
		f.setBuiltArea(obj.getBuiltArea());
		f.setDistrictName(obj.getDistrictName());
		f.setZoneName(obj.getZoneName());
		f.setOnlyHousing(obj.getOnlyHousing());
		f.setIsFiveYear(obj.getIsFiveYear());
		f.setDegreeHousing(obj.getDegreeHousing());
		f.setUnsecured(obj.getUnsecured());
		f.setPrice(obj.getPrice());
		f.setPropertyType(obj.getPropertyType());
		f.setPropStatus(obj.getPropStatus());
		f.setCityId(cityId);
		
		return f;
	}
	
	/**
	 * 「我收藏」物件转收藏记录数据库对象
	 */
	public static PropertyRec fromMySavePro(String userId, M4MySavePropItem item) {
		PropertyRec f = new PropertyRec();
		f.setUserId(userId);
		
		// 收藏项类型: 1预售 2出售 3出租
		if (M4MySavePropItem.NEW_HOUSE.equals(item.getPropType())){ // 预售
			f.setSaleType(PropertyRec.TYPE_NEW);
		} else {
			f.setSaleType(item.getSaleType());
		}
		f.setPropId(item.getObjId());
		f.setTitle(item.getDicName());
		f.setCreatedTime(new Date());
		f.setPicPath(item.getPicPath());
		f.setDicName(item.getDicName());
		// The item carries counts and flags as strings. Null or "" becomes 0, a numeric string
		// such as "3" becomes 3, and any other text makes Integer.parseInt throw a
		// NumberFormatException out of this method.
		f.setRoomCount(StringUtils.isEmpty(item.getRoomCount())?0:Integer.parseInt(item.getRoomCount()));
		f.setSittingRoomCount(StringUtils.isEmpty(item.getSittingRoomCount())?0:Integer.parseInt(item.getSittingRoomCount()));
		f.setBuiltArea(item.getBuiltArea());
		f.setDistrictName(item.getDistrictName());
		f.setZoneName(item.getZoneName());
		f.setOnlyHousing(StringUtils.isEmpty(item.getOnlyHousing())?0:Integer.parseInt(item.getOnlyHousing()));
		f.setIsFiveYear(StringUtils.isEmpty(item.getIsFiveYear())?0:Integer.parseInt(item.getIsFiveYear()));
		f.setDegreeHousing(StringUtils.isEmpty(item.getDegreeHousing())?0:Integer.parseInt(item.getDegreeHousing()));
		f.setUnsecured(StringUtils.isEmpty(item.getUnsecured())?0:Integer.parseInt(item.getUnsecured()));
		f.setCityId(item.getCityId());
		
		
		// Example: an item that is not a new house, with saleType "R", fails both tests and takes
		// rentPrice. With "S" it takes salePrice, as new-house items do.
		if (M4MySavePropItem.NEW_HOUSE.equals(item.getPropType())){ // 预售
			f.setPrice(item.getSalePrice());
		} else if (TYPE_SALE.equals(f.getSaleType())) { // 出售
			f.setPrice(item.getSalePrice());
		} else { // 出租
			f.setPrice(item.getRentPrice());
		}
		f.setPropertyType(item.getPropertyType());
		
		// propStatus is set only when the item counts as expired; otherwise it stays null.
		boolean propexpired = false;
		if (M4MySavePropItem.NEW_HOUSE.equals(item.getPropType())){ 
			// 预售
			f.setPropertyType(null);
			
			// 收藏项是否过期: 0有效1过期
			if (M4MySavePropItem.NEW_EXPIRED.equals(item.getPropStatus())){
				propexpired = true;
			}
		} else {
			// "0":"待上盘","1":"上盘未签约","2":"已签约","3":"成交","4":"删除"
			if (M4MySavePropItem.EXPIRED.equals(item.getPropStatus())){ // 待上盘
				propexpired = true;
			} else if (M4MySavePropItem.SALE_OUT.equals(item.getPropStatus())){ // 已签约
				propexpired = true;
			}
		}
		// 过期的记录标记为 SECOND_EXPIRED
		if (propexpired) {
			f.setPropStatus(SECOND_EXPIRED);
		}
		return f;
	}
}

/*
 * Serializable record of one linkage's detail fields, filled through setters and read back through
 * getters with no checks or conversion. Prices, dates, phone and the expiry flag are kept as
 * strings, so format and parsing are left to whoever reads them. The counters are boxed Integers
 * that stay null until set, and the picture list is stored and returned as the same reference.
 */
package com.ixvito.mtho2o.model.linkage;

import java.io.Serializable;
import java.util.List;

public class LinkageDetail implements Serializable{
	
	/**
	 * Fixed at 1; changing it makes instances serialized before the change fail to deserialize
	 * with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String linkageId;
	private String linkageName;
	private String linkagePrice;
	private String linkageAddress;
	private String linkageDeveloper;
	/**
	 * Boxed rather than int, so a missing value reads as null instead of 0; unboxing it into an
	 * int while null throws a NullPointerException.
	 */
	private Integer memberNum;
	private String endDate;
	private String linkageDetail;
	private String linkagePhone;
	private Integer reviewNum;
	private String linkageTitle;
	/**
	 * A string, not a boolean, so callers must compare its text; no allowed values are enforced
	 * here.
	 */
	private String isExpired;
	private Integer visitTime;
	
	//所屬新房
	private String areaName;
	private String sumAreaName;
	private String ihNum;
	//所屬二手房
	private String itNum;
	private String propertyType;
	
	/**
	 * Serializing this object also serializes this list, so the list and every element in it must
	 * be serializable or writing the object fails.
	 */
	private List<LinkagePic> linkagePic;
	
	/**
	 * Kept beside linkagePrice as a separate string; nothing here relates or compares the two.
	 */
	private String linkageOldPrice;
	
	public String getLinkageId() {
		return linkageId;
	}
	public void setLinkageId(String linkageId) {
		this.linkageId = linkageId;
	}
	public String getLinkageName() {
		return linkageName;
	}
	public void setLinkageName(String linkageName) {
		this.linkageName = linkageName;
	}
	public String getLinkagePrice() {
		return linkagePrice;
	}
	public void setLinkagePrice(String linkagePrice) {
		this.linkagePrice = linkagePrice;
	}
	public String getLinkageAddress() {
		return linkageAddress;
	}
	public void setLinkageAddress(String linkageAddress) {
		this.linkageAddress = linkageAddress;
	}
	public String getLinkageDeveloper() {
		return linkageDeveloper;
	}
	public void setLinkageDeveloper(String linkageDeveloper) {
		this.linkageDeveloper = linkageDeveloper;
	}
	public Integer getMemberNum() {
		return memberNum;
	}
	public void setMemberNum(Integer memberNum) {
		this.memberNum = memberNum;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getLinkageDetail() {
		return linkageDetail;
	}
	public void setLinkageDetail(String linkageDetail) {
		this.linkageDetail = linkageDetail;
	}
	public String getLinkagePhone() {
		return linkagePhone;
	}
	public void setLinkagePhone(String linkagePhone) {
		this.linkagePhone = linkagePhone;
	}
	public Integer getReviewNum() {
		return reviewNum;
	}
	public void setReviewNum(Integer reviewNum) {
		this.reviewNum = reviewNum;
	}
	public String getLinkageTitle() {
		return linkageTitle;
	}
	public void setLinkageTitle(String linkageTitle) {
		this.linkageTitle = linkageTitle;
	}
	public String getIsExpired() {
		return isExpired;
	}
	public void setIsExpired(String isExpired) {
		this.isExpired = isExpired;
	}
	public Integer getVisitTime() {
		return visitTime;
	}
	public void setVisitTime(Integer visitTime) {
		this.visitTime = visitTime;
	}
	public String getIhNum() {
		return ihNum;
	}
	public void setIhNum(String ihNum) {
		this.ihNum = ihNum;
	}
	public String getItNum() {
		return itNum;
	}
	public void setItNum(String itNum) {
		this.itNum = itNum;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getSumAreaName() {
		return sumAreaName;
	}
	public void setSumAreaName(String sumAreaName) {
		this.sumAreaName = sumAreaName;
	}
	public String getPropertyType() {
		return propertyType;
	}
	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}
	public List<LinkagePic> getLinkagePic() {
		return linkagePic;
	}
	/**
	 * Stores the caller's list without copying, so later changes the caller makes to that list
	 * show up here.
	 */
	public void setLinkagePic(List<LinkagePic> linkagePic) {
		this.linkagePic = linkagePic;
	}

	public String getLinkageOldPrice() {
		return linkageOldPrice;
	}

	public void setLinkageOldPrice(String linkageOldPrice) {
		this.linkageOldPrice = linkageOldPrice;
	}


}

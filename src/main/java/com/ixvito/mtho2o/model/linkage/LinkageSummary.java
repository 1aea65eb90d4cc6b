/*
 * Serializable flat summary of one linkage, holding every value, including prices and member
 * count, as a string that is set and returned unchanged.
 */
package com.ixvito.mtho2o.model.linkage;

import java.io.Serializable;

public class LinkageSummary implements Serializable{
	
	/**
	 * Fixed at 1; changing it stops data serialized before the change from being read back.
	 */
	private static final long serialVersionUID = 1L;
	private String linkageId;
	private String linkageName;
	/**
	 * Both prices are separate strings; no relation between them is checked.
	 */
	private String linkageOldPrice;
	private String linkagePrice;
	/**
	 * A single string here, whereas LinkageDetail holds a List of LinkagePic under the same name.
	 */
	private String  linkagePic;
	private String linkageTitle;
	/**
	 * A String here but an Integer in LinkageDetail, so copying between the two needs an explicit
	 * conversion such as Integer.valueOf, which throws on non-numeric text.
	 */
	private String memberNum;
	private String isExpired;
	private String propertyType;
	private String expireTime;//保留
	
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
	
	public String getLinkageOldPrice() {
		return linkageOldPrice;
	}
	public void setLinkageOldPrice(String linkageOldPrice) {
		this.linkageOldPrice = linkageOldPrice;
	}
	public String getLinkagePrice() {
		return linkagePrice;
	}
	public void setLinkagePrice(String linkagePrice) {
		this.linkagePrice = linkagePrice;
	}
	public String getLinkagePic() {
		return linkagePic;
	}
	public void setLinkagePic(String linkagePic) {
		this.linkagePic = linkagePic;
	}
	public String getLinkageTitle() {
		return linkageTitle;
	}
	public void setLinkageTitle(String linkageTitle) {
		this.linkageTitle = linkageTitle;
	}
	public String getMemberNum() {
		return memberNum;
	}
	public void setMemberNum(String memberNum) {
		this.memberNum = memberNum;
	}
	public String getIsExpired() {
		return isExpired;
	}
	public void setIsExpired(String isExpired) {
		this.isExpired = isExpired;
	}
	public String getPropertyType() {
		return propertyType;
	}
	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}
	public String getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	

}

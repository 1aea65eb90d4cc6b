/*
 * Holds an agent's identity codes, name, phone, device number, photo reference, four rating scores
 * and a service-count rank. Each field has a plain getter and setter with no validation, so score
 * scales and allowed values depend on whoever fills the object. It implements Serializable with a
 * fixed id.
 */
package com.ixvito.mtho2o.model.agent;

import java.io.Serializable;

public class AgentSummary implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;// 用户_ID

	private String userType;// 用户_TYPE

	private String agentType;// 经纪人_TYPE

	private String agentCode;// 经纪人_CODE
								
	private String deviceBarcode;// 设备号

	private String displayName;// 经纪人姓名

	private String mobile;// 经纪人电话

	/**
	 * The scores are floats, so values such as 4.5 keep their fraction. An unset score reads as
	 * 0.0f, which looks the same as a real zero.
	 */
	private float overallPt;// 综合评分

	private float abilityPt;// 业务能力评分

	private float satisfactPt;// 服务满意度

	private float attitudePt;// 服务态度

	/**
	 * Because the field name starts with is, its accessors are isAllowPush() and setAllowPush(),
	 * following the JavaBean naming form.
	 */
	private boolean isAllowPush;

	/**
	 * A plain int that reads 0 when it was never set.
	 */
	private int rn;// 服务人数排名 
	
	/**
	 * Stores the picture reference string as given; its format is not checked here.
	 */
	private String userPic;//经纪人头像
		
	public String getAgentType() {
		return agentType;
	}

	public void setAgentType(String agentType) {
		this.agentType = agentType;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public int getRn() {
		return rn;
	}

	public void setRn(int rn) {
		this.rn = rn;
	}

	public boolean isAllowPush() {
		return isAllowPush;
	}

	public void setAllowPush(boolean isAllowPush) {
		this.isAllowPush = isAllowPush;
	}

	public float getAttitudePt() {
		return attitudePt;
	}

	public void setAttitudePt(float attitudePt) {
		this.attitudePt = attitudePt;
	}

	public float getAbilityPt() {
		return abilityPt;
	}

	public void setAbilityPt(float abilityPt) {
		this.abilityPt = abilityPt;
	}

	public String getDeviceBarcode() {
		return deviceBarcode;
	}

	public void setDeviceBarcode(String deviceBarcode) {
		this.deviceBarcode = deviceBarcode;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public float getOverallPt() {
		return overallPt;
	}

	public void setOverallPt(float overallPt) {
		this.overallPt = overallPt;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public float getSatisfactPt() {
		return satisfactPt;
	}

	public void setSatisfactPt(float satisfactPt) {
		this.satisfactPt = satisfactPt;
	}
}

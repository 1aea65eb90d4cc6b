/*
 * Holds the logged-in agent's id, access token, code, type, city, display name and picture in one
 * Serializable record. userId and agentType are the only values that are not plain strings.
 */
package com.ixvito.mtho2o.model.user;

import java.io.Serializable;

/**
 * The logged-in agent as the login call returns it; AgentLocal stores it with Gson. agentType 2 is the entrust agent.
 */
public class Agent implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a missing id stays null. Unboxing that null into an int would throw.
	 */
	private Integer userId;
	private String accessToken;
	private String agentCode;
	/**
	 * Primitive, so an agent whose type was never set reads as 0, not as a real type.
	 */
	private int agentType;
	private String cityId;
	private String displayName;
	private String userPic;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public int getAgentType() {
		return agentType;
	}

	public void setAgentType(int agentType) {
		this.agentType = agentType;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
}

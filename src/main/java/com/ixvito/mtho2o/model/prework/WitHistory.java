/*
 * Serializable entry pairing a user remark and an agent remark with a creation date, all plain
 * strings set and returned unchanged.
 */
package com.ixvito.mtho2o.model.prework;

import java.io.Serializable;

public class WitHistory implements Serializable{
	private static final long serialVersionUID = 1L;
	private String userRemark;
	private String agentRemark;
	/**
	 * Kept as text, so sorting entries by it depends on the string format used.
	 */
	private String createDate;
	
	public String getAgentRemark() {
		return agentRemark;
	}
	public void setAgentRemark(String agentRemark) {
		this.agentRemark = agentRemark;
	}
	public String getUserRemark() {
		return userRemark;
	}
	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
}

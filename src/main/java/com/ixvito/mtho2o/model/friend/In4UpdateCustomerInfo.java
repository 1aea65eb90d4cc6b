/*
 * Collects one agent's change to a customer's card, the star flag, remark and description, and
 * flattens it into request parameters named after the fields.
 */
package com.ixvito.mtho2o.model.friend;

import java.util.HashMap;
import java.util.Map;

/**
 * Change of a customer's card: star ("1"/"0"), remark and description.
 */
public class In4UpdateCustomerInfo {
	private String agentId;
	private String userId;
	private String isStar;
	private String remark;
	private String desctiption;

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsStar() {
		return isStar;
	}

	public void setIsStar(String isStar) {
		this.isStar = isStar;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDesctiption() {
		return desctiption;
	}

	public void setDesctiption(String desctiption) {
		this.desctiption = desctiption;
	}

	/**
	 * All five keys are put every time, so an unset field maps to null instead of being left out.
	 * The description key is spelt "desctiption", the same as the field.
	 */
	public Map<String, String> toParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("agentId", agentId);
		parameters.put("userId", userId);
		parameters.put("isStar", isStar);
		parameters.put("remark", remark);
		parameters.put("desctiption", desctiption);
		return parameters;
	}
}

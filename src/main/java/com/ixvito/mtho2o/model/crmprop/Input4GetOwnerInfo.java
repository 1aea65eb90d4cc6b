/*
 * Request input that carries an agent code, a property id, a customer phone and an address, and
 * hands them out as a string map through toParameters.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Input4GetOwnerInfo {

	/** agentCode /用户Id */
	private String agentCode;
	
	/** propertyId / 房源Id */
	private String propertyId;
	
	/** 自用参数，用户电话 */
	private String custPhone;
	
	/** 自用参数，物业地址 */
	private String address;
	
	/**
	 * Each call returns a fresh HashMap holding only the fields that are neither null nor "";
	 * custPhone and address are added the same way as the other two whenever set, so an object
	 * with only propertyId set gives a one-entry map.
	 */
	public Map<String, String> toParameters() {
		Map<String,String> parameters = new HashMap<String,String>();
		if(!StringUtils.isEmpty(agentCode)){
			parameters.put("agentCode", agentCode);
		}
		if(!StringUtils.isEmpty(propertyId)){
			parameters.put("propertyId", propertyId);
		}
		if(!StringUtils.isEmpty(custPhone)){
			parameters.put("custPhone", custPhone);
		}
		if(!StringUtils.isEmpty(address)){
			parameters.put("address", address);
		}
		return parameters;
	}

	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}

	public String getCustPhone() {
		return custPhone;
	}

	public void setCustPhone(String custPhone) {
		this.custPhone = custPhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	
}

/*
 * Request input of an agent code and a property id, turned into a string map by toParameters.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取经纪人可看房产信息
 */
public class Input4IsCanGetOwnerInfo implements Serializable{
	private String agentCode;
	private String propertyId;
	
	/**
	 * Returns a new HashMap with zero to two entries: a key appears only if its field is neither
	 * null nor "", so an empty object yields an empty map.
	 */
	public Map<String, String> toParameters() {
		Map<String, String> parameters = new HashMap<String,String>();
		
		if(!StringUtils.isEmpty(agentCode)){
			parameters.put("agentCode", agentCode);
		}
		if(!StringUtils.isEmpty(propertyId)){
			parameters.put("propertyId", propertyId);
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
	
	

}

/*
 * Request input for stopping an entrust, which toParameters turns into a new string map on each
 * call.
 */
package com.ixvito.mtho2o.model.entrust;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Input4StopEntrust {
	
	private String saleId;	
	private String cityId;	
	private String propId;	
	private String remark;
	private String status;
	
	/**
	 * saleId, cityId, propId and status are always put, even when null, since HashMap accepts null
	 * values. remark is the only optional key and is left out when null or "", so a null remark
	 * gives exactly four keys.
	 */
	public Map<String, String> toParameters(){
		Map<String, String> result = new HashMap<String, String>();
		
		result.put("saleId", saleId);
		result.put("cityId", cityId);
		result.put("propId", propId);
		if(!StringUtils.isEmpty(remark)){
			result.put("remark", remark);
		}
		result.put("status", status);
		return result;
	}
	
	public String getSaleId() {
		return saleId;
	}
	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getPropId() {
		return propId;
	}
	public void setPropId(String propId) {
		this.propId = propId;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	
	

}

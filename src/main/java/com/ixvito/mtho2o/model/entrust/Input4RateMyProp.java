/*
 * Collects the fields of a property rating and turns them into a request parameter map, with plain
 * accessors for each field.
 */
package com.ixvito.mtho2o.model.entrust;

import java.util.HashMap;
import java.util.Map;

public class Input4RateMyProp {
	
	private String saleId;
	private String cityId;
	private String estateId;
	private String remarkType;
	private String ownComment;
	/**
	 * Has a getter and setter like the other fields; setting it never changes the map toParameters
	 * returns.
	 */
	private String deviceCode;
	
	/**
	 * All five keys are always put, null values included, so no field is optional here. deviceCode
	 * is held on this object but toParameters does not include it.
	 */
	public Map<String, String> toParameters(){
		// A fresh HashMap each call, so a caller can add or remove keys without touching this
		// object.
		Map<String, String> result = new HashMap<String, String>();
		result.put("saleId", saleId);
		result.put("cityId", cityId);
		result.put("estateId", estateId);
		result.put("remarkType", remarkType);
		// With nothing set, the result holds five keys all mapped to null.
		result.put("ownComment", ownComment);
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
	public String getEstateId() {
		return estateId;
	}
	public void setEstateId(String estateId) {
		this.estateId = estateId;
	}
	public String getRemarkType() {
		return remarkType;
	}
	public void setRemarkType(String remarkType) {
		this.remarkType = remarkType;
	}
	public String getOwnComment() {
		return ownComment;
	}
	public void setOwnComment(String ownComment) {
		this.ownComment = ownComment;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	
	
	
}

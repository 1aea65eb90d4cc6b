/*
 * Collects the inputs for changing a sale type and turns them into a string parameter map for a
 * request.
 */
package com.ixvito.mtho2o.model.entrust;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Input4ChangeSaleType {
	
	private String saleId;
	private String cityId;	
	private String propId;
	private String salePrice;
	private String rentPrice;
	private String saleType;
	
	/**
	 * Builds a new HashMap on each call. salePrice, cityId and rentPrice are added only when
	 * non-empty, and StringUtils.isEmpty treats null and "" alike. saleId, propId and saleType are
	 * always put, even when null. For example, salePrice "120" with rentPrice "" yields salePrice,
	 * saleId, propId and saleType, but no rentPrice.
	 */
	public Map<String, String> toParameters(){
		Map<String, String> result = new HashMap<String, String>();
		if(!StringUtils.isEmpty(salePrice)){
			result.put("salePrice", salePrice);
		}
		if(!StringUtils.isEmpty(cityId)){
			result.put("cityId", cityId);
		}
		if(!StringUtils.isEmpty(rentPrice)){
			result.put("rentPrice", rentPrice);
		}
		result.put("saleId", saleId);
		result.put("propId", propId);
		result.put("saleType", saleType);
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
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	public String getRentPrice() {
		return rentPrice;
	}
	public void setRentPrice(String rentPrice) {
		this.rentPrice = rentPrice;
	}
	public String getSaleType() {
		return saleType;
	}
	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	
	

}

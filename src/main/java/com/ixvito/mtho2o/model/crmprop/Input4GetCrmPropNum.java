/*
 * Request input whose toParameters turns the four filter fields into a string map, leaving out any
 * field that is unset.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取经纪人可看房产数量
 */
public class Input4GetCrmPropNum implements Serializable{
	/**
	 * Fixed identifier for the serialized form of this class.
	 */
	private static final long serialVersionUID = 734695833597156874L;
	/** 楼盘ID */
	private String dicId;
	/** 出售或者出租（0：出售，1：出租）*/
	private String saleType;
	/** 住宅或其它（1：住宅，2：其它）*/
	private String propertyType;
	/*** 城市Id */
	private String cityId;
	
	/**
	 * Builds a new HashMap on each call and adds a key only when StringUtils.isEmpty is false, so
	 * null and "" are dropped while a blank " " is kept; for example saleType "1" with all else
	 * null yields just {saleType=1}.
	 */
	public Map<String, String> toParameters() {
		Map<String, String> parameters = new HashMap<String,String>();
		
		if(!StringUtils.isEmpty(dicId)){
			parameters.put("dicId", dicId);
		}
		if(!StringUtils.isEmpty(saleType)){
			parameters.put("saleType", saleType);
		}
		if(!StringUtils.isEmpty(propertyType)){
			parameters.put("propertyType", propertyType);
		}
		if(!StringUtils.isEmpty(cityId)){
			parameters.put("cityId", cityId);
		}
		return parameters;
	}
	
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getSaleType() {
		return saleType;
	}
	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}
	public String getDicId() {
		return dicId;
	}
	public void setDicId(String dicId) {
		this.dicId = dicId;
	}
	public String getPropertyType() {
		return propertyType;
	}
	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}
	
	

}

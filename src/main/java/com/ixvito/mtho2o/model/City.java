/*
 * Bundles one city's settings: its id, name and coordinates, a list of Area entries, and many
 * lists of Option value/description pairs for sort keys, price bands, sizes, tags, phone numbers
 * and property types. The class only stores and returns references. Each getter hands back the
 * same List object its setter received, so a change to a returned list is seen by every holder of
 * this City. Any field may be null until its setter is called.
 */
package com.ixvito.mtho2o.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 城市信息
 *
 */
public class City implements Serializable{
	/**
	 * A fixed id keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 6221021136237081201L;
	
	//排序
	private List<Option> saleSortKey;
	
	/**
	 * Rental sort choices are kept apart from saleSortKey, so each listing type can carry its own
	 * set of options.
	 */
	private List<Option> rentSortKey;
	
	//城市信息
	private String cityId;
	private String cityName;
	
	/**
	 * BigDecimal keeps the coordinates as exact decimals rather than binary doubles; call
	 * doubleValue() where a double is needed.
	 */
	private BigDecimal latitude;
	private BigDecimal longitude;
	
	//城市板块
	private List<Area> area;
	
	//商务区建面
	private List<Option> businessBuiltArea;

	//本地小区标签
	private List<Option> tag;
	
	//区域热销售均价
	private List<Option> spriceArea;
	
	//区域热出租均价
	private List<Option> rpriceArea;
	
	//商务区 热销均价
	private List<Option> businessSprice;
	
	//商务区 热出租均价
	private List<Option> businessRprice;
	
	//全市通用推荐查询电话
	private List<Option> csTel;
	
	//物业类型
	private List<Option> propertyType;
	
	//建面
	private List<Option> builtArea;
	
	//户型
	private List<Option> huxing;

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<Option> getSaleSortKey() {
		return saleSortKey;
	}

	public void setSaleSortKey(List<Option> saleSortKey) {
		this.saleSortKey = saleSortKey;
	}

	public List<Option> getRentSortKey() {
		return rentSortKey;
	}

	public void setRentSortKey(List<Option> rentSortKey) {
		this.rentSortKey = rentSortKey;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public List<Area> getArea() {
		return area;
	}

	public void setArea(List<Area> area) {
		this.area = area;
	}

	public List<Option> getBusinessBuiltArea() {
		return businessBuiltArea;
	}

	public void setBusinessBuiltArea(List<Option> businessBuiltArea) {
		this.businessBuiltArea = businessBuiltArea;
	}

	public List<Option> getTag() {
		return tag;
	}

	public void setTag(List<Option> tag) {
		this.tag = tag;
	}

	public List<Option> getSpriceArea() {
		return spriceArea;
	}

	public void setSpriceArea(List<Option> spriceArea) {
		this.spriceArea = spriceArea;
	}

	public List<Option> getRpriceArea() {
		return rpriceArea;
	}

	public void setRpriceArea(List<Option> rpriceArea) {
		this.rpriceArea = rpriceArea;
	}

	public List<Option> getBusinessSprice() {
		return businessSprice;
	}

	public void setBusinessSprice(List<Option> businessSprice) {
		this.businessSprice = businessSprice;
	}

	public List<Option> getBusinessRprice() {
		return businessRprice;
	}

	public void setBusinessRprice(List<Option> businessRprice) {
		this.businessRprice = businessRprice;
	}

	public List<Option> getCsTel() {
		return csTel;
	}

	public void setCsTel(List<Option> csTel) {
		this.csTel = csTel;
	}

	public List<Option> getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(List<Option> propertyType) {
		this.propertyType = propertyType;
	}

	public List<Option> getBuiltArea() {
		return builtArea;
	}

	public void setBuiltArea(List<Option> builtArea) {
		this.builtArea = builtArea;
	}

	public List<Option> getHuxing() {
		return huxing;
	}

	public void setHuxing(List<Option> huxing) {
		this.huxing = huxing;
	}
}

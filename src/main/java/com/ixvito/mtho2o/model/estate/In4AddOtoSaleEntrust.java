/*
 * Carries the fields of a sale or rent entrust submission as strings and turns them into a request
 * parameter map through toParameters. Each of the fourteen fields maps to a key spelled like the
 * field name. Only fields that are neither null nor empty go into the map, so the map holds
 * between zero and fourteen entries and never a null value. Values are passed as given: prices,
 * area and room counts are not parsed or checked here.
 */
package com.ixvito.mtho2o.model.estate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class In4AddOtoSaleEntrust implements Serializable {


	private static final long serialVersionUID = 4699200896288473186L;

	private String propertyType;//发布类型
	private String userId;//用户Id
	private String cityId;//城市Id
	private String houseId;//房产证号
	private String areaId;//版块编号
	private String area;//面积
	private String salePrice;//出售价格
	private String addressDetail;//详细地址
	private String subAreaId;
	private String bedroomNumber;
	private String sittingNumber;
	private String remark;
	private String rentPrice;
	private String address;
	
    /**
     * Builds a new HashMap on every call, so changing the map does not affect this object.
     * StringUtils.isEmpty is true for both null and "", so both are skipped, while whitespace-only
     * text such as " " is kept. For example, with only userId "u1" and area "80" set, the result
     * is {userId=u1, area=80}.
     */
    public Map<String,Object> toParameters() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        if (!StringUtils.isEmpty(propertyType)) {
            parameters.put("propertyType", this.propertyType);
        }
        if (!StringUtils.isEmpty(subAreaId)) {
            parameters.put("subAreaId", this.subAreaId);
        }
        if (!StringUtils.isEmpty(userId)) {
            parameters.put("userId", this.userId);
        }
        if (!StringUtils.isEmpty(cityId)) {
            parameters.put("cityId", this.cityId);
        }
        if (!StringUtils.isEmpty(houseId)) {
            parameters.put("houseId", this.houseId);
        }
        if (!StringUtils.isEmpty(areaId)) {
            parameters.put("areaId", this.areaId);
        }
        if (!StringUtils.isEmpty(area)) {
            parameters.put("area", this.area);
        }
        if (!StringUtils.isEmpty(salePrice)) {
            parameters.put("salePrice", this.salePrice);
        }
        if (!StringUtils.isEmpty(addressDetail)) {
            parameters.put("addressDetail", this.addressDetail);
        }
        if (!StringUtils.isEmpty(bedroomNumber)) {
            parameters.put("bedroomNumber", this.bedroomNumber);
        }
        if (!StringUtils.isEmpty(sittingNumber)) {
            parameters.put("sittingNumber", this.sittingNumber);
        }
        if (!StringUtils.isEmpty(remark)) {
            parameters.put("remark", this.remark);
        }
        if (!StringUtils.isEmpty(rentPrice)) {
            parameters.put("rentPrice", this.rentPrice);
        }
        if (!StringUtils.isEmpty(address)) {
            parameters.put("address", this.address);
        }
        return parameters;
    }
	
	public String getSubAreaId() {
		return subAreaId;
	}
	public void setSubAreaId(String subAreaId) {
		this.subAreaId = subAreaId;
	}
	public String getPropertyType() {
		return propertyType;
	}
	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	public String getAddressDetail() {
		return addressDetail;
	}
	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}
	public String getBedroomNumber() {
		return bedroomNumber;
	}
	public void setBedroomNumber(String bedroomNumber) {
		this.bedroomNumber = bedroomNumber;
	}
	public String getSittingNumber() {
		return sittingNumber;
	}
	public void setSittingNumber(String sittingNumber) {
		this.sittingNumber = sittingNumber;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRentPrice() {
		return rentPrice;
	}
	public void setRentPrice(String rentPrice) {
		this.rentPrice = rentPrice;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	
}

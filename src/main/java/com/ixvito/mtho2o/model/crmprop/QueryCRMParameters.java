/*
 * Holds the search filters of a property list query as strings and turns them into a request map
 * through getParameters. The setters only store values; nothing is read or checked until
 * getParameters runs, and each call builds a fresh map from the current field values. Paging and
 * the sale, property-type and own-records switches are always sent, even when null, while every
 * other filter is sent only when it has text.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Search filter for the property list. getParameters turns it into the request map.
 */
public class QueryCRMParameters implements Serializable{
	private static final long serialVersionUID = 808069993071295028L;
	/**
	 * Paging values are strings and go into the map unchanged, so a null here is sent as a null
	 * value.
	 */
	private String pageSize;
	private String pageIndex;
	private String areaMin;       //最小面积
	private String areaMax;		  //最大面积
	private String estateName;    //楼盘名称
	private String room;	      //间数 
	private String orderBy;	      //排序
	private String label;		  //标签
	/**
	 * Defaults to "0", so the map carries "0" unless a setter replaces it; setting null puts a
	 * null value under this key.
	 */
	private String isMySaveProperty = "0";//只看自己收录
	/**
	 * Added to the map only when non-empty.
	 */
	private String agentAg;                     
	/**
	 *  价格查询参数
	 */
	private String totalPriceMin;    //最低价格
	private String totalPriceMax;    //最高价格
	private String subAreaId; //区域子ID
	private String districtID;   //行政区域
	private String cityId;       //城市编号
	private String saleType; 			//出售出租
	private String propertyType;		//住宅其他
	private String searchTime;          //查询时间
	
	/**
	 * Worked case: pageSize "10", pageIndex "1", cityId "5" and nothing else set give six keys:
	 * pageSize, pageIndex, cityId, isMySaveProperty="0", and saleType and propertyType mapped to
	 * null.
	 */
	public Map<String, Object> getParameters(){
		

		// HashMap accepts null values, which the unconditional puts below rely on.
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("pageSize", this.pageSize);
		parameters.put("pageIndex", this.pageIndex);
		// StringUtils.isEmpty treats null and "" as empty but not whitespace, so " " is still
		// sent.
		if(!StringUtils.isEmpty(this.subAreaId)){
			parameters.put("subAreaId", this.subAreaId);	
		}
		if(!StringUtils.isEmpty(this.totalPriceMin)){
			parameters.put("totalPriceMin", this.totalPriceMin);
		}
		if(!StringUtils.isEmpty(this.totalPriceMax)){
			parameters.put("totalPriceMax", this.totalPriceMax);	
		}
		
		if(!StringUtils.isEmpty(this.districtID)){
			parameters.put("districtID",	 this.districtID);
		}
		if(!StringUtils.isEmpty(this.cityId)){
			parameters.put("cityId",	this.cityId);
		}
		
		if(!StringUtils.isEmpty(this.agentAg)){
			parameters.put("agentAg",	this.agentAg);
		}
		// These three keys are always present, so a receiver sees them with null values rather
		// than missing.
		parameters.put("isMySaveProperty", this.isMySaveProperty);
		parameters.put("saleType", this.saleType);
		parameters.put("propertyType", this.propertyType);
		
		// Like the checks above, a value is added only when it is neither null nor "".
		if(this.areaMin != null && !StringUtils.isEmpty(this.areaMin)){
			parameters.put("areaMin", this.areaMin);
		}
		
		if(this.areaMax != null && !StringUtils.isEmpty(this.areaMax) ){
			parameters.put("areaMax", this.areaMax);

		}
		
		if(this.estateName != null && !StringUtils.isEmpty(this.estateName)){
			parameters.put("estateName", this.estateName);

			
		}
		
		if(this.room != null && !StringUtils.isEmpty(this.room)){
			parameters.put("room", this.room);
		}
		
		if( this.orderBy != null && !StringUtils.isEmpty(this.orderBy)){
			parameters.put("orderBy", this.orderBy);
		}
		
		if(this.label != null && !StringUtils.isEmpty(this.label)){
			parameters.put("label", this.label);
		}
		
		// searchTime is sent only when it has text.
		if(!StringUtils.isEmpty(this.searchTime)){
        	parameters.put("searchTime", this.searchTime);
        }
		
		// Values are all Strings even though the map is typed Object.
		return parameters;
		
	}

	public String getSearchTime() {
		return searchTime;
	}

	public void setSearchTime(String searchTime) {
		this.searchTime = searchTime;
	}

	public String getCityId() {
		return cityId;
	}

	public String getTotalPriceMin() {
		return totalPriceMin;
	}

	public String getSubAreaId() {
		return subAreaId;
	}

	public void setSubAreaId(String subAreaId) {
		this.subAreaId = subAreaId;
	}

	public void setTotalPriceMin(String totalPriceMin) {
		this.totalPriceMin = totalPriceMin;
	}

	public String getTotalPriceMax() {
		return totalPriceMax;
	}

	public void setTotalPriceMax(String totalPriceMax) {
		this.totalPriceMax = totalPriceMax;
	}

	public String getDistrictID() {
		return districtID;
	}

	public void setDistrictID(String districtID) {
		this.districtID = districtID;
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

	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}

	

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getAreaMin() {
		return areaMin;
	}

	public void setAreaMin(String areaMin) {
		this.areaMin = areaMin;
	}

	public String getAreaMax() {
		return areaMax;
	}

	public void setAreaMax(String areaMax) {
		this.areaMax = areaMax;
	}

	public String getEstateName() {
		return estateName;
	}

	public void setEstateName(String estateName) {
		this.estateName = estateName;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIsMySaveProperty() {
		return isMySaveProperty;
	}

	public void setIsMySaveProperty(String isMySaveProperty) {
		this.isMySaveProperty = isMySaveProperty;
	}

	public String getAgentAg() {
		return agentAg;
	}

	public void setAgentAg(String agentAg) {
		this.agentAg = agentAg;
	}
	
	
}

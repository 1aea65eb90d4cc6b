/*
 * Serializable pair of strings, the witId and a city ID, carried in WitContent.paramdt. Both are
 * null until set.
 */
package com.ixvito.mtho2o.model.push;

import java.io.Serializable;

public class WitRef implements Serializable{
	 private static final long serialVersionUID = 1L;
	 private String witId;  //witId
	 private String cityId; //cityId
	 
	public String getWitId() {
		return witId;
	}
	public void setWitId(String witId) {
		this.witId = witId;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}

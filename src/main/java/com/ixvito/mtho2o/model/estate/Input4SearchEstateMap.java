/*
 * Collects map search inputs and turns them into a string parameter map for a request. These are
 * two mxp and two myp values, a latitude and longitude, a zoom scale, property type, sale type and
 * map type. The five keys mxp1, mxp2, myp1, myp2 and mapType are always present. The other five
 * are added only when set.
 */
package com.ixvito.mtho2o.model.estate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Input4SearchEstateMap implements Serializable {

	private static final long serialVersionUID = -3028879627718375869L;

	private String mxp2;
	private String mxp1;
	private String myp2;
	private String myp1;
	private String latitude;
	private String longitude;
	private String zoomScale;
	private String propertyType;
	private String saleType;
	private String mapType;

	/**
	 * The mxp, myp and mapType entries are put without any check, so when those fields are unset
	 * their keys map to null, which HashMap allows. Callers must handle null values. The remaining
	 * five keys are left out entirely when null or empty.
	 */
	public Map<String, String> toParameters() {
		Map<String, String> parameters = new HashMap<String, String>();

		parameters.put("mxp2", this.mxp2);
		parameters.put("mxp1", this.mxp1);
		parameters.put("myp2", this.myp2);
		parameters.put("myp1", this.myp1);
		parameters.put("mapType", this.mapType);

		if (StringUtils.isNotEmpty(latitude)) {
			// String.replace removes every dot, not only the first, so "31.2304" becomes "312304".
			// A value without a dot passes unchanged, and longitude below follows the same rule.
			parameters.put("latitude", this.latitude.replace(".", ""));
		}
		if (StringUtils.isNotEmpty(longitude)) {
			parameters.put("longitude", this.longitude.replace(".", ""));
		}
		if (StringUtils.isNotEmpty(zoomScale)) {
			parameters.put("zoomScale", this.zoomScale);
		}
		if (StringUtils.isNotEmpty(propertyType)) {
			parameters.put("propertyType", this.propertyType);
		}
		if (StringUtils.isNotEmpty(saleType)) {
			parameters.put("saleType", this.saleType);
		}
		return parameters;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getMxp2() {
		return mxp2;
	}

	public void setMxp2(String mxp2) {
		this.mxp2 = mxp2;
	}

	public String getMxp1() {
		return mxp1;
	}

	public void setMxp1(String mxp1) {
		this.mxp1 = mxp1;
	}

	public String getMyp2() {
		return myp2;
	}

	public void setMyp2(String myp2) {
		this.myp2 = myp2;
	}

	public String getMyp1() {
		return myp1;
	}

	public void setMyp1(String myp1) {
		this.myp1 = myp1;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getZoomScale() {
		return zoomScale;
	}

	public void setZoomScale(String zoomScale) {
		this.zoomScale = zoomScale;
	}

	public String getMapType() {
		return mapType;
	}

	public void setMapType(String mapType) {
		this.mapType = mapType;
	}

}

/*
 * Carries a search for estates by city and name, and turns the two into a map of request
 * parameters.
 */
package com.ixvito.mtho2o.model.estate;

import java.util.HashMap;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

/**
 * Estate search by name in a city.
 */
public class Input4QueryEstate {
	private String cityId;
	private String propertyName;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * Any field that is null or empty is left out rather than sent blank. With neither field set,
	 * the map comes back empty.
	 */
	public Map<String, String> toParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		if (!StringUtils.isEmpty(cityId)) {
			parameters.put("cityId", cityId);
		}
		if (!StringUtils.isEmpty(propertyName)) {
			parameters.put("propertyName", propertyName);
		}
		return parameters;
	}
}

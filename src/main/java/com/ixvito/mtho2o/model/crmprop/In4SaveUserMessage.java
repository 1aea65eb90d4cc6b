/*
 * Carries one property id and turns it into a request parameter map, building a fresh HashMap on
 * every toParameters call.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;

/**
 * Marks the owner information of a property as seen by the agent.
 */
public class In4SaveUserMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String propertyId;

	public String getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(String propertyId) {
		this.propertyId = propertyId;
	}

	public Map<String, String> toParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		// isEmpty is true for null and "", so either leaves the map empty instead of sending a
		// blank propertyId.
		if (!StringUtils.isEmpty(propertyId)) {
			parameters.put("propertyId", propertyId);
		}
		return parameters;
	}
}

/*
 * Turns one picture id into a parameter map for the delete request.
 */
package com.ixvito.mtho2o.model.entrust;

import java.util.HashMap;
import java.util.Map;

/**
 * Deletion of one entrust picture.
 */
public class Input4DeletePic {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Map<String, String> toParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		// Put even when id is null; HashMap accepts a null value.
		parameters.put("id", id);
		return parameters;
	}
}

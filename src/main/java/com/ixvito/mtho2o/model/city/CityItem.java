package com.ixvito.mtho2o.model.city;

import java.io.Serializable;

/**
 * One city of the city list: key is the city id, title its name.
 */
public class CityItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String title;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

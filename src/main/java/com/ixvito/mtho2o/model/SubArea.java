/*
 * Serializable holder of a sub-area's id and name; Area keeps these in its subArea list.
 */
package com.ixvito.mtho2o.model;

import java.io.Serializable;

/**
 * A sub-area of a district; shown by its name.
 */
public class SubArea implements Serializable {
	private static final long serialVersionUID = 1L;

	private String subAreaId;
	private String subAreaName;

	public String getSubAreaId() {
		return subAreaId;
	}

	public void setSubAreaId(String subAreaId) {
		this.subAreaId = subAreaId;
	}

	public String getSubAreaName() {
		return subAreaName;
	}

	public void setSubAreaName(String subAreaName) {
		this.subAreaName = subAreaName;
	}

	/**
	 * Returns subAreaName unchanged, so an unset name gives null.
	 */
	@Override
	public String toString() {
		return subAreaName;
	}
}

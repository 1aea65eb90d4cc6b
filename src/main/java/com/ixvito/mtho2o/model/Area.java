/*
 * Serializable holder of an area's id, name and SubArea list; getSubArea returns the stored list
 * itself, so changes to it show in this Area.
 */
package com.ixvito.mtho2o.model;

import java.io.Serializable;
import java.util.List;

/**
 * A district of a city with its sub-areas; shown by its name.
 */
public class Area implements Serializable {
	private static final long serialVersionUID = 1L;

	private String areaId;
	private String areaName;
	private List<SubArea> subArea;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public List<SubArea> getSubArea() {
		return subArea;
	}

	public void setSubArea(List<SubArea> subArea) {
		this.subArea = subArea;
	}

	/**
	 * Returns areaName unchanged, so an unset name gives null.
	 */
	@Override
	public String toString() {
		return areaName;
	}
}

/*
 * Plain Serializable record of an estate near a position: its address, name and id, and the area
 * it lies in by id, name, sub-area id and crm area id. Every value is a string stored as set.
 * Nothing here checks the values or relates the ids to one another.
 */
package com.ixvito.mtho2o.model.estate;

import java.io.Serializable;

/**
 * An estate near a position.
 */
public class M4GetNearEstate implements Serializable {
	private static final long serialVersionUID = 1L;

	private String address;
	private String areaId;
	private String areaName;
	private String estateName;
	private String estateId;
	private String subAreaId;
	private String crmAreaId;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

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

	public String getEstateName() {
		return estateName;
	}

	public void setEstateName(String estateName) {
		this.estateName = estateName;
	}

	public String getEstateId() {
		return estateId;
	}

	public void setEstateId(String estateId) {
		this.estateId = estateId;
	}

	public String getSubAreaId() {
		return subAreaId;
	}

	public void setSubAreaId(String subAreaId) {
		this.subAreaId = subAreaId;
	}

	public String getCrmAreaId() {
		return crmAreaId;
	}

	public void setCrmAreaId(String crmAreaId) {
		this.crmAreaId = crmAreaId;
	}
}

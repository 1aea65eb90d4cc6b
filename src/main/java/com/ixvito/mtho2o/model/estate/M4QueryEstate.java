/*
 * Wraps the list of EstateItem results of an estate query. The list is stored and returned as
 * given, and it stays null until it is set.
 */
package com.ixvito.mtho2o.model.estate;

import java.io.Serializable;
import java.util.List;

public class M4QueryEstate implements Serializable{

	private static final long serialVersionUID = -6736137087820260904L;

	private List<EstateItem> estateList;

	public List<EstateItem> getEstateList() {
		return estateList;
	}

	public void setEstateList(List<EstateItem> estateList) {
		this.estateList = estateList;
	}

	
}

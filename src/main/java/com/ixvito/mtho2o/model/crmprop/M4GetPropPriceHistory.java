/*
 * Serializable result wrapping one list of PropPrice entries; the getter returns the stored list
 * itself, which is null until set.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;
import java.util.List;

public class M4GetPropPriceHistory implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<PropPrice> propPriceList;  //一段时间的价格

	public List<PropPrice> getPropPriceList() {
		return propPriceList;
	}

	public void setPropPriceList(List<PropPrice> propPriceList) {
		this.propPriceList = propPriceList;
	}
}

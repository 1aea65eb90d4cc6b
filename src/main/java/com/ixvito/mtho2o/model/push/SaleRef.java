package com.ixvito.mtho2o.model.push;

import java.io.Serializable;

/**
 * Target of an entrust push: the saleId with its cityId.
 */
public class SaleRef implements Serializable {
	private static final long serialVersionUID = 1L;

	private String saleId;
	private String cityId;

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}

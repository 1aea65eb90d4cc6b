package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;

/**
 * One price point of a property: date, price and the change to the one before ("-" for a drop).
 */
public class PropPrice implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dateTime;
	private String price;
	private String different;

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDifferent() {
		return different;
	}

	public void setDifferent(String different) {
		this.different = different;
	}
}

/*
 * A serializable holder of plain string fields, each set and read through its own setter and
 * getter, with no checks or conversion.
 */
package com.ixvito.mtho2o.model.prework;

import java.io.Serializable;

/**
 * One todo of the agent.
 */
public class PreWorkItem implements Serializable {
	/**
	 * Fixed so that serialized forms stay readable while the field list is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String itemId;
	private String title;
	private String customerName;
	private String estateName;
	/**
	 * Kept as the text it was given; nothing here parses it or checks its format.
	 */
	private String bookTime;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getEstateName() {
		return estateName;
	}

	public void setEstateName(String estateName) {
		this.estateName = estateName;
	}

	public String getBookTime() {
		return bookTime;
	}

	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}
}

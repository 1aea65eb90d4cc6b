/*
 * Serializable holder of the owner's name and phone as strings; this class stores and returns them
 * unchanged, with no validation or formatting.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;

/**
 * Owner contact of a property.
 */
public class M4GetOwnerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String custName;
	private String custPhone;

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCustPhone() {
		return custPhone;
	}

	public void setCustPhone(String custPhone) {
		this.custPhone = custPhone;
	}
}

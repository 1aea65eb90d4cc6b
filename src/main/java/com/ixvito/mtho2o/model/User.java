package com.ixvito.mtho2o.model;

import java.io.Serializable;

/**
 * A customer user as UserLocal stores it.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

/*
 * Serializable holder of one picture path, stored and returned unchanged; null until setPicPath is
 * called.
 */
package com.ixvito.mtho2o.model.crmprop;

import java.io.Serializable;

/**
 * One picture of a property.
 */
public class PropPic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String picPath;

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}

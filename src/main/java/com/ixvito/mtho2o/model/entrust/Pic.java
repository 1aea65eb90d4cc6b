/*
 * Holds one picture's id and its path as plain strings, in a Serializable record with no checks on
 * either value.
 */
package com.ixvito.mtho2o.model.entrust;

import java.io.Serializable;

/**
 * One entrust picture.
 */
public class Pic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String picId;
	private String picPath;

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}

/*
 * Wraps the URL of one project picture in a Serializable record with a single field.
 */
package com.ixvito.mtho2o.model.linkage;

import java.io.Serializable;

/**
 * One picture of a new-home project.
 */
public class LinkagePic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pictureURL;

	public String getPictureURL() {
		return pictureURL;
	}

	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}
}

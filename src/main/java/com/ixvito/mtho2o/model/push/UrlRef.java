/*
 * Serializable holder for the single url that a web-page push points to.
 */
package com.ixvito.mtho2o.model.push;

import java.io.Serializable;

/**
 * Target of a web-page push.
 */
public class UrlRef implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

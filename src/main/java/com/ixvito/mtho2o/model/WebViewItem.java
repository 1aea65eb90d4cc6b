package com.ixvito.mtho2o.model;

import java.io.Serializable;

/**
 * One entry of the web-view list: a key and its value (a URL or a setting) in title.
 */
public class WebViewItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String title;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

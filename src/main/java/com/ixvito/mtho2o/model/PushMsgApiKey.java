/*
 * Serializable holder of one apiKey string, which stays null until setApiKey is called.
 */
package com.ixvito.mtho2o.model;

import java.io.Serializable;

/**
 * Reply of the push api-key query.
 */
public class PushMsgApiKey implements Serializable {
	private static final long serialVersionUID = 1L;

	private String apiKey;

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
}

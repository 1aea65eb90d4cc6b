/*
 * Holds one page request for the users an agent invited and flattens it into request parameters.
 */
package com.ixvito.mtho2o.model.user;

import java.util.HashMap;
import java.util.Map;

/**
 * Page of the users the agent invited: begin is the offset, interval the page size.
 */
public class Input4OwnInvitedUsers {
	private String begin;
	private String interval;
	private String userId;

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Every key is put even when its value is null. For example, begin "20" with interval "10"
	 * asks for items 21 to 30, the third page of ten.
	 */
	public Map<String, String> toParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("begin", begin);
		parameters.put("interval", interval);
		parameters.put("userId", userId);
		return parameters;
	}
}

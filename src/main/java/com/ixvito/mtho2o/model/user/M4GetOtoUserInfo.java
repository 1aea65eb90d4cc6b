/*
 * Wraps a user's public profile, reusing the AgentSummary type for its single userInfo field.
 */
package com.ixvito.mtho2o.model.user;

import com.ixvito.mtho2o.model.agent.AgentSummary;
import java.io.Serializable;

/**
 * A user's public profile.
 */
public class M4GetOtoUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private AgentSummary userInfo;

	public AgentSummary getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(AgentSummary userInfo) {
		this.userInfo = userInfo;
	}
}

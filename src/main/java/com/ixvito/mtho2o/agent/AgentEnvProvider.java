/*
 * Supplies the chat's MessageManager with the identity of whichever agent AgentLocal currently
 * holds and the city from CityLocal. It reads both stores again on every call, so a later login,
 * logout or city change shows up without installing a new provider.
 */
package com.ixvito.mtho2o.agent;

import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.user.Agent;

/**
 * Hands the chat the logged-in agent and the current city. Null while nobody is logged in.
 */
public class AgentEnvProvider implements MessageManager.EnvProvider {

	@Override
	public String getUserId() {
		// The four agent getters look up the current agent at call time and keep no copy, so a
		// logout makes all of them return null from then on.
		Agent agent = AgentLocal.getInstance().getCurrent();
		return agent == null ? null : String.valueOf(agent.getUserId());
	}

	@Override
	public String getToken() {
		Agent agent = AgentLocal.getInstance().getCurrent();
		return agent == null ? null : agent.getAccessToken();
	}

	@Override
	public String getDisplayName() {
		Agent agent = AgentLocal.getInstance().getCurrent();
		return agent == null ? null : agent.getDisplayName();
	}

	@Override
	public String getUserPic() {
		Agent agent = AgentLocal.getInstance().getCurrent();
		return agent == null ? null : agent.getUserPic();
	}

	@Override
	public String getCityId() {
		return CityLocal.getInstance().getCurrent();
	}
}

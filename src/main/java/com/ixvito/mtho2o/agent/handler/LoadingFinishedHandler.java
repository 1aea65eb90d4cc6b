/*
 * Picks the first screen once loading ends and closes the loading Activity. If there is a current
 * agent and ThisApp.FORCE_LOGIN_EVERYTIME is false, agents of type 2 go to the entrust main screen
 * and all others go to the main screen. Otherwise login opens. The event extras are forwarded in
 * every case.
 */
package com.ixvito.mtho2o.agent.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.event.IEventHandler;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.EntrustMainActivity;
import com.ixvito.mtho2o.agent.activity.LoginActivity;
import com.ixvito.mtho2o.agent.activity.MainActivity;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.user.Agent;

public class LoadingFinishedHandler implements IEventHandler {

	@Override
	public Bundle handle(Event evt) {
		Activity context = (Activity) evt.getSource();

		Agent agent = AgentLocal.getInstance().getCurrent();
		Intent intent;
		if (!ThisApp.FORCE_LOGIN_EVERYTIME && agent != null) {
			if (agent.getAgentType() == 2) {// 智能成交用户
				intent = new Intent(context, EntrustMainActivity.class);
			}else {
				intent = new Intent(context, MainActivity.class);
			}
		} else {
			intent = new Intent(context, LoginActivity.class);
		}
		if (evt.getExtra() != null) {
			intent.putExtras(evt.getExtra());
		}
		context.startActivity(intent);
		// Finishing after starting the next screen removes the loading Activity from the back
		// stack, so Back does not return to it.
		context.finish();

		return null;
	}

}

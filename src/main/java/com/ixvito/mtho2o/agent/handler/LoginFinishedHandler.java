/*
 * Sends the user on after login, to the entrust main screen for type 2 agents and the main screen
 * otherwise, forwarding the event extras and finishing the source Activity.
 */
package com.ixvito.mtho2o.agent.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.event.IEventHandler;
import com.ixvito.mtho2o.agent.activity.EntrustMainActivity;
import com.ixvito.mtho2o.agent.activity.MainActivity;
import com.ixvito.mtho2o.local.AgentLocal;

public class LoginFinishedHandler implements IEventHandler {

	@Override
	public Bundle handle(Event evt) {
		Activity context = (Activity) evt.getSource();

		Intent intent;

		// getCurrent is dereferenced without a check, so a current agent must already be stored
		// when this handler runs.
		if (AgentLocal.getInstance().getCurrent().getAgentType() == 2) {// 智能成交用户
			intent = new Intent(context, EntrustMainActivity.class);
		} else {
			intent = new Intent(context, MainActivity.class);
		}
		
		if (evt.getExtra() != null) {
			intent.putExtras(evt.getExtra());
		}

		context.startActivity(intent);
		context.finish();

		return null;
	}

}

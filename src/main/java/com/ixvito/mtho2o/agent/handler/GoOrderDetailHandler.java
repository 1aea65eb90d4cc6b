/*
 * Opens OrderDetailActivity from the Activity that raised the event, copying the event extras into
 * the intent when there are any, and returns null.
 */
package com.ixvito.mtho2o.agent.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.event.IEventHandler;
import com.ixvito.mtho2o.agent.activity.mylook.OrderDetailActivity;

public class GoOrderDetailHandler implements IEventHandler {

	@Override
	public Bundle handle(Event evt) {
		Activity context = (Activity) evt.getSource();

		Intent intent = new Intent(context, OrderDetailActivity.class);
		if (evt.getExtra() != null) {
			intent.putExtras(evt.getExtra());
		}
		context.startActivity(intent);

		return null;
	}

}

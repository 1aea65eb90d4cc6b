/*
 * Opens MyLookActivity from the Activity that raised the event and returns null; a missing extras
 * bundle is replaced with an empty one, so the intent always carries extras.
 */
package com.ixvito.mtho2o.agent.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.event.IEventHandler;
import com.ixvito.mtho2o.agent.activity.mylook.MyLookActivity;

public class GoMyLookHandler implements IEventHandler {

	@Override
	public Bundle handle(Event evt) {
		Activity context = (Activity) evt.getSource();
		
		Intent intent = new Intent(context, MyLookActivity.class);
		intent.putExtras(evt.getExtra() == null ? new Bundle() : evt.getExtra());

		context.startActivity(intent);
		return null;
	}

}

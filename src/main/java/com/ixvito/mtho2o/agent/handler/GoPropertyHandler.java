/*
 * Opens PropertyActivity with the event extras unless the extras flag "error" as true, and returns
 * null either way.
 */
package com.ixvito.mtho2o.agent.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.event.IEventHandler;
import com.ixvito.mtho2o.agent.activity.PropertyActivity;

public class GoPropertyHandler implements IEventHandler {

	@Override
	public Bundle handle(Event evt) {
		// getBoolean yields false for an absent key, so navigation is skipped only when "error" is
		// explicitly true.
		Boolean isError = evt.getExtra() != null && evt.getExtra().getBoolean("error");
		if(!isError){
			Activity context = (Activity) evt.getSource();
			Intent intent = new Intent(context, PropertyActivity.class);
			if (evt.getExtra() != null) {
				intent.putExtras(evt.getExtra());
			}
			context.startActivity(intent);
		} 
		return null;
	}

}

/*
 * Opens BuildingQueryActivity with the event extras for a result, returning null.
 */
package com.ixvito.mtho2o.agent.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.event.IEventHandler;
import com.ixvito.mtho2o.agent.activity.BuildingQueryActivity;

public class GoSearchBuildingHandler implements IEventHandler {

	@Override
	public Bundle handle(Event evt) {
		Activity context = (Activity) evt.getSource();

		Intent intent = new Intent(context, BuildingQueryActivity.class);
		if (evt.getExtra() != null) {
			intent.putExtras(evt.getExtra());
		}

		// The source Activity gets the answer in its onActivityResult under request code 2, so
		// that code must match there.
		context.startActivityForResult(intent, 2);

		return null;
	}

}

/*
 * Opens SearchHouseActivity with the event extras, when present, and hands the same extras bundle
 * back to the caller, which may be null.
 */
package com.ixvito.mtho2o.agent.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.event.IEventHandler;
import com.ixvito.mtho2o.agent.activity.house.SearchHouseActivity;

public class GoSearchHouseHandler implements IEventHandler {

	@Override
	public Bundle handle(Event evt) {
		Activity context = (Activity) evt.getSource();

		Intent intent = new Intent(context, SearchHouseActivity.class);
		if (evt.getExtra() != null) {
			intent.putExtras(evt.getExtra());
		}

		context.startActivity(intent);

		return evt.getExtra();
	}

}

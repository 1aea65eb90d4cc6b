/*
 * Opens the shared ImageViewerActivity with the event extras, when present; the event source is
 * cast only to Context, not Activity, and null is returned.
 */
package com.ixvito.mtho2o.agent.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvania.mobi.common.activity.image.ImageViewerActivity;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.event.IEventHandler;

public class GoImageViewerHandler implements IEventHandler {

	@Override
	public Bundle handle(Event evt) {
		Context context = (Context) evt.getSource();

		Intent intent = new Intent(context, ImageViewerActivity.class);
		if (evt.getExtra() != null) {
			intent.putExtras(evt.getExtra());
		}

		context.startActivity(intent);

		return null;
	}

}

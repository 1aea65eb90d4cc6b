/*
 * Opens the dialer with the number stored under "phone" in the event extras, and does nothing when
 * the extras or that key are missing.
 */
package com.ixvito.mtho2o.agent.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.event.IEventHandler;

public class GoPhoneCallHandler implements IEventHandler {

	@Override
	public Bundle handle(Event evt) {
		Activity context = (Activity) evt.getSource();
		Bundle bundle = evt.getExtra();
		if (bundle != null && bundle.getString("phone") != null) {
			// ACTION_DIAL only fills in the number, for example "12345" becomes "tel:12345", so
			// the user still confirms the call.
			Uri uri = Uri.parse("tel:" + bundle.getString("phone"));
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			context.startActivity(intent);
		}

		return null;
	}

}

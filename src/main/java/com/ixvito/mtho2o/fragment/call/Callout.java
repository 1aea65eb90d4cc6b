/*
 * Asks the user to confirm before placing a phone call, then starts a call intent. Both entry
 * points store their arguments in static fields, and the matching static confirm listener reads
 * those fields. The listener therefore uses the values from the most recent callNumber call. The
 * CallHistory variant also saves the call with a timestamp to the call-history database before
 * dialing.
 */
package com.ixvito.mtho2o.fragment.call;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.call.CallHistory;
import com.ixvito.mtho2o.call.CallHistoryDbHelper;
import com.ixvito.mtho2o.fragment.ConfirmDialog;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class Callout {
    /**
     * These fields are shared by both entry points, and each callNumber call overwrites them.
     */
    private static Dialog dialog;
    private static CallHistory call;
    private static String phone;
    private static Context context;

    static View.OnClickListener yesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The time is stamped when the user confirms, not when the call is requested.
            call.setCreatedTime(new Date());
            CallHistoryDbHelper helper = new CallHistoryDbHelper(context);
            helper.insert(call);
            // The helper is closed right after the insert and before the call starts.
            helper.close();
            // The CALL action dials directly instead of opening the dialer, and it needs the
            // CALL_PHONE permission.
            Intent phoneIntent = new Intent("android.intent.action.CALL",
                    Uri.parse("tel:" + call.getPhoneNum()));
            context.startActivity(phoneIntent);
        }
    };
    public static void callNumber(Context context, CallHistory call) {
        // A null call or a blank number shows no dialog and does nothing.
        if(call!=null && StringUtils.isNotBlank(call.getPhoneNum())) {
            Callout.call = call;
            Callout.context = context;
            dialog = ConfirmDialog.createConfirmDialog(context,
                    context.getString(R.string.call_confirm),
                    call.getDisplayName()+" "+call.getPhoneNum(), yesClickListener);
            dialog.show();
        }
    }

    static View.OnClickListener yesCallOnlyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent phoneIntent = new Intent("android.intent.action.CALL",
                    Uri.parse("tel:" + phone));
            context.startActivity(phoneIntent);
        }
    };
    /**
     * The name is not checked, so a null name appears as "null" in the dialog message.
     */
    public static void callNumber(Context context, String name, String phone) {
        if(StringUtils.isNotBlank(phone)) {
            Callout.context = context;
            Callout.phone = phone;
            dialog = ConfirmDialog.createConfirmDialog(context,
                    context.getString(R.string.call_confirm),
                    name+" "+phone, yesCallOnlyListener);
            dialog.show();
        }
    }

}

/*
 * Turns a ServiceResult into a user-facing message and shows it as a long toast when the result is
 * an error. getMessage prefers the result's own message and falls back to a string resource chosen
 * by error code only for an error whose message is empty.
 */
package com.syvania.mobi.common.service.error;

import android.content.Context;
import android.widget.Toast;

import com.syvania.mobi.R;
import com.syvania.mobi.common.service.ServiceResult;

import org.apache.commons.lang3.StringUtils;

import java.net.HttpURLConnection;

public class StandardErrorHandler {
    /**
     * Worked cases for an error with an empty message: code 0 gives error_network, code 400 gives
     * error_result_parser, and any other code gives error_result_unknown.
     */
    public static String getMessage(Context context, ServiceResult r) {
        return r.isError()
                && StringUtils.isEmpty(r.getMessage()) ?
                (r.getErrorCode() == 0 ? context
                        .getString(R.string.error_network)
                        : (r.getErrorCode() == HttpURLConnection.HTTP_BAD_REQUEST ?
                                context.getString(R.string.error_result_parser)
                                : context.getString(R.string.error_result_unknown)))
                : r.getMessage();
    }

    public static boolean handle(Context context, ServiceResult r) {
        if (r.isError()) {
            Toast.makeText(context, getMessage(context, r), Toast.LENGTH_LONG)
                    .show();
        }

        // Returns true whether or not a toast was shown.
        return true;
    }
}

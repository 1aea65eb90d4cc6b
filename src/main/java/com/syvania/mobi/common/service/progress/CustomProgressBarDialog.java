/*
 * Progress dialog whose content is the view_prograss_bar_dialog layout with a title text.
 * createDialog builds it with the progressDialog style and sets that layout, and setMessage writes
 * into the layout's tv_title view.
 */
package com.syvania.mobi.common.service.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.syvania.mobi.R;

public class CustomProgressBarDialog extends Dialog {

    public CustomProgressBarDialog(Context context) {
        super(context);
    }

    public CustomProgressBarDialog(Context context, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CustomProgressBarDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressBarDialog createDialog(Context context) {
        CustomProgressBarDialog dialog = new CustomProgressBarDialog(
                context, R.style.progressDialog);
        dialog.setContentView(R.layout.view_prograss_bar_dialog);
        return dialog;
    }

    /**
     * Call this only after the content view containing tv_title has been set, as createDialog
     * does.
     */
    public void setMessage(String message) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(message);
    }
}

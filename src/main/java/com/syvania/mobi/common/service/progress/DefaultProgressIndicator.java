/*
 * Adapts a CustomProgressBarDialog to IProgressIndicator. The constructors build the dialog with a
 * message (a string, a string resource id, or the default loading_title), block cancelling by
 * outside touches and register this as the cancel listener. show, dismiss and isInProgress map
 * straight to the dialog, and setError only dismisses it, ignoring the code and message.
 */
package com.syvania.mobi.common.service.progress;

import android.content.Context;
import android.content.DialogInterface;

import com.syvania.mobi.R;

public class DefaultProgressIndicator implements IProgressIndicator,
		DialogInterface.OnCancelListener {
	private CustomProgressBarDialog progressDialog;
    private IProgressOnCancelListener listener;
	
	public DefaultProgressIndicator(Context context, String message) {
		progressDialog = CustomProgressBarDialog.createDialog(context);
		progressDialog.setMessage(message);

        // Outside touches no longer cancel; the dialog itself stays cancelable otherwise.
        progressDialog.setCanceledOnTouchOutside(false);
        // A cancel then reaches onCancel, which notifies the registered listener.
        progressDialog.setOnCancelListener(this);
	}
	
	public DefaultProgressIndicator(Context context, int message) {
		this(context, context.getString(message));
	}
	
	public DefaultProgressIndicator(Context context) {
		this(context, context.getString(R.string.loading_title));
	}

    @Override
    public void setProgressOnCancelListener(IProgressOnCancelListener listener) {
        this.listener = listener;
    }

    @Override
    // The dialog is cancelled
    public void onCancel(DialogInterface dialog) {
        // With no listener set, nothing is notified; the Dialog still closes itself as part of
        // cancelling.
        if (listener != null) {
            listener.onProgressCancelled();
            dismiss();
        }
    }

	@Override
	public void show() {
		progressDialog.show();
	}
	
	@Override
	public void dismiss() {
		progressDialog.dismiss();
	}

	@Override
	public boolean isInProgress() {
		return progressDialog.isShowing();
	}

	@Override
	public void update(int progress) {
		// nothing
	}
	
	@Override
	public void setError(int error, String message) {
		this.dismiss();
	}
}

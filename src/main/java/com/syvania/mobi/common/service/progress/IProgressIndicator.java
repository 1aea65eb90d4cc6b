/*
 * Common contract for loading indicators: show, dismiss, progress updates, error display and
 * cancel notification.
 */
package com.syvania.mobi.common.service.progress;

public interface IProgressIndicator {
    void setProgressOnCancelListener(IProgressOnCancelListener listener);
	void show();
	void dismiss();
	boolean isInProgress();
	void update(int progress);
	void setError(int errorCode, String message);
}

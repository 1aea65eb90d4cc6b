/*
 * Wraps one asynchronous service request. start registers a token, shows the progress indicator,
 * and calls doInBackground, which subclasses implement to send the request. A result delivered to
 * process is routed to finish. isRunning keeps onFinished from firing after cancel. On an error
 * result, the indicator is left showing the error instead of being dismissed.
 */
package com.syvania.mobi.common.service;

import com.syvania.mobi.common.service.progress.IProgressIndicator;
import com.syvania.mobi.common.service.progress.IProgressOnCancelListener;
import com.loopj.android.http.RequestHandle;

public abstract class ServiceTask implements IProgressOnCancelListener,
        IServiceCallback {
    private IProgressIndicator indicator;
    private RequestHandle requestHandle;
    boolean isRunning;

    public ServiceTask() {
    }

    public ServiceTask(IProgressIndicator indicator) {
        super();
        this.indicator = indicator;
        this.indicator.setProgressOnCancelListener(this);
    }

    private void startProgressBar() {
        if (indicator != null) {
            indicator.show();
        }
    }

    private void handleError(ServiceResult result) {
        if (indicator != null) {
            indicator.setError(result.getErrorCode(), result.getMessage());
        }
    }

    private void stopProgressBar() {
        if (indicator != null) {
            indicator.dismiss();
        }
    }

    public void start() {
        // Every ServiceTask shares the same token tag, and the return value is ignored, so
        // starting is never refused; the token is removed again by finish or cancel.
        TokenManager.getInstance().registerToken("_SERVICE_TASK_", this);
        isRunning = true;
        startProgressBar();
        requestHandle = doInBackground();
    }

    public void cancel() {
        TokenManager.getInstance().removeToken("_SERVICE_TASK_", this);
        isRunning = false;
        // The handle is null when ServiceClient.get answered from its cache, and a request that
        // has already finished needs no cancelling.
        if (requestHandle != null && !requestHandle.isFinished()) {
            requestHandle.cancel(true);
        }
        // The onCancelled hook runs on every cancel call, even one made after the result has
        // arrived.
        onCancelled();
        stopProgressBar();
    }

    public void finish(ServiceResult result) {
        TokenManager.getInstance().removeToken("_SERVICE_TASK_", this);

        if (isRunning) {
            isRunning = false;
            onFinished(result);
        }

        // This indicator update runs even when isRunning was already false, so a result that
        // arrives after cancel still shows its error on the indicator.
        if (result.isError()) {
            handleError(result);
        } else {
            stopProgressBar();
        }
    }

    public void onCancelled() {
    }

    @Override
    public void process(String tag, ServiceResult result) {
        finish(result);
    }

    protected abstract RequestHandle doInBackground();

    public abstract void onFinished(ServiceResult result);

    @Override
    public void onProgressCancelled() {
        cancel();
    }
}

/*
 * Shows and hides a caller-supplied view as a progress indicator. dismiss makes it INVISIBLE so it
 * keeps its layout space, and setError just dismisses. Cancel listeners and progress updates are
 * ignored.
 */
package com.syvania.mobi.common.service.progress;

import android.view.View;

public class ViewProgressIndicator implements IProgressIndicator {
	private View progressView;
	
	public ViewProgressIndicator(View progressView) {
		this.progressView = progressView;
	}
	
	@Override
	public void show() {
		progressView.setVisibility(View.VISIBLE);
		progressView.refreshDrawableState();
	}

	@Override
	public boolean isInProgress() {
		// INVISIBLE and GONE both count as not in progress.
		return progressView.getVisibility() == View.VISIBLE;
	}
	
	@Override
    public void dismiss() {
        progressView.setVisibility(View.INVISIBLE);
        progressView.refreshDrawableState();
	}

	@Override
	public void update(int progress) {
		// nothing to do
	}
	
	public View getProgressView() {
		return progressView;
	}

    @Override
    public void setProgressOnCancelListener(IProgressOnCancelListener listener) {
        // nothing
    }

    @Override
    public void setError(int error, String message) {
        this.dismiss();
    }
}

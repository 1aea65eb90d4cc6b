/*
 * Adapts a PulldownRefreshLayout to IProgressIndicator. show, update and the cancel listener do
 * nothing. dismiss and setError end the refresh with result code 0 or 1 respectively.
 */
package com.syvania.mobi.common.service.progress;

import android.view.View;

import com.syvania.mobi.common.fragment.pulldown.PulldownRefreshLayout;

public class PullRefreshProgressIndicator implements IProgressIndicator {
    private PulldownRefreshLayout layout;

    public PullRefreshProgressIndicator(PulldownRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void show() {
    }

    @Override
    public void dismiss() {
        // 0: refresh succeeded
        layout.refreshFinish(0);
    }

    @Override
    public void update(int progress) {
    }

    @Override
    public void setError(int error, String message) {
        // 1: refresh failed
        layout.refreshFinish(1);
    }

    @Override
    public boolean isInProgress() {
        // The layout counts as in progress whenever it is not GONE, including when it is
        // INVISIBLE.
        return layout.getVisibility() != View.GONE;
    }

    @Override
    public void setProgressOnCancelListener(IProgressOnCancelListener listener) {
    }
}

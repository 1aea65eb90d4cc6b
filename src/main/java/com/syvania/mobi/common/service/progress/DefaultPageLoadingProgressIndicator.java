/*
 * Shows a full-size loading overlay inside an activity's or fragment's root view instead of a
 * dialog. The constructors inflate loading_page, add it to the host view, stretch it to match its
 * parent and hide it. show, dismiss and setError then toggle its content panel, spinner and
 * network-error panel. On a network error (code 0) with a refresh listener set, a tap on the
 * overlay runs that listener and shows the loading state again. The one-argument constructors also
 * hand the overlay to Stateful hosts through their pageLoadingView field.
 */
package com.syvania.mobi.common.service.progress;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvania.mobi.R;
import com.syvania.mobi.common.activity.StatefulActionBarActivity;
import com.syvania.mobi.common.activity.StatefulActivity;
import com.syvania.mobi.common.fragment.StatefulFragment;

import org.apache.commons.lang3.StringUtils;

public class DefaultPageLoadingProgressIndicator implements IProgressIndicator,
        DialogInterface.OnCancelListener {
    private View loadingView;
    private View loading;
    private TextView title;

    private IProgressOnCancelListener listener;
    private Activity context;

    /**
     * Wraps the caller's refresh listener; setError attaches it to the overlay only for network
     * errors.
     */
    private View.OnClickListener innerRefreshListener;

    /**
     * A null argument leaves any earlier wrapper in place. Call this before setError so the
     * network error shows the refresh-enabled message.
     */
    public void setOnRefreshListener(final View.OnClickListener onRefreshListener) {
        if (onRefreshListener != null) {
            this.innerRefreshListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshListener.onClick(v);
                    // After the caller's handler runs, show() resets the overlay to its loading
                    // state and removes this click listener again.
                    DefaultPageLoadingProgressIndicator.this.show();
                }
            };
        }
    }

    /**
     * The two-argument constructor runs first, so loadingView already exists when it is stored in
     * pageLoadingView.
     */
    public DefaultPageLoadingProgressIndicator(Activity context) {
        this(context, null);

        if (context instanceof StatefulActivity) {
            ((StatefulActivity) context).pageLoadingView = loadingView;
        } else if (context instanceof StatefulActionBarActivity) {
            ((StatefulActionBarActivity) context).pageLoadingView = loadingView;
        }
    }

    public DefaultPageLoadingProgressIndicator(Fragment fragment) {
        this(fragment, null);

        // Only StatefulFragment hosts receive the overlay; other fragments still get it added to
        // their view.
        if (fragment instanceof StatefulFragment) {
            ((StatefulFragment) fragment).pageLoadingView = loadingView;
        }

    }

    /**
     * fragment.getView() must already exist and be a ViewGroup, so construct this only after the
     * fragment's view is created.
     */
    public DefaultPageLoadingProgressIndicator(Fragment fragment, String message) {
        this.context = fragment.getActivity();

        // Inflating with a null parent leaves the view without layout params until addView
        // supplies defaults, which is why width and height are set after the add.
        loadingView = LayoutInflater.from(context).inflate(R.layout.loading_page, null);
        // Clickable so taps on the overlay are consumed rather than reaching the views underneath.
        loadingView.setClickable(true);
        loading = loadingView.findViewById(R.id.loading);
        title = (TextView) loadingView.findViewById(R.id.tv_loading_title);

        if (((ViewGroup) fragment.getView()).indexOfChild(loadingView) == -1) {
            ((ViewGroup) fragment.getView()).addView(loadingView);
        }
        loadingView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        loadingView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Starts hidden with the error panel off; show() reveals it.
        loadingView.setVisibility(View.GONE);
        loadingView.findViewById(R.id.ll_network_error).setVisibility(View.GONE);

        if (!StringUtils.isEmpty(message)) {
            title.setText(message);
        }
    }

    /**
     * Attaches to the first child of android.R.id.content, the layout set by setContentView, so
     * this must run after setContentView.
     */
    public DefaultPageLoadingProgressIndicator(Activity context, String message) {
        this.context = context;

        loadingView = LayoutInflater.from(context).inflate(R.layout.loading_page, null);
        loadingView.setClickable(true);
        loading = loadingView.findViewById(R.id.loading);
        title = (TextView) loadingView.findViewById(R.id.tv_loading_title);

        if (getRootView(context).indexOfChild(loadingView) == -1) {
            getRootView(context).addView(loadingView);
        }
        loadingView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        loadingView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        loadingView.setVisibility(View.GONE);
        loadingView.findViewById(R.id.ll_network_error).setVisibility(View.GONE);

        if (!StringUtils.isEmpty(message)) {
            title.setText(message);
        }
    }

    /**
     * Assumes the content frame has at least one child and that this child is a ViewGroup.
     */
    private ViewGroup getRootView(Activity context) {
        ViewGroup r = (ViewGroup) context.findViewById(android.R.id.content);
        return (ViewGroup) r.getChildAt(0);
    }

    @Override
    public void setProgressOnCancelListener(IProgressOnCancelListener listener) {
        this.listener = listener;
    }

    @Override
    // The dialog is cancelled
    public void onCancel(DialogInterface dialog) {
        // Without a listener a cancel leaves the overlay as it is.
        if (listener != null) {
            listener.onProgressCancelled();
            dismiss();
        }
    }

    @Override
    public void show() {
        loadingView.findViewById(R.id.ll_network_error).setVisibility(View.GONE);
        loadingView.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
        // Removes the refresh listener that setError may have attached, so taps during loading are
        // only absorbed.
        loadingView.setOnClickListener(null);

        // Moves the overlay above siblings added after it, so it covers them.
        loadingView.bringToFront();
        loading.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.refreshDrawableState();
    }

    @Override
    public void dismiss() {
        loadingView.findViewById(R.id.ll_network_error).setVisibility(View.GONE);
        // INVISIBLE keeps the overlay's layout space, and isInProgress then reports false because
        // only VISIBLE counts.
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.refreshDrawableState();
    }

    @Override
    public boolean isInProgress() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void update(int progress) {
        // nothing
    }

    public void setTitle(String message) {
        title.setText(message);
    }

    @Override
    public void setError(int error, String message) {
        loadingView.findViewById(R.id.ll_network_error).setVisibility(View.GONE);
        loadingView.findViewById(R.id.ll_content).setVisibility(View.VISIBLE);

        // error code 0 means a network failure
        if (error == 0) {
            loadingView.findViewById(R.id.ll_network_error).setVisibility(View.VISIBLE);
            loadingView.findViewById(R.id.ll_content).setVisibility(View.GONE);
            TextView tvTimeOutError = (TextView) loadingView.findViewById(R.id.tv_time_out_title);
            if (this.innerRefreshListener == null) {
                tvTimeOutError.setText(R.string.error_network);
            } else {
                tvTimeOutError.setText(R.string.error_network_with_refresh);
                loadingView.setOnClickListener(this.innerRefreshListener);
            }
        } else {
            if (!StringUtils.isEmpty(message)) {
                title.setText(message);
            } else {
                title.setText(R.string.error_loading);
            }
        }

        // The spinner is hidden in both branches, so the overlay shows a static message until show
        // or dismiss is called.
        loading.setVisibility(View.GONE);
        loading.refreshDrawableState();
    }
}

/*
 * Puts a zero-height text header above the wrapped content and takes over downward drags once the
 * content cannot scroll further up. While dragging, the header grows to half the finger distance
 * and shows a pull or release prompt. Letting go at or past trigger pins the header at trigger
 * height, sets refreshing and calls the listener. refreshFinish shows the result, then after 500
 * ms clears refreshing and collapses the header; no new pull is taken until then.
 */
package com.syvania.mobi.common.fragment.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvania.mobi.R;

/**
 * Wraps a list. Pulling down while the list is at its top opens a header; releasing it past the
 * trigger height starts a refresh, which the caller ends with refreshFinish.
 */
public class PulldownRefreshLayout extends LinearLayout {
    private TextView header;
    private PulldownOnRefreshListener listener;
    private float downY;
    private boolean refreshing;
    private int trigger;
    private int touchSlop;

    public PulldownRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The trigger is 60 dp in pixels: 120 px at density 2, which needs a 240 px drag because
        // the header height is half the drag.
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // Added at index 0, so the content declared in XML becomes child 1, which is the view the
        // intercept check reads.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(PulldownOnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 0 when the refresh succeeded, 1 when it failed. The result shows briefly, then the header
     * closes.
     */
    public void refreshFinish(int result) {
        header.setText(result == 0 ? R.string.pulldown_succeed : R.string.pulldown_fail);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                setHeaderHeight(0);
            }
        }, 500);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && ev.getY() - downY > touchSlop) {
            View content = getChildAt(1);
            // canScrollVertically(-1) is true while the content can still scroll toward its top;
            // the drag is taken only when it cannot, or when there is no content.
            return content == null || !content.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // downY is set by the ACTION_DOWN seen in onInterceptTouchEvent; an upward drag gives a
        // negative height, which the move case clamps to 0.
        int height = (int) (ev.getY() - downY) / 2;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!refreshing) {
                    header.setText(height >= trigger ? R.string.pulldown_release : R.string.pulldown_pull);
                    setHeaderHeight(Math.max(height, 0));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && height >= trigger) {
                    refreshing = true;
                    header.setText(R.string.pulldown_refreshing);
                    setHeaderHeight(trigger);
                    if (listener != null) {
                        listener.onPulldownRefresh();
                    }
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }
}

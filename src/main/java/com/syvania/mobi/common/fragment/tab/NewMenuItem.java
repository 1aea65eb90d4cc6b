/*
 * A vertical LinearLayout that acts as one menu entry. Every constructor runs initView. initView
 * makes the item itself take clicks and keeps its children from taking focus. A click hands the
 * item's tag to its parent, which must be a NewMenuHost.
 */
package com.syvania.mobi.common.fragment.tab;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class NewMenuItem extends LinearLayout {

    public NewMenuItem(Context context) {
        super(context);
        initView();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, so the lint warning is
     * suppressed here.
     */
    @SuppressLint("NewApi")
    public NewMenuItem(Context context, AttributeSet attrs, int defStyle,
                       int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NewMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public NewMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setClickable(true);
        setFocusable(false);
        setFocusableInTouchMode(false);
        // With descendant focus blocked, child views cannot take focus or swallow the press, so
        // the whole item handles it.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the item to sit directly inside a NewMenuHost; any other
                // parent throws ClassCastException at click time.
                NewMenuHost host = (NewMenuHost)getParent();
                host.onItemSelected(getTag());
            }
        });
    }
}

package com.syvania.mobi.common.fragment.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A tab bar of NewMenuItem children told apart by their tags. The selected child (and its icon
 * and text) is in the selected state.
 */
public class NewMenuHost extends LinearLayout {
    private MenuSelectionListener listener;

    public NewMenuHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MenuSelectionListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(String tag) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(tag.equals(child.getTag()));
        }
    }

    /**
     * Called by a NewMenuItem when it is tapped.
     */
    public void onItemSelected(Object tag) {
        setCurrentItem(String.valueOf(tag));
        if (listener != null) {
            listener.onItemSelected(tag);
        }
    }
}

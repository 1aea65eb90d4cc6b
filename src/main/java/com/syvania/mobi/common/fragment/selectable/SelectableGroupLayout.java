/*
 * A LinearLayout that tracks one selected direct child by id, using View.setSelected, much like a
 * radio group. Its own PassThroughHierarchyChangeListener is the real hierarchy listener: each
 * added child gets an id, is made clickable and receives ChildStateTracker as its click listener.
 * A listener set by a caller is stored inside it and still called. Clicks, select, clearSelect,
 * adding an already selected child and the selectedChildId XML attribute all end in setSelectedId,
 * which records the id and notifies the OnSelectedChangeListener.
 */
package com.syvania.mobi.common.fragment.selectable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.LinearLayout;

import com.syvania.mobi.R;

public class SelectableGroupLayout extends LinearLayout {

    /**
     * Id of the selected child, or -1 for none; -1 is the same value as View.NO_ID.
     */
    private int mSelectedId = -1;
    /**
     * ChildStateTracker ignores clicks while this is true; it is raised around the setSelected
     * calls in onFinishInflate, addView and the click handler.
     */
    private boolean mProtectFromCheckedChange = false;
    private View.OnClickListener mChildOnSelectedChangeListener;
    private OnSelectedChangeListener mOnSelectedChangeListener;
    private PassThroughHierarchyChangeListener mPassThroughListener;

    @SuppressLint("NewApi")
    public SelectableGroupLayout(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initAttribute(attrs);
        init();
    }

    @SuppressLint("NewApi")
    public SelectableGroupLayout(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttribute(attrs);
        init();
    }

    public SelectableGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttribute(attrs);
        init();
    }

    /**
     * Reads no attributes, so the selection starts as -1.
     */
    public SelectableGroupLayout(Context context) {
        super(context);

        init();
    }

    /**
     * Reads selectedChildId as an integer; if the attribute is missing, -1 comes back and
     * mSelectedId keeps its default.
     */
    private void initAttribute(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SelectableGroupLayout,
                R.attr.selectedChildId, 0);

        int value = a.getInteger(R.styleable.SelectableGroupLayout_selectedChildId,
                -1);
        if (value != -1) {
            mSelectedId = value;
        }

        a.recycle();
    }

    /**
     * Searches only this layout's subtree, and an id it can't find is ignored.
     */
    private void setSelectedStateForView(int selectedId, boolean selected) {
        View selectedView = findViewById(selectedId);
        if (selectedView != null) {
            selectedView.setSelected(selected);
        }
    }

    /**
     * Installs the pass-through listener through super, because this class's own
     * setOnHierarchyChangeListener only stores a caller's listener inside it.
     */
    private void init() {
        mChildOnSelectedChangeListener = new ChildStateTracker();
        mPassThroughListener = new PassThroughHierarchyChangeListener();
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // Keeps the caller's listener inside the pass-through one, so both the child wiring and
        // the caller's callbacks run on every add and remove.
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Applies the id from XML once the children exist, then notifies the listener; with -1,
        // nothing happens.
        if (mSelectedId != -1) {
            mProtectFromCheckedChange = true;
            setSelectedStateForView(mSelectedId, true);
            mProtectFromCheckedChange = false;
            setSelectedId(mSelectedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs before super.addView, so findViewById in setSelectedId usually can't find the child
        // yet and the listener gets null. A child without an id records -1, because ids are only
        // assigned in onChildViewAdded.
        if (child.isSelected()) {
            mProtectFromCheckedChange = true;
            if (mSelectedId != -1) {
                setSelectedStateForView(mSelectedId, false);
            }
            mProtectFromCheckedChange = false;
            setSelectedId(child.getId());
        }

        super.addView(child, index, params);
    }

    public void select(int id) {
        select(id, false);
    }

    public void select(int id, boolean doChange) {
        // With 5 selected, select(5) does nothing, and select(5, true) deselects 5, reselects it
        // and notifies again. select(-1) clears whatever is selected.
        if (id == -1 || id != mSelectedId || doChange) {
            if (mSelectedId != -1) {
                setSelectedStateForView(mSelectedId, false);
            }

            if (id != -1) {
                setSelectedStateForView(id, true);
            }

            setSelectedId(id);
        }
    }

    /**
     * Notifies even for -1; the listener gets whatever findViewById returns for the id (null when
     * nothing matches) and always true, never a deselection.
     */
    private void setSelectedId(int id) {
        mSelectedId = id;

        View selectedView = findViewById(mSelectedId);
        if (mOnSelectedChangeListener != null) {
            mOnSelectedChangeListener.onSelectedChanged(selectedView, true);
        }
    }

    public int getSelectedChildId() {
        return mSelectedId;
    }

    /**
     * Works like select(-1): it deselects the current child, stores -1 and notifies the listener.
     */
    public void clearSelect() {
        select(-1);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener l) {
        mOnSelectedChangeListener = l;
    }

    @Override
    @SuppressLint("NewApi")
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SelectableGroupLayout.class.getName());
    }

    @Override
    @SuppressLint("NewApi")
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(SelectableGroupLayout.class.getName());
    }

    /**
     * Children inflated from XML get the nested LayoutParams type, which is the only type
     * checkLayoutParams accepts.
     */
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new SelectableGroupLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof SelectableGroupLayout.LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new SelectableGroupLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * <p>This set of layout parameters defaults the width and the height of
     * the children to {@link #WRAP_CONTENT} when they are not specified in the
     * XML file. Otherwise, this class uses the value read from the XML file.</p>
     *
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        /**
         * Creates a new set of layout parameters with the specified values.
         *
         * @param width Width of the view.
         * @param height Height of the view.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Creates a new set of layout parameters with the specified values.
         *
         * @param width Width of the view.
         * @param height Height of the view.
         * @param initWeight Weight.
         */
        public LayoutParams(int width, int height, float initWeight) {
            super(width, height, initWeight);
        }

        /**
         * Creates a new set of layout parameters. The values are extracted from
         * the supplied attributes set and context.
         *
         * @param c the application environment
         * @param attrs the set of attributes from which to extract the layout
         *              parameters' values
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {

            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    /**
     * Click handler given to every direct child: clicking an unselected child moves the selection
     * to it, and clicking the selected child again does nothing.
     */
    private class ChildStateTracker implements View.OnClickListener {

        public void onClick(View v) {
            boolean isSelected = v.isSelected();
            if (!isSelected && !mProtectFromCheckedChange) {
                // Raises the flag around both setSelected calls, then notifies only once, after
                // lowering it.
                mProtectFromCheckedChange = true;
                if (mSelectedId != -1) {
                    setSelectedStateForView(mSelectedId, false);
                }

                setSelectedStateForView(v.getId(), true);
                mProtectFromCheckedChange = false;

                setSelectedId(v.getId());
            }
        }
    }

    /**
     * Wires up direct children of this layout, then forwards every add and remove to the caller's
     * listener, if one is set.
     */
    private class PassThroughHierarchyChangeListener implements
            ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        @SuppressLint("NewApi")
        public void onChildViewAdded(View parent, View child) {
            if (parent == SelectableGroupLayout.this) {
                // Each child needs an id, because the selection is stored and looked up by id.
                if (child.getId() == View.NO_ID) {
                    child.setId(View.generateViewId());
                }

                // Children that aren't clickable become clickable but not focusable, so a tap goes
                // straight to ChildStateTracker.
                if (!child.isClickable()) {
                    child.setClickable(true);
                    child.setFocusable(false);
                    child.setFocusableInTouchMode(false);
                }
                // Replaces any click listener the child had before it was added.
                child.setOnClickListener(mChildOnSelectedChangeListener);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        public void onChildViewRemoved(View parent, View child) {
            if (parent == SelectableGroupLayout.this) {
                // A removed child no longer changes this layout's selection; mSelectedId is not
                // changed here.
                child.setOnClickListener(null);
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }

}

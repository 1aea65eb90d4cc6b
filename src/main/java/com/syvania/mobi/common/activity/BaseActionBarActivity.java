/*
 * Base activity that hides the soft keyboard when a tap lands outside the focused control, unless
 * it lands on a view registered as sticky. It routes the back key through onBack, finishes on the
 * action bar home item, and offers exitApp for a press-twice-to-exit prompt. The touch handling
 * relies on onStart making the root view focusable, so focus cleared from a field has somewhere to
 * go.
 */
package com.syvania.mobi.common.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseActionBarActivity extends StatefulActionBarActivity {
    long exitPromptTime;

    /**
     * A set, so registering the same view twice has no extra effect, and views are never removed
     * once registered.
     */
    private Set<View> stickyKeyboardViews = new HashSet<>();

    public void registerSticky(View v){
        stickyKeyboardViews.add(v);
    }

    /**
     * True when the point lies inside the view's on-screen bounds, where Rect.contains includes
     * the left and top edges but excludes the right and bottom.
     */
    private boolean checkSticky(View view, int evx, int evy){
        Rect rect = new Rect();
        int[] coordinates = new int[2];
        view.getLocationOnScreen(coordinates);
        rect.set(coordinates[0], coordinates[1], coordinates[0]
                + view.getWidth(), coordinates[1]
                + view.getHeight());
        return rect.contains(evx, evy);
    }

    @Override
    protected void onStart() {
        super.onStart();
        View v = getRootView(this);
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
    }

    /**
     * Returns the first child of the content frame, which is the layout given to setContentView,
     * so a content view must be set before onStart runs.
     */
    protected static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content))
                .getChildAt(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();
            if (view != null) {// 获焦的可能不是编辑器，而是非编辑器
                // The event is dispatched first so the next getCurrentFocus call sees any focus
                // change this tap caused, and if focus was lost entirely the old view stands in.
                boolean result = super.dispatchTouchEvent(ev);
                View viewTmp = getCurrentFocus();
                View viewNew = viewTmp != null ? viewTmp : view;

                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // 点击落在登记的控件上时保留输入法
                for (View v : stickyKeyboardViews){
                    if (checkSticky(v, x, y)){
                        return result;
                    }
                }

                // Focus unchanged with a tap outside it, or focus moved to something other than an
                // EditText, both hide the keyboard and clear focus, while moving to another
                // EditText keeps it open.
                if (viewNew.equals(view)) {// 焦点没有变化
                    if (!checkSticky(view, x, y)) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(
                                viewNew.getWindowToken(), 0);
                        viewNew.clearFocus();
                    }
                }else{
                    if (!(viewNew instanceof EditText)) {// 点击的不是输入项
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(
                                viewNew.getWindowToken(), 0);
                        viewNew.clearFocus();
                    }
                }

                return result;
            }
        }
        // 必不可少，否则所有的组件都不会有任何触屏事件了
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 监听返回--是否退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Whether the back press counts as consumed depends on onBack's return value.
            return onBack();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // There is no break or return, so the item still reaches the superclass and its
                // result is returned.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 监听返回--是否退出程序
     */
    protected boolean onBack() {
        finish();
        return false;
    }

    /***
     * 采用原生退出
     */
    protected boolean exitApp() {
        // exitPromptTime starts at 0, so the first call always shows the prompt. Only a second call
        // within 2000 ms finishes, and it finishes only this activity.
        boolean valid = false;
        if ((System.currentTimeMillis() - exitPromptTime) > 2000) {
            // 弹出提示，可以有多种方式
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            exitPromptTime = System.currentTimeMillis();
        } else {
            finish();
            valid = true;
        }
        return valid;
    }
}

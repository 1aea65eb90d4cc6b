/*
 * Base activity that hides the soft keyboard and clears focus when a tap ends outside the focused
 * control, and routes the back key through onBack with a press-twice exit helper. The touch
 * handling matches BaseActionBarActivity except that there are no sticky views, so only the
 * focused view's bounds and the type of the newly focused view decide.
 */
package com.syvania.mobi.common.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public abstract class BaseActivity extends StatefulActivity {

	long exitPromptTime;

	@Override
	protected void onStart() {
		super.onStart();
		// 让根视图可以获得焦点
		View v = getRootView(this);
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);

	}

	/**
	 * Expects setContentView to have been called, since otherwise the content frame has no child
	 * and onStart fails on null.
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
				// Dispatching before reading focus again lets the check see where this tap moved
				// focus, and a null result falls back to the previous view.
				boolean result = super.dispatchTouchEvent(ev);
				View viewTmp = getCurrentFocus();
				View viewNew = viewTmp != null ? viewTmp : view;

				if (viewNew.equals(view)) {// 焦点没有变化
					Rect rect = new Rect();
					int[] coordinates = new int[2];
					view.getLocationOnScreen(coordinates);
					rect.set(coordinates[0], coordinates[1], coordinates[0]
							+ view.getWidth(), coordinates[1]
							+ view.getHeight());

					int x = (int) ev.getX();
					int y = (int) ev.getY();

					if (rect.contains(x, y)) {// 点击仍在当前焦点控件内
						return result;
					}
				} else {
					if (viewNew instanceof EditText) {// 点击其他输入项
						return result;
					}
				}
				// Reached when focus stayed put but the tap fell outside it, or when focus moved
				// to a non-EditText.
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						viewNew.getWindowToken(), 0);
				viewNew.clearFocus();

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
			return onBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 监听返回--是否退出程序
	 */
	protected boolean onBack() {
		// Finishing here returns false, so the back key is reported as not consumed.
		finish();
		return false;
	}

	/***
	 * 采用原生退出
	 */
	protected boolean exitApp() {
		boolean valid = false;
		// exitPromptTime starts at 0, so the first call always prompts. A second call within 2000 ms
		// finishes this activity.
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

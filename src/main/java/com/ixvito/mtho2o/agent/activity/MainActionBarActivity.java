/*
 * Base activity that rebuilds the action bar after each of the three setContentView overloads. It
 * replaces the title with a centered custom view, and subclasses change its text through
 * updateTitle.
 */
package com.ixvito.mtho2o.agent.activity;

import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvania.mobi.common.activity.BaseActionBarActivity;
import com.ixvito.mtho2o.handheld.agent.R;

public abstract class MainActionBarActivity extends BaseActionBarActivity {
	protected View titleView;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initActionBar();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initActionBar();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initActionBar();
	}

	/**
	 * Subclasses override this to show the up arrow; by default it is hidden.
	 */
	protected boolean showHomeUp() { return false; }

	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(showHomeUp());
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// setDisplayOptions replaces all flags at once: the custom view is always shown, and
		// home-as-up only when showHomeUp returns true.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | (showHomeUp() ? ActionBar.DISPLAY_HOME_AS_UP : 0));
		ActionBar.LayoutParams layoutParams =new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		// Inflated without a parent; the wrap-content, centered layout params are supplied to
		// setCustomView instead.
		titleView = getLayoutInflater().inflate(R.layout.actionbar_title, null);
		actionBar.setCustomView(titleView, layoutParams);
	}

	protected void updateTitle(String title) {
		// titleView exists only after a setContentView call has run initActionBar, so this must
		// not be called before that.
		TextView tvTitle = (TextView)titleView.findViewById(R.id.tv_title);
		tvTitle.setText(title);
		tvTitle.refreshDrawableState();
	}
}

package com.ixvito.mtho2o.agent.activity;

import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;

/**
 * An action bar that shows the view the screen builds itself, with the up arrow when showHomeUp
 * says so.
 */
public abstract class CustomActionBar extends MainActionBarActivity {

	public abstract View getCustomActionBarView();

	@Override
	protected void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | (showHomeUp() ? ActionBar.DISPLAY_HOME_AS_UP : 0));
		titleView = getCustomActionBarView();
		actionBar.setCustomView(titleView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}
}

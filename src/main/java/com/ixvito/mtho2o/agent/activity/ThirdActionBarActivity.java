package com.ixvito.mtho2o.agent.activity;

/**
 * A titled screen with the up arrow, whose title may be given as a string resource.
 */
public abstract class ThirdActionBarActivity extends MainActionBarActivity {

	@Override
	protected boolean showHomeUp() {
		return true;
	}

	protected void updateTitle(int resId) {
		updateTitle(getString(resId));
	}
}

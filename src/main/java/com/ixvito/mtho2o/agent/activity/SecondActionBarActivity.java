package com.ixvito.mtho2o.agent.activity;

/**
 * A titled screen with the up arrow.
 */
public abstract class SecondActionBarActivity extends MainActionBarActivity {

	@Override
	protected boolean showHomeUp() {
		return true;
	}
}

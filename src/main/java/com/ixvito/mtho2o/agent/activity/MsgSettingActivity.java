/*
 * Shows one switch for push notifications. It starts from AgentLocal's stored setting and writes
 * every change straight back to it, so there is no separate save step.
 */
package com.ixvito.mtho2o.agent.activity;

import android.os.Bundle;

import com.ixvito.mtho2o.fragment.toggle.SwitchView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;

/**
 * Message settings: whether push notifications are received.
 */
public class MsgSettingActivity extends SecondActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_setting);
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		updateTitle(getString(R.string.msg_setting_title));
		SwitchView svPush = (SwitchView) findViewById(R.id.sv_push);
		svPush.setSwitchStatus(AgentLocal.getInstance().isPushEnabled());
		svPush.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(boolean open) {
				// The value is stored the moment the switch moves, before the user leaves the
				// screen.
				AgentLocal.getInstance().setPushEnabled(open);
			}
		});
	}
}

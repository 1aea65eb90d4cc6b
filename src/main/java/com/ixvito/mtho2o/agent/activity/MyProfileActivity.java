/*
 * Displays the AgentNamecard passed as the serializable "namecard" extra: the photo, the name, and
 * one formatted line built from the summary and the card's inspection and deal counts.
 */
package com.ixvito.mtho2o.agent.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvania.mobi.common.image.ImageLoader;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.agent.AgentNamecard;
import com.ixvito.mtho2o.model.agent.AgentSummary;

/**
 * The agent's own card, given by the "namecard" extra.
 */
public class MyProfileActivity extends SecondActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		updateTitle(getString(R.string.my_profile_title));
		// The extra must hold an AgentNamecard whose user info is set, because both are read
		// without a null check.
		AgentNamecard namecard = (AgentNamecard) getIntent().getSerializableExtra("namecard");
		AgentSummary info = namecard.getUserInfo();
		// The placeholder drawable shows until the picture loads, and stays when the URL gives
		// nothing.
		ImageLoader.load(this, info.getUserPic(), (ImageView) findViewById(R.id.iv_pic), R.drawable.user_placeholder);
		((TextView) findViewById(R.id.tv_name)).setText(info.getDisplayName());
		((TextView) findViewById(R.id.tv_info)).setText(getString(R.string.my_profile_info, info.getAgentCode(),
				info.getMobile(), namecard.getInspecTimes(), namecard.getDealNum(), info.getOverallPt()));
	}
}

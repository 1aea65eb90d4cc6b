/*
 * Shows the agent's contacts through the InContactFragment declared in the layout, grouped by a
 * StarCatalogConverter. A tap opens ClientProfileActivity with the contact's display name as
 * "name" and its friend id as "id".
 */
package com.ixvito.mtho2o.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.syvania.mobi.common.fragment.sortlist.model.SortPinyinModel;
import com.ixvito.mtho2o.agent.activity.client.ClientProfileActivity;
import com.ixvito.mtho2o.agent.fragment.InContactFragment;
import com.ixvito.mtho2o.agent.fragment.StarCatalogConverter;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.chat.Friend;

/**
 * The agent's contacts; tapping one opens the client's profile.
 */
public class ContactActivity extends SecondActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		updateTitle(getString(R.string.contact_title));
		// The fragment is looked up rather than created, so the layout set in onCreate must
		// contain a fragment with the id contact, or the calls below fail on null.
		InContactFragment contactFragment = (InContactFragment) getSupportFragmentManager().findFragmentById(R.id.contact);
		contactFragment.setCatalogConverter(new StarCatalogConverter(this));
		contactFragment.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long itemId) {
				// Each list item is a SortPinyinModel that wraps its data. The cast assumes every
				// item the fragment shows was built from a Friend.
				Friend friend = (Friend) ((SortPinyinModel) av.getItemAtPosition(position)).getData();
				Intent intent = new Intent(ContactActivity.this, ClientProfileActivity.class);
				intent.putExtra("name", friend.getDisplayName());
				intent.putExtra("id", friend.getFriendId());
				startActivity(intent);
			}
		});
	}
}

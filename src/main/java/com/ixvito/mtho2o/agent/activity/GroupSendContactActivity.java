/*
 * Picks receivers for a group send. A contact fragment supplies the selectable friends, and the
 * send menu action passes the selection to GroupSendActivity under "friends", then finishes this
 * screen. With nothing selected it shows a toast and stays. The selection is kept across
 * instance-state saves.
 */
package com.ixvito.mtho2o.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixvito.mtho2o.agent.fragment.GroupSendContactFragment;
import com.ixvito.mtho2o.agent.fragment.StarCatalogConverter;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.chat.Friend;

import java.util.ArrayList;

public class GroupSendContactActivity extends MainActionBarActivity {
	private GroupSendContactFragment contactFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupsend_contact);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.send, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_send) {
			// The send action is consumed without effect until the fragment and its adapter exist.
			if (contactFragment == null || contactFragment.getAdapter() == null) {
				return true;
			}
			ArrayList<Friend> friends = contactFragment.getAdapter().getSelections();
			// A null or empty selection only shows a toast; the screen stays open.
			if (friends == null || friends.size() == 0) {
				Toast.makeText(this, "请选择至少一位朋友", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, GroupSendActivity.class);
				// The key must match the one GroupSendActivity reads in onCreate.
				intent.putExtra("friends", friends);
				startActivity(intent);
				finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (contactFragment!=null && contactFragment.getAdapter() != null)
        	saveState(outState, "selection", contactFragment.getAdapter().getSelections());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved selection is applied only if contactFragment was already assigned in
        // initActivityViews; otherwise it is dropped.
        if (contactFragment!=null && contactFragment.getAdapter() != null) {
        	ArrayList<Friend> friends = (ArrayList<Friend>) restoreState(savedInstanceState, "selection");
        	contactFragment.getAdapter().setSelections(friends);
        }
    }
	
	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		
		updateTitle(getString(R.string.msg_connection_groupsend));
        contactFragment = (GroupSendContactFragment) getSupportFragmentManager().findFragmentById(R.id.contact);
        // Gives the contact fragment a StarCatalogConverter for this screen.
        contactFragment.setCatalogConverter(new StarCatalogConverter(this));
	}
	
	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		
        updateActivityViews();
	}
	
	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
	}
}

/*
 * Switches between a connection list and a photo contact list with two tabs in the action bar.
 * Each list is a fragment in its own container view. The matching open method shows that
 * container, hides the other and adds the fragment the first time it is needed. initActivityViews
 * first picks up fragments the fragment manager already holds, so restored ones are reused. The
 * contact fragment gets a StarCatalogConverter on both paths. The screen opens on the fl_recent
 * tab with the connection list.
 */
package com.ixvito.mtho2o.agent.activity.house;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.syvania.mobi.common.fragment.selectable.OnSelectedChangeListener;
import com.syvania.mobi.common.fragment.selectable.SelectableGroupLayout;
import com.ixvito.mtho2o.agent.activity.CustomActionBar;
import com.ixvito.mtho2o.agent.fragment.ConnectionFragment;
import com.ixvito.mtho2o.agent.fragment.PhotoContactFragment;
import com.ixvito.mtho2o.agent.fragment.StarCatalogConverter;
import com.ixvito.mtho2o.handheld.agent.R;

public class ClientSelectionActivity extends CustomActionBar implements 
		OnSelectedChangeListener {
	
	private View vConnection;
	private View vContact;
	private ConnectionFragment connFragment;
	private PhotoContactFragment contactFragment;
	
	private SelectableGroupLayout actionBarTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clientselection);
	}
	
	@Override
	public View getCustomActionBarView() {
		actionBarTitle = 
				(SelectableGroupLayout) getLayoutInflater().inflate(R.layout.action_bar_client_selection, null);
		// Selected before the listener is attached, so this first choice does not fire
		// onSelectedChanged; updateActivityViews opens the matching list instead.
		actionBarTitle.select(R.id.fl_recent);
		actionBarTitle.setOnSelectedChangeListener(this);
		return actionBarTitle;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		vConnection=findViewById(R.id.v_connection);
		vContact=findViewById(R.id.v_contact);
		// After a restore the framework has put the fragments back already; they are kept, not
		// added again.
		connFragment=(ConnectionFragment) getSupportFragmentManager().findFragmentById(R.id.v_connection);
		contactFragment=(PhotoContactFragment) getSupportFragmentManager().findFragmentById(R.id.v_contact);
		if(contactFragment!=null){
			contactFragment.setCatalogConverter(new StarCatalogConverter(this));
		}
	}
	
	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		updateActivityViews();
	}
	
	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		// Every redraw returns to the connection list, matching the tab selected at start.
		openConnectionView();
	}
	
	private void openConnectionView(){
		vConnection.setVisibility(View.VISIBLE);
		vContact.setVisibility(View.GONE);
		if(connFragment==null){
			connFragment=new ConnectionFragment();
			FragmentManager manager=getSupportFragmentManager();
			FragmentTransaction transaction=manager.beginTransaction();
			transaction.add(R.id.v_connection, connFragment);
			// commitAllowingStateLoss lets the add run even after state has been saved, at the
			// risk that this add is not kept in that saved state.
			transaction.commitAllowingStateLoss();
		}
	}
	
	private void openContactView(){
		vContact.setVisibility(View.VISIBLE);
		vConnection.setVisibility(View.GONE);
		if(contactFragment==null){
			contactFragment=new PhotoContactFragment();
			contactFragment.setCatalogConverter(new StarCatalogConverter(this));
			FragmentManager manager=getSupportFragmentManager();
			FragmentTransaction transaction=manager.beginTransaction();
			transaction.add(R.id.v_contact, contactFragment);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onSelectedChanged(View selectedView, boolean isSelected) {
		// Only selection events act; the deselect event of the other tab is ignored.
		if(selectedView.getId()==R.id.fl_recent&&isSelected){
			openConnectionView();
		}
		if(selectedView.getId()==R.id.fl_contact&&isSelected){
			openContactView();
		}
	}

	@Override
	public boolean showHomeUp() {
		return true;
	}
}

/*
 * Hosts two tabs of viewing lists, one MyLookFragment built with "1" for in-progress items and one
 * built with "2" for finished ones, each in its own container view. The custom action bar is a
 * selectable group whose selection changes call onSelectedChanged, which shows one container,
 * hides the other and adds its fragment the first time that tab opens.
 */
package com.ixvito.mtho2o.agent.activity.mylook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.syvania.mobi.common.fragment.selectable.OnSelectedChangeListener;
import com.syvania.mobi.common.fragment.selectable.SelectableGroupLayout;
import com.ixvito.mtho2o.agent.activity.CustomActionBar;
import com.ixvito.mtho2o.agent.activity.dd.DidiActivity;
import com.ixvito.mtho2o.agent.fragment.MyLookFragment;
import com.ixvito.mtho2o.handheld.agent.R;

public class MyLookActivity extends CustomActionBar implements OnSelectedChangeListener {
	private MyLookFragment inprogressFragment;
	private MyLookFragment finishFragment;
	private View vInprogress;
	private View vFinish;
	/**
	 * Not read or written anywhere in this class.
	 */
	private boolean dataChange;
	private SelectableGroupLayout actionBarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_look);
	}

	private void openInprogressView() {
		vInprogress.setVisibility(View.VISIBLE);
		vFinish.setVisibility(View.GONE);
		// Creates the fragment only the first time; afterwards switching tabs just toggles
		// container visibility, so each list keeps its loaded state.
		if (inprogressFragment == null) {
			inprogressFragment = new MyLookFragment("1");
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
			trans.add(R.id.v_inprogress, inprogressFragment);
			// commitAllowingStateLoss lets the add go through even after state has been saved, at
			// the cost of the transaction possibly not being kept across recreation.
			trans.commitAllowingStateLoss();
		}
	}

	private void openFinishView() {
		vFinish.setVisibility(View.VISIBLE);
		vInprogress.setVisibility(View.GONE);
		if (finishFragment == null) {
			finishFragment = new MyLookFragment("2");
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
			trans.add(R.id.v_finish, finishFragment);
			trans.commitAllowingStateLoss();
		}
	}

	@Override
	public void onSelectedChanged(View v, boolean selected) {
		// Deselection callbacks are ignored; only the tab becoming selected acts, so each switch
		// runs one open method.
		if (v.getId() == R.id.fl_underway && selected) {
			openInprogressView();
		}
		if (v.getId() == R.id.fl_finish && selected) {
			openFinishView();
		}
	}

	@Override
	public View getCustomActionBarView() {
		actionBarTitle = (SelectableGroupLayout) getLayoutInflater().inflate(R.layout.action_bar_mylook, null);
		actionBarTitle.setOnSelectedChangeListener(this);
		return actionBarTitle;
	}

	@Override
	public boolean showHomeUp() {
		return true;
	}
	
	/**
	 * Opens DidiActivity; the View parameter is unused and fits the shape Android requires of a
	 * layout onClick handler.
	 */
	public void goToDDQK(View v){
		Intent i = new Intent(this, DidiActivity.class);
		startActivity(i);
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
		vInprogress = findViewById(R.id.v_inprogress);
		vFinish = findViewById(R.id.v_finish);
		// A recreated activity gets its tab fragments back from the fragment manager.
		inprogressFragment = (MyLookFragment) getSupportFragmentManager().findFragmentById(R.id.v_inprogress);
		finishFragment = (MyLookFragment) getSupportFragmentManager().findFragmentById(R.id.v_finish);

		// actionBarTitle is set in getCustomActionBarView, so that method must have run before
		// this line or it throws a NullPointerException.
		actionBarTitle.select(R.id.fl_underway);
	}

	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
	}

	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		// Opens the in-progress tab on each view refresh, whichever tab was showing before.
		openInprogressView();
	}
}

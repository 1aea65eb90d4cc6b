package com.ixvito.mtho2o.agent.activity;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.ixvito.mtho2o.agent.activity.house.BuildingSearchByNameFragment;
import com.ixvito.mtho2o.agent.activity.house.BuildingSearchHistoryFragment;
import com.ixvito.mtho2o.handheld.agent.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Estate search: the search history while the query is empty, the estates matching the typed name
 * otherwise. The fragments return the chosen estate as "estate_item" with result code 1.
 */
public class BuildingQueryActivity extends CustomActionBar implements SearchView.OnQueryTextListener {
	private BuildingSearchByNameFragment byNameFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments have no constructor without arguments, so they are made anew instead of
		// being restored.
		super.onCreate(null);
		setContentView(R.layout.activity_building_query);
		byNameFragment = new BuildingSearchByNameFragment(null, false, cityId);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_history, new BuildingSearchHistoryFragment(null, 10))
				.add(R.id.fl_by_name, byNameFragment).commit();
	}

	@Override
	public View getCustomActionBarView() {
		SearchView searchView = new SearchView(this);
		searchView.setIconified(false);
		searchView.setQueryHint(getString(R.string.building_search_hint));
		searchView.setOnQueryTextListener(this);
		return searchView;
	}

	@Override
	public boolean showHomeUp() {
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		boolean empty = StringUtils.isEmpty(newText);
		findViewById(R.id.fl_history).setVisibility(empty ? View.VISIBLE : View.GONE);
		findViewById(R.id.fl_by_name).setVisibility(empty ? View.GONE : View.VISIBLE);
		return byNameFragment.onQueryTextChange(newText);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return byNameFragment.onQueryTextSubmit(query);
	}
}

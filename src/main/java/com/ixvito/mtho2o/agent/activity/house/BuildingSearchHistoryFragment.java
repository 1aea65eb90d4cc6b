/*
 * Lists previously picked estates from EstateSearchHistoryLocal under a clear-history label and
 * returns the tapped estate to the hosting activity. prepareData loads the stored history.
 * updateViews builds a new adapter each time: first the CLEAR_HISTORY_LABEL row, then the history,
 * cut to maxHistory entries when that value is above zero. The label's clear callback empties both
 * the store and the local list and then redraws. Picking an estate ends the activity with result
 * code 1 and an estate_item extra. Label rows do nothing.
 */
package com.ixvito.mtho2o.agent.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvania.mobi.common.fragment.StatefulFragment;
import com.syvania.mobi.common.service.progress.IProgressIndicator;
import com.ixvito.mtho2o.agent.adapter.BuildingSearchListAdapter;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.EstateSearchHistoryLocal;
import com.ixvito.mtho2o.model.estate.EstateItem;

import java.util.ArrayList;

/**
 * 楼盘搜索历史
 */
public class BuildingSearchHistoryFragment extends StatefulFragment{
	public static final String DEFAULT_ZOOMSCALE = "1000";
	BuildingSearchListAdapter adapter;
	ArrayList<EstateItem> historyList=new ArrayList<EstateItem>();
	ListView listview;
	/**
	 * Zero or below, as the default -1, shows the whole history; a positive value caps it, for
	 * example 3 with 10 stored entries shows the first 3.
	 */
	int maxHistory=-1;
	IProgressIndicator indicator;
	
	public BuildingSearchHistoryFragment(IProgressIndicator indicator,int maxHistory)
	{
		this.indicator=indicator;
		this.maxHistory=maxHistory;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		super.onCreateView(inflater, container, savedInstanceState);
		listview = (ListView)inflater.inflate(R.layout.fragment_search_building_history_list, container,	false);
		return listview;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the shown history list under the key historyList across state saving.
		outState.putSerializable("historyList", historyList);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		historyList=(ArrayList<EstateItem>)savedInstanceState.getSerializable("historyList");
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		listview.setOnItemClickListener(onItemClickListener);
	}
	
	@Override
	protected void prepareData() {
		super.prepareData();
		historyList=EstateSearchHistoryLocal.getInstance().getEstateHistory();
	    updateViews();		
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	protected void updateViews() {
		super.updateViews();
		// A new adapter on every redraw, so the label and history rows are never appended twice.
		adapter=new BuildingSearchListAdapter();
		adapter.setOnClearHistory(onClearHistory);
		EstateItem historyLabel=new EstateItem();
		historyLabel.setItemType("CLEAR_HISTORY_LABEL");
		historyLabel.setESTATE_NAME(getResources().getString(R.string.search_history));
		adapter.append(historyLabel);
		
		if(historyList.size()>0){
			if(maxHistory>0){
				// Takes the first min(maxHistory, size) entries, so a cap larger than the history
				// shows all of it.
				adapter.append(historyList.subList(0, Math.min(maxHistory, historyList.size())));
			}else{
				adapter.append(historyList);
			}

		}
	    listview.setAdapter(adapter);
	    adapter.notifyDataSetChanged();
	}
	
	private View.OnClickListener onClearHistory=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EstateSearchHistoryLocal.getInstance().cleanHistory();
			// The local list is cleared too, so the redraw shows only the label row.
			historyList.clear();
			updateViews();
		}
	};
	
	public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			BuildingSearchListAdapter adapter = (BuildingSearchListAdapter)parent.getAdapter();
			if (adapter == null) return;
			EstateItem item = (EstateItem)adapter.getItem(position);
			
			// Label rows, LIST_LABEL and CLEAR_HISTORY_LABEL, return nothing and leave the screen
			// open.
			if("LIST_LABEL".equals(item.getItemType())||"CLEAR_HISTORY_LABEL".equals(item.getItemType())) return;
			Bundle bundle=new Bundle();
			bundle.putSerializable("estate_item", item);
			Intent intent=new Intent();
			intent.putExtras(bundle);
			getActivity().setResult(1, intent);
			getActivity().finish();		
		}
	};
}

/*
 * Shows a paged list of linkage summaries for the current city, limited to the agent's own user id
 * when the intent extra "showInHouseOnly" is true. initActivityViews sets up the list, its loading
 * footer and a scroll monitor. prepareActivityData clears the rows and loads the first page behind
 * a full-page indicator, and each scroll to the bottom loads the next page behind the footer
 * indicator. Both paths go through startLoadMoreProperties, which moves the shared PageManager
 * forward, appends the rows to data and refreshes the adapter. A "PROPERTY_DETAIL_CHANGE"
 * notification marks the in-house list stale, and onResume then resets paging and reloads it.
 */
package com.ixvito.mtho2o.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvania.mobi.common.activity.ActivityManager;
import com.syvania.mobi.common.adapter.ListScrollingMonitor;
import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.adapter.PageManager;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.syvania.mobi.common.service.progress.IProgressIndicator;
import com.syvania.mobi.common.service.progress.ViewProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.adapter.PropertyListAdapter;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.linkage.LinkageList;
import com.ixvito.mtho2o.model.linkage.LinkageSummary;

import java.util.ArrayList;
import java.util.Map;

public class PropertyListActivity extends SecondActionBarActivity implements OnPropertyChangeListener {

	/*
	 * view component
	 */
	private ListView lvProperties;
	private LoadingMoreView loadingFooterView;
	private ViewProgressIndicator indicator;
	private IProgressIndicator pageIndicator;
	
	/*
	 * data component
	 */
	private PropertyListAdapter adapter;
	private PageManager pm = new PageManager();
	private ArrayList<LinkageSummary> data = new ArrayList<LinkageSummary>();
	/**
	 * Read from the intent extras in initActivityViews and restored from saved state; it picks the
	 * title and whether the request carries the agent's user id.
	 */
	boolean showInHouseOnly = false;
	
	/*
	 * activity override methods
	 */
	boolean 	dataChange = false;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_property_list);
		// Registers this activity so onChange receives change notifications; onDestroy removes it
		// so a destroyed activity stops receiving them.
		ActivityManager.getInstance().addListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeListener(this);
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState, "showInHouseOnly", showInHouseOnly);
		// Paging position and loaded rows are saved together so a recreated activity keeps both in
		// step; onRestoreInstanceState reads them back under the same keys.
		saveState(outState, "pm", pm);
		saveState(outState, "data", data);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pm = (PageManager) restoreState(savedInstanceState, "pm");
		data = (ArrayList<LinkageSummary>) restoreState(savedInstanceState, "data");
		showInHouseOnly = (Boolean) restoreState(savedInstanceState, "showInHouseOnly");
	}
	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		
		if (getIntent().getExtras() != null) {
			showInHouseOnly = getIntent().getExtras().getBoolean("showInHouseOnly", false);
		}
			
		if(showInHouseOnly){
			updateTitle("已驻守新房");
			isPreparedData = false;
		} else {
			updateTitle(getString(R.string.title_property_list));
		}
		
		lvProperties = (ListView)findViewById(R.id.lvProperty);
		
		loadingFooterView = new LoadingMoreView(lvProperties.getContext());
		// The footer is added before setAdapter is called below, which older ListView versions
		// require; the false flag keeps the footer from being selectable.
		lvProperties.addFooterView(loadingFooterView, null, false);
		indicator = new ViewProgressIndicator(loadingFooterView.findViewById(R.id.ll_content));
		
		adapter = new PropertyListAdapter();
		
		
		lvProperties.setOnItemClickListener(new OnPropertyClickListener());
		lvProperties.setAdapter(adapter);
		lvProperties.setOnScrollListener(new ListScrollingMonitor() {
			
			@Override
			protected void reachTop() {
				
			}
			
			@Override
			protected void reachBottom() {
				// Only one load at a time (the footer's or the first page's), and none once the last
				// page is reached, so scrolling at the bottom cannot request the same page twice.
				if (!indicator.isInProgress() && (pageIndicator == null || !pageIndicator.isInProgress()) && pm.hasNext()) {
					startLoadMoreProperties(indicator);
				}
			}
		});
	}
	
	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		// Clearing first means a reload replaces the rows instead of appending to them; pm is not
		// reset here, so onResume replaces it before calling this.
		this.data.clear();
		// Kept in a field so reachBottom can tell that the first page is still loading and skip a
		// second request.
		startLoadMoreProperties(pageIndicator = new DefaultPageLoadingProgressIndicator(this));
		
	}
	
	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}
	
	
	public void startLoadMoreProperties(IProgressIndicator progressIndicator) {
		new XServiceTaskManager(progressIndicator) {
			
			@Override
			public void postFinished(Map<String, Object> context) {
				// Hands the updated PageManager to the footer so it can show the paging state once
				// the load has run.
				loadingFooterView.update(pm);
			}
		}.addTask(new XServiceTask("load_more_properties") {
			@Override
			protected RequestHandle doInBackground() {
				// The in-house list sends the agent's user id as a string, while the full list
				// passes null in that slot.
				if(showInHouseOnly){
					return ServiceUsages.getLinkageList("getLinkageList", this, CityLocal.getInstance().getCurrent(), 
							"" + AgentLocal.getInstance().getAgent().getUserId(), pm.next(), pm.getSize());
				} else {
					return ServiceUsages.getLinkageList("getLinkageList", this, CityLocal.getInstance().getCurrent(), 
							null, pm.next(), pm.getSize());
				}
					
			}
			
			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					
					StandardErrorHandler.handle(PropertyListActivity.this, result);
				} else {
					LinkageList linkageList = (LinkageList)result.getData();
					// Records the page just fetched together with the server's total count, which
					// is what pm.hasNext checks before the next scroll load.
					pm.current(pm.next(), linkageList.getAllCount().intValue());
					data.addAll(linkageList.getDataList());
					
					// Hands the whole accumulated list to the adapter again and notifies it, so
					// earlier pages stay visible.
					updateActivityViews();
				}
			}
		}).start();
	}

	

	
	
	
	
	/*
	 * event/listener/marginalzone
	 */
	
	public class OnPropertyClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			Bundle bundle = new Bundle();
			
			bundle.putBoolean("error", false);
			// getItemAtPosition goes through the ListView, so the footer offset is handled there;
			// the footer is not selectable and never reaches this listener.
			LinkageSummary summary = (LinkageSummary) av.getItemAtPosition(position);
			bundle.putSerializable("id", summary.getLinkageId());
			bundle.putString("title", summary.getLinkageName());
			
			ThisApp.defaultDispatcher.dispatch(Event.make("GO_PROPERTY", PropertyListActivity.this, bundle));
		}

	}
	
	@Override
	public void onChange(String tag, Object source, Object data) {
		if("PROPERTY_DETAIL_CHANGE".equals(tag)){
			if(showInHouseOnly){
				// Only the in-house list is marked stale; the reload waits for onResume instead of
				// running while another screen is showing.
				dataChange = true;
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(dataChange){
			dataChange = false;
			// A fresh PageManager makes the reload start from the first page, matching the cleared
			// data in prepareActivityData.
			pm = new PageManager();
			prepareActivityData();
		}
	}

}

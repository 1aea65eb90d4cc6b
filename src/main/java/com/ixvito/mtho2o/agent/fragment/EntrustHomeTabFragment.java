/*
 * Shows the signed-in agent's entrust records, or a client-specified agent's records, as a paged
 * list that grows as the user scrolls. Every request goes through getData, and the caller picks
 * the progress indicator: the full-page indicator for the first load, the list footer for later
 * pages, or the pull-down layout on refresh. Each successful page moves pm forward, is appended to
 * data, and is pushed to the adapter by updateViews. Both data and pm are saved with the instance
 * state and restored from it, so a recreated fragment keeps its loaded rows and paging position.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syvania.mobi.common.adapter.ListScrollingMonitor;
import com.syvania.mobi.common.adapter.PageManager;
import com.syvania.mobi.common.fragment.StatefulFragment;
import com.syvania.mobi.common.fragment.pulldown.PulldownOnRefreshListener;
import com.syvania.mobi.common.fragment.pulldown.PulldownRefreshLayout;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.syvania.mobi.common.service.progress.IProgressIndicator;
import com.syvania.mobi.common.service.progress.PullRefreshProgressIndicator;
import com.syvania.mobi.common.service.progress.ViewProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.adapter.EntrustListAdapter;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.entrust.M4ListAgentEntrustInfos;
import com.ixvito.mtho2o.model.entrust.M4OtoAgentEntrustInfos;

import java.util.ArrayList;
import java.util.Map;

public class EntrustHomeTabFragment extends StatefulFragment implements
		PulldownOnRefreshListener {
	private ListView lvEntrust;
	private EntrustListAdapter adapter;
	/**
	 * Page size is 5; onPulldownRefresh replaces this object with a new one, and instance state
	 * saves and restores it.
	 */
	private PageManager pm = new PageManager(5);
	/**
	 * Holds the rows from every page loaded so far; updateViews hands this list to the adapter, so
	 * a list swapped in by onPulldownRefresh only reaches the screen after the next successful
	 * load.
	 */
	private ArrayList<M4OtoAgentEntrustInfos> data = new ArrayList<M4OtoAgentEntrustInfos>();
	private PulldownRefreshLayout refreshLayout;
	private DefaultPageLoadingProgressIndicator pageIndicator;
	private String agentId;
	private Bundle bundle;
	private View nullView;
	private ViewProgressIndicator indicator;
	private LoadingMoreView loadingMoreView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.agent_home_tab_fragment,
				container, false);
		// When the activity's extras have "client" set to true, the records of the passed
		// "agentId" are shown; with no extras or the flag false, the current agent's numeric user
		// id is turned into a string by concatenation.
		bundle = getActivity().getIntent().getExtras();
		if (bundle != null && bundle.getBoolean("client")) {
			agentId = bundle.getString("agentId");
		} else {
			agentId = AgentLocal.getInstance().getCurrent().getUserId() + "";
		}
		return view;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The keys "data" and "pm" must match those written in onSaveInstanceState, or
		// restoreState gets nothing back for them.
		data = (ArrayList<M4OtoAgentEntrustInfos>) restoreState(savedInstanceState,
				"data");
		pm = (PageManager) restoreState(savedInstanceState, "pm");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState, "data", data);	
		saveState(outState, "pm", pm);		
		
	}

	@Override
	protected void initViews() {
		super.initViews();
		nullView = getView().findViewById(R.id.record_is_null);
		lvEntrust = (ListView) getView().findViewById(R.id.lv_entrust);
		// The footer's ll_content child drives this indicator, so the progress for bottom-of-list
		// loads appears inside the footer row.
		loadingMoreView = new LoadingMoreView(lvEntrust.getContext());
		indicator = new ViewProgressIndicator(
				loadingMoreView.findViewById(R.id.ll_content));
		lvEntrust.addFooterView(loadingMoreView);
		refreshLayout = (PulldownRefreshLayout) getView().findViewById(
				R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		adapter = new EntrustListAdapter();
		lvEntrust.setAdapter(adapter);
		lvEntrust.setOnScrollListener(new ListScrollingMonitor() {

			@Override
			protected void reachBottom() {
				// Skipping the call while the footer load is still running stops the same page
				// from being requested twice; pm.hasNext() stops requests once the last page has
				// been reported.
				if (!indicator.isInProgress() && pm.hasNext()) {
					getData(indicator);
				}
			}

			@Override
			protected void reachTop() {
			}
		});
		// Clicking the refresh control of the full-page indicator calls prepareData, which repeats
		// the first-page request with this indicator.
		pageIndicator = new DefaultPageLoadingProgressIndicator(this);
		pageIndicator.setOnRefreshListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prepareData();
			}
		});
	}

	private void getData(IProgressIndicator pi) {
		// Because the manager is built around the indicator passed in, one request path serves the
		// first load, scroll loads and pull-down refresh.
		XServiceTaskManager xtm = new XServiceTaskManager(pi) {
			@Override
			public void postFinished(Map<String, Object> context) {
				// Once the manager reports it has finished, the footer is refreshed from pm so it
				// matches the paging state.
				loadingMoreView.update(pm);
			}
		};
		XServiceTask xt = new XServiceTask("listMyViewProp") {

			@Override
			protected RequestHandle doInBackground() {
				// Asks for page pm.next() at pm.getSize() rows for agentId, passing null as the
				// last argument.
				return ServiceUsages.getEntrustList("getEntrustList", this,
						pm.next(), pm.getSize(), agentId, null);
				
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					// On an error, pm and data are left as they were, so the next attempt asks for
					// the same page again.
					refreshLayout.refreshFinish(1);
					StandardErrorHandler.handle(getActivity(), result);
				} else {
					M4ListAgentEntrustInfos entry = (M4ListAgentEntrustInfos) result
							.getData();
					// The page just fetched becomes current, and the has-next flag is true only
					// when getHasNextPage() is positive; with 0, pm.hasNext() later blocks
					// reachBottom from loading more.
					pm.current(pm.next(), entry.getHasNextPage() > 0);
					data.addAll(entry.getDataList());
					updateViews();
				}
			}
		};
		xtm.addTask(xt).start();

	}

	@Override
	protected void prepareData() {
		super.prepareData();
		// The first load shows the full-page indicator instead of the footer.
		getData(pageIndicator);
	}

	@Override
	protected void updateViews() {
		super.updateViews();
		adapter.setData(data);
		// The record_is_null placeholder is visible only while the adapter has no rows.
		if (adapter.getCount() == 0) {
			nullView.setVisibility(View.VISIBLE);
		} else {
			nullView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPulldownRefresh() {
		// Resetting paging and the row list before the request makes the refreshed first page
		// replace the old rows instead of being added after them.
		pm = new PageManager(5);
		data = new ArrayList<M4OtoAgentEntrustInfos>();
		getData(new PullRefreshProgressIndicator(refreshLayout));
	}
}

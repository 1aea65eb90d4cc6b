/*
 * Shows a paged list of entrust records for the current agent and for a sale id taken from the
 * intent extras. Paging comes from a PageManager created with 5. prepareActivityData and
 * onPulldownRefresh both reset the PageManager and the record list and then call getData.
 * Scrolling to the bottom calls getData again while the manager reports a next page. Each getData
 * run sends one XServiceTask. On success it marks the fetched page as current, appends its records
 * and redraws through updateActivityViews, which also shows or hides the empty-record view.
 * Records and paging state are carried across a restore with saveState and restoreState.
 */
package com.ixvito.mtho2o.agent.activity.entrust;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvania.mobi.common.adapter.ListScrollingMonitor;
import com.syvania.mobi.common.adapter.PageManager;
import com.syvania.mobi.common.fragment.pulldown.PulldownOnRefreshListener;
import com.syvania.mobi.common.fragment.pulldown.PulldownRefreshLayout;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.syvania.mobi.common.service.progress.IProgressIndicator;
import com.syvania.mobi.common.service.progress.PullRefreshProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.activity.CustomActionBar;
import com.ixvito.mtho2o.agent.adapter.EntrustListAdapter;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.entrust.M4ListAgentEntrustInfos;
import com.ixvito.mtho2o.model.entrust.M4OtoAgentEntrustInfos;

import java.util.ArrayList;
import java.util.Map;

public class EntrustActivity extends CustomActionBar implements PulldownOnRefreshListener {

	private ListView lvEntrust;
	private PulldownRefreshLayout refreshLayout;
	/**
	 * Built with 5, the same value used wherever paging restarts, in prepareActivityData and
	 * onPulldownRefresh.
	 */
	private PageManager pm = new PageManager(5);
	/**
	 * Holds the records of every page loaded since the last reset; updateActivityViews hands this
	 * list to the adapter.
	 */
	private ArrayList<M4OtoAgentEntrustInfos> data = new ArrayList<>();
	private EntrustListAdapter adapter;
	private View nullView;
	/**
	 * Sent with every list request together with saleId; both are set in initActivityViews.
	 */
	private String agentId;
	private String saleId;
	/**
	 * Its isInProgress state keeps reachBottom from starting a second page request while one is
	 * running.
	 */
	private DefaultPageLoadingProgressIndicator pageIndicator;

	@Override
	public View getCustomActionBarView() {
		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_title, null);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.entrust_activity_title);
		return view;
	}
	
	@Override
	public boolean showHomeUp() {
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrust_activity);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both the records and the paging position are kept, so a restored screen continues from
		// the same page instead of starting over.
		saveState(outState, "data", data);
		saveState(outState, "pm", pm);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		data = (ArrayList<M4OtoAgentEntrustInfos>) restoreState(savedInstanceState, "data");
		pm = (PageManager) restoreState(savedInstanceState, "pm");
	}
	
	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		pageIndicator = new DefaultPageLoadingProgressIndicator(this);
		agentId = AgentLocal.getInstance().getCurrent().getUserId() + "";
		// The starting intent must carry extras; if getExtras() returns null, the getString call
		// throws here.
		saleId = getIntent().getExtras().getString("saleId");
		nullView = findViewById(R.id.record_is_null);
		lvEntrust = (ListView) findViewById(R.id.lv_entrust);
		refreshLayout = (PulldownRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(this);
		adapter = new EntrustListAdapter();
		lvEntrust.setAdapter(adapter);
		lvEntrust.setOnScrollListener(new ListScrollingMonitor() {

			@Override
			protected void reachBottom() {
				// The end of the list asks for the next page, one request at a time.
				if (!pageIndicator.isInProgress() && pm.hasNext()) {
					getData(pageIndicator);
				}
			}

			@Override
			protected void reachTop() {
			}
		});
	}

	private void getData(IProgressIndicator pi) {
		// postFinished is left empty; the result is handled in the task's own onFinished.
		XServiceTaskManager manager = new XServiceTaskManager(pi) {
			@Override
			public void postFinished(Map<String, Object> context) {

			}
		};
		manager.addTask(new XServiceTask("getEntrustListDummy") {
			
			@Override
			protected RequestHandle doInBackground() {
				// Asks for page pm.next() with page size pm.getSize() for this agent and sale.
				return ServiceUsages.getEntrustList("getEntrustListDummy", this, pm.next(), pm.getSize(), agentId, saleId);
			}
			
			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					// The pull-down refresh is closed before the error is reported.
					refreshLayout.refreshFinish(1);
					StandardErrorHandler.handle(EntrustActivity.this, result);
				} else {
					M4ListAgentEntrustInfos entry = (M4ListAgentEntrustInfos) result.getData();
					// Records the fetched page as current and takes the next-page flag from the
					// response: any hasNextPage above 0 allows more pages, and 0 stops reachBottom
					// from asking again.
					pm.current(pm.next(), entry.getHasNextPage() > 0);
					// Pages are appended, not replaced, so the list grows page by page until a
					// reset swaps in a new list.
					data.addAll(entry.getDataList());
					updateActivityViews();
				}
			}
		});
		manager.start();
	}
	
	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		// Starting over: a new PageManager and an empty list, so loading begins again from the
		// manager's first position.
		pm = new PageManager(5);
		data = new ArrayList<M4OtoAgentEntrustInfos>();
		getData(pageIndicator);
	}
	
	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		adapter.setData(data);
		// The empty-record view is shown only when the adapter has no rows, for example after a
		// first page that returns none.
		if (adapter.getCount() == 0) {
			nullView.setVisibility(View.VISIBLE);
		} else {
			nullView.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPulldownRefresh() {
		pm = new PageManager(5);
		data = new ArrayList<M4OtoAgentEntrustInfos>();
		// Progress for this reload is shown by the pull-down layout rather than by pageIndicator.
		getData(new PullRefreshProgressIndicator(refreshLayout));
	}
}

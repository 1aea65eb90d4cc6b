package com.ixvito.mtho2o.agent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvania.mobi.common.adapter.ListScrollingMonitor;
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
import com.ixvito.mtho2o.agent.adapter.TodosAdapter;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.prework.PreWorkItem;
import com.ixvito.mtho2o.model.prework.PreWorkList;

import java.util.ArrayList;
import java.util.Map;

public class TodosActivity extends MainActionBarActivity {
	private View vNodata;
	private ListView lvContent;
	private LoadingMoreView loadingFooterView;
	/**
	 * Tracks the loaded page and whether another exists; loadMore requests pm.next() with
	 * pm.getSize() and records that page as current only on success.
	 */
	private PageManager pm = new PageManager(25);
	/**
	 * Items from every loaded page are appended here, and updateActivityViews hands this same list
	 * to the adapter each time.
	 */
	private ArrayList<PreWorkItem> data = new ArrayList<PreWorkItem>();
	private TodosAdapter adapter;
	
	private ViewProgressIndicator indicator;
	
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// getItemAtPosition goes through the list's own adapter, so the position already
			// accounts for the footer, which is not selectable.
			PreWorkItem item = (PreWorkItem) parent.getItemAtPosition(position);
			Bundle bundle = new Bundle();
			bundle.putString("id", item.getItemId());
			ThisApp.defaultDispatcher.dispatch(Event.make("GO_MY_LOOK_DETAIL", TodosActivity.this, bundle));
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todos);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		updateTitle(getString(R.string.home_todo));
	}
	
	@Override
	protected boolean showHomeUp() {
		return true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Replaces the fresh list and page manager so a recreated activity keeps its loaded pages
		// and paging position.
		data = (ArrayList<PreWorkItem>) restoreState(savedInstanceState, "data");
		pm = (PageManager) restoreState(savedInstanceState, "pm");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState, "data", data);
		saveState(outState, "pm", pm);
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		
		vNodata = findViewById(R.id.v_nodata);
		lvContent = (ListView) findViewById(com.ixvito.mtho2o.R.id.lv_content);
		
		adapter = new TodosAdapter();
		lvContent.setAdapter(adapter);
		loadingFooterView = new LoadingMoreView(lvContent.getContext());
		// Passing false makes the footer unselectable, so item clicks reach only data rows and the
		// PreWorkItem cast holds.
		lvContent.addFooterView(loadingFooterView, null, false);
		// Ties the footer's content area to a progress indicator, so bottom-triggered loads show
		// progress inside the list.
		indicator = new ViewProgressIndicator(loadingFooterView.findViewById(R.id.ll_content));
		lvContent.setOnItemClickListener(listener);
		lvContent.setOnScrollListener(new ListScrollingMonitor() {

			@Override
			protected void reachBottom() {
				// Blocks a second page request while one is in flight, and any request past the
				// last page.
				if (!indicator.isInProgress() && pm.hasNext()) {
					loadMore(indicator);
				}
			}

			@Override
			protected void reachTop() {
			}
		});
	}
	
	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		loadMore(new DefaultPageLoadingProgressIndicator(this));
	}

	private void loadMore(IProgressIndicator progressIndicator) {
		new XServiceTaskManager(progressIndicator) {

			@Override
			public void onFinished(Map<String, Object> context) {
				super.onFinished(context);
			}
		}.addTask(new XServiceTask("loadTodo") {
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.toPreWorkItem("loadTodo", pm.next(), pm.getSize(), this);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (!result.isError()) {
					PreWorkList todoList = (PreWorkList) result.getData();
					// Marks the fetched page as current and stores whether more exist; a
					// hasNextPage value of 1 allows the next reachBottom to load again, any other
					// value stops paging.
					pm.current(pm.next(), 1 == todoList.getHasNextPage());
					for (PreWorkItem item : todoList.getDataList()) {
						TodosActivity.this.data.add(item);
					}
					TodosActivity.this.updateActivityViews();
				} else {
					// pm.current is not called on failure, so the page manager keeps its previous
					// position.
					StandardErrorHandler.handle(TodosActivity.this, result);
					result.setError(false);
				}
			}
		}).start();
	}

	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		// Shows the no-data view only when no page has delivered any item.
		if (data.isEmpty()) {
			vNodata.setVisibility(View.VISIBLE);
		} else {
			vNodata.setVisibility(View.GONE);
		}
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}

}

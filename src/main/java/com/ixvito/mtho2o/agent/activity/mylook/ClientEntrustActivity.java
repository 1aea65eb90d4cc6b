/*
 * Shows a paged list of entrust records for the user whose id arrives in the launching intent's
 * "id" extra, appending one server page per request. The first page loads from prepareActivityData
 * behind a page-wide progress indicator, and later pages load when the list scrolls to its bottom,
 * driven by the footer's indicator and gated by pm. Each successful response advances pm, appends
 * to data and refreshes the adapter and empty-state view, and the footer is refreshed from pm when
 * the task manager finishes. Tapping a row dispatches an event carrying that row's sale id.
 */
package com.ixvito.mtho2o.agent.activity.mylook;

import android.os.Bundle;
import android.os.PersistableBundle;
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
import com.ixvito.mtho2o.agent.activity.MainActionBarActivity;
import com.ixvito.mtho2o.agent.adapter.EntrustListAdapter;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.entrust.M4ListEntrustInfos;
import com.ixvito.mtho2o.model.entrust.M4OtoAgentEntrustInfos;
import com.ixvito.mtho2o.model.entrust.M4OtoEntrustInfos;

import java.util.ArrayList;
import java.util.Map;

public class ClientEntrustActivity extends MainActionBarActivity {
	/**
	 * Shared by the scroll listener, the request and the footer: it supplies the page number and
	 * size to request and records whether the server reported more pages. It is saved with the
	 * list so that a restored screen resumes paging where it stopped.
	 */
	private PageManager pm = new PageManager();
	/**
	 * Accumulates every page loaded so far; the adapter is handed this whole list on each refresh,
	 * not just the newest page.
	 */
	private ArrayList<M4OtoAgentEntrustInfos> data = new ArrayList<M4OtoAgentEntrustInfos>();
	private EntrustListAdapter adapter;
	private View vNodata;
	private ListView lvContent;
    private ViewProgressIndicator indicator;
    private LoadingMoreView loadingFooterView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cliententrust);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		updateTitle(getString(R.string.his_entrust));
	}

	@Override
	protected boolean showHomeUp() {
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onRestoreInstanceState(Bundle state, PersistableBundle persistentState) {
		super.onRestoreInstanceState(state, persistentState);
		// Reads back the keys written by onSaveInstanceState below, so the casts depend on those
		// keys holding exactly these types.
		data = (ArrayList<M4OtoAgentEntrustInfos>) restoreState(state, "data");
		pm = (PageManager) restoreState(state, "pm");
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		saveState(outState, "data", data);
		saveState(outState, "pm", pm);
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();

		vNodata = findViewById(R.id.v_nodata);
		lvContent = (ListView) findViewById(com.ixvito.mtho2o.R.id.lv_content);
		adapter = new EntrustListAdapter();
		lvContent.setAdapter(adapter);
		loadingFooterView = new LoadingMoreView(lvContent.getContext());
        // The footer is added as not selectable, so taps on it never reach the item click
        // listener, which casts every clicked item to an entrust record.
        lvContent.addFooterView(loadingFooterView, null, false);
        indicator = new ViewProgressIndicator(loadingFooterView.findViewById(R.id.ll_content));
		lvContent.setOnItemClickListener(listener);
		lvContent.setOnScrollListener(new ListScrollingMonitor() {
            @Override
            protected void reachBottom() {
                // Skips while the footer indicator shows a load in progress, so repeated
                // bottom-reach callbacks during one fetch do not start duplicate requests for the
                // same page.
                if (!indicator.isInProgress()) {
                    if (pm.hasNext()) {
                        loadMore(indicator);
                    }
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
        // Only the first page uses a page-wide indicator; later pages report progress through the
        // footer instead.
        loadMore(new DefaultPageLoadingProgressIndicator(this));
	}
	
	private void loadMore(IProgressIndicator progressIndicator) {
	    new XServiceTaskManager(progressIndicator) {
            @Override
            public void postFinished(Map<String, Object> context) {
                loadingFooterView.update(pm);
            }
        }.addTask(new XServiceTask("loadClientLook") {
            @Override
            protected RequestHandle doInBackground() {
                String userId = getIntent().getStringExtra("id");
                // Asks for page pm.next() with pm.getSize() rows. pm is not advanced here but only
                // in onFinished after a successful reply, so a failed request leaves the same page
                // to be asked for again.
                return ServiceUsages.getEntrustListForUser("loadClientLook", this, userId, pm.next(), pm.getSize());
            }

            @Override
            public void onFinished(String taskId, ServiceResult result) {
                if (result.isError()) {
                    StandardErrorHandler.handle(ClientEntrustActivity.this, result);
                } else {
                    M4ListEntrustInfos entrustInfo = (M4ListEntrustInfos) result.getData();
                    // Marks the page just loaded as current. The server flag counts as "more
                    // pages" only when it equals 1, so a reply carrying 0 ends paging and later
                    // bottom reaches do nothing.
                    pm.current(pm.next(), 1 == entrustInfo.getHasNextPage());
                    for (M4OtoEntrustInfos entrust : entrustInfo.getDataList()) {
                        // Each server record is converted to its agent view before it is appended,
                        // because data and the adapter hold M4OtoAgentEntrustInfos.
                        data.add(entrust.getAgentView());
                    }
                    updateActivityViews();
                }
            }
        }).start();
    }

	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		// The empty-state view appears only when nothing has loaded at all, for example when the
		// first page comes back with an empty list.
		if (data.isEmpty()) {
			vNodata.setVisibility(View.VISIBLE);
		} else {
			vNodata.setVisibility(View.GONE);
		}
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Every clickable row comes from the adapter's data, since the footer was added as not
			// selectable, so the item is always an entrust record.
			M4OtoAgentEntrustInfos entrust = (M4OtoAgentEntrustInfos) parent.getItemAtPosition(position);
			String entrustId = entrust.getSaleId();
			Bundle bundle = new Bundle();
			bundle.putString("entrustId", entrustId);
			ThisApp.defaultDispatcher.dispatch(Event.make("GO_ENTRUST_PHOTO", ClientEntrustActivity.this, bundle));
		}
	};
}

/*
 * Pages through the user's order history from the service into a list, appending each page and
 * fetching the next when the list scrolls to its bottom. The PageManager pm holds the page to
 * request and whether another page exists. startLoadMore requests pm.next(); on success it records
 * that page as current with the hasNextPage flag, appends the items and refreshes the adapter, and
 * afterwards the footer updates from pm. A pull-down replaces data and pm and loads again, and
 * tapping an item of type "1" dispatches a detail event carrying its wit id.
 */
package com.ixvito.mtho2o.agent.activity.dd;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvania.mobi.common.adapter.ListScrollingMonitor;
import com.syvania.mobi.common.adapter.PageManager;
import com.syvania.mobi.common.event.Event;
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
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.MainActionBarActivity;
import com.ixvito.mtho2o.agent.adapter.DidiOrderHistoryListAdapter;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.didi.DidiWitItem;
import com.ixvito.mtho2o.model.didi.M4ListMyDiDiOrder;

import java.util.ArrayList;
import java.util.Map;

public class OrderHistoryActivity extends MainActionBarActivity implements PulldownOnRefreshListener {

    private DidiOrderHistoryListAdapter adapter;
    private ListView lvContent;
    private LoadingMoreView loadingFooterView;
    private ViewProgressIndicator footerIndicator;

    private PulldownRefreshLayout refreshLayout;

    /**
     * Null until prepareActivityData or a restore sets it; the scroll listener and every load read
     * it.
     */
    private PageManager pm;
    /**
     * Grows by one page per successful load; a pull-down replaces it with a new list.
     */
    private ArrayList<DidiWitItem> data = new ArrayList<DidiWitItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dd_order_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected boolean showHomeUp() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.didi_orderhistory, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_daikan) {
            ThisApp.defaultDispatcher.dispatch(Event.make("GO_MY_LOOK", this, null));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.saveState(outState, "data", data);
        // Saved with data under the keys that onRestoreInstanceState reads back.
        this.saveState(outState, "pm", pm);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.data = (ArrayList<DidiWitItem>) this.restoreState(savedInstanceState, "data");
        this.pm = (PageManager) this.restoreState(savedInstanceState, "pm");
    }

    protected void initActivityViews() {
        super.initActivityViews();
        this.updateTitle(this.getString(R.string.dd_order_title));
        this.lvContent = (ListView) this.findViewById(com.ixvito.mtho2o.R.id.lv_content);
        this.adapter = new DidiOrderHistoryListAdapter();
        this.lvContent.setAdapter(this.adapter);
        
        this.loadingFooterView = new LoadingMoreView(this.lvContent.getContext());
        // Added as non-selectable, so the footer is not treated as a clickable row.
        this.lvContent.addFooterView(this.loadingFooterView, null, false);
        // Footer loads use this indicator, and its in-progress state is what keeps
        // scroll-triggered loads from overlapping.
        this.footerIndicator = new ViewProgressIndicator(this.loadingFooterView.findViewById(R.id.ll_content));
        
        this.refreshLayout = (PulldownRefreshLayout) this.findViewById(R.id.refresh_view);
        this.refreshLayout.setOnRefreshListener(this);
        
        this.lvContent.setOnItemClickListener(new OnOrderClickListener());

        this.lvContent.setOnScrollListener(new ListScrollingMonitor() {
            @Override
            protected void reachBottom() {
                // Scroll events keep firing at the bottom, so a load starts only when no footer
                // load is running and pm reports another page.
                if (!OrderHistoryActivity.this.footerIndicator.isInProgress() && OrderHistoryActivity.this.pm.hasNext()) {
                    OrderHistoryActivity.this.startLoadMore(OrderHistoryActivity.this.footerIndicator);
                }
            }

            @Override
            protected void reachTop() {
            }
        });
    }

    protected void prepareActivityData() {
        super.prepareActivityData();
        // A fresh PageManager is created before the first load.
        this.pm = new PageManager();
        this.startLoadMore(new DefaultPageLoadingProgressIndicator(this));
    }

    protected void updateActivityViews() {
        super.updateActivityViews();
        this.adapter.setData(data);
        this.adapter.notifyDataSetChanged();
    }
    
    public void startLoadMore(IProgressIndicator pi) {
        // The manager is subclassed so that, once it finishes, the footer view updates from pm's
        // state.
        new XServiceTaskManager(pi) {

            @Override
            public void postFinished(Map<String, Object> context) {
                OrderHistoryActivity.this.loadingFooterView.update(OrderHistoryActivity.this.pm);
            }
            
        }.addTask(new XServiceTask("loadOrderHistory") { 
            protected RequestHandle doInBackground() {
                // Requests page pm.next() with the page size from pm.
                return ServiceUsages.getOrderHistoryList(
                        "loadOrderHistory", this, OrderHistoryActivity.this.pm.next(), OrderHistoryActivity.this.pm.getSize());
            }

            public void onFinished(String tag, ServiceResult result) {
                if (result.isError()) {
                    // On error, the pull-down state is ended and pm is not advanced; data keeps
                    // the pages loaded so far.
                    OrderHistoryActivity.this.refreshLayout.refreshFinish(1);
                    StandardErrorHandler.handle(OrderHistoryActivity.this, result);
                } else {
                    M4ListMyDiDiOrder list = (M4ListMyDiDiOrder) result.getData();
                    // Marks the requested page as loaded; any hasNextPage value other than 1
                    // records that no page follows, which stops further bottom-of-list loads.
                    OrderHistoryActivity.this.pm.current(OrderHistoryActivity.this.pm.next(), list.getHasNextPage() == 1);
                    // Items are appended, so earlier pages stay above the new ones.
                    OrderHistoryActivity.this.data.addAll(list.getItemlist());
                    OrderHistoryActivity.this.updateActivityViews();
                }
            }
        }).start();
    }
    
    @Override
    public void onPulldownRefresh() {
        // A new list is assigned rather than clearing the old one; the adapter receives it once
        // the reload succeeds.
        this.data = new ArrayList<DidiWitItem>();
        this.pm = new PageManager();
        this.startLoadMore(new PullRefreshProgressIndicator(this.refreshLayout));
    }

    public class OnOrderClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long itemId) {
            DidiWitItem item = (DidiWitItem) av.getItemAtPosition(position);
            // Only items of type "1" open a detail screen; other types ignore the tap. The wit id
            // is turned into a string for the bundle.
            if("1".equals(item.getItemType()))
            {
                Bundle bundle = new Bundle();
                bundle.putString("id", item.getWitId() + "");
                ThisApp.defaultDispatcher.dispatch(Event.make("GO_MY_LOOK_DETAIL", OrderHistoryActivity.this, bundle));
            }
        }
    }
}

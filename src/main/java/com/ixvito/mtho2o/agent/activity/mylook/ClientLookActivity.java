/*
 * Shows a paged list of property viewings for the user whose id arrives in the launching intent's
 * "id" extra, appending one server page per request. prepareActivityData loads the first page
 * behind a page-wide indicator; reaching the bottom of the list loads the next page through the
 * footer's indicator while pm reports more pages. A successful reply advances pm, appends the
 * viewings to data and redraws the list and empty-state view, and the footer is updated from pm
 * when the task manager finishes. Tapping an eligible row dispatches an event that opens its
 * detail with the row's id and city id.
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
import com.ixvito.mtho2o.agent.adapter.MyLookListAdapter;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.prework.M4ListMyViewProp;
import com.ixvito.mtho2o.model.prework.ViewProp;

import java.util.ArrayList;
import java.util.Map;

public class ClientLookActivity extends MainActionBarActivity {
    /**
     * Holds the paging position shared by the scroll listener, the request and the footer; it is
     * saved and restored together with data, so both stay in step.
     */
    private PageManager pm = new PageManager();
    /**
     * Grows by one page per successful reply and is passed whole to the adapter on each refresh.
     */
    private ArrayList<ViewProp> data = new ArrayList<ViewProp>();
    private MyLookListAdapter adapter;
    private View vNodata;
    private ListView lvContent;
    private ViewProgressIndicator indicator;
    private LoadingMoreView loadingFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clientlook);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        updateTitle(getString(R.string.client_look));
    }

    @Override
    protected boolean showHomeUp() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRestoreInstanceState(Bundle state, PersistableBundle persistentState) {
        super.onRestoreInstanceState(state, persistentState);
        // Reads back exactly the keys and types written in onSaveInstanceState below.
        data = (ArrayList<ViewProp>) restoreState(state, "data");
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
        adapter = new MyLookListAdapter("");
        lvContent.setAdapter(adapter);

        loadingFooterView = new LoadingMoreView(lvContent.getContext());
        // The false flag keeps the footer out of item clicks, so the click listener only ever sees
        // ViewProp rows.
        lvContent.addFooterView(loadingFooterView, null, false);
        indicator = new ViewProgressIndicator(loadingFooterView.findViewById(R.id.ll_content));
        lvContent.setOnItemClickListener(listener);
        lvContent.setOnScrollListener(new ListScrollingMonitor() {
            @Override
            protected void reachBottom() {
                // The in-progress check stops a second page request from starting while the
                // footer's load is still running; the pm check stops requests once the last
                // reported page has arrived.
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
        // The first page uses a page-wide indicator; only later pages show progress in the footer.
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
                // Requests page pm.next() of pm.getSize() rows. Because pm only moves forward in
                // onFinished on success, an error leaves the next scroll to retry the same page.
                return ServiceUsages.listMyViewPropForUser("loadClientLook", this, userId, pm.next(), pm.getSize());
            }

            @Override
            public void onFinished(String taskId, ServiceResult result) {
                if (result.isError()) {
                    StandardErrorHandler.handle(ClientLookActivity.this, result);
                }
                else {
                    M4ListMyViewProp listMyViewProp = (M4ListMyViewProp) result.getData();
                    // Records the loaded page and takes the server's hasNextPage as true only when
                    // it is exactly 1; for example a reply with 0 makes pm.hasNext false and ends
                    // bottom-triggered loading.
                    pm.current(pm.next(), 1 == listMyViewProp.getHasNextPage());
                    // Unlike the entrust list, the server's viewing records are appended as they
                    // are, with no conversion.
                    data.addAll(listMyViewProp.getViewList());
                    updateActivityViews();
                }
            }
        }).start();
    }

    @Override
    protected void updateActivityViews() {
        super.updateActivityViews();
        // Shows the empty-state view only while no viewing has loaded, such as after an empty
        // first page.
        if (data.isEmpty()) {
            vNodata.setVisibility(View.VISIBLE);
        } else {
            vNodata.setVisibility(View.GONE);
        }
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * 我的看房列表
     */
    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewProp viewProp = (ViewProp) parent.getItemAtPosition(position);
            // Rows whose witQue is "8" or whose propStatus is "0" open nothing; every other row
            // dispatches the detail event below.
            if ("8".equals(viewProp.getWitQue())) {
                return;
            }
            if ("0".equals(viewProp.getPropStatus())) {
                return;
            }
            Bundle bundle = new Bundle();
            // Concatenating with "" turns the viewing id into a string, since the bundle entry is
            // read as a string.
            bundle.putString("id", viewProp.getWitId() + "");
            bundle.putString("cityId", viewProp.getCityId());
            ThisApp.defaultDispatcher.dispatch(Event.make("GO_MY_LOOK_DETAIL", ClientLookActivity.this, bundle));
        }
    };
}

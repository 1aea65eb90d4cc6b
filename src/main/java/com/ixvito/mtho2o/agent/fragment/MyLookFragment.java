/*
 * Lists the agent's viewing records for one status, fetched page by page from the listMyViewProp
 * service. prepareData loads the first page with a full-page progress indicator. Reaching the
 * bottom of the list fetches the next page through the footer indicator. Each successful page is
 * appended to data and re-rendered. The page manager, the data and the status are carried through
 * state save and restore. An AGENT_MYLOOK_DATA_CHANGE event from ActivityManager marks the list
 * stale, and the next onResume resets paging and reloads from the first page.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvania.mobi.common.activity.ActivityManager;
import com.syvania.mobi.common.adapter.ListScrollingMonitor;
import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.adapter.PageManager;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.fragment.StatefulFragment;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.syvania.mobi.common.service.progress.IProgressIndicator;
import com.syvania.mobi.common.service.progress.ViewProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.adapter.MyLookListAdapter;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.prework.In4ListMyViewProp;
import com.ixvito.mtho2o.model.prework.M4ListMyViewProp;
import com.ixvito.mtho2o.model.prework.ViewProp;

import java.util.ArrayList;
import java.util.Map;

public class MyLookFragment extends StatefulFragment implements OnPropertyChangeListener{
	
	private ViewProgressIndicator indicator;
	private LoadingMoreView loadingFooterView;
	protected ListView lvContent;
	protected MyLookListAdapter adapter;
	
	/**
	 * pm.next() gives the page to request, and pm.current(...) records it once the response
	 * arrives, together with whether more pages exist.
	 */
	protected PageManager pm = new PageManager();
	protected ArrayList<ViewProp> data = new ArrayList<ViewProp>();
	/**
	 * The status goes to the adapter, to the request filter and into the task tag; rows render "1"
	 * (PROCESSING_STATE) and "2" (FINISHED_STATE) in different colours.
	 */
	protected String status;
	
	private boolean dataChange = false;
	public static final String PROCESSING_STATE = "1";
	public static final String FINISHED_STATE = "2";

	/**
	 * Android recreates fragments through the public no-argument constructor, which leaves status
	 * null until onRestoreInstanceState supplies it.
	 */
	public MyLookFragment() {
	}

	public MyLookFragment(String status) {
		this.status = status;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_mylook, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState, "pm", this.pm);
		saveState(outState, "data", this.data);
		saveState(outState, "status", this.status);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		this.data = (ArrayList<ViewProp>) restoreState(savedInstanceState, "data");
		this.pm = (PageManager) restoreState(savedInstanceState, "pm");
		this.status = (String)restoreState(savedInstanceState, "status");
	}

	@Override
	protected void initViews() {
		super.initViews();
		
		this.lvContent = (ListView) getView().findViewById(com.ixvito.mtho2o.R.id.lv_content);
		this.adapter = new MyLookListAdapter(status);
		this.lvContent.setAdapter(this.adapter);

		loadingFooterView = new LoadingMoreView(this.lvContent.getContext());
		// The footer is added as not selectable so that clicks on it are not treated as list
		// items, and the indicator drives its ll_content area.
		this.lvContent.addFooterView(loadingFooterView, null, false);
		indicator = new ViewProgressIndicator(loadingFooterView.findViewById(R.id.ll_content));
		
		this.lvContent.setOnItemClickListener(listener);
		this.lvContent.setOnScrollListener(new ListScrollingMonitor() {
            @Override
            protected void reachTop() {
            }

            @Override
            protected void reachBottom() {
                // The guard prevents a second request while one is still running and stops loading
                // once pm reports no next page.
                if (!indicator.isInProgress() && pm.hasNext()) {
                    loadData(indicator);
                }
            }
        });
	}
	
	@Override
	protected void prepareData() {
		super.prepareData();
		
		loadData(new DefaultPageLoadingProgressIndicator(this));
	}
	
	protected void updateViews() {
		super.updateViews();
		// The my_look_is_null placeholder is shown only while no records have been loaded.
		if(this.data.isEmpty()){
			getView().findViewById(R.id.my_look_is_null).setVisibility(View.VISIBLE);
		}else{
			getView().findViewById(R.id.my_look_is_null).setVisibility(View.GONE);
		}
		
		this.adapter.setData(this.data);
		this.adapter.notifyDataSetChanged();
	}

	private void loadData(IProgressIndicator pi) {
		// The manager drives the given progress indicator, and postFinished passes pm to the
		// footer so the footer can reflect the paging state.
		new XServiceTaskManager(pi) {
            @Override
            public void postFinished(Map<String, Object> context) {
                loadingFooterView.update(pm);
            }
        }.addTask(new XServiceTask("listMyViewProp" + status) {
            @Override
            protected RequestHandle doInBackground() {
                In4ListMyViewProp parameters = new In4ListMyViewProp();
                parameters.setAgentId(AgentLocal.getInstance().getCurrentUserId());
                // pm.next() is read again in onFinished, so pm must not change between the request
                // and its response, or the wrong page would be recorded.
                parameters.setPage("" + pm.next());
                parameters.setPagesize("" + pm.getSize());
                parameters.setStatus(status);
                return ServiceUsages.listMyViewProp("listMyViewProp", this, parameters);
            }

            @Override
            public void onFinished(String tag, ServiceResult result) {
               
                if (result.isError()) {
                    // On error, pm and data stay unchanged, so the next time the bottom is reached
                    // the same page is requested again.
                    StandardErrorHandler.handle(getActivity(), result);
                } else {
                    M4ListMyViewProp obj = (M4ListMyViewProp) result.getData();
                    // For example, a response for page 1 with hasNextPage 1 records pm.current(1,
                    // true), and the next scroll asks for page 2; any other hasNextPage value
                    // stops further loads.
                    pm.current(pm.next(), 1 == obj.getHasNextPage());
                    data.addAll(obj.getViewList());
                    updateViews();
                }
            }

        }).start();
    }

	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View view, int position, long id) {
			// The record's witId is sent as a string under "id" with the GO_MY_LOOK_DETAIL event.
			ViewProp item = (ViewProp) av.getItemAtPosition(position);
			Bundle bundle = new Bundle();
			bundle.putString("id", item.getWitId() + "");
			ThisApp.defaultDispatcher.dispatch(Event.make("GO_MY_LOOK_DETAIL", getActivity(),
					bundle));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate and removing in onDestroy keeps change events arriving while the
		// view is torn down or the fragment is in the background.
		ActivityManager.getInstance().addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (dataChange) {
			this.dataChange = false;
			// Fresh page and list objects make the reload start at the first page without
			// duplicating old rows; updateViews then gives the new list to the adapter.
			this.pm = new PageManager();
			this.data = new ArrayList<ViewProp>();
			prepareData();
		}
	}

	@Override
	public void onChange(String tag, Object source, Object data) {
		if("AGENT_MYLOOK_DATA_CHANGE".equals(tag)){
			this.dataChange=true;
		}
	}
	
}

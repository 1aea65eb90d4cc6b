/*
 * Searches estates by name as the user types and returns the chosen estate to the hosting
 * activity. Each text change from the SearchView updates the highlight. Non-empty text starts a
 * queryEstate request whose result replaces data, and the manager's onFinished then redraws
 * through updateViews. Empty text clears the list at once. With showSearchTitle off, each
 * successful result list ends with a SEARCH_LABEL row that returns the typed text itself; with it
 * on, the fl_search header does that. A pick ends the activity with result code 1 and an
 * estate_item extra, and picks from the list are also written to the search history.
 */
package com.ixvito.mtho2o.agent.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;
import com.syvania.mobi.common.fragment.StatefulFragment;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.IProgressIndicator;
import com.syvania.mobi.common.service.progress.ViewProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.adapter.BuildingSearchListAdapter;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.local.EstateSearchHistoryLocal;
import com.ixvito.mtho2o.model.estate.EstateItem;
import com.ixvito.mtho2o.model.estate.Input4QueryEstate;
import com.ixvito.mtho2o.model.estate.M4QueryEstate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 楼盘搜索
 */
public class BuildingSearchByNameFragment extends StatefulFragment implements SearchView.OnQueryTextListener{
	
	BuildingSearchListAdapter adapter;
	ArrayList<EstateItem> data=new ArrayList<EstateItem>();
	/**
	 * When true the fl_search header is shown and formatString is the search-title text; when
	 * false the result list gets a trailing SEARCH_LABEL row instead.
	 */
	boolean showSearchTitle=false;//default no title
	private TextView tvSearch;
	private View flsearch;
	private ListView listView;
	/**
	 * Latest text from onQueryTextChange, possibly null or empty; read by both click listeners and
	 * used in the SEARCH_LABEL row.
	 */
	private String queryString;
	/**
	 * Format with one slot for the typed text, chosen in initViews from showSearchTitle.
	 */
	private String formatString;
	private IProgressIndicator indicator;
	/**
	 * Passed to queryEstate as its last argument; stays null when the two-argument constructor is
	 * used.
	 */
	private String cityId;
	
	public BuildingSearchByNameFragment(IProgressIndicator indicator,boolean showSearchTitle)
	{
		this.showSearchTitle=showSearchTitle;
	}
	
	/**
	 * Also keeps the city id that goes out with each query.
	 */
	public BuildingSearchByNameFragment(IProgressIndicator indicator,boolean showSearchTitle, String cityId)
	{
		this.showSearchTitle=showSearchTitle;
		this.cityId = cityId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_search_building_by_name, container,	false);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		listView=(ListView)getView().findViewById(R.id.listview);
		LoadingMoreView loadingMoreView = new LoadingMoreView(listView.getContext());
		// Query progress is shown on the content area of this LoadingMoreView, the list's footer.
		listView.addFooterView(loadingMoreView, null, false);
		indicator = new ViewProgressIndicator(loadingMoreView.findViewById(R.id.ll_content));
		tvSearch=(TextView)getView().findViewById(R.id.tv_search_text_title);
		flsearch=getView().findViewById(R.id.fl_search);
		// Which resource is chosen decides whether the formatted text becomes the header title or
		// the name of the extra result row.
		if(showSearchTitle){
			formatString=getResources().getString(R.string.building_search_search_title);	
		}else{
			formatString=getResources().getString(R.string.building_search_input_title);
		}
		listView.setOnItemClickListener(onItemClickListener);
		flsearch.setOnClickListener(onClickListener);
		// The adapter is only attached to the list in updateViews.
		adapter = new BuildingSearchListAdapter();
	}
	
	/**
	 * Header tap: returns the typed text as a name-only EstateItem without searching and without
	 * writing history; it does nothing when the text is null or empty.
	 */
	public View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//忽略搜索，直接把关键字返回
			if(!StringUtils.isEmpty(queryString)){
				Intent intent=new Intent();
				EstateItem queryItem=new EstateItem();
				queryItem.setESTATE_NAME(queryString);
				intent.putExtra("estate_item", queryItem);
				getActivity().setResult(1, intent);
				getActivity().finish();
			}
			
		}	
	};
	
	/**
	 * A SEARCH_LABEL row returns the typed text as a name-only item, or shows a toast and keeps
	 * the screen open when no text was typed; any other row returns the estate itself. Either way
	 * the returned item is added to history before the activity closes.
	 */
	public AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// Row positions match the adapter directly, because the only footer sits after all
			// rows and was added as not selectable.
			EstateItem item = (EstateItem)adapter.getItem(position);
			Intent intent=new Intent();
			//判断是否是其他薏搜索
			if("SEARCH_LABEL".equals(item.getItemType())){
				if(StringUtils.isEmpty(queryString)){
					Toast.makeText(getActivity(), "请输入楼盘名称", Toast.LENGTH_SHORT).show();
					return;
				}
				EstateItem queryItem=new EstateItem();
				queryItem.setESTATE_NAME(queryString);
				intent.putExtra("estate_item", queryItem);
			}else{//搜索到的
				intent.putExtra("estate_item", item);
			}
			// The item is read back from the intent, so both branches record exactly the object
			// that is returned.
			EstateSearchHistoryLocal.getInstance().addEstateHistory((EstateItem) intent.getSerializableExtra("estate_item"));
			getActivity().setResult(1, intent);
			getActivity().finish();
			

		}
	};
	
	@Override
	protected void prepareData() {
		super.prepareData();
	    // No request is sent on start; this only shows the empty list and the header state.
	    updateViews();
		
	}
	@Override
	protected void updateViews() {
		super.updateViews();
		if(showSearchTitle){
			flsearch.setVisibility(View.VISIBLE);
		}else{
			flsearch.setVisibility(View.GONE);
		}
		// The adapter is attached on every redraw, since initViews only creates it.
		adapter.setData(data);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		if(showSearchTitle){
			// A null text shows as an empty string in the header title.
			tvSearch.setText(String.format(formatString, newText==null?"":newText));
		}
		queryString=newText;
		adapter.highLight(newText==null?"":newText);
		// Requests go out only for non-null text of at least one character; otherwise the else
		// branch clears the list.
		if (!StringUtils.isEmpty(newText) && newText.length() != 0) {
			// This redraw runs when the manager's tasks finish, on success and on error; after an
			// error the list still shows the previous results.
			XServiceTaskManager manager = new XServiceTaskManager(indicator) {
				@Override
				public void onFinished(Map<String, Object> context) {
					super.onFinished(context);
					updateViews();
				}
			};
			manager.addTask(new XServiceTask("queryEstate") {
				
				@Override
				protected RequestHandle doInBackground() {
					Input4QueryEstate queryInput = new Input4QueryEstate();
					// The city set in the input comes from CityLocal, while the cityId field is
					// passed as a separate argument.
					queryInput.setCityId(CityLocal.getInstance().getCurrent());
					queryInput.setPropertyName(newText);
					
					return ServiceUsages.queryEstate("search", this, queryInput, cityId);
				}
				
				@Override
				public void onFinished(String tag, ServiceResult result) {
					// A response that arrives after the fragment has been detached from its
					// activity is ignored.
					if(getActivity()==null) return;
					
					if (result.isError()) {
						StandardErrorHandler.handle(getActivity(), result);
					} else {
						M4QueryEstate queryResult = (M4QueryEstate) result.getData();
						List<EstateItem> dataList = queryResult.getEstateList();
						// Results replace the previous list; a null estate list leaves at most the
						// extra SEARCH_LABEL row.
						data.clear();
						if(dataList != null) data.addAll(dataList);
						if(!showSearchTitle){
							EstateItem otherItem = new EstateItem();
							otherItem.setItemType("SEARCH_LABEL");
							// The name is the prompt with the typed text filled in; the click
							// handler recognises this row by its SEARCH_LABEL type, not by the
							// name.
							otherItem.setESTATE_NAME(String.format(formatString, queryString));
							data.add(otherItem);
						}
					}
				}
				
			});
			manager.start();
		} else {
			data.clear();
			updateViews();
		}
		
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returns false so the SearchView handles submit in its default way; searching already
		// happens on each text change.
		return false;
	}
}

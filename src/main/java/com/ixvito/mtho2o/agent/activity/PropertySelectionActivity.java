/*
 * Lets an agent pick one property and hand it back to the calling screen, from either a history
 * list loaded from a local database or a paged server search. A tab control in the custom action
 * bar switches between the two lists. Filter menus, and an estate picked on another screen, edit
 * one shared query object, inParamters, and reload the search from page 1; scrolling to the bottom
 * appends further pages while the server reports more. Tapping a row shows the send action, which
 * returns the selected record as the "selection" extra with RESULT_OK. The query, sale type and
 * estate are kept in the saved instance state.
 */
package com.ixvito.mtho2o.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvania.mobi.common.adapter.ListScrollingMonitor;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.fragment.selectable.OnSelectedChangeListener;
import com.syvania.mobi.common.fragment.selectable.SelectableGroupLayout;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.ServiceTask;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.syvania.mobi.common.service.progress.IProgressIndicator;
import com.syvania.mobi.common.service.progress.ViewProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.house.PropertySelectionSearchMenuHandler;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.favorite.HistoryDbHelper;
import com.ixvito.mtho2o.favorite.PropertyRec;
import com.ixvito.mtho2o.favorite.PropertyRecConvert;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.fragment.adapter.PropertySelectionListAdapter;
import com.ixvito.mtho2o.fragment.extendmenu.MenuBar;
import com.ixvito.mtho2o.fragment.extendmenu.adapter.OnSelectListener;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.Area;
import com.ixvito.mtho2o.model.City;
import com.ixvito.mtho2o.model.Option;
import com.ixvito.mtho2o.model.SubArea;
import com.ixvito.mtho2o.model.crmprop.CrmPropItem;
import com.ixvito.mtho2o.model.crmprop.M4ListCrmProp;
import com.ixvito.mtho2o.model.crmprop.QueryCRMParameters;
import com.ixvito.mtho2o.model.estate.EstateItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PropertySelectionActivity extends CustomActionBar implements OnSelectedChangeListener, OnSelectListener {
	
	private SelectableGroupLayout actionBarTitle; 
	private MenuBar menuBar;
	private PropertySelectionListAdapter historyAdapter;
	private PropertySelectionListAdapter crmAdapter;
	private TextView tvSearchNodata;
	private TextView tvSearch;
    private Menu menu;
    private ListView lvHistory;
    private ListView lvSource;
    private View vNodata;
    private View llSource;
	/**
	 * The one query object used by every search request, by the filter handlers and by the
	 * empty-view text; initActivityViews builds a default only when it is still null, so a
	 * restored query is kept.
	 */
	private QueryCRMParameters inParamters;
	private final String pageSize = "10";
	/**
	 * One-based index of the last search page that has arrived; paging asks for this value plus
	 * one.
	 */
	private int currentPageIndex = 1;
	/**
	 * Server's has-next flag from the last response, -1 until one arrives; more pages are
	 * requested only while it is above 0.
	 */
	private int haveNext = -1;
	private City currentCity;
	/**
	 * Progress shown in the list footer; its in-progress state stops the scroll listener from
	 * starting an overlapping page request.
	 */
	private ViewProgressIndicator indicator;
	private LoadingMoreView loadingMoreView;
	/**
	 * "S" makes the empty-view text use the city's sale price options; any other value uses the
	 * other price list.
	 */
	private String saleType = "S";
	private EstateItem estateItem;
	private PropertySelectionSearchMenuHandler menuHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_propertyselection);
	}

	@Override
	public View getCustomActionBarView() {
		actionBarTitle = (SelectableGroupLayout) getLayoutInflater().inflate(R.layout.action_bar_property_selection, null);
		// The listener is attached after this initial select, so that select does not reach
		// onSelectedChanged; the history tab matches the history list that initActivityViews shows
		// first.
		actionBarTitle.select(R.id.fl_history);
		actionBarTitle.setOnSelectedChangeListener(this);
		return actionBarTitle;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onRestoreInstanceState.
		outState.putSerializable("inParamters", inParamters);
		outState.putString("saleType", saleType);
		outState.putSerializable("estate_item", estateItem);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		inParamters = (QueryCRMParameters) savedInstanceState.get("inParamters");
		saleType = savedInstanceState.getString("saleType");
		estateItem = (EstateItem) savedInstanceState.getSerializable("estate_item");
	}
	
	@Override
	protected boolean isMenuFirst() {
		return true;
	}
	
	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		// Read once here; the empty-view text and the sub-area lookup for location filters use
		// this city.
		currentCity = CityLocal.getInstance().getCurrentCity();		
		if(inParamters == null) {
			// Default query: "1" for the saved-property flag, the current sale type, a page size
			// of 10 and the signed-in agent's code.
			inParamters = new QueryCRMParameters();
			inParamters.setIsMySaveProperty("1");
			inParamters.setSaleType(saleType);
			inParamters.setPageSize(pageSize);
			inParamters.setAgentAg(AgentLocal.getInstance().getAgent().getAgentCode());
		}
		lvHistory = (ListView) findViewById(R.id.lv_history);
		lvHistory.setVisibility(View.VISIBLE);
		
		historyAdapter = new PropertySelectionListAdapter();
		HistoryDbHelper historyDbHelper = new HistoryDbHelper(PropertySelectionActivity.this);
		// History is read once, for the current user, when the views are built, and is not
		// reloaded later.
		List<PropertyRec> list = historyDbHelper.findAll(AgentLocal.getInstance().getCurrentUserId());
		historyAdapter.append(list);
		lvHistory.setAdapter(historyAdapter);
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long itemid) {
				// The adapter remembers the tapped position, and the send action reads it from
				// there.
				historyAdapter.setSelectedIndex(position);
				v.setSelected(true);
				showSend(true);
			}
		});
		
		llSource = findViewById(R.id.ll_source);
		// The search panel stays hidden until the source tab is chosen.
		llSource.setVisibility(View.GONE);
		lvSource = (ListView) findViewById(R.id.lv_source);
		menuBar = (MenuBar) llSource.findViewById(R.id.extend_menu_bar);
		menuBar.reset();
		menuBar.setExtOnSelectListener(this);
		vNodata = llSource.findViewById(R.id.v_nodata);
		vNodata.setVisibility(View.GONE);
        tvSearchNodata = (TextView) vNodata.findViewById(com.ixvito.mtho2o.R.id.tv_search);
        tvSearch = (TextView) llSource.findViewById(com.ixvito.mtho2o.R.id.tv_search);
		menuHandler = new PropertySelectionSearchMenuHandler(this.menuBar, this);
		menuHandler.refreshView(saleType, false);
		
		loadingMoreView = new LoadingMoreView(lvSource.getContext());
		// Footer-based progress is used by paging and by filter-driven refreshes, so their loading
		// shows at the bottom of the list.
		indicator = new ViewProgressIndicator(loadingMoreView.findViewById(R.id.ll_content));
		// The footer is added before setAdapter, which older Android versions require; it is not
		// selectable, so no item click or send reaches the footer's position.
		lvSource.addFooterView(loadingMoreView, null, false);

		crmAdapter = new PropertySelectionListAdapter();
		lvSource.setAdapter(crmAdapter);
		
		lvSource.setOnScrollListener(new ListScrollingMonitor() {
			@Override
			protected void reachTop() {
			}
			
			@Override
			protected void reachBottom() {
				// Both checks are needed: a request may already be running through the footer, and
				// haveNext is -1 or 0 when there is nothing more to load.
				if(!indicator.isInProgress() && haveNext > 0) {
					getMoreCrmPro();
				}
			}
		});
		
		lvSource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long itemid) {
				// The list has no header views, so the clicked position is also the adapter index.
				crmAdapter.setSelectedIndex(position);
				v.setSelected(true);
				showSend(true);
			}
		});
	}

	public void OnQueryBuilding(View view) {  
		Bundle bundle = new Bundle();  
		// Sends a building-search event with an empty bundle to the app's default dispatcher.
		ThisApp.defaultDispatcher.dispatch(Event.make("GO_SEARCH_BUILDING", this, bundle));
	}
	
	public void getMoreCrmPro() {
		if(haveNext > 0) {
			// haveNext is checked again here because this method is public and can be called apart
			// from the scroll listener.
			ServiceTask task = new ServiceTask(indicator) {
				
				@Override
				protected RequestHandle doInBackground() {
					// Asks for the page after the last one that arrived; the index advances only
					// when it arrives, so a failed page is asked for again. refreshCrmProp resets
					// it to 1 and replaces the list, while this method appends.
					inParamters.setPageIndex(String.valueOf(currentPageIndex + 1));
					return ServiceUsages.listCrmProp(PropertySelectionActivity.this, this, inParamters, cityId, "search");
				}

				@Override
				public void onFinished(ServiceResult result) {
					if (!result.isError()) {
						M4ListCrmProp crmProp = (M4ListCrmProp) result.getData();
						// Advanced only on success, keeping it equal to the last page received.
						currentPageIndex++;
						// The search time from this response is stored in the shared query and so
						// goes out with the next request.
						inParamters.setSearchTime(crmProp.getMinSearchTime());
						haveNext = crmProp.getHasNextPage();
						List<CrmPropItem> dataList = crmProp.getDataList();
						List<PropertyRec> recList = new ArrayList<PropertyRec>();
						for(CrmPropItem item: dataList) {
							// Each item is turned into the same record type the history list uses,
							// tagged with the sale type and the current city.
							PropertyRec rec = PropertyRecConvert.convert(item, saleType, CityLocal.getInstance().getCurrent());
							recList.add(rec);
						}

						// Appending keeps earlier pages; refreshCrmProp is the path that replaces
						// the list.
						crmAdapter.append(recList);
						crmAdapter.notifyDataSetChanged();
					} else {
						StandardErrorHandler.handle(PropertySelectionActivity.this, result);
					}
				}
			};
			
			task.start();
		}
	}

	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		
	}

	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		
	}
	
	/**
	 * Loads page 1 and replaces the search list. pageLoad true shows a full-page indicator (tab
	 * switch, estate result); false uses the footer indicator (filter changes).
	 */
	public void refreshCrmProp(boolean pageLoad) {
		// This local variable hides the field of the same name; only the false branch uses the
		// footer.
		IProgressIndicator indicator;
		if(pageLoad) {
			indicator = new DefaultPageLoadingProgressIndicator(this);
		} else {
			indicator = this.indicator;
		}
		ServiceTask task = new ServiceTask(indicator) {
			
			@Override
			protected RequestHandle doInBackground() {
				// The reset runs when the task starts, so a page fetched later asks for page 2.
				currentPageIndex = 1;
				inParamters.setPageIndex(String.valueOf(currentPageIndex));
				return ServiceUsages.listCrmProp(PropertySelectionActivity.this, this, inParamters, cityId, "search");
			}

			@Override
			public void onFinished(ServiceResult result) {
				if (!result.isError()) {
					M4ListCrmProp crmProp = (M4ListCrmProp) result.getData();
					
					// This method does not clear the search time itself; only onSelected clears it
					// before refreshing, so the tab switch and the estate result send whatever
					// value is held.
					inParamters.setSearchTime(crmProp.getMinSearchTime());
					haveNext = crmProp.getHasNextPage();
					List<CrmPropItem> dataList = crmProp.getDataList();
					List<PropertyRec> recList = new ArrayList<PropertyRec>();
					if(dataList.size() > 0) {
						vNodata.setVisibility(View.GONE);
						lvSource.setVisibility(View.VISIBLE);
						// Jumps back to the first row, since the previous results are being
						// replaced.
						lvSource.setSelection(0);
					} else {
						vNodata.setVisibility(View.VISIBLE);
						lvSource.setVisibility(View.GONE);
						// describe the active filters in the empty view
						StringBuffer sb = new StringBuffer();
						if(inParamters.getDistrictID() != null) {
							List<Area> areaList = currentCity.getArea();
							// The district id is matched against the city's areas; when none
							// matches, no location text is added.
							Area selectedArea = null;
							for(Area area: areaList) {
								if(inParamters.getDistrictID().equals(area.getAreaId())) {
									selectedArea = area;
									break;
								}
							}
							SubArea selectedSubArea = null;
							// Sub-areas are searched only inside the matched area.
							if(selectedArea != null && inParamters.getSubAreaId() != null) {
								for(SubArea subArea: selectedArea.getSubArea()) {
									if(inParamters.getSubAreaId().equals(subArea.getSubAreaId())) {
										selectedSubArea = subArea;
										break;
									}
								}
							}
							if(selectedSubArea != null) {
								sb.append("\"" + selectedArea.getAreaName() + " [" + selectedSubArea.getSubAreaName() + "]\" + ");
							} else if(selectedArea != null) {
								sb.append("\"" + selectedArea.getAreaName() + "\" + ");
							}
						}
						if(inParamters.getEstateName() != null) {
							sb.append("\"" + inParamters.getEstateName() + "\" + ");
						}
						if(inParamters.getLabel() != null) {
							List<Option> optionList = currentCity.getTag();
							for(Option option: optionList) {
								if(option.getOption_VALUE().equals(inParamters.getLabel())) {
									sb.append("\"" + option.getOption_DESC() + "\" + ");
									break;
								}
							}
						}
						if(inParamters.getAreaMax() != null) {
							List<Option> optionList = currentCity.getBuiltArea();
							// Built-area options are matched on a "min-max" string, so 50 and 90
							// give "50-90"; there is no break, so every option with that value
							// adds its label.
							String value = inParamters.getAreaMin() + "-" + inParamters.getAreaMax();
							for(Option option: optionList) {
								if(value.equals(option.getOption_VALUE())) {
									sb.append("\"" + option.getOption_DESC() + "\" + ");
								}
							}
						}
						if(inParamters.getTotalPriceMin() != null) {
							List<Option> optionList;
							// The price option list depends on the sale type, since the two types
							// use different price ranges.
							if("S".equals(saleType)) {
								optionList = currentCity.getSpriceArea();
							} else {
								optionList = currentCity.getRpriceArea();
							}
							String value = inParamters.getTotalPriceMin() + "-" + inParamters.getTotalPriceMax();
							for(Option option: optionList) {
								if(option.getOption_VALUE().equals(value)) {
									sb.append("\"" + option.getOption_DESC() + "\" + ");
									break;
								}
							}
						}
						if(inParamters.getRoom() != null) {
							List<Option> optionList = currentCity.getHuxing();
							// No break here either: every layout option whose value equals the
							// room filter adds its label.
							for(Option option: optionList) {
								if(option.getOption_VALUE().equals(inParamters.getRoom())) {
									sb.append("\"" + option.getOption_DESC() + "\" + ");
								}
							}
						}
						// Drops the final "+ " of the last entry; an empty buffer gives empty
						// text.
						if(sb.length() > 0) {
							tvSearchNodata.setText(sb.substring(0, sb.length() - 2));
						} else {
							tvSearchNodata.setText("");
						}
					}
					// Runs for an empty result too, so replace clears the old rows.
					for(CrmPropItem item: dataList) {
						PropertyRec rec = PropertyRecConvert.convert(item, saleType, CityLocal.getInstance().getCurrent());
						recList.add(rec);
					}

					crmAdapter.replace(recList);
					crmAdapter.notifyDataSetChanged();
				} else {
					StandardErrorHandler.handle(PropertySelectionActivity.this, result);
				}
			}
		};
		
		task.start();
	}

	@Override
	public void onSelectedChanged(View selectedView, boolean isSelected) {
		// Both checks run on every change, and only a select event of a known tab changes the
		// views.
		if(selectedView.getId() == R.id.fl_history && isSelected){
			lvHistory.setVisibility(View.VISIBLE);
			lvHistory.setSelection(0);
			llSource.setVisibility(View.GONE);
		} 
		if(selectedView.getId() == R.id.fl_source && isSelected){
			lvHistory.setVisibility(View.GONE);
			llSource.setVisibility(View.VISIBLE);
			// Each switch to the source tab reloads page 1 with the full-page indicator.
			refreshCrmProp(true);
		}
		
		// Send is hidden on every tab change, deselect events included, so a pick made in the
		// other list cannot be sent from this one.
		showSend(false);
	}
	
	@Override
	public boolean showHomeUp() {
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.propertyselection, menu);
        // Kept for showSend, which therefore needs this method to have run before any row is
        // tapped.
        this.menu = menu;
        
        // Send stays hidden until a row is tapped.
        menu.findItem(R.id.action_send).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_send) {
			Intent intent = new Intent();
			PropertyRec pr;
			// The visible list decides which adapter's selected index is sent.
			if(lvHistory.getVisibility() == View.VISIBLE) {
				pr = (PropertyRec) historyAdapter.getItem(historyAdapter.getSelectedIndex());
			} else {
				pr = (PropertyRec) crmAdapter.getItem(crmAdapter.getSelectedIndex());
			}
			// The record goes back under the key "selection"; setResult comes before finish so the
			// caller receives it.
			intent.putExtra("selection", pr);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void showSend(boolean show) {
		menu.findItem(R.id.action_send).setVisible(show);
	}

	@Override
	public void onSelected(int viewTag, int position, int subPosition, Map item) {
		switch (viewTag) {
		case 0:
			updateSaleParamters(item);
			break;
		case 1:
			// A subPosition above -1 means the choice came from a sub-menu.
			updateLocationParamters(1, subPosition > -1, item);
			break;
		case 2:
			updatePriceParamters(item);
			break;
		case 3:
			if (position == 0) {
				updateRoomParamter(item);
			}else if (position == 1) {
				updateBuildAreaParamter(item);
			}else if (position == 2) {
				updateOrderParamter(item);
			}else if (position == 3) {
				updateTagParamter(item);
			}
			break;
		default:
			break;
		}
		// The earlier response's search time is dropped, so the new filter set starts without it.
		inParamters.setSearchTime(null);
		refreshCrmProp(false);
	}
	
	/**
	 * Changing the sale type resets the order to "LastDatedesc" and clears the price, layout, area
	 * and tag filters, whose menus start unlimited again. The location filter is kept.
	 */
	private void updateSaleParamters(Map item) {
		String value = (String) item.get("data");
		saleType = value;
		menuHandler.updateSaleType(value);
		inParamters.setSaleType(value);
		inParamters.setOrderBy("LastDatedesc");
		inParamters.setAreaMax(null);
		inParamters.setAreaMin(null);
		inParamters.setLabel(null);
		inParamters.setTotalPriceMin(null);
		inParamters.setTotalPriceMax(null);
		inParamters.setRoom(null);
	}
	
	/**
	 * Menu rows are laid out as row 0 for unlimited and area i at row i+1; inside an area, sub
	 * index 0 is unlimited and sub-area j is at j+1. Before marking the new choice, every row from
	 * 0 to the area count is set to -1.
	 */
	private void updateLocationParamters(int tagIndex, boolean selectedSubMenu, Map item) {
		Object data = item.get("data");
		// An unlimited pick inside an area filters by that whole area; an area missing from the
		// list gives indexOf -1, so row 0 is marked.
		if (selectedSubMenu && "UNLIMITED_OPTION".equals(data)) {
			Area area = (Area)item.get("subData");
			inParamters.setDistrictID(area.getAreaId());
			inParamters.setSubAreaId(null);
			//reset view
			int areaSize = CityLocal.getInstance().getCurrentCity().getArea().size();
			for (int i = 0; i <= areaSize; i++) {
				menuBar.setSelectedItem(tagIndex, i, -1);
			}
			int areaIndex = CityLocal.getInstance().getCurrentCity().getArea().indexOf(area);
			menuBar.setSelectedItem(tagIndex, areaIndex + 1, 0);
		} 
		else if ("UNLIMITED_OPTION".equals(data)) {
			inParamters.setDistrictID(null);
			inParamters.setSubAreaId(null);
			int areaSize = CityLocal.getInstance().getCurrentCity().getArea().size();
			for (int i = 0; i <= areaSize; i++) {
				menuBar.setSelectedItem(tagIndex, i, -1);
			}
			menuBar.setSelectedItem(tagIndex, 0, 0);
		} else {
			// Otherwise the data is a sub-area, and its owning area is found with contains.
			SubArea subArea = (SubArea)item.get("data");
			Area selectedArea = null;
			int areaIndex = 0;
			for (int i = 0; i < currentCity.getArea().size(); i++) {
				Area area = currentCity.getArea().get(i);
				if (area.getSubArea().contains(subArea)) {
					selectedArea = area;
					// Plus one for the unlimited row: a sub-area in the third area gives areaIndex
					// 3.
					areaIndex = i + 1;
					break;
				}
			}
			int areaSize = CityLocal.getInstance().getCurrentCity().getArea().size();
			for (int i = 0; i <= areaSize; i++) {
				// The owner row is skipped so its selection is not cleared just before it is set.
				if(i != areaIndex) {
					menuBar.setSelectedItem(tagIndex, i, -1);
				}
			}
			
			// With no owner found the district id keeps its previous value, but the sub-area id is
			// still set below.
			if (selectedArea != null) {
				inParamters.setDistrictID(selectedArea.getAreaId());
				int subAreaIndex = selectedArea.getSubArea().indexOf(subArea);
				// For the second sub-area of the third area this marks row 3, sub index 2.
				menuBar.setSelectedItem(tagIndex, areaIndex, subAreaIndex + 1);
			}else{
				menuBar.setSelectedItem(tagIndex, areaIndex, -1);
			}
			
			inParamters.setSubAreaId(subArea.getSubAreaId());
		}
	}
	
	private void updatePriceParamters(Map item) {
		String data = (String) item.get("data");
		if ("UNLIMITED_OPTION".equals(data)) {
			inParamters.setTotalPriceMax(null);
			inParamters.setTotalPriceMin(null);
		} else {
			// "100-200" gives a minimum of "100" and a maximum of "200"; the value needs a dash,
			// since without one split returns a single element and index 1 throws.
			String[] priceRange = data.split("-");
			inParamters.setTotalPriceMin(priceRange[0]);
			inParamters.setTotalPriceMax(priceRange[1]);
		}
	}
	
	private void updateRoomParamter(Map item) {
		Object data = item.get("data");
		if ("UNLIMITED_OPTION".equals(data)) {
			inParamters.setRoom(null);
		} else {
			inParamters.setRoom((String) data);
		}
	}
	
	private void updateBuildAreaParamter(Map item) {
		Object data = item.get("data");
		if ("UNLIMITED_OPTION".equals(data)) {
			inParamters.setAreaMax(null);
			inParamters.setAreaMin(null);
		} else {
			String optionString = (String) data;
			// "50-90" sets 50 and 90; any value that does not split into exactly two parts leaves
			// the previous bounds unchanged.
			String[] areas = optionString.trim().split("-");
			if (areas.length == 2) {
				inParamters.setAreaMin(areas[0]);
				inParamters.setAreaMax(areas[1]);
			}
		}
	}
	
	private void updateOrderParamter(Map item) {
		String value = (String) item.get("data");
		// Unlimited sends no order, leaving the order to the server default.
		if ("UNLIMITED_OPTION".equals(value)) {
			inParamters.setOrderBy(null);
		} else {
			inParamters.setOrderBy(value);
		}
	}
	
	private void updateTagParamter(Map item) {
		String value = (String) item.get("data");
		if ("UNLIMITED_OPTION".equals(value)) {
			inParamters.setLabel(null);
		} else {
			inParamters.setLabel(value);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 2 with result code 1 is handled.
		if(requestCode == 2 && resultCode == 1) {
			estateItem = (EstateItem)intent.getExtras().getSerializable("estate_item");
	        // A null estate name puts the hint back in the search box and also clears the estate
	        // filter below.
	        if(estateItem.getESTATE_NAME() == null) {
	        	tvSearch.setText(R.string.building_search_hint);
	        } else {
	        	tvSearch.setText(estateItem.getESTATE_NAME());
	        }
	        inParamters.setEstateName(estateItem.getESTATE_NAME());
	        // The district is replaced only when the estate has a non-empty area id; the sub-area
	        // filter is left as it was.
	        if(!StringUtils.isEmpty(estateItem.getCrmAreaId())) {
	        	inParamters.setDistrictID(estateItem.getCrmAreaId());
	        }
			refreshCrmProp(true);
		}
	}
}

/*
 * Shows a paged list of CRM property listings that match a set of search filters, fetched from the
 * listCrmProp service. After the intent extras are read, initActivityViews builds the list, its
 * loading footer, the filter menu bar and the action bar, then initSearchParamter builds a fresh
 * QueryCRMParameters and refreshCrmProp loads page one. Scrolling to the bottom calls
 * getMoreCrmPro, which appends the next page while the PageManager reports more. Menu picks arrive
 * in onSelected, edit single fields of inParamters and reload. Home, the estate-search result and
 * the timeout retry rebuild the query or reload it from scratch.
 */
package com.ixvito.mtho2o.agent.activity.house;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvania.mobi.common.activity.BaseActionBarActivity;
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
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.fragment.adapter.SearchHouseListAdapter;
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
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Needed because initActionBar inflates its custom views with a null parent.
 */
@SuppressLint("InflateParams")
public class SearchHouseActivity extends BaseActionBarActivity implements
		OnSelectListener {
	/**
	 * When true, the action bar shows the estate name as its title and initSearchParamter adds the
	 * estate name and district to the query.
	 */
	boolean isFromBuilding = false;// 是否从楼盘搜索而来的
	
	private boolean isFromCRMDetail = false;// 标识是否是从CRM详情来的搜索
	/**
	 * Both filter keys come from the intent. Code below compares saleType with "S" (sale lists,
	 * price scaled by 10000) and "R". It treats any other value like rent when choosing price
	 * lists.
	 */
	private String propertyType = "";
	private String saleType = "";
	private ListView listView;
	private MenuBar menuBar;
	private SearchHouseListAdapter adapter;
	private LoadingMoreView loadingMoreView;
	private TextView tvSearch;
	/**
	 * Holds the next page to request and whether more exist. refreshCrmProp replaces it. It is
	 * saved and restored with the instance state.
	 */
	private PageManager pm = new PageManager();
	private ViewProgressIndicator indicator;// 加载更多的进度
	private View noData;
	private ActionBar actionBar;
	private SearchHouseMenuHandler menuHandler;
	private City currentCity;
	/**
	 * The one query object that all menu handlers change in place. initSearchParamter replaces it,
	 * which drops every menu filter.
	 */
	private QueryCRMParameters inParamters;
	private EstateItem estateItem;
	private String priceParameter;// 传进来的均价
	/**
	 * Passed to refreshCrmProp for full reloads: start-up, home, timeout retry and return from the
	 * estate search.
	 */
	private DefaultPageLoadingProgressIndicator defaultIndicator;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 楼盘的
		int id = item.getItemId();
		boolean consumed = false;
		// With the estate filter active, home leaves estate mode and shows the general search
		// instead of leaving the screen. Without it, or when opened from CRM detail, the base
		// class handles home.
		if (android.R.id.home == id && !isFromCRMDetail) {
			if (null != inParamters
					&& !StringUtils.isEmpty(inParamters.getEstateName())) {

				estateItem = null;
				isFromBuilding = false;
				menuBar.setVisibility(View.VISIBLE);
				initActionBar();
				// Rebuilds the query without the estate filter, since isFromBuilding is now false.
				// Any priceParameter from the intent is applied again.
				initSearchParamter();
				refreshCrmProp(defaultIndicator);
				consumed = true;
			} else {
				consumed = super.onOptionsItemSelected(item);
			}
		} else {
			consumed = super.onOptionsItemSelected(item);
		}
		return consumed;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_house);
		// With no extras every field keeps its default. For a missing key, Bundle.getString gives
		// null, so propertyType or saleType can become null.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			isFromBuilding = b.getBoolean("is_search_house_from_building"); // 是否通过楼盘搜索跳转过来
			saleType = b
					.getString("PROPERTY_SALE_TYPE");
			propertyType = b
					.getString("PROPERTY_TYPE");
			estateItem = (EstateItem) b.getSerializable("estate_item");
			priceParameter = b.getString("priceParameter");
			isFromCRMDetail = b.getBoolean("isFromCRMDetail", false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("is_search_house_from_building", isFromBuilding);
		outState.putString("PROPERTY_TYPE",
				propertyType);
		outState.putString("PROPERTY_SALE_TYPE",
				saleType);
		outState.putSerializable("estate_item", estateItem);
		outState.putBoolean("isFromCRMDetail", isFromCRMDetail);
		outState.putSerializable("pm", pm);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		isFromBuilding = savedInstanceState
				.getBoolean("is_search_house_from_building");
		propertyType = savedInstanceState
				.getString("PROPERTY_TYPE");
		saleType = savedInstanceState
				.getString("PROPERTY_SALE_TYPE");
		estateItem = (EstateItem) savedInstanceState
				.getSerializable("estate_item");
		isFromCRMDetail = savedInstanceState.getBoolean("isFromCRMDetail");
		pm = (PageManager) savedInstanceState.getSerializable("pm");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		noData = findViewById(R.id.v_nodata);
		// This text view sits inside the no-data panel. refreshCrmProp fills it with a summary of
		// the active filters when page one is empty.
		tvSearch = (TextView) noData.findViewById(com.ixvito.mtho2o.R.id.tv_search);
		defaultIndicator = new DefaultPageLoadingProgressIndicator(this);

		// Supplies the city id and the option lists used to map prices, areas, tags and room types
		// to menu rows and labels.
		currentCity = CityLocal.getInstance().getCurrentCity();
		menuBar = (MenuBar) findViewById(R.id.extend_menu_bar);
		// 重置初始化状态
		menuBar.reset();
		// 设置扩展菜单监听器
		menuBar.setExtOnSelectListener(this);

		listView = (ListView) findViewById(R.id.search_house_listview);
		loadingMoreView = new LoadingMoreView(listView.getContext());
		// Tracks the progress of paging requests in the footer. reachBottom checks it so a second
		// request is not started while one is running.
		indicator = new ViewProgressIndicator(
				loadingMoreView.findViewById(R.id.ll_content));
		// The footer must be added before setAdapter for it to show on older list views; it is not
		// selectable, so no item click reaches OnPropertyClickListener with its position.
		listView.addFooterView(loadingMoreView, null, false);
		listView.setOnItemClickListener(new OnPropertyClickListener());
		List<CrmPropItem> emptyList = new ArrayList<CrmPropItem>();
		adapter = new SearchHouseListAdapter(this, emptyList, saleType,
				propertyType);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ListScrollingMonitor() {

			@Override
			protected void reachTop() {
			}

			@Override
			protected void reachBottom() {
				// Both tasks run under this indicator, so no page fetch starts during a refresh.
				// Fetching also stops once pm reports no further page.
				if (!indicator.isInProgress() && pm.hasNext()) {
					getMoreCrmPro();
				}
			}
		});
		// Must exist before initSearchParamter runs, because that method may call
		// menuHandler.setPriceSelection.
		menuHandler = new SearchHouseMenuHandler(menuBar, this);

		menuHandler.refreshView(propertyType, saleType, isFromBuilding);
		initActionBar();
		// 初始化搜索参数
		initSearchParamter();
		menuBar.setAnchor(findViewById(R.id.v_divider_line));
		refreshCrmProp(defaultIndicator);

		// The timeout panel is shown after a request fails with error code 0. Tapping it reloads
		// page one with the current query.
		findViewById(R.id.v_timeout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshCrmProp(defaultIndicator);
			}
		});

	}

	// 初始化搜索参数
	private void initSearchParamter() {
		// Page index and size are left unset here. Each request fills them from pm just before it
		// is sent.
		inParamters = new QueryCRMParameters();
		inParamters.setCityId(currentCity.getCityId());
		inParamters.setSaleType(saleType);
		inParamters.setPropertyType(propertyType);
		inParamters.setOrderBy("LastDatedesc");
		inParamters.setAgentAg(AgentLocal.getInstance().getAgent().getAgentCode());
		// Maps an incoming average price to a price menu row. For sales the value is multiplied by
		// 10000, so "150" becomes 1500000. For rent it is used as is, so "3000" stays 3000.
		if (!StringUtils.isEmpty(priceParameter)) {
			List<Option> priceOptions = null;
			if (CityLocal.getInstance().isLiveProperty(propertyType)) {
				if ("S".equals(saleType)) {
					priceOptions = currentCity.getSpriceArea();
				} else {
					priceOptions = currentCity.getRpriceArea();
				}
			} else {
				if ("S".equals(saleType)) {
					priceOptions = currentCity.getBusinessSprice();
				} else {
					priceOptions = currentCity.getBusinessRprice();
				}
			}
			double price = 0.0;
			if ("S".equals(saleType)) {
				price = Double.parseDouble(priceParameter) * 10000;
			} else {
				price = Double.parseDouble(priceParameter);
			}
			String[] original = null;
			int selectedIndex = -1;
			// Each option value has the form "min-max". The first row whose range holds the price
			// wins, so a price on a shared edge goes to the earlier row.
			for (int i = 0; i < priceOptions.size(); i++) {
				String[] temp = priceOptions.get(i).getOption_VALUE()
						.split("-");
				double min = Double.parseDouble(temp[0]);
				double max = Double.parseDouble(temp[1]);
				// 上限为0表示不封顶
				if ((min <= price && max >= price) || (max == 0 && min < price)) {
					original = temp;
					selectedIndex = i;
					break;
				}
			}
			if (original != null) {
				// The matched row's own strings are stored, so "min-max" rebuilt later in
				// refreshCrmProp equals the option value and the no-data summary can find its
				// label.
				inParamters.setTotalPriceMin(original[0]);
				inParamters.setTotalPriceMax(original[1]);
				menuHandler.setPriceSelection(propertyType, saleType,
						selectedIndex);
			}
		}
		// The estate filter applies only in estate mode with an item present. The district is set
		// only when the item's CRM area id is non-empty.
		if (isFromBuilding && estateItem != null) {
			inParamters.setEstateName(estateItem.getESTATE_NAME());
			if (!StringUtils.isEmpty(estateItem.getCrmAreaId())) {
				inParamters.setDistrictID(estateItem.getCrmAreaId());
			}
		}
	}

	// 获取更多的房源
	public void getMoreCrmPro() {
		// postFinished updates the footer from pm once the task has completed, whether it
		// succeeded or failed.
		new XServiceTaskManager(indicator) {
			@Override
			public void postFinished(Map<String, Object> context) {
				loadingMoreView.update(pm);
			}
		}.addTask(new XServiceTask("listCrmProp") {
			@Override
			protected RequestHandle doInBackground() {
				// 获取更多的list请求参数
				inParamters.setPageIndex(String.valueOf(pm.next()));
				inParamters.setPageSize(String.valueOf(pm.getSize()));
				// Each request first shows the list and hides the no-data and timeout panels, so
				// panels left from an earlier result do not stay on screen.
				listView.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);
				findViewById(R.id.v_timeout).setVisibility(View.GONE);
				return ServiceUsages.listCrmProp(SearchHouseActivity.this,
						this, inParamters, SearchHouseActivity.this.cityId, "search");
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					// Only error code 0 swaps the list for the timeout panel. Every error, of any
					// code, is also passed to StandardErrorHandler.
					if (result.getErrorCode() == 0) {
						listView.setVisibility(View.GONE);
						noData.setVisibility(View.GONE);
						findViewById(R.id.v_timeout).setVisibility(
								View.VISIBLE);
					}
					StandardErrorHandler.handle(SearchHouseActivity.this,
							result);
				} else {
					// 处理正确的返回值
					M4ListCrmProp propList = (M4ListCrmProp) result.getData();
					// Records the page just loaded. The server's hasNextPage counts as "more" only
					// when it is greater than 0.
					pm.current(
							pm.next(),
							propList.getHasNextPage() > 0);
					List<CrmPropItem> propItems = propList.getDataList();
					// The response's minimum search time is carried into the next page request.
					// onSelected clears it before a filtered reload.
					SearchHouseActivity.this.inParamters
							.setSearchTime(propList.getMinSearchTime());
					// Appends to the rows already shown, unlike refreshCrmProp, which replaces
					// them.
					adapter.append(propItems);
					adapter.notifyDataSetChanged();
				}
			}
		}).start();
	}

	// 刷新数据
	public void refreshCrmProp(IProgressIndicator progressIndicator) {
		// A new PageManager makes the request ask for the first page. The list is cleared and the
		// footer updated at once, so old rows vanish before the response arrives.
		pm = new PageManager();
		loadingMoreView.update(pm);
		List<CrmPropItem> emptyList = new ArrayList<CrmPropItem>();
		adapter.replace(emptyList);
		adapter.notifyDataSetChanged();
		// The task runs under the list footer's indicator, whatever indicator the caller passed
		// in.
		new XServiceTaskManager(indicator) {
			@Override
			public void postFinished(Map<String, Object> context) {
				loadingMoreView.update(pm);
			}
		}.addTask(new XServiceTask("") {
			@Override
			protected RequestHandle doInBackground() {
				listView.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);
				findViewById(R.id.v_timeout).setVisibility(View.GONE);
				// 将当前页，页面大小设置进入参
				inParamters.setPageIndex(String.valueOf(pm.next()));
				inParamters.setPageSize(String.valueOf(pm.getSize()));
				return ServiceUsages.listCrmProp(SearchHouseActivity.this,
						this, inParamters, SearchHouseActivity.this.cityId, "search");
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					if (result.getErrorCode() == 0) {
						listView.setVisibility(View.GONE);
						noData.setVisibility(View.GONE);
						findViewById(R.id.v_timeout).setVisibility(
								View.VISIBLE);
					}
					StandardErrorHandler.handle(SearchHouseActivity.this,
							result);
				} else {
					M4ListCrmProp propList = (M4ListCrmProp) result.getData();
					SearchHouseActivity.this.inParamters
							.setSearchTime(propList.getMinSearchTime());
					pm.current(pm.next(), propList.getHasNextPage() > 0);
					List<CrmPropItem> propItems = propList.getDataList();
					// An empty first page hides the list and shows the no-data panel with a text
					// summary of the filters.
					if (propItems.size() > 0) {
						noData.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					} else {
						noData.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						// 拼出当前的搜索条件显示在无数据提示中
						StringBuffer sb = new StringBuffer();
						// The district is looked up by id in the current city. The subarea is
						// searched only inside a found district. An id not in the city's lists
						// adds nothing to the summary.
						if (SearchHouseActivity.this.inParamters
								.getDistrictID() != null) {
							List<Area> areas = currentCity.getArea();
							Area district = null;
							SubArea subarea = null;
							for (Area ae : areas) {
								if (SearchHouseActivity.this.inParamters
										.getDistrictID().equals(
												ae.getAreaId())) {
									district = ae;
									break;
								}
							}
							if (district != null
									&& SearchHouseActivity.this.inParamters
											.getSubAreaId() != null) {
								List<SubArea> subareaList = district.getSubArea();
								for (SubArea se : subareaList) {
									if (SearchHouseActivity.this.inParamters
											.getSubAreaId().equals(
													se.getSubAreaId())) {
										subarea = se;
										break;
									}
								}
							}
							if (subarea != null) {
								sb.append("\"" + district.getAreaName() + " ["
										+ subarea.getSubAreaName() + "]\" + ");
							} else if (district != null) {
								sb.append("\"" + district.getAreaName() + " \" + ");
							}
						}
						if (SearchHouseActivity.this.inParamters
								.getEstateName() != null) {
							sb.append("\""
									+ SearchHouseActivity.this.inParamters
											.getEstateName() + "\" + ");
						}
						// There is no break here, so every tag option whose value equals the label
						// adds its description.
						if (SearchHouseActivity.this.inParamters.getLabel() != null) {
							List<Option> tags = currentCity.getTag();
							for (Option option : tags) {
								if (option
										.getOption_VALUE()
										.equals(SearchHouseActivity.this.inParamters
												.getLabel())) {
									sb.append("\""
											+ option.getOption_DESC()
											+ "\" + ");
								}
							}
						}
						// The area filter shows only when a max is set. "min-max" is rebuilt and
						// compared exactly with the option values, from the residential or
						// business list by property type.
						if (SearchHouseActivity.this.inParamters.getAreaMax() != null) {
							List<Option> buildArea = null;
							if (CityLocal.getInstance().isLiveProperty(propertyType)) {
								buildArea = currentCity.getBuiltArea();
							} else {
								buildArea = currentCity.getBusinessBuiltArea();
							}
							String buildAreaStr = SearchHouseActivity.this.inParamters
									.getAreaMin()
									+ "-"
									+ SearchHouseActivity.this.inParamters
											.getAreaMax();
							for (Option option : buildArea) {
								if (buildAreaStr.equals(option
										.getOption_VALUE())) {
									sb.append("\""
											+ option.getOption_DESC()
											+ "\" + ");
								}
							}
						}
						// The price list is chosen the same way as in initSearchParamter, by
						// property type and by whether saleType is "S".
						if (SearchHouseActivity.this.inParamters
								.getTotalPriceMin() != null) {
							List<Option> price = null;
							if (CityLocal.getInstance()
									.isLiveProperty(propertyType)) {
								if ("S".equals(saleType)) {
									price = currentCity.getSpriceArea();
								} else {
									price = currentCity.getRpriceArea();
								}
							} else {
								if ("S".equals(saleType)) {
									price = currentCity.getBusinessSprice();
								} else {
									price = currentCity.getBusinessRprice();
								}
							}
							String priceStr = SearchHouseActivity.this.inParamters
									.getTotalPriceMin()
									+ "-"
									+ SearchHouseActivity.this.inParamters
											.getTotalPriceMax();
							for (Option option : price) {
								if (option.getOption_VALUE().equals(priceStr)) {
									sb.append("\""
											+ option.getOption_DESC()
											+ "\" + ");
								}
							}
						}
						if (SearchHouseActivity.this.inParamters.getRoom() != null) {
							List<Option> huxing = currentCity.getHuxing();
							for (Option option : huxing) {
								if (option
										.getOption_VALUE()
										.equals(SearchHouseActivity.this.inParamters
												.getRoom())) {
									sb.append("\""
											+ option.getOption_DESC()
											+ "\" + ");
								}
							}
						}
						if (sb.length() > 0) {
							tvSearch.setText(sb.substring(0, sb.length() - 2));
						} else {
							tvSearch.setText("");
						}
					}
					// Also runs when the page is empty, so the list stays cleared behind the
					// no-data panel.
					adapter.replace(propItems);
					adapter.notifyDataSetChanged();
				}
			}
		}).start();
	}

	// 搜索楼盘头
	private void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(com.ixvito.mtho2o.R.color.primary)));
		// setDisplayOptions replaces the whole option set: only home-as-up and the custom view
		// stay on, so no title is shown.
		actionBar.setDisplayOptions(
				ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		View output;
		// In estate mode the custom view is a plain title with the estate name, or empty text when
		// there is no item. Otherwise it is a search bar.
		if (isFromBuilding) {
			output = getLayoutInflater().inflate(
					R.layout.actionbar_title_second, null);
			TextView titleView = (TextView) output
					.findViewById(R.id.tv_title);
			if (estateItem != null) {
				titleView.setText(estateItem.getESTATE_NAME());
			} else {
				titleView.setText("");
			}
		} else {
			output = getLayoutInflater().inflate(
					R.layout.search_house_search_bar, null);
			// A tap on the search bar dispatches GO_SEARCH_BUILDING with the current property and
			// sale types. onActivityResult takes the chosen estate when requestCode 2 returns
			// resultCode 1.
			output.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString(
							"PROPERTY_TYPE",
							propertyType);
					b.putString(
							"PROPERTY_SALE_TYPE",
							saleType);
					Event sEvent = Event.make(
							"GO_SEARCH_BUILDING",
							SearchHouseActivity.this, b);
					ThisApp.defaultDispatcher.dispatch(sEvent);
				}
			});
		}
		actionBar.setCustomView(output, layoutParams);

	}

	// listview的条目点击事件(进入第二级界面)
	public class OnPropertyClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int position,
				long id) {
			// 创建公用bundle
			Bundle b = new Bundle();
			// The row comes from the adapter at the clicked position. The sale type sent along is
			// the query's, which updateSaleParamters keeps equal to saleType.
			CrmPropItem summary = (CrmPropItem) av.getItemAtPosition(position);
			b.putString("id", summary.getPropertyID());
			b.putString(
					"PROPERTY_SALE_TYPE",
					SearchHouseActivity.this.inParamters.getSaleType());
			b.putBoolean("is_recommendation", false);
			b.putString(
					"PROPERTY_TYPE",
					propertyType);
			b.putString("title", summary.getDicName());
			Event goSecondEvent = Event.make(
					"GO_SECOND_PROPERTY", SearchHouseActivity.this, b);
			ThisApp.defaultDispatcher.dispatch(goSecondEvent);
		}

	}

	@Override
	public void onBackPressed() {
		// The menu bar gets the back press first. If it does not consume it, the activity
		// finishes; otherwise only the menu closes.
		if (!menuBar.onPressBack()) {
			finish();
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		menuBar.onPressBack();
		super.onDestroy();
	}

	@Override
	public void onSelected(int viewTag, int position, int subPosition, Map item) {
		// A subPosition above -1 means a second-level row, such as a subarea, was picked rather
		// than a top-level one.
		boolean subSelected = subPosition > -1;
		// Three independent blocks map menu columns to handlers. Only residential sale has a tag
		// row, at position 2 of column 3. For ProType002 and ProType003 column 0 is the sale/rent
		// switch, so the location and price columns move right by one.
		if (CityLocal.getInstance().isLiveProperty(propertyType) && "R".equals(saleType)) {
			switch (viewTag) {
			case 0:// 位置区域
				updateLocationParamters(0, subSelected, item);
				break;
			case 1:// 售价搜索内容
				updatePriceParamters(item);
				break;
			case 2:// 厅室
				updateRoomParamter(item);
				break;
			case 3:// 排序
				if (position == 0)// 面积
				{
					updateBuildAreaParamter(item);
				} else if (position == 1)// 排序
				{
					updateOrderParamter(item);
				}
				break;
			}
		}
		if (CityLocal.getInstance().isLiveProperty(propertyType) && "S".equals(saleType)) {
			switch (viewTag) {
			case 0:// 位置区域
				updateLocationParamters(0, subSelected, item);
				break;
			case 1:// 售价搜索内容
				updatePriceParamters(item);
				break;
			case 2:// 厅室
				updateRoomParamter(item);
				break;
			case 3:// 排序
				if (position == 0)// 面积
				{
					updateBuildAreaParamter(item);
				} else if (position == 1)// 排序
				{
					updateOrderParamter(item);
				} else if (position == 2)// 标签
				{
					updateTagParamter(item);

				}
				break;
			}
		}

		if ("ProType002".equals(propertyType) || "ProType003".equals(propertyType)) {
			switch (viewTag) {
			case 0:// 出售/出租
				updateSaleParamters(item);
				break;
			case 1:// 位置区域
				updateLocationParamters(1, subSelected, item);
				break;
			case 2:// 价格
				updatePriceParamters(item);
				break;
			case 3:// 排序
				if (position == 0)// 面积
				{
					updateBuildAreaParamter(item);
				} else if (position == 1)// 排序
				{
					updateOrderParamter(item);
				}
				break;
			}
		}

		// 刷新
		inParamters.setSearchTime(null);
		refreshCrmProp(indicator);
	}

	// 出售出租
	private void updateSaleParamters(Map item) {
		String data = (String) item.get("data");
		// Switching sale/rent updates the field, the adapter, the menu and the query together. It
		// also clears the area range and the price, whose menus start unlimited again, and resets
		// the order to "LastDatedesc".
		saleType = data;
		adapter.setSaleType(data);
		menuHandler.updateSaleType(data);
		inParamters.setSaleType(data);
		inParamters.setAreaMax(null);
		inParamters.setAreaMin(null);
		inParamters.setTotalPriceMin(null);
		inParamters.setTotalPriceMax(null);
		inParamters.setOrderBy("LastDatedesc");
	}

	// 位置区域
	private void updateLocationParamters(int viewTag, boolean subSelected,
			Map item) {
		// Menu row 0 is "unlimited" and city area i sits at row i+1. That is why the loops run to
		// sizeOfArea inclusive and clear every row with -1 before marking one.
		Object data = item.get("data");
		// "Unlimited" inside an area keeps that district and drops the subarea. For an area at
		// list index 2, row 3 gets sub-row 0, its own "unlimited" entry.
		if (subSelected && "UNLIMITED_OPTION".equals(data)) {
			// 选中某区域下的不限
			Area area = (Area) item.get("subData");
			inParamters.setDistrictID(area.getAreaId());
			inParamters.setSubAreaId(null);
			int sizeOfArea = CityLocal.getInstance().getCurrentCity().getArea()
					.size();
			for (int i = 0; i <= sizeOfArea; i++) {
				menuBar.setSelectedItem(viewTag, i, -1);
			}
			int index = CityLocal.getInstance().getCurrentCity().getArea()
					.indexOf(area);
			menuBar.setSelectedItem(viewTag, index + 1, 0);
		} else if ("UNLIMITED_OPTION".equals(data)) {
			inParamters.setDistrictID(null);
			inParamters.setSubAreaId(null);
			int sizeOfArea = CityLocal.getInstance().getCurrentCity().getArea()
					.size();
			for (int i = 0; i <= sizeOfArea; i++) {
				menuBar.setSelectedItem(viewTag, i, -1);
			}
			menuBar.setSelectedItem(viewTag, 0, 0);
		} else {
			// A concrete subarea: its parent area is found by list membership. Subarea j of that
			// area becomes sub-row j+1.
			SubArea subArea = (SubArea) item.get("data");
			Area area = null;
			int index = 0;
			for (int i = 0; i < currentCity.getArea().size(); i++) {
				Area temp = currentCity.getArea().get(i);
				if (temp.getSubArea().contains(subArea)) {
					area = temp;
					index = i + 1;
					break;
				}
			}
			int sizeOfArea = CityLocal.getInstance().getCurrentCity().getArea()
					.size();
			for (int i = 0; i <= sizeOfArea; i++) {
				if (i != index) {
					menuBar.setSelectedItem(viewTag, i, -1);
				}
			}
			if (null != area) {
				inParamters.setDistrictID(area.getAreaId());
				int i = area.getSubArea().indexOf(subArea);
				menuBar.setSelectedItem(viewTag, index, i + 1);
			} else {
				menuBar.setSelectedItem(viewTag, index, -1);
			}
			inParamters.setSubAreaId(subArea.getSubAreaId());
		}
	}

	// 售价搜索内容
	private void updatePriceParamters(Map item) {
		String data = (String) item.get("data");
		if ("UNLIMITED_OPTION".equals(data)) {
			inParamters.setTotalPriceMax(null);
			inParamters.setTotalPriceMin(null);
		} else {
			// The option value holds both bounds: "500-1000" gives min "500" and max "1000".
			String[] price = data.split("-");
			inParamters.setTotalPriceMin(price[0]);
			inParamters.setTotalPriceMax(price[1]);
		}
	}

	// 厅室
	private void updateRoomParamter(Map item) {
		Object data = item.get("data");
		if ("UNLIMITED_OPTION".equals(data)) {
			inParamters.setRoom(null);
		} else {
			// 厅室的data是一个字符串
			inParamters.setRoom((String) data);
		}
	}

	// 面积
	private void updateBuildAreaParamter(Map item) {
		Object data = item.get("data");
		if ("UNLIMITED_OPTION".equals(data)) {
			inParamters.setAreaMax(null);
			inParamters.setAreaMin(null);
		} else {
			// 将data转换成字符串Trim去掉前后空格
			String optionString = (String) data;
			optionString = optionString.trim();
			String[] area = optionString.split("-");
			// Only a value that splits into exactly two parts is applied. Otherwise the previous
			// area range stays in the query.
			if (area.length == 2) {
				inParamters.setAreaMin(area[0]);
				inParamters.setAreaMax(area[1]);
			}

		}
	}

	// 排序条件
	private void updateOrderParamter(Map item) {
		String data = (String) item.get("data");
		if ("UNLIMITED_OPTION".equals(data)) {
			// "Unlimited" sets no sort order at all, not the default "LastDatedesc" that
			// initSearchParamter uses.
			inParamters.setOrderBy(null);
		} else {
			inParamters.setOrderBy(data);
		}
	}

	// 标签
	private void updateTagParamter(Map item) {
		String data = (String) item.get("data");
		if ("UNLIMITED_OPTION".equals(data)) {
			inParamters.setLabel(null);
		} else {
			inParamters.setLabel(data);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从楼盘搜索返回
		if (requestCode == 2
				&& resultCode == 1) {
			Bundle bundle = data.getExtras();
			estateItem = (EstateItem) bundle.getSerializable("estate_item");
			isFromBuilding = true;
			menuHandler.refreshView(propertyType, saleType, isFromBuilding);
			initActionBar();
			initSearchParamter();
			refreshCrmProp(defaultIndicator);
		}
	}

}

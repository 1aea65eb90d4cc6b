package com.ixvito.mtho2o.local;

import android.content.Context;

import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.setting.SettingRepo;
import com.google.gson.reflect.TypeToken;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.model.City;
import com.ixvito.mtho2o.model.Option;
import com.ixvito.mtho2o.model.WebViewItem;
import com.ixvito.mtho2o.model.city.CityItem;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CityLocal {
	public static final String SELECTED_CITY = "selected_city";
	
	private Context context;
	private String current;
	private City currentCity;
	
	private static CityLocal INSTANCE = new CityLocal();
	private static String KEY_CITY_LIST = "KEY_CITY_LIST";
	private static String WEB_VIEW_LIST = "WEB_VIEW_LIST";
	private static String KEY_CITY_INFO_ = "KEY_CITY_INFO_";
	private static String KEY_CITY_CURRENT = "KEY_CITY_CURRENT";
	
	/**
	 * Fallback labels keyed by property type code. getPropertyType uses them only when no City
	 * info is found for the current city.
	 */
	private static Map<String, String> PROPERTY_TYPES
		= new HashMap<String, String>();
	private static Map<Integer, String> PROPERTY_STATUS
		= new HashMap<Integer, String>();
	
	private String currentLocatedName;		
	private ArrayList<OnPropertyChangeListener> listeners 
		= new ArrayList<OnPropertyChangeListener>();
	
	static {
		PROPERTY_TYPES.put("ProType001", "住宅"); 
		PROPERTY_TYPES.put("ProType002", "写字楼");
		PROPERTY_TYPES.put("ProType003", "商铺");
		PROPERTY_TYPES.put("ProType004", "仓库/厂房");
		PROPERTY_TYPES.put("ProType005", "车库");
		PROPERTY_TYPES.put("ProType006", "商住两用/公寓");
		PROPERTY_TYPES.put("ProType007", "别墅");

		PROPERTY_STATUS.put( 0, "待上架");
		PROPERTY_STATUS.put( 1, "已上架");
		PROPERTY_STATUS.put( 2, "已成交");
		PROPERTY_STATUS.put( 3, "已下架");
	}
	
	private CityLocal() {
		
	}
	
	/**
	 * Maps a one-letter sale type code to its label; any other code, including null, gives an
	 * empty string.
	 */
	public static String getSaleTypeLabel(String saleType) {
		
		if ("S".equals(saleType)) { // 出售
			return "出售";
		} else if ("R".equals(saleType)) { // 出租
			return  "出租";
		} else if ("B".equals(saleType)) {
			return "租售皆可";
		} else {
			return "";
		}
		
	}
	public static CityLocal getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
	}
	
	public String getCurrentLocatedName() {
		return currentLocatedName;
	}

	public void setCurrentLocatedName(String currentLocatedName) {
		
		// A trailing 市 is stripped so the name matches city list titles, for example "上海市" becomes
		// "上海". The argument must not be null.
		this.currentLocatedName = currentLocatedName.endsWith("市") ? 
				currentLocatedName.substring(0, currentLocatedName.length()-1)
				: currentLocatedName;
	}
	
	/**
	 * Returns the key of the first city list entry whose title equals the located name. Otherwise
	 * it returns the selected city key, which may itself be null.
	 */
	public String getLocatedCityId() {
		
		if (currentLocatedName != null) {
			List<CityItem> list = getCityList();
			if (list != null) {
				for (CityItem item : getCityList()) {
					if (currentLocatedName.equals(item.getTitle())) {
						return item.getKey();
					}
				}
			}
		} 
		// return default
		return getCurrent();
	}
	
	public void putWebView(List<WebViewItem> itemList) {
		SettingRepo.setGson(context, WEB_VIEW_LIST, itemList);
	}
	
	public List<WebViewItem> getWebViewList() {
		Type type = new TypeToken<List<WebViewItem>>(){}.getType(); 
		return SettingRepo.getGson(context, WEB_VIEW_LIST, type);
	}
	public void putCityList(List<CityItem> list) {
		SettingRepo.setGson(context, KEY_CITY_LIST, list);
	}
	
	public List<CityItem> getCityList() {
		Type type = new TypeToken<List<CityItem>>(){}.getType(); 
		return SettingRepo.getGson(context, KEY_CITY_LIST, type);
	}
	
	public void putCityInfo(City city) {
		SettingRepo.setGson(context, KEY_CITY_INFO_ + city.getCityId(), city);
	}
	
	/**
	 * Per-city info is stored under KEY_CITY_INFO_ followed by the city id, matching the key that
	 * putCityInfo writes.
	 */
	public City getCityInfo(String id) {
		return SettingRepo.getGson(context, KEY_CITY_INFO_ + id, City.class);
	}
	
	public void loginIfNotPresent(String cityKey) {
		
		// Checks storage rather than the cached field, so a city saved in an earlier run is not
		// overwritten.
		String current = SettingRepo.getString(context, KEY_CITY_CURRENT, null);
		if (current == null) {
			login(cityKey);
		}
	}
	
	public void login(String cityKey) {
		
		current = cityKey;
		// Dropping the cached City makes getCurrentCity reload the info for the new key.
		currentCity = null;
		SettingRepo.setString(context, KEY_CITY_CURRENT, cityKey);
		notifyLogin();
	}
	
	public String getCurrent() {
		if (current == null) {
			current = SettingRepo.getString(context, KEY_CITY_CURRENT, null);
		}
		return current;
	}
	
	public City getCurrentCity() {
		if (currentCity == null) {
			currentCity = getCityInfo(getCurrent());
		}
		return currentCity;
	}
	
	public String getPropertyUnit(String type, String saleType) {

		// Residential types (ProType001, 006 and 007) use the second-hand units. All other types
		// use business units, and offices for rent get their own unit.
		if (isLiveProperty(type)) { // 住宅
			return "R".equals(saleType) ? 
					context.getString(R.string.property_second_rent_unit)
					: context.getString(R.string.property_second_sale_unit);
		} else { // 商业
			return "R".equals(saleType) ?
					("ProType002".equals(type) ? 
						context.getString(R.string.property_office_rent_unit)
					: context.getString(R.string.property_business_rent_unit))
				: context.getString(R.string.property_business_sale_unit);
		}
	}
	 
	public String getBuiltArea(String area) {
		// An empty or null area counts as 0. The cast truncates, so "89.7" becomes 89.
		int buildArea = (int)Double.parseDouble(StringUtils.isEmpty(area) ? "0" : area);
		return context.getString(R.string.built_area, ""+buildArea);
	}
	
	public String getHouseLayout(String room) {

		String s = StringUtils.isEmpty(room) ? "0" : room;
		return context.getString(R.string.house_layout_format, s);

	}
	
	public String getPrice(String type, String saleType, String price, String buildArea) { 

		DecimalFormat format = new DecimalFormat("#,##0");
		double priceD =Double.parseDouble(StringUtils.isEmpty(price) ? "0" : price);
		
		
		// Office rentals that have an area are shown per unit of area: price "10000" with area
		// "200" gives 50, formatted as "50". Every other case formats the whole price with
		// grouping, so 1234567 becomes "1,234,567".
		if("ProType002".equals(type)&&"R".equals(saleType)){//写字楼
			if(!StringUtils.isEmpty(buildArea)){
				double pricePerArea = priceD / Double.parseDouble(buildArea);
				return format.format(pricePerArea);
			}
		}
		
		
		return format.format(priceD);
	}
	
	public boolean isLiveProperty(String key) {
		return "ProType001".equals(key)
				|| "ProType006".equals(key)
				|| "ProType007".equals(key);
	}
	
	/**
	 * Any code other than R or S, including null, gives the combined label 租售.
	 */
	public String getSaletype(String saleType) {
		return "R".equals(saleType) ?
				"出租" :
					"S".equals(saleType) ?
							"出售" :
								"租售";
				
	}
	
	public String getPropertyType(String key) {
		City city = getCurrentCity();
		
		if (city != null) {
			// When City info is loaded, only its options are searched and an unmatched key returns
			// null; the fixed map is not tried in that case.
			for (Option o: city.getPropertyType()) {
				if (o.getOption_VALUE().equals(key)) {
					return o.getOption_DESC();
				}
			}
			return null;
		} else {
			return PROPERTY_TYPES.get(key);
		}
	}
	
	private void notifyLogin() {
		
		for (OnPropertyChangeListener l : listeners) {
			l.onChange("city.login", this, getCurrent());
		}
	}
	
	public void addListener(OnPropertyChangeListener l) {
		listeners.add(l);
	}
	
	public void removeListener(OnPropertyChangeListener l) {
		listeners.remove(l);
	}
}

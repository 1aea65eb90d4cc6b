/*
 * Builds the filter menus of a property search bar from the current city's option lists and loads
 * them into a MenuBar. refreshView adds four top-level menus in a fixed order: sale type at 0,
 * area at 1, price at 2, and a more menu at 3 holding layout, build area, order and tag sub-menus.
 * It then presets their selections. updateSaleType and setPriceSelection later address those same
 * positions, so they rely on refreshView having built the visible bar. Each entry is a Map with
 * "label" and "data" keys, plus "submenu" for nested lists, and most lists open with an entry
 * whose data is "UNLIMITED_OPTION".
 */
package com.ixvito.mtho2o.agent.activity.house;

import android.content.Context;
import android.view.View;

import com.ixvito.mtho2o.fragment.extendmenu.MenuBar;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.Area;
import com.ixvito.mtho2o.model.City;
import com.ixvito.mtho2o.model.Option;
import com.ixvito.mtho2o.model.SubArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加楼盘筛选按钮项的处理类.
 */
public class PropertySelectionSearchMenuHandler {
	private MenuBar menuBar;

	private Context mContext;

	/**
	 * Read once from CityLocal when the handler is built, so every menu except the order sub-menu
	 * uses the city current at that moment.
	 */
	private City currentCity;

	private String saleType;
	private String locationLabel;
	private String salePriceLabel;
	private String rentPriceLabel;
	private String layoutLabel;
	private String buildAreaLabel;
	private String tagLabel;
	private String muchMoreLabel;
	private String orderLabel;
	private String unlimitTitle;

	public PropertySelectionSearchMenuHandler(MenuBar menuBar, Context context) {
		this.menuBar = menuBar;
		mContext = context;
		currentCity = CityLocal.getInstance().getCurrentCity();
		locationLabel = mContext.getResources().getString(R.string.search_by_location_title);
		salePriceLabel = mContext.getResources().getString(R.string.search_by_sale_price_title);
		rentPriceLabel = mContext.getResources().getString(R.string.search_by_rent_price_title);
		layoutLabel = mContext.getResources().getString(R.string.search_by_layout_title);
		buildAreaLabel = mContext.getResources().getString(R.string.search_by_build_area_title);
		tagLabel = mContext.getResources().getString(R.string.search_by_tag_title);
		muchMoreLabel = mContext.getResources().getString(R.string.search_by_muchmore_title);
		orderLabel = mContext.getResources().getString(R.string.search_by_order_title);
		unlimitTitle = mContext.getResources().getString(R.string.unlimited_option_title);
	}
	
	/**
	 * 处理菜单的价格选择情况.
	 */
	public void setPriceSelection(String propertyType, String saleType, int index) {
        // Position 2 is the price menu. The index is used as the entry position without any shift,
        // and entry 0 is the unlimited option, so index 0 selects unlimited; neither string
        // argument is read.
        menuBar.setSelectedItem(2, index, 0);
	}

	/**
	 * 根据销售类型更新菜单项.
	 */
	public void updateSaleType(String saleType) {
		// Replaces the price menu at position 2 and the more menu at position 3. Both depend on
		// saleType: the price list through sale or rent prices, and the order sub-menu through
		// sale or rent sort keys.
		List<Map> priceItem = getPriceMenuItem(saleType);
		// Any value other than "S", null included, is treated as rent here and in the helpers
		// below.
		if ("S".equals(saleType))
			menuBar.updateMenuItem(2, salePriceLabel, priceItem, true, 0);
		else
			menuBar.updateMenuItem(2, rentPriceLabel, priceItem, true, 0);

		List<Map> muchMore = new ArrayList<Map>();
		muchMore.add(addLayoutMenu());
		muchMore.add(getBuildAreaSubMenu());
		muchMore.add(getOrderSubMenu(saleType));
		muchMore.add(getTagSubMenu());
		menuBar.updateMenuItem(3, muchMoreLabel, muchMore, false);

		// Selects entry 0 in sub-menus 2, 1 and 0 of the rebuilt more menu, which are order, build
		// area and layout.
		menuBar.setSelectedItem(3, 2, 0);
		menuBar.setSelectedItem(3, 1, 0);
		menuBar.setSelectedItem(3, 0, 0);

	}

	/**
	 * 刷新菜单方法.
	 *
	 * @param isFromBuilding 为 true 时隐藏菜单栏.
	 */
    public void refreshView(String saleType, boolean isFromBuilding) {
        this.saleType = saleType;
        
        if (isFromBuilding) {
            menuBar.setVisibility(View.GONE);
        } else {
            menuBar.setVisibility(View.VISIBLE);
            /** 添加销售方式 */
            addSaleTypeMenu(saleType);
            /** 添加区域级联菜单.*/
            addAreaMenu();
            List<Map> priceItem = getPriceMenuItem(saleType);

            // Added third, so the price menu lands at position 2, the position setPriceSelection
            // and updateSaleType use.
            menuBar.addMenuItem("S".equals(saleType) ? salePriceLabel : rentPriceLabel, priceItem, false, true);

            /** 添加更多菜单.*/
            List<Map> muchMore = new ArrayList<Map>();
            muchMore.add(addLayoutMenu());
            muchMore.add(getBuildAreaSubMenu());
            muchMore.add(getOrderSubMenu(saleType));
            muchMore.add(getTagSubMenu());
            // The more menu is position 3, and its sub-menus keep the order they were added above:
            // 0 layout, 1 build area, 2 order, 3 tag.
            menuBar.addMenuItem(muchMoreLabel, muchMore, true, false);

            // 设置置父控件预设选中项
			menuBar.setSelectedItem(0, 0, 0);
			// Presets entry 0 of the area, price and all four more sub-menus. In every list except
			// order, which starts with the default sort, that entry is the unlimited option.
			menuBar.setSelectedItem(1, 0, 0);
			menuBar.setSelectedItem(2, 0, 0);
			menuBar.setSelectedItem(3, 3, 0);
			menuBar.setSelectedItem(3, 2, 0);
			menuBar.setSelectedItem(3, 1, 0);
			menuBar.setSelectedItem(3, 0, 0);
			
        }
    }
    private void addSaleTypeMenu(String saleType) {
        List<Map> list = new ArrayList<Map>();
        String saleTitle = mContext
                .getResources()
                .getString(R.string.property_selection_sale);
        String rentTitle = mContext
                .getResources()
                .getString(R.string.property_selection_rent);
        Map item = new HashMap();
        item.put("label", saleTitle);
        item.put("data", "S");
        list.add(item);

        Map item1 = new HashMap();
        item1.put("label", rentTitle);
        item1.put("data", "R");
        list.add(item1);

        // The last argument is the list position of the entry matching saleType: 0 for the "S"
        // item and 1 for the "R" item. The title passed is the sale title in both cases.
        if ("S".equals(saleType)) {
            menuBar.addMenuItem(saleTitle, list, false, true, 0);
        } else {
            menuBar.addMenuItem(saleTitle, list, false, true, 1);
        }
    }
	/**
	 * 区域级联菜单.
	 */
	@SuppressWarnings("unchecked")
	private void addAreaMenu() 
	{
		// Builds a two-level list: the unlimited option, then one entry per Area whose data is the
		// Area object. Every area entry gets a "submenu" list, which stays empty when the area has
		// no sub-areas. Otherwise the list starts with an unlimited entry carrying the Area under
		// "subData". For example, an area with three sub-areas yields four submenu entries.
		List<Map> items = new ArrayList<Map>();
		Map firstItem = new HashMap();
		firstItem.put("label", unlimitTitle);
		firstItem.put("data", "UNLIMITED_OPTION");
		items.add(firstItem);
		
		List<Area> areas = currentCity.getArea();
		for (int i = 0; i < areas.size(); i++) {
			Map item = new HashMap();
			Area area = areas.get(i);
			item.put("label", area.getAreaName());
			item.put("data", area);

			List<Map> subItems = new ArrayList<Map>();
			item.put("submenu", subItems);
			// 获取该区域下面的商圈。
			if (area.getSubArea() != null && area.getSubArea().size() > 0) {
				Map unlimitItem = new HashMap();
				unlimitItem.put("label", unlimitTitle);
				unlimitItem.put("data", "UNLIMITED_OPTION");
				unlimitItem.put("subData", area);
				subItems.add(unlimitItem);
				for (int j = 0; j < area.getSubArea().size(); j++) {
					Map subitem = new HashMap();
					SubArea subarea = area.getSubArea().get(j);
					subitem.put("label", subarea.getSubAreaName());
					subitem.put("data", subarea);
					subItems.add(subitem);
				}
			}
			items.add(item);
		}
		menuBar.addMenuItem(locationLabel, items, true, true);
	}

	/**
	 * 价格的选项集合.
	 */
	private List<Map> getPriceMenuItem(String saleType) {
		// Picks sale or rent price options by saleType, then prepends the unlimited entry, so
		// option i of the city list becomes menu entry i + 1. For example, three price options
		// give a four-entry list.
		List<Option> priceOptions;
		if ("S".equals(saleType))
			priceOptions = currentCity.getSpriceArea();
		else
			priceOptions = currentCity.getRpriceArea();

		List<Map> items = new ArrayList<Map>();
		Map firstItem = new HashMap();
		firstItem.put("label", unlimitTitle);
		firstItem.put("data", "UNLIMITED_OPTION");
		items.add(firstItem);

		for (int i = 0; i < priceOptions.size(); i++) {
			Map item = new HashMap();
			Option option = priceOptions.get(i);
			item.put("label", option.getOption_DESC());
			item.put("data", option.getOption_VALUE());
			items.add(item);
		}
		return items;
	}

	/**
	 * 户型菜单的选项集合.
	 */
	private Map addLayoutMenu() {
		// Returns one entry for the more menu: a Map with the layout label and a "submenu" list,
		// starting with the unlimited option and then each layout option's description and value.
		Map mainItem= new HashMap();
		mainItem.put("label",layoutLabel);
		List<Option> optionList = currentCity.getHuxing();
		List<Map> subItems = new ArrayList<Map>();
		mainItem.put("submenu", subItems);

		Map firstItem = new HashMap();
		firstItem.put("label", unlimitTitle);
		firstItem.put("data", "UNLIMITED_OPTION");
		subItems.add(firstItem);

		for (int i = 0; i < optionList.size(); i++) {
			Map item = new HashMap();
			Option option = optionList.get(i);
			item.put("label", option.getOption_DESC());
			item.put("data", option.getOption_VALUE());
			subItems.add(item);
		}

		return mainItem;
	}

	/**
	 * 建筑面积集合.
	 */
	private Map getBuildAreaSubMenu() {
		Map mainItem = new HashMap();
		mainItem.put("label",buildAreaLabel);
		List<Map> subItems = new ArrayList<Map>();
		mainItem.put("submenu", subItems);
		Map firstItem = new HashMap();
		firstItem.put("label", unlimitTitle);
		firstItem.put("data", "UNLIMITED_OPTION");
		subItems.add(firstItem);
		List<Option> optionList = currentCity.getBuiltArea();

		for (int i = 0; i < optionList.size(); i++) {
			Map item = new HashMap();
			Option option = optionList.get(i);
			item.put("label", option.getOption_DESC());
			item.put("data", option.getOption_VALUE());
			subItems.add(item);
		}
		return mainItem;
	}

	/**
	 * 排序
	 */
	private Map getOrderSubMenu(String saleType) {
		// Sort keys are read from CityLocal at call time, not from currentCity. A null list leaves
		// the submenu empty. Otherwise a hard-coded default sort with data "LastDatedesc" comes
		// first, in place of an unlimited entry.
		Map mainItem = new HashMap();
		mainItem.put("label", orderLabel);
		List<Map> subItems = new ArrayList<Map>();
		mainItem.put("submenu", subItems);

		List<Option> optionList;
		if("S".equals(saleType))
			optionList = CityLocal.getInstance().getCurrentCity().getSaleSortKey();
		else
			optionList = CityLocal.getInstance().getCurrentCity().getRentSortKey();

		if (optionList != null) {
			Map defaultItem = new HashMap();
			defaultItem.put("label", "默认排序");
			defaultItem.put("data", "LastDatedesc");
			subItems.add(defaultItem);

			for (int i = 0; i < optionList.size(); i++) {
				Map item = new HashMap();
				Option option = optionList.get(i);
				item.put("label", option.getOption_DESC());
				item.put("data", option.getOption_VALUE());
				subItems.add(item);
			}
		}

		return mainItem;
	}

	/**
	 * Tag
	 */
	private Map getTagSubMenu() {
		// Same shape as the layout and build area sub-menus, filled from the city's tag options.
		Map mainItem = new HashMap();
		mainItem.put("label", tagLabel);
		List<Map> subItems = new ArrayList<Map>();
		mainItem.put("submenu", subItems);

		Map firstItem = new HashMap();
		firstItem.put("label", unlimitTitle);
		firstItem.put("data", "UNLIMITED_OPTION");
		subItems.add(firstItem);

		List<Option> optionList = currentCity.getTag();
		for (int i = 0; i < optionList.size(); i++) {
			Map item = new HashMap();
			Option option = optionList.get(i);
			item.put("label", option.getOption_DESC());
			item.put("data", option.getOption_VALUE());
			subItems.add(item);
		}

		return mainItem;
	}
}

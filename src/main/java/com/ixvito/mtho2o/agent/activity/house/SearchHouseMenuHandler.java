/*
 * Builds the search filter menus for a house listing screen, choosing one of four MenuBar layouts
 * from the property type and sale type. refreshView stores both values in fields, resets the bar
 * and adds a residential sale, residential rent, office or shop layout. The private builders then
 * read those fields to pick residential or business price and area lists, and sale or rent sort
 * keys. updateSaleType and setPriceSelection later address menus by position, so they rely on
 * refreshView having run first and on the layout it built. Entries are Maps with "label" and
 * "data" keys, plus "submenu" when nested, and most lists begin with an unlimited entry.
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
 *	添加菜单按钮项的处理类.
 */
public class SearchHouseMenuHandler {
    private MenuBar menuBar;

    private Context mContext;

    /**
     * Read once at construction; only getOrderSubMenu looks up the current city again.
     */
    private City currentCity;

    private String saleType;
    /**
     * Null until refreshView sets it. It is read by setPriceSelection, getPriceMenuItem and
     * getBuildAreaSubMenu, either through isLiveProperty or by direct comparison.
     */
    private String propType;
    private String locationLabel;
    private String salePriceLabel;
    private String rentPriceLabel;
    private String layoutLabel;
    private String buildAreaLabel;
    private String tagLabel;
    private String muchMoreLabel;
    private String orderLabel;
    private String unlimitTitle;

    public SearchHouseMenuHandler(MenuBar menuBar, Context context) {
        this.menuBar = menuBar;
        mContext = context;
        currentCity = CityLocal.getInstance().getCurrentCity();
        locationLabel = mContext.getResources().getString(
                R.string.search_by_location_title);
        salePriceLabel = mContext.getResources().getString(
                R.string.search_by_sale_price_title);
        rentPriceLabel = mContext.getResources().getString(
                R.string.search_by_rent_price_title);
        layoutLabel = mContext.getResources().getString(
                R.string.search_by_layout_title);
        buildAreaLabel = mContext.getResources().getString(
                R.string.search_by_build_area_title);
        tagLabel = mContext.getResources().getString(
                R.string.search_by_tag_title);
        muchMoreLabel = mContext.getResources().getString(
                R.string.search_by_muchmore_title);
        orderLabel = mContext.getResources()
                .getString(R.string.search_by_order_title);
        unlimitTitle = mContext.getResources()
                .getString(R.string.unlimited_option_title);
    }

    /**
     * 处理菜单的价格选择情况.
     */
    public void setPriceSelection(String propertyType, String saleType, int index) {
        // Every price menu built here has the unlimited entry at 0, so the index is shifted by
        // one: index 0 selects entry 1, the first real price option.
        index++;
        // Tests the propType field from the last refreshView, not the propertyType argument.
        // Residential menus have no sale-type menu, so price sits at position 1. Office and shop
        // menus put it at 2.
        if (CityLocal.getInstance().isLiveProperty(propType)
                && "S".equals(saleType)) {
            menuBar.setSelectedItem(1, index, 0, true);
        }

        // Together with the check above, this means a residential type with a sale type other than
        // "S" or "R" selects nothing.
        if (CityLocal.getInstance().isLiveProperty(propType)
                && "R".equals(saleType)) {
            menuBar.setSelectedItem(1, index, 0, true);
        }

        // The office and shop checks ignore saleType, because both layouts keep price at position
        // 2 for sale and rent alike.
        if ("ProType002".equals(propType)) {
            menuBar.setSelectedItem(2, index, 0, true);
        }

        if ("ProType003".equals(propType)) {
            menuBar.setSelectedItem(2, index, 0, true);
        }


    }

    /**
     * 根据销售类型更新菜单项.
     */
    public void updateSaleType(String saleType) {
        // Stored first because getPriceMenuItem and getOrderSubMenu read this field rather than an
        // argument; set later, they would build lists for the old sale type.
        this.saleType = saleType;
        // Positions 2 and 3 are the price and more menus of the office and shop layouts, where the
        // sale type menu sits at 0. The price list still follows propType for residential or
        // business prices.
        List<Map> priceItem = getPriceMenuItem();
        if ("S".equals(saleType)) {
            menuBar.updateMenuItem(2, salePriceLabel, priceItem, true);
        } else {
            menuBar.updateMenuItem(2, rentPriceLabel, priceItem, true);
        }
        menuBar.setSelectedItem(2, 0, 0);
        // The rebuilt more menu holds build area at 0 and order at 1, and both are preset to entry
        // 0 below.
        List<Map> muchMore = new ArrayList<Map>();
        muchMore.add(getBuildAreaSubMenu());
        muchMore.add(getOrderSubMenu());
        menuBar.updateMenuItem(3, muchMoreLabel, muchMore, false);

        menuBar.setSelectedItem(3, 1, 0);
        menuBar.setSelectedItem(3, 0, 0);

    }

    /**
     * 当页面需要刷新，调用此方法。
     */
    public void refreshView(String propType, String saleType,
                            boolean isFromBuilding) {
        // Both fields are set before any builder runs, because the builders read them instead of
        // taking arguments.
        this.saleType = saleType;
        this.propType = propType;

        // 重置菜单使之重新初始化。
        menuBar.setVisibility(View.VISIBLE);
        menuBar.reset();

        // 住宅 二手房
        if (CityLocal.getInstance().isLiveProperty(propType)
                && "S".equals(saleType)) {
            // The four checks are independent ifs. A residential type with a sale type other than
            // "S" or "R", or a type that matches none of them, leaves the bar with no menus added
            // after the reset.
            setSecondHouseMenu();
        }

        // 住宅 出租
        if (CityLocal.getInstance().isLiveProperty(propType)
                && "R".equals(saleType)) {
            setRentMenu();
        }

        // 办公
        if ("ProType002"
                .equals(propType)) {
            setOfficeMenu();
        }

        // 商铺
        if ("ProType003".equals(propType)) {
            setShopMenu();
        }
    }

    /**
     * Residential rent layout: area at 0, price at 1, layout at 2, and a more menu at 3 with build
     * area at 0 and order at 1. With no sale type menu, price sits at position 1. The presets
     * select entry 0 of every menu except the area menu.
     */
    private void setRentMenu() {
        /** 添加区域级联菜单.*/
        addAreaMenu();

        List<Map> priceItem = getPriceMenuItem();
        menuBar.addMenuItem(rentPriceLabel, priceItem, false, true);

        addLayoutMenu();

        /** 添加更多菜单.*/
        List<Map> muchMore = new ArrayList<Map>();
        muchMore.add(getBuildAreaSubMenu());
        muchMore.add(getOrderSubMenu());
        menuBar.addMenuItem(muchMoreLabel, muchMore, true, false);

        // 设置置父控件预设选中项
        menuBar.setSelectedItem(1, 0, 0);
        menuBar.setSelectedItem(2, 0, 0);
        menuBar.setSelectedItem(3, 1, 0);
        menuBar.setSelectedItem(3, 0, 0);
    }

    /**
     * Residential sale layout, arranged like the rent layout but with a tag sub-menu added at
     * position 2 of the more menu; this is the only layout that includes tags.
     */
    private void setSecondHouseMenu() {
        /** 添加区域级联菜单.*/
        addAreaMenu();


        List<Map> priceItem = getPriceMenuItem();
        menuBar.addMenuItem(salePriceLabel, priceItem, false, true);


        addLayoutMenu();


        /** 添加更多菜单.*/
        List<Map> muchMore = new ArrayList<Map>();

        muchMore.add(getBuildAreaSubMenu());
        muchMore.add(getOrderSubMenu());
        muchMore.add(getTagSubMenu());
        menuBar.addMenuItem(muchMoreLabel, muchMore, true, false);

        // 设置置父控件预设选中项
        menuBar.setSelectedItem(1, 0, 0);
        // Presets entry 0 of price, layout and all three more sub-menus: unlimited for price,
        // layout, build area and tag, and the default sort for order.
        menuBar.setSelectedItem(2, 0, 0);
        menuBar.setSelectedItem(3, 2, 0);
        menuBar.setSelectedItem(3, 1, 0);
        menuBar.setSelectedItem(3, 0, 0);

    }

    /**
     * 办公。
     */
    private void setOfficeMenu() {
        /** 销售(出租)*/
        List<Map> list = new ArrayList<Map>();
        String officeRentTitle = mContext
                .getResources()
                .getString(R.string.search_house_office_type_rent);
        String officeSaleTitle = mContext
                .getResources()
                .getString(R.string.search_house_office_type_sale);
        Map item = new HashMap();
        item.put("label", officeSaleTitle);
        item.put("data",
                "S");
        list.add(item);

        Map item1 = new HashMap();
        item1.put("label", officeRentTitle);
        item1.put("data", "R");
        list.add(item1);

        // The list holds the sale entry then the rent entry, so 0 or 1 points at the entry
        // matching saleType, and the top-level title comes from that same entry.
        if ("S".equals(saleType))
            menuBar.addMenuItem(officeSaleTitle, list, false, true, 0);
        else
            menuBar.addMenuItem(officeRentTitle, list, false, true, 1);


        // Office positions: sale type at 0, area at 1, price at 2, and the more menu at 3 with
        // build area and order but no layout or tag.
        addAreaMenu();
        // For a non-residential propType, getPriceMenuItem returns the business sale or rent
        // prices.
        List<Map> priceItem = getPriceMenuItem();
        menuBar.addMenuItem("S".equals(saleType) ? salePriceLabel : rentPriceLabel, priceItem, false, true);

		/** 没有户型 没有装修 没有属性*/

        List<Map> muchMore = new ArrayList<Map>();

        muchMore.add(getBuildAreaSubMenu());
        muchMore.add(getOrderSubMenu());

        menuBar.addMenuItem(muchMoreLabel, muchMore, true, false);

        // 设置父控件预设选中项
        menuBar.setSelectedItem(2, 0, 0);
        menuBar.setSelectedItem(3, 1, 0);
        menuBar.setSelectedItem(3, 0, 0);
    }

    /**
     * 商铺。
     */
    private void setShopMenu() {


        /** 销售(出租)*/
        List<Map> list = new ArrayList<Map>();
        // Same structure and positions as the office layout, with shop titles on the sale and rent
        // entries.
        String rentTitle = mContext.getResources().getString(
                R.string.search_house_shop_type_rent);
        String saleTitle = mContext.getResources().getString(
                R.string.search_house_shop_type_sale);
        Map item = new HashMap();
        item.put("label", saleTitle);
        item.put("data",
                "S");
        list.add(item);

        Map item1 = new HashMap();
        item1.put("label", rentTitle);
        item1.put("data", "R");
        list.add(item1);

        if ("S".equals(saleType)) {
            menuBar.addMenuItem(saleTitle, list, false, true, 0);
        } else {
            menuBar.addMenuItem(rentTitle, list, false, true, 1);
        }

        addAreaMenu();
        List<Map> priceItem = getPriceMenuItem();
        menuBar.addMenuItem("S".equals(saleType) ? salePriceLabel : rentPriceLabel, priceItem, false, true);

		/** 没有户型 没有装修 没有属性*/

        List<Map> muchMore = new ArrayList<Map>();

        muchMore.add(getBuildAreaSubMenu());
        muchMore.add(getOrderSubMenu());

        menuBar.addMenuItem(muchMoreLabel, muchMore, true, false);

        // 设置父控件预设选中项
        menuBar.setSelectedItem(2, 0, 0);
        menuBar.setSelectedItem(3, 1, 0);
        menuBar.setSelectedItem(3, 0, 0);

    }

    /**
     * 区域级联菜单.
     */
    @SuppressWarnings("unchecked")
    private void addAreaMenu() {
        // The top level holds the unlimited option and one entry per Area, whose data is the Area
        // itself. Each area gets a submenu list, empty when it has no sub-areas. Otherwise an
        // unlimited entry carrying the Area under "subData" comes first, so an area with two
        // sub-areas has three submenu entries.
        List<Map> items = new ArrayList<Map>();
        Map firstItem = new HashMap();
        firstItem.put("label", unlimitTitle);
        firstItem.put(
                "data",
                "UNLIMITED_OPTION");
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
                unlimitItem.put(
                        "data",
                        "UNLIMITED_OPTION");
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
    private List<Map> getPriceMenuItem() {
        // Picks one of four price lists. For example, saleType "R" with a non-residential propType
        // reads getBusinessRprice. Any saleType other than "S", null included, goes to the rent
        // side.
        List<Option> priceOptions;
        if ("S".equals(saleType)) {
            if (CityLocal.getInstance().isLiveProperty(propType)) {
                priceOptions = currentCity.getSpriceArea();
            } else {
                priceOptions = currentCity.getBusinessSprice();
            }
        } else {
            if (CityLocal.getInstance().isLiveProperty(propType)) {
                priceOptions = currentCity.getRpriceArea();
            } else {
                priceOptions =  currentCity.getBusinessRprice();
            }
        }

        List<Map> items = new ArrayList<Map>();
        Map firstItem = new HashMap();
        firstItem.put("label", unlimitTitle);
        firstItem.put(
                "data",
                "UNLIMITED_OPTION");
        items.add(firstItem);

        // The chosen list must be non-null. After the unlimited entry, option i lands at menu
        // entry i + 1, the offset setPriceSelection adds.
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
    private void addLayoutMenu() {
        // Unlike the sub-menu builders, this adds the layout list straight to the bar as a
        // top-level menu, so its position depends on call order: after area and price it becomes
        // position 2.
        List<Option> optionList = currentCity.getHuxing();
        List<Map> items = new ArrayList<Map>();

        Map firstItem = new HashMap();
        firstItem.put("label", unlimitTitle);
        firstItem.put(
                "data",
                "UNLIMITED_OPTION");
        items.add(firstItem);

        for (int i = 0; i < optionList.size(); i++) {
            Map item = new HashMap();
            Option option = optionList.get(i);
            item.put("label", option.getOption_DESC());
            item.put("data", option.getOption_VALUE());
            items.add(item);
        }
        menuBar.addMenuItem(layoutLabel, items, false, true);
    }

    /**
     * 建筑面积集合.
     */
    private Map getBuildAreaSubMenu() {
        Map mainItem = new HashMap();
        mainItem.put("label", buildAreaLabel);
        List<Map> subItems = new ArrayList<Map>();
        mainItem.put("submenu", subItems);

        Map firstItem = new HashMap();
        firstItem.put("label", unlimitTitle);
        firstItem.put(
                "data",
                "UNLIMITED_OPTION");
        subItems.add(firstItem);

        List<Option> optionList;
        // Residential types use the city's built area ranges and all others the business ranges,
        // so propType must be set before this runs.
        if (CityLocal.getInstance().isLiveProperty(propType)) {
            optionList = currentCity.getBuiltArea();
        } else {
            optionList = currentCity.getBusinessBuiltArea();
        }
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
    private Map getOrderSubMenu() {
        Map mainItem = new HashMap();
        mainItem.put("label", orderLabel);
        List<Map> subItems = new ArrayList<Map>();
        mainItem.put("submenu", subItems);

        List<Option> optionList;
        // Sort keys are read from CityLocal at call time, not from the cached currentCity.
        if ("S".equals(saleType))
            optionList = CityLocal.getInstance().getCurrentCity()
                    .getSaleSortKey();
        else
            optionList = CityLocal.getInstance().getCurrentCity()
                    .getRentSortKey();

        // A null list leaves the order submenu empty. Otherwise a hard-coded default sort with
        // data "LastDatedesc" comes first, in place of an unlimited entry.
        if (optionList != null) {
            Map defaultItem = new HashMap();
            defaultItem.put("label", "默认排序");
            defaultItem.put(
                    "data",
                    "LastDatedesc");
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
     * Tag 二手房专用
     */
    private Map getTagSubMenu() {
        // Called only from setSecondHouseMenu. The submenu opens with the unlimited option, then
        // lists each tag's description and value.
        Map mainItem = new HashMap();
        mainItem.put("label", tagLabel);
        List<Map> subItems = new ArrayList<Map>();
        mainItem.put("submenu", subItems);

        Map firstItem = new HashMap();
        firstItem.put("label", unlimitTitle);
        firstItem.put(
                "data",
                "UNLIMITED_OPTION");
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

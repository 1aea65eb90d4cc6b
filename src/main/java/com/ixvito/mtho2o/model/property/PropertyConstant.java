/*
 * Shared constants for property listings: integer listing-kind codes, property-type codes, rent
 * and sale flags, and string keys for search and navigation parameters. Fields in an interface are
 * implicitly public static final, so any class can read them by name or by implementing the
 * interface.
 */
package com.ixvito.mtho2o.model.property;

public interface PropertyConstant {

	/**
	 * 二手房
	 */
	public static final int WIT_TYPE_SECOND = 2;
	
	/**
	 * 新楼盘
	 */
	public static final int WIT_TYPE_PROPERTY = 1;
	
	/**
	 * 物业类型
	 */
	public static final String PROPERTY_HOUSE = "ProType001";
	public static final String PROPERTY_OFFICE = "ProType002";
	public static final String PROPERTY_SHOP = "ProType003";
	
	/**
	 * 物业出租/出售标示
	 */
	public static final String PROPERTY_SALE_TYPE_RENT = "R";
	public static final String PROPERTY_SALE_TYPE_SALE = "S";
	public static final String PROPERTY_SALE_TYPE_BOTH = "B";
	
	/**
	 * 搜索参数
	 */
	public static final String PROPERTY_SALE_TYPE = "PROPERTY_SALE_TYPE";	 // "R":租房, "S":二手
	public static final String PROPERTY_TYPE = "PROPERTY_TYPE";	 // "ProType001":普通住宅, "ProType002":写字楼, "ProType003":商铺
	/**
	 * Unlike the nearby entries, this string is a sort value (by time, per its note), not a
	 * parameter key name.
	 */
	public static final String PROPERTY_DEFAULT_ORDER = "LastDatedesc";	 // "LastDatedesc":时间
	
	/**
	 * 搜索是否从楼盘进入房源
	 */
	public static final String IS_SEARCH_HOUSE_FROM_BUILDING = "is_search_house_from_building";	
	public static final String ESTATE_NAME = "estate_name";	
	public static final String SELECTED_ESTATE = "selected_estate";	
	public static final String SEARCH_EXISTING_BUILDING_ONLY = "search_existing_building_only";
	
	/**
	 * 是否推荐买/租
	 */
	public static final String IS_RECOMMENDATION = "is_recommendation";
	/**
	 * As with the keys above, each key string here is its own constant name in lower case, so keys
	 * with different constant names never clash.
	 */
	public static final String ESTATE_ITEM = "estate_item";

}

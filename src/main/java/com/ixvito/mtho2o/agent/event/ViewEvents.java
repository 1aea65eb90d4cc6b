/*
 * String keys for navigation and status events. Each constant's value is spelled exactly like its
 * own name, so a key read from a dispatched event compares equal to the constant with no mapping.
 */
package com.ixvito.mtho2o.agent.event;

public interface ViewEvents {
	public final static String GO_MY_LOOK = "GO_MY_LOOK";
	public final static String GO_IMAGEVIEWER = "GO_IMAGEVIEWER";
	public final static String GO_MY_LOOK_DETAIL = "GO_MY_LOOK_DETAIL";
	
	/**
	 * ConnectionFragment dispatches this key together with a bundle holding the chosen connection
	 * and a property record.
	 */
	public final static String GO_CHAT = "GO_CHAT";
	public final static String GO_PHONE_CALL = "GO_PHONE_CALL";
	public final static String GO_DIDI = "GO_DIDI";
	
	
	public final static String GO_PROPERTY = "GO_PROPERTY";
	public final static String GO_ORDER_DETAIL = "GO_ORDER_DETAIL";
	
	public final static String GO_SECOND_PROPERTY = "GO_SECOND_PROPERTY";
	
	// 跳转地图的三方策略
	public final static String GO_THIRDPATH_MAP = "GO_THIRDPATH_MAP";
	public final static String GO_PROPERTY_LIST = "GO_PROPERTY_LIST";
	
	public final static String GO_ENTRUST_PHOTO = "GO_ENTRUST_PHOTO";
	public final static String GO_ENTRUST_MAIN = "GO_ENTRUST_MAIN";
	public final static String GO_SEARCH_BUILDING = "GO_SEARCH_BUILDING";
	public final static String GO_SEARCH_HOUSE = "GO_SEARCH_HOUSE";
	
	
	public final static String LOADING_FINISHED = "LOADING_FINISHED";
	public final static String LOGIN_FINISHED = "LOGIN_FINISHED";
}

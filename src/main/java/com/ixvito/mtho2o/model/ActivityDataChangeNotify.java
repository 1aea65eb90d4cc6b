package com.ixvito.mtho2o.model;

/**
 * 通知其他activity进行界面更新的一些常量
 *
 */
public interface ActivityDataChangeNotify {
	// 界面变化
	String PROPERTY_DETAIL_CHANGE="PROPERTY_DETAIL_CHANGE";
	// 委托详情界面变化
	String ENTRUST_DETAIL_CHANGE="ENTRUST_DETAIL_CHANGE";
	// 房源委托历史界面 委托变化
	String PROPERTY_HISTORY_CHANGE="PROPERTY_HISTORY_CHANGE";
	// 预约界面 列表变化
	String APPOINTMENT_DATA_CHANGE="APPOINTMENT_DATA_CHANGE";
	// 经纪人要看房源列表  列表变化
	String AGENT_MYLOOK_DATA_CHANGE="AGENT_MYLOOK_DATA_CHANGE";
}

package com.ixvito.mtho2o.model;

/**
 * startActivityForResult 中requestCode标识 请求码，用于接受另一个Activity的返回码
 * 
 */
public interface RequestCodeConstant {
	/**
	 * Each code must be distinct so that a returning activity can be told apart. The values are
	 * not contiguous.
	 */
	int SELECT_CITY = 1;// 选择城市
	int QUERY_BUILDING = 2;// 在列表条件页面中查询小区
	int SEARCH_BY_MAP=4;// 在列表搜索页跳转到map搜索页面
	int GET_INVITE_CODE=6;// 邀请码
	int FIND_PASSWORD=7;// 找回密码
	int CHANGE_PASSWORD=8;//更改密码
	int LOGIN=9;// 登陆界面
	
	int REGISTER=10;//注册
	int ACTION_IMAGE_CAPTURE=11;// 拍照
	int ACTION_GET_IMAGE=12;// 图片
	int ENTRUST_UPDATE=13;// 委托修改界面
	// 委托写字楼的时候，直接显示小区推荐列表
	int ENTRUST_QUERY_BUILDING=14;// 小区推荐列表
	int GO_MYSAVEPROP=15;
	
	int BROWSE_HISTORY=16; // 带客看房----》选择房源  浏览历史记录
	int GO_APPOINTMENT_RECORDHANDLER=17;// 客户预约到  -------》登记    跳转到 预约结果登记页面
	int APPOINTMENT_DETAIL=18;// 跳转到 预约详情页面
}

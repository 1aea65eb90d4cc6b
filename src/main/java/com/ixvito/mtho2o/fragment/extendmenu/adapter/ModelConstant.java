/*
 * String keys for the menu item maps. The adapters read each row's text under LABEL.
 */
package com.ixvito.mtho2o.fragment.extendmenu.adapter;

public interface ModelConstant {
	public static final String LABEL = "label";
	public static final String ID = "id";
	public static final String SUBMENU = "submenu";
	public static final String DATA = "data";
	// 无限制选项
	public static final String UNLIMITED_OPTION = "UNLIMITED_OPTION";
}

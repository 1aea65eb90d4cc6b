package com.ixvito.mtho2o.fragment.extendmenu.adapter;

import java.util.Map;

/**
 * Callback that receives a chosen menu item's type, level, position and item map.
 */
public interface OnSelectListener {

	public void onSelected(int type, int level, int position, Map data);
	
}

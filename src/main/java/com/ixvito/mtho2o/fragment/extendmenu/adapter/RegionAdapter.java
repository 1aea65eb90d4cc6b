/*
 * Builds one row of the region menu list per item map, reusing a recycled row when one is passed
 * in. The text comes from the map's LABEL entry.
 */
package com.ixvito.mtho2o.fragment.extendmenu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvito.mtho2o.fragment.extendmenu.ExtendMenuRegionLiveViewItem;

import java.util.List;
import java.util.Map;

public class RegionAdapter extends BasicAdapter {

	public RegionAdapter(Context context, List<Map> listData) {
		super(context, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must be within the adapter's list, or the get call throws.
		Map data = mListData.get(position);
		ExtendMenuRegionLiveViewItem view = null;
		if (convertView == null) {
			view = new ExtendMenuRegionLiveViewItem(parent.getContext());
			view.setTag(position);
		} else {
			view = (ExtendMenuRegionLiveViewItem) convertView;
		}
		String info = (String) data.get(ModelConstant.LABEL);
		boolean isSelected = false;
		// If no item is selected, every row is drawn unselected. Otherwise only rows whose map
		// equals the selected item are highlighted.
		if ((null != selectedItem) && selectedItem.equals(data)) {
			isSelected = true;// 默认已经选中子菜单
		}
		view.refreshModel(info, isSelected);
		return view;
	}

}

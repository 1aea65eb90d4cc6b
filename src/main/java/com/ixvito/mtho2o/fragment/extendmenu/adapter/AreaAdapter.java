/*
 * Builds one row of the area menu list for each item map, reusing a recycled row when one is
 * passed in. A row is drawn as selected when its map equals the adapter's selected item.
 */
package com.ixvito.mtho2o.fragment.extendmenu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvito.mtho2o.fragment.extendmenu.ExtendMenuAreaLiveViewItem;

import java.util.List;
import java.util.Map;

public class AreaAdapter extends BasicAdapter {

	public AreaAdapter(Context context, List<Map> listData) {
		super(context, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map data = mListData.get(position);
		ExtendMenuAreaLiveViewItem view = null;
		if (convertView == null) {
			view = new ExtendMenuAreaLiveViewItem(parent.getContext());
		} else {
			view = (ExtendMenuAreaLiveViewItem) convertView;
		}
		// The tag is set on every call, so a recycled row always carries its current position.
		view.setTag(position);
		String label = (String) data.get(ModelConstant.LABEL);
		boolean isSelected = false;
		// The selection is matched by map equality, so a different map with the same entries also
		// counts as selected.
		if ((null != selectedItem) && selectedItem.equals(data)) {
			isSelected = true;// 默认已经选中子菜单
		}
		view.refreshModel(label, isSelected);
		return view;
	}

}

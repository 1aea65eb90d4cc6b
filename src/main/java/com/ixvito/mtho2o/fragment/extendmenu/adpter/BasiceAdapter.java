package com.ixvito.mtho2o.fragment.extendmenu.adpter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Base of the menu list adapters: rows are menu maps (see ModelConstant), and selectedItem is the
 * row map at the selected position (null when none), kept when the rows are replaced.
 */
public abstract class BasiceAdapter extends BaseAdapter {

	protected List<Map> mListData;
	protected Map selectedItem;

	public BasiceAdapter(Context context, List<Map> listData) {
		mListData = listData;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPositionNoNotify(int position) {
		selectedItem = position >= 0 && position < mListData.size() ? mListData.get(position) : null;
	}

	public void setSelectedPosition(int position) {
		setSelectedPositionNoNotify(position);
		notifyDataSetChanged();
	}

	public void updateListView(List<Map> listData) {
		mListData = listData;
		notifyDataSetChanged();
	}
}

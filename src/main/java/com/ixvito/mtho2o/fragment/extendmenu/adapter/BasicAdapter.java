package com.ixvito.mtho2o.fragment.extendmenu.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Base of the menu list adapters: rows are maps keyed by ModelConstant, and selectedItem is the
 * row drawn as selected (null for none).
 */
public abstract class BasicAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<Map> mListData;
	protected Map selectedItem;

	public BasicAdapter(Context context, List<Map> listData) {
		mContext = context;
		mListData = listData;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateListView(List<Map> listData) {
		mListData = listData;
		notifyDataSetChanged();
	}

	/**
	 * A position outside the list clears the selection.
	 */
	public void setSelectedPositionNoNotify(int position) {
		selectedItem = position >= 0 && position < getCount() ? mListData.get(position) : null;
	}

	public void setSelectedPosition(int position) {
		setSelectedPositionNoNotify(position);
		notifyDataSetChanged();
	}
}

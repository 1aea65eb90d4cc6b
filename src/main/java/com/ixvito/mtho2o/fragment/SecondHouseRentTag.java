package com.ixvito.mtho2o.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixvito.mtho2o.R;

import java.util.List;

/**
 * 二手房租房模块Tag，可以根据数量动态布局
 * 
 */
public class SecondHouseRentTag extends TableLayout {

	private Context mContext;

	private int itemsPerRow = 3;

	public SecondHouseRentTag(Context context) {
		super(context);
		initViews(context);
	}

	public SecondHouseRentTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Takes effect on the next setViewData call only.
	 */
	public void setItemsPerRow(int itemsPerRow) {
		this.itemsPerRow = itemsPerRow;
	}

	private void initViews(Context context) {
		mContext = context;
	}

	/**
	 * Rebuilds all rows on every call. A new row starts at every multiple of itemsPerRow: with 3
	 * per row, 7 strings give rows of 3, 3 and 1. itemsPerRow must be above zero.
	 */
	public void setViewData(List<String> strings) {
		removeAllViews();

		int i = 0;
		TableRow row = null;
		while (i < strings.size()) {
			View tagView = LayoutInflater.from(mContext).inflate(
					R.layout.item_secondhouse_rent_view, null);
			if(i % itemsPerRow == 0){
				row = new TableRow(mContext);
				addView(row);
			}
			
			TextView tvTitle = (TextView) tagView.findViewById(R.id.tv_title);
			tvTitle.setText(strings.get(i));
			
			row.addView(tagView);
			i++;
		}
	}

}

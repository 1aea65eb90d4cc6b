/*
 * A first-level menu row that shows one title and marks selection by color alone: selected rows
 * get primary text on white, and others get gray text on the main gray background.
 */
package com.ixvito.mtho2o.fragment.extendmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.R;

public class ExtendMenuRegionLiveViewItem extends LinearLayout{
	private TextView title;
	private int primaryColor;
	private int grayTextColor;
	public ExtendMenuRegionLiveViewItem(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.item_extend_menu_region_list, this, true);
		// This cast relies on the inflated layout's first child being the TextView; any other
		// first child makes it fail.
		title = (TextView)getChildAt(0);
		primaryColor = context.getResources().getColor(R.color.primary);
		grayTextColor = context.getResources().getColor(R.color.gray_text);
	}
	
	public void refreshModel(String value,boolean isSelected){
		title.setText(value);
		if(isSelected){
			title.setTextColor(primaryColor);
			title.setBackgroundResource(R.color.white);
		}else{
			title.setTextColor(grayTextColor);
			title.setBackgroundResource(R.color.gray_main_bg);
		}
	}
	
	

}

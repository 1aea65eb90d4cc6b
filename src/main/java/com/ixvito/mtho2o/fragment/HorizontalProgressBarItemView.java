/*
 * One step of a horizontal progress bar: a start bar segment, a circle, a selected circle and an
 * end bar segment, inflated from a layout. The parent view calls setStartItem and setEndItem to
 * trim the outer segments and setSelectState to colour the step.
 */
package com.ixvito.mtho2o.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvito.mtho2o.R;

public class HorizontalProgressBarItemView extends LinearLayout {
	private View startBar;
	private View circular;
	private View circularSelected;
	private View endBar;

	public HorizontalProgressBarItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HorizontalProgressBarItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.item_horizontal_progress_bar_view, this, true);
		startBar = this.findViewById(R.id.v_start_bar);
		circular = this.findViewById(R.id.v_circular);
		circularSelected = this.findViewById(R.id.v_circular_selected);
		endBar = this.findViewById(R.id.v_end_bar);
	}
	
	/**
	 * 设置是否为第一条
	 */
	public void setStartItem(boolean isStartItem) {
		if (isStartItem) {
			// INVISIBLE rather than GONE keeps the segment's space, so the circle stays in the
			// same position as in the other steps.
			startBar.setVisibility(View.INVISIBLE);
		}else {
			startBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置是否为最后一条
	 */
	public void setEndItem(boolean isEndItem) {
		if (isEndItem) {
			endBar.setVisibility(View.INVISIBLE);
		}else {
			endBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置选择状态
	 */
	public void setSelectState(boolean isSelected, boolean selectedNext) {
		// The start segment and the plain circle take isSelected, while the end segment takes
		// selectedNext, so the line leading on to the next step can be coloured independently.
		startBar.setSelected(isSelected);
		circular.setSelected(isSelected);
		// Only one of the two circle views is visible at a time: the selected circle replaces the
		// plain one when the step is selected.
		if (isSelected) {
			circular.setVisibility(View.INVISIBLE);
			circularSelected.setVisibility(View.VISIBLE);
		}else {
			circular.setVisibility(View.VISIBLE);
			circularSelected.setVisibility(View.INVISIBLE);
		}
		endBar.setSelected(selectedNext);
	}
	
	
}

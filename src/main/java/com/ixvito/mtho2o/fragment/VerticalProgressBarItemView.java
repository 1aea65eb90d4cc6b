/*
 * Draws one step of a vertical progress indicator: a bar above, a circle, and a bar below, with a
 * second circle view swapped in when the step is selected. The parent calls setStartItem and
 * setEndItem to hide the outer bars at the two ends of the column. It calls setSelectState to
 * light this step and the segment leading to the next one.
 */
package com.ixvito.mtho2o.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvito.mtho2o.R;

public class VerticalProgressBarItemView extends LinearLayout {

	private View startBar;
	private View endBar;
	private View circular;
	private View circularSelected;

	public VerticalProgressBarItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VerticalProgressBarItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.item_vertical_progress_bar_view, this, true);

		startBar = findViewById(R.id.v_start_bar);
		circular = findViewById(R.id.v_circular);
		endBar = findViewById(R.id.v_end_bar);
		circularSelected = findViewById(R.id.v_circular_selected);
	}

	public void setStartItem(boolean isStartItem) {
		if (isStartItem) {
			// INVISIBLE rather than GONE keeps the bar's space, so the circle stays at the same
			// height in the first step as in all the others.
			startBar.setVisibility(View.INVISIBLE);
		} else {
			startBar.setVisibility(View.VISIBLE);
		}
	}

	public void setEndItem(boolean isEndItem) {
		if (isEndItem) {
			endBar.setVisibility(View.INVISIBLE);
		} else {
			endBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * @param isSelected
	 *            自己是否点亮
	 * @param selectedNext
	 *            是否点亮下一个
	 */
	public void setSelectState(boolean isSelected, boolean selectedNext) {
		// The bar above and the circle follow this step's own state. The bar below lights only
		// when the next step is lit as well, so the line is lit exactly up to the last selected
		// step.
		startBar.setSelected(isSelected);
		circular.setSelected(isSelected);
		if (isSelected) {
			circular.setVisibility(View.INVISIBLE);
			circularSelected.setVisibility(View.VISIBLE);
		} else {
			circular.setVisibility(View.VISIBLE);
			circularSelected.setVisibility(View.INVISIBLE);
		}

		endBar.setSelected(selectedNext);
	}

}

/*
 * Builds a vertical step indicator: a column of bar items beside a column of title views, made
 * from a list of labels. refreshView clears and rebuilds both columns with one entry per label,
 * marks the two end items, then applies the selection. setSelectedIndex pairs child i of the bar
 * column with child i of the title column, so both columns must keep the same child count.
 */
package com.ixvito.mtho2o.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixvito.mtho2o.R;

import java.util.List;

/**
 * 纵向自定义ProgressBar,可以支持自定义文字
 */
public class VerticalProgressBarView extends FrameLayout {

	Context mContext;

	LinearLayout barLayout;
	LinearLayout titleLayout;

	public VerticalProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VerticalProgressBarView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// In the layout editor nothing is inflated, and the layout fields stay null.
		if (isInEditMode()) {// 开发环境中运行
			return;
		}

		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_vertical_prograssbar,
				this, true);

		barLayout = (LinearLayout) findViewById(R.id.ll_bar);
		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
	}

	/**
	 * textList needs at least one entry, because the first and last bar items are read back after
	 * the loop. With one label, the same item is both start and end, so both of its bars are
	 * hidden.
	 */
	public void refreshView(List<String> textList, int selectedIndex) {
		// refresh title layout
		if (titleLayout.getChildCount() > 0) {
			titleLayout.removeAllViews();
		}

		if (barLayout.getChildCount() > 0) {
			barLayout.removeAllViews();
		}

		for (int i = 0; i < textList.size(); i++) {
			VerticalProgressBarItemView barItem = new VerticalProgressBarItemView(
					mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			lp.weight = 1.0f;
			barLayout.addView(barItem, lp);

			DefaultVerticalProgressBarTitleView titleView = new DefaultVerticalProgressBarTitleView(
					mContext);
			titleView.refreshView(textList.get(i));
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0);
			lp1.weight = 1.0f;
			titleLayout.addView(titleView, lp1);
		}

		VerticalProgressBarItemView firstItem = (VerticalProgressBarItemView) barLayout
				.getChildAt(0);
		firstItem.setStartItem(true);

		VerticalProgressBarItemView endItem = (VerticalProgressBarItemView) barLayout
				.getChildAt(barLayout.getChildCount() - 1);
		endItem.setEndItem(true);

		setSelectedIndex(selectedIndex);
	}

	/**
	 * Example with 5 steps and selectedIndex 2: steps 0 to 2 and their titles are lit, steps 0 and
	 * 1 also light their bar below, and steps 3 and 4 are cleared. A negative index clears every
	 * step.
	 */
	public void setSelectedIndex(int selectedIndex) {
		for (int i = 0; i < barLayout.getChildCount(); i++) {
			VerticalProgressBarItemView item = (VerticalProgressBarItemView) barLayout
					.getChildAt(i);
			View title = titleLayout.getChildAt(i);
			if (i <= selectedIndex) {
				title.setSelected(true);
				item.setSelectState(true, i < selectedIndex);
			} else {
				title.setSelected(false);
				item.setSelectState(false, false);
			}
		}

	}
}

/*
 * A horizontal progress bar built from two rows: one HorizontalProgressBarItemView per step in
 * barLayout and a matching TextView title per step in titleLayout. refreshView rebuilds both rows
 * from a list of titles and then calls setSelectedIndex, which walks the steps by position and
 * marks each bar item and title. Both rows must keep the same child count, because
 * setSelectedIndex reads the title at each bar item's index.
 */
package com.ixvito.mtho2o.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.R;

import java.util.List;

/**
 * 横向进度条
 */
public class HorizontalProgressBarView extends FrameLayout {
	Context mContext;
	LinearLayout barLayout; // 装横向进度条的ui
	LinearLayout titleLayout; // 装标题的ui

	public HorizontalProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HorizontalProgressBarView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_horizontal_prograssbar, this, true);
		barLayout = (LinearLayout) this.findViewById(R.id.ll_bar);
		titleLayout = (LinearLayout) this.findViewById(R.id.ll_title);
	}

	/**
	 * 设置标题，初始选中Item,标题颜色(若为空则使用默认色)
	 */
	public void refreshView(List<String> textList, float selectedIndex, ColorStateList textColor) {
		// Old children are removed first, so repeated refreshView calls replace the steps instead
		// of appending to them.
		if (barLayout.getChildCount() > 0) {
			barLayout.removeAllViews();
		}
		if (titleLayout.getChildCount() > 0) {
			titleLayout.removeAllViews();
		}
		if (textColor == null) {
			textColor = getResources().getColorStateList(R.drawable.text_selector_fouth);
		}
		for (int i = 0; i < textList.size(); i++) {
			// 为bar layout添加子View
			HorizontalProgressBarItemView barItem = new HorizontalProgressBarItemView(mContext);
			// The same weight-1 layout params serve the bar item and the title, so each step and
			// its title take an equal share of the width and line up in columns.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			barLayout.addView(barItem, lp);

			// 为title layout添加子View
			TextView titleView = new TextView(mContext);
			titleView.setText(textList.get(i));
			titleView.setTextColor(textColor);
			titleView.setGravity(Gravity.CENTER);
			titleLayout.addView(titleView, lp);
		}

		// 首尾设置
		HorizontalProgressBarItemView firstItem = (HorizontalProgressBarItemView) barLayout.getChildAt(0);
		firstItem.setStartItem(true);
		HorizontalProgressBarItemView endItem = (HorizontalProgressBarItemView) barLayout.getChildAt(barLayout
				.getChildCount() - 1);
		endItem.setEndItem(true);

		// 设置选中项
		setSelectedIndex(selectedIndex);
	}

	/**
	 * 设置选中项(无小数点则以其前的完整选中)(如果前为1后为2,2那项的Selected状态为false)
	 */
	public void setSelectedIndex(float selectedIndex) {
		for (int i = 0; i < barLayout.getChildCount(); i++) {
			HorizontalProgressBarItemView item = (HorizontalProgressBarItemView) barLayout.getChildAt(i);
			View title = titleLayout.getChildAt(i);
			// The float index is compared per step: with 4 steps and 1.5, steps 0 and 1 are
			// selected and their end segments are selected (0 and 1 are below 1.5), while steps 2
			// and 3 are not; with 1.0, step 1 is selected but its end segment is not.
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

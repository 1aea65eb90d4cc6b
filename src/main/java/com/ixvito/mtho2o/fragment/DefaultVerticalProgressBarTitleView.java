/*
 * A vertical LinearLayout that inflates a single-title layout and shows one text label, whose
 * selected state follows the view's own.
 */
package com.ixvito.mtho2o.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.R;

/**
 * 竖向进度条标题条目View
 */
public class DefaultVerticalProgressBarTitleView extends LinearLayout {
	TextView tvTitle;

	public DefaultVerticalProgressBarTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DefaultVerticalProgressBarTitleView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Passing this with attachToRoot true adds the inflated views as children of this
		// LinearLayout, so tv_title can be found on this view right after.
		LayoutInflater.from(context).inflate(R.layout.default_item_vertical_progress_bar_title, this, true);
		setOrientation(LinearLayout.VERTICAL);
		tvTitle = (TextView) this.findViewById(R.id.tv_title);
	}

	/**
	 * 刷新View数据
	 * @param title 标题文字
	 */
	public void refreshView(String title) {
		tvTitle.setText(title);
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Selection is pushed to the title before the super call, so selector-based text colours
		// on tv_title follow this item's selected state.
		tvTitle.setSelected(selected);
		super.setSelected(selected);
	}
}

/*
 * Shows a section label row for building search with a title, a right-side indicator and an
 * optional clear action. Every constructor runs initView, so the child views exist before
 * setOnClearHistory or refreshView is called. The clear action is shown only for items whose type
 * is the clear-history label.
 */
package com.ixvito.mtho2o.fragment.building;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.model.estate.EstateItem;

public class BuildingSearchLabelView extends LinearLayout {
	
	private TextView tvTitle;
	private ImageView ivRight;
	private TextView tvSubTitle;
	
	private View.OnClickListener onClearHistory;
	private Context mContext;

	/**
	 * The four-argument LinearLayout constructor requires API level 21, which is why the lint
	 * warning is suppressed.
	 */
	@SuppressLint("NewApi")
	public BuildingSearchLabelView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	@SuppressLint("NewApi")
	public BuildingSearchLabelView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public BuildingSearchLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BuildingSearchLabelView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context){
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.item_building_label_view, this,true);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
	}
	
	/**
	 * The listener sits on the subtitle text, so it can fire only while refreshView has made that
	 * text visible.
	 */
	public void setOnClearHistory(final View.OnClickListener onClick){
		onClearHistory = onClick;
		tvSubTitle.setOnClickListener(onClearHistory);
	}
	
	/**
	 * clickable only toggles the right-hand image and does not change how the row handles clicks.
	 */
	public void refreshView(EstateItem item, boolean clickable){
		if (clickable) {
			ivRight.setVisibility(VISIBLE);
		} else {
			ivRight.setVisibility(INVISIBLE);
		}
		if("CLEAR_HISTORY_LABEL".equals(item.getItemType())){
			// The subtitle takes its own taps but is kept unfocusable so that it does not take
			// focus.
			tvSubTitle.setClickable(true);
			tvSubTitle.setFocusable(false);
			tvSubTitle.setFocusableInTouchMode(false);
			tvSubTitle.setText("清除");
			tvSubTitle.setVisibility(VISIBLE);
		}else{
			// Every other item type removes the subtitle from the layout entirely.
			tvSubTitle.setVisibility(GONE);
		}
		tvTitle.setText(item.getESTATE_NAME());
	}
}

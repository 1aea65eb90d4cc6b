/*
 * Footer view for a paged list that shows either a loading spinner with a loading title or a
 * no-more message, chosen from a PageManager. Every constructor runs initViews, which inflates the
 * loading_more layout into this view and caches the title, spinner and content views and two text
 * colours; update(pm) then switches their visibility, text and colour.
 */
package com.ixvito.mtho2o.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvania.mobi.common.adapter.PageManager;
import com.ixvito.mtho2o.R;

public class LoadingMoreView extends RelativeLayout {
	
	// loading
	private View content;
	private TextView tvLoadingTitle;
	private View loading;
	/**
	 * Resolved once in initViews, so update only assigns the cached ints.
	 */
	private int grayColor, lightGrayColor;
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		};
	};

	@SuppressLint("NewApi")
	public LoadingMoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public LoadingMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public LoadingMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LoadingMoreView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.loading_more, this, true);
		tvLoadingTitle = (TextView) findViewById(R.id.tv_loading_title);
		loading = findViewById(R.id.loading);
		content = findViewById(R.id.ll_content);
		// Registering a click listener makes this view clickable, so taps on the footer are taken
		// by this view.
		setOnClickListener(onClickListener);
		grayColor = context.getResources().getColor(R.color.gray_text);
		lightGrayColor = context.getResources().getColor(R.color.light_gray_text);
	}
	
	/**
	 * Only past the first page with no next page does it show the no-more text; otherwise, e.g.
	 * page 1 with no next page or any page with a next one, it shows the loading state.
	 */
	public void update(PageManager pm) {
		if (!pm.hasNext()){
			if (pm.getPage() <= 1) {
				loading.setVisibility(View.VISIBLE);
				tvLoadingTitle.setText(R.string.loading_title);
				tvLoadingTitle.setTextColor(grayColor);
				content.setVisibility(View.INVISIBLE);
			}
			else {
				loading.setVisibility(View.GONE);
				tvLoadingTitle.setText(R.string.loading_nomore);
				tvLoadingTitle.setTextColor(lightGrayColor);
				content.setVisibility(View.VISIBLE);
			}
		}
		
		else{
			loading.setVisibility(View.VISIBLE);
			tvLoadingTitle.setText(R.string.loading_title);
			tvLoadingTitle.setTextColor(grayColor);
			// hidden as the indicator's dismiss leaves it, so the next page may load
			content.setVisibility(View.INVISIBLE);
		}
	}
}

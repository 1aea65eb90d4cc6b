/*
 * Two-wheel picker for a city's area and an area's sub-area. Until refreshView supplies a city,
 * both wheels show a one-item placeholder, and city stays null. refreshView must therefore run
 * before any wheel event or title tap, because they all index into city. Turning the area wheel
 * rebuilds the sub-area wheel from that area's list and resets it to the first entry. Turning the
 * sub-area wheel only reads both positions. Each change is reported to the OnAreaSelectedListener
 * as an (area, subArea) pair, but none is sent while a scroll is in progress. Tapping the title
 * reports the current pair and then calls the confirm listener. An empty area or sub-area list
 * makes the get(0) calls throw.
 */
package com.ixvito.mtho2o.fragment.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.model.Area;
import com.ixvito.mtho2o.model.City;
import com.ixvito.mtho2o.model.SubArea;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AreaWheelView extends LinearLayout implements OnWheelChangedListener, OnWheelClickedListener, OnWheelScrollListener {

	private Context mContext;
	WheelView areaView;
	WheelView subAreaView;
	private boolean areaChanged = false;
	/**
	 * True between a scroll's start and finish on either wheel. onChanged skips its notifications
	 * while it is set, so a fling yields a single report when it finishes.
	 */
	private boolean areaScrolled = false;
	/**
	 * One-entry placeholder that keeps both wheels drawable before real data is loaded.
	 */
	private String[] sampleArray = new String[] { "sample" };
	ArrayWheelAdapter<Area> areaAdapter;
	ArrayWheelAdapter<SubArea> subAreaAdapter;
	City city;
	TextView tvTitle;
	private View.OnClickListener onTitleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The current positions are read directly, so the reported pair matches what the
			// wheels show, with or without a scroll in progress.
			int index = areaView.getCurrentItem();
			Area area = city.getArea().get(index);
			index = subAreaView.getCurrentItem();
			SubArea subArea = area.getSubArea().get(index);
			if (onAreaSelectedListener != null) {
				onAreaSelectedListener.onAreaSelected(area, subArea);
			}
			if (onConfirmListener != null) {
				onConfirmListener.onClick(v);
			}

		}
	};
	private OnAreaSelectedListener onAreaSelectedListener;
	private View.OnClickListener onConfirmListener;

	public AreaWheelView(Context context) {
		super(context);
		initView(context);
	}

	public AreaWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public AreaWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressLint("NewApi")
	public AreaWheelView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView(context);
	}

	public void setOnAreaSelectedListener(OnAreaSelectedListener onAreaSelectedListener) {
		this.onAreaSelectedListener = onAreaSelectedListener;
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_area_wheel_item, this, true);
		setOrientation(LinearLayout.HORIZONTAL);
		mContext = context;
		areaView = (WheelView) findViewById(R.id.wv_area);
		subAreaView = (WheelView) findViewById(R.id.wv_subarea);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setOnClickListener(onTitleClickListener);
		initWheel(areaView);
		initWheel(subAreaView);
		areaView.setCyclic(true);
		subAreaView.setCyclic(true);
		// The same placeholder adapter instance serves both wheels until refreshView replaces
		// them.
		ArrayWheelAdapter sampleAdapter = new ArrayWheelAdapter<String>(mContext, sampleArray);
		sampleAdapter.setItemResource(R.layout.item_wheel_text);
		sampleAdapter.setItemTextResource(R.id.text);
		areaView.setViewAdapter(sampleAdapter);
		subAreaView.setViewAdapter(sampleAdapter);
	}

	public void setOnConfirmListener(View.OnClickListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	private void initWheel(WheelView view) {
		view.setVisibleItems(5);
		view.setWheelBackground(R.drawable.wheel_bg);
		view.setWheelForeground(R.drawable.wheel_val);
		view.addChangingListener(this);
		view.addScrollingListener(this);
		view.addClickingListener(this);
		view.setDrawShadows(false);
	}

	public void refreshView(City city) {
		this.city = city;
		// The adapter gets an array copy of the city's area list.
		areaAdapter = new ArrayWheelAdapter<Area>(mContext, city.getArea().toArray(new Area[0]));
		areaAdapter.setItemResource(R.layout.item_wheel_text);
		areaAdapter.setItemTextResource(R.id.text);
		areaView.setViewAdapter(areaAdapter);
		// The sub-area wheel starts out with the sub-areas of the first area.
		initSubAreaAdapter(city.getArea().get(0));
		subAreaView.setViewAdapter(subAreaAdapter);
	}

	/**
	 * Only builds the adapter; each caller attaches it to the sub-area wheel itself.
	 */
	public void initSubAreaAdapter(Area area) {
		subAreaAdapter = new ArrayWheelAdapter<SubArea>(mContext, area.getSubArea().toArray(new SubArea[0]));
		subAreaAdapter.setItemResource(R.layout.item_wheel_text);
		subAreaAdapter.setItemTextResource(R.id.text);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		areaScrolled = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Clears the scrolling flag and reports the wheel's final position once.
		areaScrolled = false;
		areaChanged = true;
		notifyCurrentValue(wheel);
		areaChanged = false;
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		notifyCurrentValue(wheel);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (!areaScrolled) {
			notifyCurrentValue(wheel);
		}
	}

	private void notifyCurrentValue(WheelView changeWheel) {
		Area area;
		SubArea subArea;
		// Area wheel path, for example: the area wheel stops at index 2. area becomes the city's
		// area 2, the sub-area wheel is rebuilt from area 2's list and put at 0, and the listener
		// receives area 2 with its first sub-area.
		if (areaView.equals(changeWheel)) {
			// 区域改变了
			int index = areaView.getCurrentItem();
			area = city.getArea().get(index);
			subArea = area.getSubArea().get(0);
			initSubAreaAdapter(area);
			subAreaView.setViewAdapter(subAreaAdapter);
			subAreaView.setCurrentItem(0);
		} else {
			// Sub-area path: the area comes from the area wheel's position and the sub-area from
			// the sub-area wheel's position. This relies on the sub-area adapter having been built
			// for that same area.
			int index = areaView.getCurrentItem();
			area = city.getArea().get(index);
			index = subAreaView.getCurrentItem();
			subArea = area.getSubArea().get(index);
		}
		if (onAreaSelectedListener != null) {
			onAreaSelectedListener.onAreaSelected(area, subArea);
		}
	}

	/**
	 * Receives the selected area together with one of its sub-areas.
	 */
	public interface OnAreaSelectedListener {
		public void onAreaSelected(Area area, SubArea subArea);
	}
}

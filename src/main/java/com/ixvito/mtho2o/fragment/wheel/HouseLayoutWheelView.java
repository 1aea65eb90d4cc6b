/*
 * Picker for a home's layout, with a room wheel showing 1–9 and a sitting-room wheel showing 0–9;
 * neither wheel wraps around. Values are reported as room = room-wheel index + 1 and sittingRoom =
 * sitting-room-wheel index. Reports are suppressed while a wheel is scrolling. A report is sent
 * once when a scroll ends, on each item click, and on each change made while no scroll is running.
 * Tapping the title reports the current values and then calls the confirm listener.
 */
package com.ixvito.mtho2o.fragment.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvito.mtho2o.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class HouseLayoutWheelView extends LinearLayout implements OnWheelChangedListener, OnWheelClickedListener, OnWheelScrollListener {

	private Context mContext;
	private WheelView roomWheel;
	private WheelView sittingRoomWheel;
	private boolean wheelChanged = false;
	/**
	 * True between a scroll's start and finish. Both onChanged and notifyValueChange check it, so
	 * nothing is reported mid-scroll.
	 */
	private boolean wheelScrolled = false;
	private OnValueChangeListener onValueChangeListener;
	private View.OnClickListener onConfirmListener;
	private View.OnClickListener onTitleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The confirm listener is called even when the report is suppressed because a scroll
			// is still running.
			notifyValueChange();
			if (onConfirmListener != null) {
				onConfirmListener.onClick(v);
			}

		}
	};

	public HouseLayoutWheelView(Context context) {
		super(context);
		initView(context);
	}

	public HouseLayoutWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public HouseLayoutWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@SuppressLint("NewApi")
	public HouseLayoutWheelView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView(context);
	}

	public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
		this.onValueChangeListener = onValueChangeListener;
	}

	private void initView(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_house_layout_wheel_item, this, true);
		roomWheel = (WheelView) findViewById(R.id.wv_room);
		sittingRoomWheel = (WheelView) findViewById(R.id.wv_sittingroom);
		findViewById(R.id.tv_title).setOnClickListener(onTitleClickListener);
		initWheel(roomWheel);
		initWheel(sittingRoomWheel);

		NumericWheelAdapter roomAdapter = new NumericWheelAdapter(context, 1, 9, "%d室");
		roomWheel.setViewAdapter(roomAdapter);
		roomAdapter.setItemResource(R.layout.item_wheel_text);
		roomAdapter.setItemTextResource(R.id.text);
		// Without wrap-around the indexes stay in range: 0–8 for rooms and 0–9 for sitting rooms.
		roomWheel.setCyclic(false);
		// The sitting-room wheel starts at 0, so its item index already equals the value.
		NumericWheelAdapter sittingRoomAdapter = new NumericWheelAdapter(context, 0, 9, "%d厅");
		sittingRoomWheel.setViewAdapter(sittingRoomAdapter);
		sittingRoomAdapter.setItemResource(R.layout.item_wheel_text);
		sittingRoomAdapter.setItemTextResource(R.id.text);
		sittingRoomWheel.setCyclic(false);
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

	@Override
	public void onScrollingStarted(WheelView wheel) {
		wheelScrolled = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Cleared before notifying, or notifyValueChange would drop the final value.
		wheelScrolled = false;
		wheelChanged = true;
		notifyValueChange();
		wheelChanged = true;
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		notifyValueChange();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (!wheelScrolled) {
			notifyValueChange();
		}
	}

	private void notifyValueChange() {
		// Also blocks reports from clicks and title taps made while a scroll is running.
		if (!wheelScrolled) {
			if (onValueChangeListener != null) {
				// Worked example: the room wheel at index 2 and the sitting-room wheel at index 1
				// report (3, 1).
				onValueChangeListener.onValueChange(roomWheel.getCurrentItem() + 1, sittingRoomWheel.getCurrentItem());
			}
		}
	}

	public interface OnValueChangeListener {
		/**
		 * Receives the room count (1–9) and the sitting-room count (0–9).
		 */
		public void onValueChange(int room, int sittingRoom);
	}

}

/*
 * Holds one shared registry of open activities, property-change listeners and the latest display
 * metrics, which StatefulActionBarActivity fills in from its lifecycle callbacks.
 */
package com.syvania.mobi.common.activity;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.syvania.mobi.common.adapter.OnPropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
	private final static ActivityManager INSTANCE = new ActivityManager();
	private ArrayList<OnPropertyChangeListener> listeners = new ArrayList<>();

	private DisplayMetrics displayMetrics = new DisplayMetrics();

	private ActivityManager() {}

	public static ActivityManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Kept in the order activities were added, so the last entry is the most recently added one
	 * still registered.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void close() {
		//同时关闭的时候从后面关
		for(int i = activities.size()-1; i>=0 ;i--){
			activities.get(i).finish();
		}
		// The process ends right after the finish requests are made, without waiting for them to
		// complete.
		System.exit(0);
	}
	
	/**
	 * Finishes every registered activity except the last added, and does nothing when one or none
	 * is registered.
	 */
	public void closePrevious(){
		if(activities.size()>1){
			for(int i = activities.size()-2; i>=0 ;i--){
				activities.get(i).finish();
			}
		}
	}
	
	/**
	 * Each listener receives this manager as the source, along with the caller's tag and payload.
	 */
	public void notifyDataChange(String tag, Object obj){
		for (OnPropertyChangeListener l : listeners) {
			l.onChange(tag, this, obj);
		}
	}
	
	public void addListener(OnPropertyChangeListener l){
		this.listeners.add(l);
	}
	
	public void removeListener(OnPropertyChangeListener l){
		this.listeners.remove(l);
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}
}

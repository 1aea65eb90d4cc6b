/*
 * Base activity that registers itself with ActivityManager for its lifetime, publishes the display
 * metrics, and takes cityId from the launch extras. It also keeps isPreparedData and cityId across
 * recreation through saved state. Restoring state inside onCreate sets the flag before the first
 * onStart reads it. The base prepareActivityData and updateActivityViews set the flag, so an
 * override that skips super leaves the flag unchanged.
 */
package com.syvania.mobi.common.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * The FragmentActivity form of StatefulActionBarActivity, with the same contract: on the first
 * onStart, initActivityViews runs once, then updateActivityViews if restored state says data was
 * prepared, otherwise prepareActivityData.
 */
public class StatefulActivity extends FragmentActivity {
    protected boolean isInitialized;
    protected boolean isPreparedData;

    public View pageLoadingView;
    public String cityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so each instance is registered only between
        // creation and destruction.
        ActivityManager.getInstance().addActivity(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Every activity that is created overwrites the shared metrics with the current display's
        // values.
        ActivityManager.getInstance().setDisplayMetrics(displayMetrics);
        isInitialized = false;
        // A null or empty cityId in the extras is ignored, which leaves the field null on a fresh
        // instance.
        if (getIntent().getExtras() != null) {
            if (!StringUtils.isEmpty(getIntent().getExtras().getString("cityId")))
                cityId = getIntent().getExtras().getString("cityId");
        }

        // Called here by hand so isPreparedData and cityId are set before onStart. The system
        // calls it again after onStart, and there a saved cityId replaces the one from the extras.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Returns whatever the bundle holds under key, or null when the key is absent, so callers must
     * cast and null-check.
     */
    protected Object restoreState(Bundle outState, String key) {
        return outState.get(key);
    }

    protected void saveState(Bundle outState, String key, Serializable value) {
        outState.putSerializable(key, value);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity goes straight to updateActivityViews instead of
        // calling prepareActivityData again.
        outState.putBoolean("isPreparedData", this.isPreparedData);
        outState.putString("cityId", cityId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        this.isPreparedData = savedInstanceState.getBoolean("isPreparedData");
        this.cityId = savedInstanceState.getString("cityId");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isInitialized is false in each new instance and only ever set true, so later onStart
        // calls, such as returning from another screen, skip all three hooks.
        if (!this.isInitialized) {
            this.initActivityViews();
            this.isInitialized = true;

            if (this.isPreparedData) {
                this.updateActivityViews();
            } else {
                this.prepareActivityData();
            }
        }
    }

    protected void initActivityViews() {
    }

    protected void prepareActivityData() {
        // The base version only marks the data as not ready. A subclass that loads data and then
        // calls updateActivityViews ends with the flag true.
        this.isPreparedData = false;
    }

    protected void updateActivityViews() {
        this.isPreparedData = true;
    }
}

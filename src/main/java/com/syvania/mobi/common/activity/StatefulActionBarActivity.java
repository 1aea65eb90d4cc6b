/*
 * Base action bar activity that registers itself with ActivityManager for its lifetime, publishes
 * the display metrics, reads a cityId from the launch extras, and reports page start and end to
 * Umeng analytics. Setup runs through kickoff, which calls initActivityViews once and then
 * updateActivityViews if data was already prepared, otherwise prepareActivityData. isMenuFirst
 * decides whether kickoff runs from onCreateOptionsMenu or from onStart, and isPreparedData
 * survives recreation through the saved state.
 */
package com.syvania.mobi.common.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class StatefulActionBarActivity extends ActionBarActivity {
    protected boolean isInitialized;//activity init data and view
    protected boolean isPreparedData;//activity set data and view
    protected boolean isMenuLoaded;

    public View pageLoadingView;
    public String cityId;// current cityId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ActivityManager.getInstance().setDisplayMetrics(displayMetrics);
        // Reset on each creation, so kickoff runs once per instance even though onStart repeats
        // after onRestart.
        isInitialized = false;
        if (getIntent().getExtras() != null) {
            // StringUtils.isEmpty treats null and "" alike, so cityId changes only when the extra
            // holds text.
            if (!StringUtils.isEmpty(getIntent().getExtras().getString("cityId")))
                cityId = getIntent().getExtras().getString("cityId");
        }

        if (savedInstanceState != null) {
            // Restored here as well because the framework's own onRestoreInstanceState call comes
            // after onStart, which is too late for kickoff to see the saved isPreparedData.
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isMenuFirst()){
            kickoff();
            isMenuLoaded = true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected boolean isMenuFirst() {
        return false;
    }

    protected Object restoreState(Bundle outState, String key) {
        return outState.get(key);
    }

    protected void saveState(Bundle outState, String key, Serializable value) {
        outState.putSerializable(key, value);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name is fixed as "Main" for every subclass, matched by the start call in
        // onResume.
        MobclickAgent.onPageEnd("Main");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Main");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPreparedData", this.isPreparedData);
        // Together with onRestoreInstanceState, this lets a recreated activity skip
        // prepareActivityData when its views had already been filled.
        outState.putString("cityId", cityId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        this.isPreparedData = savedInstanceState.getBoolean("isPreparedData");
        // A saved null cityId overrides any value taken from the launch extras.
        this.cityId = savedInstanceState.getString("cityId");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isMenuFirst()) {
            kickoff();
        }
    }

    private void kickoff(){
        if (!this.isInitialized) {
            this.initActivityViews();
            this.isInitialized = true;

            // A fresh launch has isPreparedData false and calls prepareActivityData, while a
            // recreation from state saved after updateActivityViews ran finds it true and refills
            // the views directly.
            if (this.isPreparedData) {
                this.updateActivityViews();
            } else {
                this.prepareActivityData();
            }
        }
    }

    protected void initActivityViews(){
    }

    protected void prepareActivityData()
    {
        this.isPreparedData = false;
    }

    protected void updateActivityViews() {
        this.isPreparedData = true;
    }

}

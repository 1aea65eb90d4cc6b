/*
 * Base fragment that keeps an isPreparedData flag across recreation through saved state and drives
 * its hooks from onActivityCreated. onDestroyView clears isInitialized, so visibility hints call
 * whenVisible only while a view exists. When a view is rebuilt from the back stack, initViews runs
 * again. Because isPreparedData survives in the field, that path then goes to updateViews.
 */
package com.syvania.mobi.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.Serializable;

/**
 * Each time the view is created, initViews runs, then updateViews if the data was already prepared
 * (kept in the fields or restored from state), otherwise prepareData. whenVisible runs when a pager
 * shows the fragment after its views exist.
 */
public class StatefulFragment extends Fragment {
    protected boolean isPreparedData;
    private boolean isInitialized;

    public View pageLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is applied here, before onActivityCreated reads the flag.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time a view is created, not once per fragment, so it has to bind to the new
        // views every time.
        initViews();
        isInitialized = true;
        if (isPreparedData) {
            updateViews();
        } else {
            prepareData();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so that a visibility hint arriving while there is no view does not call
        // whenVisible.
        isInitialized = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onActivityCreated is not replayed later, so whenVisible fires
        // only for hints that come after initialization.
        if (isVisibleToUser && isInitialized) {
            whenVisible();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPreparedData", isPreparedData);
    }

    /**
     * This is not a Fragment callback; only onCreate calls it.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        isPreparedData = savedInstanceState.getBoolean("isPreparedData");
    }

    protected Object restoreState(Bundle outState, String key) {
        return outState.get(key);
    }

    protected void saveState(Bundle outState, String key, Serializable value) {
        outState.putSerializable(key, value);
    }

    protected void initViews() {
    }

    protected void prepareData() {
        // The base version only marks the data as not ready. An override that loads data and then
        // calls updateViews ends with the flag true.
        isPreparedData = false;
    }

    protected void updateViews() {
        isPreparedData = true;
    }

    protected void whenVisible() {
    }
}

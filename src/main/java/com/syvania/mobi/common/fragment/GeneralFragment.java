package com.syvania.mobi.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the layout given to setViewResource. The id is kept in the arguments, so a fragment the
 * system recreates inflates the same layout.
 */
public class GeneralFragment extends StatefulFragment {

    public void setViewResource(int layoutId) {
        Bundle args = new Bundle();
        args.putInt("viewResource", layoutId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt("viewResource"), container, false);
    }
}

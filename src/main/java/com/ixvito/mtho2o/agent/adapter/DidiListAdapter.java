/*
 * Renders VoteWrapper rows and passes property-change notifications on to the row views. Each row
 * view built here is added to timerListeners, and onChange forwards every call to all registered
 * views in the order they were created, so one outside notification reaches every row ever built
 * by this adapter.
 */
package com.ixvito.mtho2o.agent.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.ixvito.mtho2o.agent.fragment.DidiListItemView;
import com.ixvito.mtho2o.model.didi.VoteWrapper;

import java.util.ArrayList;
import java.util.List;

public class DidiListAdapter extends AbstractListAdapter<VoteWrapper> implements OnPropertyChangeListener {

    private View.OnClickListener clickListener;

    private List<OnPropertyChangeListener> timerListeners = new ArrayList<>();

    public DidiListAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected View createOrUpdateView(int position, View convertView, VoteWrapper obj, ViewGroup parent) {
        if (convertView == null) {
            convertView = new DidiListItemView(parent.getContext());
            // The cast requires DidiListItemView to implement OnPropertyChangeListener; a view is
            // registered only when it is created, so a reused view is not added twice.
            timerListeners.add((OnPropertyChangeListener) convertView);
        }
        ((DidiListItemView) convertView).renderModel(obj, clickListener);
        return convertView;
    }

    @Override
    public void onChange(String tag, Object source, Object data) {
        for (OnPropertyChangeListener l : timerListeners) {
            l.onChange(tag, source, data);
        }
    }
}

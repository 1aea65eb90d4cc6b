/*
 * Maps each DidiWitItem to a DidiOrderHistoryListItemView row; it builds a view only when
 * convertView is null and otherwise re-renders the view it was given with the current item.
 */
package com.ixvito.mtho2o.agent.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.agent.fragment.DidiOrderHistoryListItemView;
import com.ixvito.mtho2o.model.didi.DidiWitItem;

public class DidiOrderHistoryListAdapter extends AbstractListAdapter<DidiWitItem> {
    
    @Override
    protected View createOrUpdateView(int position, View convertView, DidiWitItem obj, ViewGroup parent) {
        if (convertView == null) {
            convertView = new DidiOrderHistoryListItemView(parent.getContext());
        }
        ((DidiOrderHistoryListItemView) convertView).renderModel(obj);
        return convertView;
    }
    
}

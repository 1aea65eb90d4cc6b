/*
 * Maps each M4OtoAgentEntrustInfos item to an EntrustListItemView row; it builds a view only when
 * convertView is null and otherwise re-renders the view it was given with the current item.
 */
package com.ixvito.mtho2o.agent.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.agent.fragment.EntrustListItemView;
import com.ixvito.mtho2o.model.entrust.M4OtoAgentEntrustInfos;

public class EntrustListAdapter extends AbstractListAdapter<M4OtoAgentEntrustInfos> {
    
    @Override
    protected View createOrUpdateView(int position, View convertView, M4OtoAgentEntrustInfos obj, ViewGroup parent) {
        if (convertView == null) {
            convertView = new EntrustListItemView(parent.getContext());
        }
        ((EntrustListItemView) convertView).renderModel(obj);
        return convertView;
    }
}

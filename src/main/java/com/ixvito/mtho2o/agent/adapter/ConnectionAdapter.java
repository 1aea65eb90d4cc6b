package com.ixvito.mtho2o.agent.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.agent.fragment.ConnectionItemView;
import com.ixvito.mtho2o.connection.db.Connection;

public class ConnectionAdapter extends AbstractListAdapter<Connection> {
    
    @Override
    protected View createOrUpdateView(int position, View convertView, Connection obj, ViewGroup parent) {
        // A new ConnectionItemView is built only when there is no view to reuse; a reused view is
        // re-rendered with the current Connection.
        if (convertView == null) {
            convertView = new ConnectionItemView(parent.getContext());
        }
        ((ConnectionItemView) convertView).renderModel(obj);
        return convertView;
    }
    
}

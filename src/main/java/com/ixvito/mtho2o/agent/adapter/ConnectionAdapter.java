package com.ixvito.mtho2o.agent.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.view.PeopleConnectionView;

public class ConnectionAdapter extends AbstractListAdapter<Connection> {
    
    @Override
    protected View createOrUpdateView(int position, View convertView, Connection obj, ViewGroup parent) {
        // A new PeopleConnectionView is built only when there is no view to reuse; a reused view is
        // re-rendered with the current Connection.
        if (convertView == null) {
            convertView = new PeopleConnectionView(parent.getContext());
        }
        ((PeopleConnectionView) convertView).setData(obj);
        return convertView;
    }
    
}

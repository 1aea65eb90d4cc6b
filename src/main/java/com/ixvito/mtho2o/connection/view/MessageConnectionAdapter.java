/*
 * Binds connection records to list rows and overlays unread counts taken from a map keyed by
 * connection id. Records with inner id 0 get a people row and all others get a general row.
 */
package com.ixvito.mtho2o.connection.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.syvania.mobi.common.adapter.ListAdapterView;
import com.ixvito.mtho2o.connection.db.Connection;

import java.util.Map;

public class MessageConnectionAdapter extends AbstractListAdapter<Connection> {

    @Override
    public int getItemViewType(int position) {
        Connection rec = data.get(position);
        // Two view types let the list recycle each kind of row separately, so a convertView handed
        // back already matches the record's type.
        return rec.getInnerId() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    protected View createOrUpdateView(int position, View convertView, Connection obj, ViewGroup parent) {
        if (convertView == null) {
            // The view is built from the record's inner id. The switch below sends 0 to the people
            // view, matching getItemViewType.
            convertView = createViewByType(obj.getInnerId(), parent);
        }
        ((ListAdapterView<Connection>)convertView).setData(obj);
        if (unreads != null) {
            // Ids absent from the map give null, which both row views treat as no unreads.
            Integer unreadCount = unreads.get(obj.getId());
            ((IConnectionView)convertView).setUnreads(unreadCount);
        }

        return convertView;
    }

    private View createViewByType(int viewType, ViewGroup parent) {
        RelativeLayout view = null;

        switch (viewType) {
        case 0:
            view = new PeopleConnectionView(parent.getContext());
            break;
        default:
            view = new GeneralConnectionView(parent.getContext());
            break;
        }

        return view;
    }
    
    /**
     * While this map is null, createOrUpdateView makes no setUnreads call on the row.
     */
    private Map<Long, Integer> unreads;
    public void setUnreads(Map<Long, Integer> unreads) {
        this.unreads = unreads;
    }
}

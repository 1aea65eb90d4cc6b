/*
 * Renders ViewProp rows as MyLookListItemView, and passes every row the single status string given
 * when the adapter is constructed.
 */
package com.ixvito.mtho2o.agent.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.agent.fragment.MyLookListItemView;
import com.ixvito.mtho2o.model.prework.ViewProp;

public class MyLookListAdapter extends AbstractListAdapter<ViewProp> {
    
    /**
     * Set only in the constructor, so one adapter instance renders every row with the same status;
     * rows with another status need another adapter.
     */
    private String status;
    
    @Override
    protected View createOrUpdateView(int position, View convertView, ViewProp obj, ViewGroup parent) {
        if (convertView == null) {
            convertView = new MyLookListItemView(parent.getContext());
        }
        ((MyLookListItemView) convertView).renderModel(obj, status);
        return convertView;
    }
    
    public MyLookListAdapter(String status) {
        this.status = status;
    }
}

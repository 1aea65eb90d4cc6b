/*
 * Maps PropViewItem models to row views of the class with the same simple name,
 * com.ixvito.mtho2o.agent.fragment.PropViewItem, which is why that view class is written fully
 * qualified. A view is built only when none is passed in.
 */
package com.ixvito.mtho2o.agent.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.model.crmprop.PropViewItem;

public class PropertyPropViewAdapter extends AbstractListAdapter<PropViewItem> {
    
    @Override
    protected View createOrUpdateView(int position, View convertView, PropViewItem obj, ViewGroup parent) {
        if (null == convertView) {
            convertView = new com.ixvito.mtho2o.agent.fragment.PropViewItem(parent.getContext());
        }
        
        ((com.ixvito.mtho2o.agent.fragment.PropViewItem) convertView).refreshView(obj);
        return convertView;
    }
    
}

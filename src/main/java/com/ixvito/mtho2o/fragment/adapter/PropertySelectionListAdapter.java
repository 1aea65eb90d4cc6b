/*
 * Adapts a list of PropertyRec entries into PropertySelectionListItemView rows and reuses recycled
 * rows. The selectable flag reaches a row only when that row is first built. The selected index is
 * kept for callers and is not consulted when rows are drawn.
 */
package com.ixvito.mtho2o.fragment.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.favorite.PropertyRec;
import com.ixvito.mtho2o.fragment.PropertySelectionListItemView;

@SuppressLint("InflateParams")
public class PropertySelectionListAdapter extends AbstractListAdapter<PropertyRec> {
    /**
     * Defaults to true and is read only when a new row is created.
     */
    private boolean selectable = true;
    
    /**
     * Only rows created after this call see the new value, because recycled rows keep the flag
     * they were built with.
     */
    public void setSelectable(boolean v) {
        selectable = v;
    }
    
    @Override
    protected View createOrUpdateView(int position, View convertView, PropertyRec obj, ViewGroup parent) {
        PropertySelectionListItemView item = null;
        if (convertView == null) {
            item = new PropertySelectionListItemView(parent.getContext());
            item.setSelectable(selectable);
        } else {
            item = (PropertySelectionListItemView) convertView;
        }
        
        // This runs for both new and recycled rows, so a reused row always shows the current
        // record.
        item.updateView(obj);
        
        return item;
    }
    
    /**
     * Starts at 0 and has no effect on how rows are rendered.
     */
    private int selectedIndex;
    
    public int getSelectedIndex() {
        return selectedIndex;
    }
    
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }
}

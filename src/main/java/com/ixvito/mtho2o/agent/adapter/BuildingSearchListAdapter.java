/*
 * Renders a building search list that mixes label rows with estate result rows, and picks the row
 * kind from each EstateItem's item type. The types CLEAR_HISTORY_LABEL, LIST_LABEL and
 * SEARCH_LABEL become BuildingSearchLabelView rows, and every other type becomes a
 * BuildingSearchItemView. getItemViewType applies the same split, so the list hands back recycled
 * views of the kind the casts in createOrUpdateView expect. Filtering goes to whatever Filter is
 * injected, and highLight stores a keyword that is passed to estate rows when they are rendered.
 */
package com.ixvito.mtho2o.agent.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.fragment.building.BuildingSearchItemView;
import com.ixvito.mtho2o.fragment.building.BuildingSearchLabelView;
import com.ixvito.mtho2o.model.estate.EstateItem;

public class BuildingSearchListAdapter extends AbstractListAdapter<EstateItem> implements Filterable {
    
    private String highLightKey = null;
    
    private Filter filter;
    
    private View.OnClickListener onClearHistory;
    
    public void setFilter(Filter filter) {
        this.filter = filter;
    }
    
    /**
     * Only label views created after this call receive the listener, because it is attached when a
     * label view is built, not when one is reused.
     */
    public void setOnClearHistory(View.OnClickListener onClearHistory) {
        this.onClearHistory = onClearHistory;
    }
    
    /**
     * Label rows and estate rows are two view types, so a recycled row is never of the other kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item typed SEARCH_LABEL maps to 0 (label), and one typed null or
        // anything else maps to 1; calling equals on the literal keeps a null type from throwing.
        String itemType = ((EstateItem) getItem(position)).getItemType();
        return "CLEAR_HISTORY_LABEL".equals(itemType) || "LIST_LABEL".equals(itemType)
                || "SEARCH_LABEL".equals(itemType) ? 0 : 1;
    }

    @Override
    protected View createOrUpdateView(int position, View convertView, EstateItem obj, ViewGroup parent) {
        if (convertView == null) {
            if ("CLEAR_HISTORY_LABEL".equals(obj.getItemType())
                    || "LIST_LABEL".equals(obj.getItemType())
                    || "SEARCH_LABEL".equals(obj.getItemType())) {
                convertView = new BuildingSearchLabelView(parent.getContext());
                if (null != onClearHistory) {
                    ((BuildingSearchLabelView) convertView).setOnClearHistory(onClearHistory);
                }
            }
            else {
                convertView = new BuildingSearchItemView(parent.getContext());
            }
        }
        // SEARCH_LABEL rows refresh with true and the other two label kinds with false; this
        // label/item split must agree with getItemViewType, or the cast fails on a recycled view.
        if ("CLEAR_HISTORY_LABEL".equals(obj.getItemType())
        || "LIST_LABEL".equals(obj.getItemType())){
            ((BuildingSearchLabelView) convertView).refreshView(obj, false);
        }
        else if ("SEARCH_LABEL".equals(obj.getItemType())) {
            ((BuildingSearchLabelView) convertView).refreshView(obj, true);
        }
        else {
            ((BuildingSearchItemView) convertView).refreshModel(obj, highLightKey);
        }
        return convertView;
    }
    
    /**
     * Nothing is redrawn here, so the keyword reaches only rows rendered after it is set.
     */
    public void highLight(String keyWord) {
        this.highLightKey = keyWord;
    }

    @Override
    public Filter getFilter() {
        // Returns null until setFilter has been called.
        return this.filter;
    }
}

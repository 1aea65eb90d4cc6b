/*
 * Adapts CrmPropItem records into SearchHouseListItemView rows. The sale type and search type are
 * adapter state that is passed to every row each time it is bound. A change made through the
 * setters therefore shows up on the next redraw of each row.
 */
package com.ixvito.mtho2o.fragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.fragment.SearchHouseListItemView;
import com.ixvito.mtho2o.model.crmprop.CrmPropItem;

import java.util.List;

@SuppressLint("InflateParams")
public class SearchHouseListAdapter extends AbstractListAdapter<CrmPropItem> {
    private String saleType;
    private String searchType;
    
    /**
     * Takes effect on rows bound after this call.
     */
    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
    
    /**
     * Leaves the search type null.
     */
    public SearchHouseListAdapter(Context context, List<CrmPropItem> data, String saleType) {
        this(context, data, saleType, null);
    }

    public SearchHouseListAdapter(Context context, List<CrmPropItem> data, String saleType, String searchType) {
        // The data is appended to the adapter's list before the two types are stored.
        append(data);
        this.saleType = saleType;
        this.searchType = searchType;
    }
    
    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }
    
    @Override
    protected View createOrUpdateView(int position, View convertView, CrmPropItem obj, ViewGroup parent) {
        SearchHouseListItemView view;
        // A recycled view is cast back to SearchHouseListItemView, so only views made by this
        // adapter may be handed back here.
        if(convertView==null){
            view = new SearchHouseListItemView(parent.getContext());
        }else{
            view = (SearchHouseListItemView) convertView;
        }
        // This binds on every call, new or recycled, so rows reflect whatever saleType and
        // searchType the adapter holds at that moment.
        view.updateView(obj, saleType, searchType);
        return view;
    }
}

package com.ixvito.mtho2o.agent.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.agent.fragment.TodosItemView;
import com.ixvito.mtho2o.model.prework.PreWorkItem;

public class TodosAdapter extends AbstractListAdapter<PreWorkItem> {
    
    @Override
    protected View createOrUpdateView(int position, View convertView, PreWorkItem obj, ViewGroup parent) {
        if (convertView == null) {
            convertView = new TodosItemView(parent.getContext());
        }
        ((TodosItemView) convertView).renderModel(obj);
        return convertView;
    }
    
}

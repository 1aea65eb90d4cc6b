package com.syvania.mobi.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over data. setData keeps the caller's list itself, so what the caller adds to it
 * later shows after notifyDataSetChanged.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {
    protected List<T> data = new ArrayList<T>();

    protected abstract View createOrUpdateView(int position, View convertView, T obj, ViewGroup parent);

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void append(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void append(T obj) {
        data.add(obj);
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents with a copy of list.
     */
    public void replace(List<T> list) {
        data = new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createOrUpdateView(position, convertView, data.get(position), parent);
    }
}

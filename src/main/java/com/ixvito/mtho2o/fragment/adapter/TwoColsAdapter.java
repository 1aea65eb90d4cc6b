/*
 * Renders TwoColObj pairs as PhotoRowView rows and passes one shared click listener into each row
 * when it is bound. A current string is stored for callers and is not read during rendering.
 */
package com.ixvito.mtho2o.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.fragment.PhotoRowView;

public class TwoColsAdapter extends AbstractListAdapter<TwoColObj> {

    /**
     * Not read while rows are rendered.
     */
    protected String current;
    protected android.view.View.OnClickListener listener;

    @Override
    protected View createOrUpdateView(int position, View convertView, TwoColObj obj, ViewGroup parent) {
        // A recycled row is reused, and renderModel is called every time. This means a listener
        // set after a row was created still reaches that row on its next bind.
        if (convertView == null) {
            convertView = new PhotoRowView(parent.getContext());
        }
        PhotoRowView v = (PhotoRowView) convertView;
        v.renderModel(obj,listener);

        return convertView;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
    
}

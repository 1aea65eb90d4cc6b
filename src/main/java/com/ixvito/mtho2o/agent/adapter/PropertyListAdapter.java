/*
 * Maps LinkageSummary items to PropertyListItemView rows; it builds a view only when none is
 * passed in and otherwise re-renders the passed one with the current item.
 */
package com.ixvito.mtho2o.agent.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.AbstractListAdapter;
import com.ixvito.mtho2o.agent.fragment.PropertyListItemView;
import com.ixvito.mtho2o.model.linkage.LinkageSummary;

public class PropertyListAdapter extends AbstractListAdapter<LinkageSummary> {

	@Override
	protected View createOrUpdateView(int position, View convertView, LinkageSummary obj, ViewGroup parent) {
		if (convertView == null) {
			convertView = new PropertyListItemView(parent.getContext());
		}
		((PropertyListItemView) convertView).renderModel(obj);
		return convertView;
	}

}

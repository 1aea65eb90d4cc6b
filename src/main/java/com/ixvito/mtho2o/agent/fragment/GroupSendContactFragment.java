/*
 * Group-send version of the contact list, using a GroupSendContactAdapter and handing each tapped
 * row position to that adapter's clickSelected, then redrawing.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixvito.mtho2o.agent.adapter.ContactAdapter;
import com.ixvito.mtho2o.agent.adapter.GroupSendContactAdapter;

import java.util.ArrayList;

public class GroupSendContactFragment extends InContactFragment {

	@Override
	protected ContactAdapter createAdapter() {
		// The cast in the item-click listener depends on this factory returning a
		// GroupSendContactAdapter.
		return new GroupSendContactAdapter(getActivity(), new ArrayList(), new String[] { "\u2606" });
	}
	@Override
	protected void initViews() {
		super.initViews();
		setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, final int position, long itemId) {
				((GroupSendContactAdapter)adapter).clickSelected(position);
				adapter.notifyDataSetChanged();
			}
		});
	}
}

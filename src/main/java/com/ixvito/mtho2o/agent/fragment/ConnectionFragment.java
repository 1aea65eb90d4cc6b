/*
 * Lists the current user's saved connections, read from the local connection database. When the
 * user taps a row and confirms in a dialog, it dispatches GO_CHAT with that connection and the
 * property record taken from the host activity's intent. initViews creates the adapter and click
 * handling, prepareData appends the database rows to data and hands the list to the adapter, and
 * the confirm listener acts on the row stored in conn by the last tap. The list in data is saved
 * and restored across recreation through the StatefulFragment state helpers.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.fragment.StatefulFragment;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.adapter.ConnectionAdapter;
import com.ixvito.mtho2o.agent.event.ViewEvents;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.db.ConnectionDbHelper;
import com.ixvito.mtho2o.favorite.PropertyRec;
import com.ixvito.mtho2o.fragment.ConfirmDialog;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;

import java.util.ArrayList;
import java.util.List;

public class ConnectionFragment extends StatefulFragment {
	private Dialog dialog;
	private ListView lvContent;
	private ConnectionAdapter adapter;

	/**
	 * prepareData appends the database rows to whatever this list already holds; it does not clear
	 * it first.
	 */
	private ArrayList<Connection> data = new ArrayList<Connection>();
	
	/**
	 * Set by the item click before the dialog is shown and read by yesClickListener, so confirming
	 * always acts on the row tapped last.
	 */
	private Connection conn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.connection_fragment, container, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.saveState(outState, "data", data);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Replaces the field with a different list object, so the adapter shows it only once
		// setData is called with this new reference.
		data = (ArrayList<Connection>) restoreState(savedInstanceState, "data");
	}

	@Override
	protected void initViews() {
		super.initViews();

		// The list id comes from the shared com.ixvito.mtho2o.R, while the layout above comes from
		// the agent module's R.
		lvContent = (ListView) getView().findViewById(com.ixvito.mtho2o.R.id.lv_content);
		
		adapter = new ConnectionAdapter();
		lvContent.setAdapter(adapter);
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v,
					int position, long itemId) {
				conn = (Connection)(av.getItemAtPosition(position));
				// The message is formatted with the picked connection's friend name. The dialog is
				// kept in a field so the yes listener can dismiss it afterwards.
				dialog = ConfirmDialog.createConfirmDialog(
						getActivity(), 
						getString(R.string.second_property_recommend_ask), 
						getActivity().getString(R.string.second_property_recommend_ask_message, conn.getFriendName()), 
						yesClickListener);
				dialog.show();
			}
		});
	}

	@Override
	protected void prepareData() {
		super.prepareData();

		ConnectionDbHelper dbHelper = new ConnectionDbHelper(getActivity());
		// Only the rows stored for the signed-in user's id are read.
		List<Connection> dbdata = dbHelper
				.findAll(AgentLocal.getInstance().getCurrentUserId());
		data.addAll(dbdata);

		adapter.setData(data);

		updateViews();
	}

	protected void updateViews() {
		super.updateViews();
		
		adapter.notifyDataSetChanged();
	}

	View.OnClickListener yesClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// If the intent has no property extra, rec is null and null is put into the bundle
			// unchanged.
			PropertyRec rec = (PropertyRec) getActivity().getIntent().getSerializableExtra("property");
			// Stamps the connection with the current user's id, turned into a string by
			// concatenating with an empty string, before it goes to the chat screen.
			conn.setUserId("" + AgentLocal.getInstance().getCurrent().getUserId());
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("connection", conn);
			bundle.putSerializable("property", rec);
			ThisApp.defaultDispatcher.dispatch(Event.make(ViewEvents.GO_CHAT, getActivity(), bundle));
			// The dialog closes only after the dispatch call has returned.
			dialog.dismiss();
		}
	};
	
}

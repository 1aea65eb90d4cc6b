/*
 * Shows the current user's chat connections and keeps them in step with chat traffic. prepareData
 * loads the user's connections from the local database and indexes them in two maps: by friend id
 * when the inner id is 0, by inner id otherwise. It adds the built-in connections for inner ids 1
 * and 2 if they are absent, sorts the list and hands it to the adapter. MessageManager callbacks
 * then move the affected connection to the front of that same list, and unread counts arrive
 * through a separate callback. A login or logout event clears isPreparedData, so the next onResume
 * or visibility change rebuilds everything.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.fragment.StatefulFragment;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.ContactActivity;
import com.ixvito.mtho2o.connection.ConnectionManager;
import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.db.ConnectionDbHelper;
import com.ixvito.mtho2o.connection.msg.IMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.connection.view.MessageConnectionAdapter;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Registered as a chat listener in updateViews and as an AgentLocal property listener in
 * initViews.
 */
public class MessageTabFragment extends StatefulFragment implements MessageManager.OnChatListener, OnPropertyChangeListener {
	private View view;
	private View headerView;
	private ListView lvConnections;
	private MessageConnectionAdapter adapter;
	/**
	 * The displayed list; this same instance is passed to the adapter, so reordering it and
	 * calling notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList<Connection> conns = new ArrayList<Connection>();
	/**
	 * Both maps point at the same Connection objects held in conns, and each connection goes into
	 * exactly one of them depending on whether its inner id is 0.
	 */
	private HashMap<String, Connection> connMap = new HashMap<String, Connection>();
	private HashMap<Integer, Connection> innerconnMap = new HashMap<Integer, Connection>();

	private boolean dataChange = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_message_tab, container, false);
		// Without this call onCreateOptionsMenu is never invoked, and the contact action would not
		// appear.
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.chat_connection, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == R.id.action_contact) {
			Intent intent = new Intent(getActivity(), ContactActivity.class);
			getActivity().startActivity(intent);
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys must match the ones read back in onRestoreInstanceState.
		saveState(outState, "conns", conns);
		saveState(outState, "connMap", connMap);
		saveState(outState, "innerconnMap", innerconnMap);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		conns = (ArrayList<Connection>)restoreState(savedInstanceState, "conns");
		connMap = (HashMap<String, Connection>)restoreState(savedInstanceState, "connMap");
		innerconnMap = (HashMap<Integer, Connection>)restoreState(savedInstanceState, "innerconnMap");
		
	}

	@Override
	protected void whenVisible() {
		super.whenVisible();
		// isPreparedData comes from the base class; data is loaded only when it is still unset or
		// has been cleared by onChange.
		if (!this.isPreparedData) {
			prepareData();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		this.lvConnections = (ListView) getView().findViewById(R.id.lv_connections);
		this.adapter = new MessageConnectionAdapter();
		this.lvConnections.setAdapter(this.adapter);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		headerView = inflater.inflate(com.ixvito.mtho2o.R.layout.connection_header, null);
		this.lvConnections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				Bundle bundle = new Bundle();
				// The clicked connection travels as a Serializable under "connection" with the
				// GO_CHAT event; a null item dispatches nothing.
				Connection conn = (Connection) av.getItemAtPosition(position);
				if (conn != null) {
					bundle.putSerializable("connection", conn);
					ThisApp.defaultDispatcher.dispatch(Event.make("GO_CHAT", getActivity(), bundle));
				}
			}
		});
		// Subscribes to AgentLocal so that onChange receives the login and logout tags.
		AgentLocal.getInstance().addListener(this);
	}

	@Override
	protected void prepareData() {
		super.prepareData();
		// All three collections are cleared so that a reload after switching users does not mix in
		// the old user's connections.
		this.conns.clear();
		this.connMap.clear();
		this.innerconnMap.clear();

		// With no current user, an empty user id is passed to findAll and stamped on the built-in
		// connections.
		String userId = "";
		if (AgentLocal.getInstance().getCurrent() != null) {
			userId = AgentLocal.getInstance().getCurrent().getUserId().toString();
		}
		ConnectionDbHelper dbHelper = new ConnectionDbHelper(getActivity());
		conns.addAll(dbHelper.findAll(userId));
		
		for (Connection conn : conns) {
			// For example, a connection with inner id 0 and friend id "u7" is stored under
			// connMap["u7"], and one with inner id 2 is stored under innerconnMap[2].
			if (conn.getInnerId() == 0) {
				connMap.put(conn.getFriendId(), conn);
			} else {
				innerconnMap.put(conn.getInnerId(), conn);
			}
		}
		dbHelper.close();

		//check feedback connection
		if (null == innerconnMap.get(1)) {
			Connection rec = ConnectionManager.getInstance().createFeedbackConnection();
			rec.setUserId(userId);
			innerconnMap.put(rec.getInnerId(), rec);
			conns.add(rec);
			new ConnectionDbHelper(getActivity());
			dbHelper.insert(rec);
			dbHelper.close();
		}
		//check group tag connection
		if (null == innerconnMap.get(2)) {
			Connection rec = ConnectionManager.getInstance().createGroupSendConnection();
			rec.setUserId(userId);
			innerconnMap.put(rec.getInnerId(), rec);
			conns.add(rec);
			new ConnectionDbHelper(getActivity());
			dbHelper.insert(rec);
			dbHelper.close();
		}

		// Sorting uses Connection's natural order and happens only here; later updates simply move
		// a connection to index 0.
		Collections.sort(conns);
		// Unread counts are set before updateViews so that the first render already shows them.
		this.adapter.setUnreads(MessageManager.getInstance().getUnreads());
		updateViews();
	}

	protected void updateViews() {
		super.updateViews();

		MessageManager.getInstance().addChatListener(this);
		this.adapter.setData(conns);
		this.adapter.notifyDataSetChanged();
		
		// tv_hint is visible while MessageManager is disconnected; onConnected and onConnectedFail
		// toggle the same view afterwards.
		if (!MessageManager.getInstance().isConnected()) {
			getView().findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.tv_hint).setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onConnected() {
		getView().findViewById(R.id.tv_hint).setVisibility(View.GONE);
	}

	@Override
	public void onConnectedFail() {
		getView().findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
	}

	@Override
	public void onChat(Connection conn, MessageRec rec) {
		// Incoming messages and messages being sent both move their conversation to the top;
		// onSent and onSentFail leave the list as it is.
		updateConnection(rec);
	}

	@Override
	public void onSentFail(MessageRec rec) {
	}

	@Override
	public void onSent(MessageRec rec) {
	}

	@Override
	public void onSending(MessageRec rec) {
		updateConnection(rec);
	}

	@Override
	public void onUnreadsUpdated(int totalUnreads, Map<Long, Integer> unreads) {
		// The adapter is null until initViews runs, so unread updates received before then are
		// dropped.
		if (adapter != null) {
			adapter.setUnreads(unreads);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The connection is looked up by inner id when that is nonzero and by friend id otherwise. A
	 * known connection is removed and reinserted at index 0; an unknown one is loaded from the
	 * database and indexed. For example, [A, B, C] becomes [C, A, B] for a message on C.
	 */
	private void updateConnection(MessageRec rec) {
		if (rec.getInnerId() != 0) {
			Connection conn = innerconnMap.get(rec.getInnerId());
			if (conn == null) {
				ConnectionDbHelper dbHelper = new ConnectionDbHelper(getActivity());
				conn = dbHelper.findByInnerId(rec.getUserId(), rec.getInnerId());
				dbHelper.close();
				innerconnMap.put(rec.getInnerId(), conn);
			} else {
				conns.remove(conn);
			}
			conns.add(0, conn);
		}
		else {
			// A friend message with a null friend id changes no entry; the adapter is still
			// notified.
			if (rec.getFriendId() != null) {
				Connection conn = connMap.get(rec.getFriendId());
				if (conn == null) {
					ConnectionDbHelper dbHelper = new ConnectionDbHelper(getActivity());
					conn = dbHelper.findByFriend(rec.getUserId(), rec.getFriendId());
					dbHelper.close();
					connMap.put(rec.getFriendId(), conn);
				} else {
					conns.remove(conn);
				}
				conns.add(0, conn);
				IMessage message = (IMessage) rec.getRaw();
				if (message != null) {
					// Only incoming ("i") messages update the friend's name and picture, and empty
					// values keep the stored ones; the brief text is updated for both directions.
					if (rec.getIo().equals("i")) {
						if (!StringUtils.isEmpty(message.getFromName())) {
							conn.setFriendName(message.getFromName());
						}
						if (!StringUtils.isEmpty(message.getUserPic())) {
							conn.setFriendPic(message.getUserPic());
						}
					}
					conn.setMessage(MessageManager.getInstance().getBrief(rec.getRaw()));
				}
			}

		}
		this.adapter.notifyDataSetChanged();

	}

	@Override
	public void onChange(String tag, Object source, Object data) {
		// Only the login and logout tags force a reload; the reload itself happens in onResume or
		// whenVisible.
		if ("user.login".equals(tag) || "user.logout".equals(tag)) {
			this.isPreparedData = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!this.isPreparedData) {
			prepareData();
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistered here because the chat callbacks call getView(), which has no view after
		// this point.
		MessageManager.getInstance().removeChatListener(this);
		super.onDestroyView();
	}

}

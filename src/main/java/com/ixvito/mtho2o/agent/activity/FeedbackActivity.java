/*
 * Shows a feedback chat for one connection, built from locally stored message records, and sends
 * and resends text through the shared MessageManager. Setup runs in order: onCreate reads the
 * connection, initActivityViews builds the list, input and scroll paging, and prepareActivityData
 * loads the newest page and subscribes to chat events until onDestroy. The messages list and the
 * mIndex cursor are shared by the initial load, the load on scrolling to the top and state saving.
 * Scrolling to the top prepends older pages from the database while keeping the reading position.
 */
package com.ixvito.mtho2o.agent.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.syvania.mobi.common.adapter.ListScrollingMonitor;
import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.service.progress.ViewProgressIndicator;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.MessageAdapter;
import com.ixvito.mtho2o.connection.msg.TextMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageDbHelper;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.connection.msg.db.MessageRecBuilder;
import com.ixvito.mtho2o.fragment.ConfirmDialog;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.user.Agent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FeedbackActivity extends SecondActionBarActivity implements MessageManager.OnChatListener, OnPropertyChangeListener {
	
	private Button bSend;
	private View inputPanel;
	private EditText etInput;
	private ListView lvContent;
	private ViewProgressIndicator headerIndicator;
	
	private Connection conn;
	private ArrayList<MessageRec> messages = new ArrayList<MessageRec>();
	/**
	 * Paging cursor holding the id of the oldest loaded record; -1 means nothing has been loaded
	 * yet, and it is passed to findInner to fetch the page before it.
	 */
	private long mIndex = -1;
	private MessageAdapter mAdapter;
	/**
	 * The dialog and the record are set together in onChange and read later by yesClickListener,
	 * so a resend acts on the record whose dialog was shown.
	 */
	private Dialog dialog;
	private MessageRec rec;
	
	/**
	 * Transcript scrolling is turned off before the refresh so that resending an old message does
	 * not jump the list to the bottom.
	 */
	private View.OnClickListener yesClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MessageManager.getInstance().resendOut(conn, rec);
			lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			mAdapter.notifyDataSetChanged();
			dialog.dismiss();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		// A missing "connection" extra fails here, and every later step needs conn.
		conn = (Connection) getIntent().getExtras().get("connection");
		conn.setUserId(AgentLocal.getInstance().getCurrent().getUserId() + "");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("conn", conn);
		outState.putSerializable("messages", messages);
		outState.putSerializable("mIndex", mIndex);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		conn = (Connection) restoreState(savedInstanceState, "conn");
		messages = (ArrayList<MessageRec>) restoreState(savedInstanceState, "messages");
		// Unboxes the saved value, so restoring fails if "mIndex" is absent.
		mIndex = (Long) restoreState(savedInstanceState, "mIndex");
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		updateTitle(conn.getFriendName());
		
		bSend = (Button) findViewById(R.id.b_send);
		inputPanel = findViewById(R.id.input_panel);
		etInput = (EditText) findViewById(R.id.et_message);
		lvContent = (ListView) findViewById(R.id.lv_content);
		
		registerSticky(bSend);
		
		// Passing null is allowed because startTyping ignores its view argument.
		startTyping(null);
		updateSendStatus();
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateSendStatus();
			}
		};
		etInput.addTextChangedListener(textWatcher);
		
		View loadingHeaderView = new LoadingMoreView(lvContent.getContext());
		// The loading header is not selectable, and it shifts every message position by one.
		lvContent.addHeaderView(loadingHeaderView, null, false);
		
		mAdapter = new MessageAdapter();
		mAdapter.setPropertyChangeListener(this);
		lvContent.setAdapter(mAdapter);
		
		headerIndicator = new ViewProgressIndicator(loadingHeaderView.findViewById(com.ixvito.mtho2o.handheld.agent.R.id.ll_content));
		lvContent.setOnScrollListener(new ListScrollingMonitor() {
			
			@Override
			protected void reachTop() {
				// The in-progress check keeps repeated top events from loading the same page twice
				// while one load is running.
				if (!headerIndicator.isInProgress()) {
					headerIndicator.show();
					// Example: with 20 messages, mcIndex is 19; after 20 more load, the size is
					// 40, so the selection becomes 40 - 19 = 21.
					int mcIndex = messages.size() - 1;
					loadDbToMessage();
					
					if (messages.size() - 1 > mcIndex) {
						lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
						mAdapter.notifyDataSetChanged();
						// keep the previously first message in place (offset includes the header view)
						mcIndex = messages.size() - mcIndex;
						lvContent.setSelection(mcIndex);
						lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
					}
					headerIndicator.dismiss();
				}
			}
			
			@Override
			protected void reachBottom() {}
		});
	}
	
	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		// Needs initActivityViews to have run first, because mAdapter and lvContent are created
		// there.
		Agent user = AgentLocal.getInstance().getCurrent();
		MessagePeer from = new MessagePeer(user.getUserId() + "", user.getDisplayName(), user.getUserPic());
		mAdapter.setConnectionPair(from, conn);
		lvContent.setAdapter(mAdapter);
		
		loadDbToMessage();
		updateActivityViews();
		
		MessageManager.getInstance().addChatListener(this);
		MessageManager.getInstance().clearUnreads(conn);
	}

	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		mAdapter.setData(messages);
		mAdapter.notifyDataSetChanged();
		lvContent.setSelection(lvContent.getCount() - 1);
	}
	
	private void updateMessageIndex(MessageRec rec) {
		// Keeps the smallest positive id seen, and takes any id while mIndex is still -1.
		if ((mIndex < 0) || (rec.getId() > 0 && mIndex > rec.getId())) {
			mIndex = rec.getId();
		}
	}
	
	private void addMessageToView(MessageRec rec) {
		updateMessageIndex(rec);
		mAdapter.append(rec);
		mAdapter.notifyDataSetChanged();
		lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
	
	private List<MessageRec> loadMoreMessageRec() {
		MessageDbHelper messageDBHelper = new MessageDbHelper(this);
		// Fetches at most 20 records older than mIndex for this user and connection.
		List<MessageRec> list = messageDBHelper.findInner(conn.getUserId(), conn.getInnerId(), mIndex, 20);
		messageDBHelper.close();
		
		return list;
	}
	
	private synchronized void loadDbToMessage() {
		List<MessageRec> list = loadMoreMessageRec();
		for (MessageRec rec : list) {
			// Each record goes to the front, so the last record returned ends up first on screen
			// and its id becomes the next cursor.
			messages.add(0, rec);
			
			mIndex = rec.getId();
		}
		
		// seed an empty conversation with the feedback greeting
		if (messages.isEmpty()) {
			TextMessage textMessage = new TextMessage();
			textMessage.setContent(getString(R.string.msg_feedback));
			textMessage.setFrom("*");
			
			MessageRec rec = new MessageRecBuilder()
				.setConnection(conn)
				.setMessage(textMessage).build();
			
			MessageDbHelper messageDBHelper = new MessageDbHelper(this);
			messageDBHelper.insert(rec);
			messageDBHelper.close();
			
			messages.add(rec);
			mIndex = rec.getId();
		}
	}
	
	public void updateSendStatus() {
		// The button is enabled only when the input is visible and holds more than whitespace, so
		// text of spaces only keeps it disabled.
		if (etInput.getVisibility() == View.VISIBLE 
				&& !StringUtils.isBlank(etInput.getText().toString())) {
			bSend.setEnabled(true);
		} else {
			bSend.setEnabled(false);
		}
	}
	
	public void startTyping(View v) {
		etInput.setVisibility(View.VISIBLE);
		
		updateSendStatus();
		
		inputPanel.refreshDrawableState();
	}
	
	private void addTimebreakIfneed() {
		if (messages.size() > 0) {
			// Compares against the last message in the list, and the time break is appended before
			// the new message so that it shows above it.
			MessageRec timebreak = MessageManager.getInstance().addTimebreakIfNeed(conn, messages.get(messages.size() - 1));
			if (timebreak != null) {
				addMessageToView(timebreak);
			}
		}
	}
	
	public void sendOut(View v) {
		addTimebreakIfneed();
		MessageRec rec = MessageManager.getInstance().sendText(conn, etInput.getText().toString());
		addMessageToView(rec);
		
		// Clearing the text triggers afterTextChanged, which disables the send button again.
		etInput.setText("");
	}
	
	@Override
	protected void onDestroy() {
		// Unsubscribing here matches the addChatListener call in prepareActivityData, so the
		// manager stops calling back into a destroyed activity.
		MessageManager.getInstance().removeChatListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onConnected() {
	}
	
	@Override
	public void onChat(Connection connection, MessageRec rec) {
		// Events for other conversations are ignored, because the manager broadcasts to every
		// listener.
		if (MessageRecBuilder.isRecForConnection(conn, rec)) {
			addMessageToView(rec);
		}
	}

	@Override
	public void onUnreadsUpdated(int totalUnreads, Map<Long, Integer> unreads) {
	}
	
	@Override
	public void onSentFail(MessageRec rec) {
		if (MessageRecBuilder.isRecForConnection(conn, rec)) {
			// A refresh is enough because the adapter redraws the record's changed send status.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSent(MessageRec rec) {
		if (MessageRecBuilder.isRecForConnection(conn, rec)) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSending(MessageRec rec) {
	}

	@Override
	public void onConnectedFail() {
	}
	
	@Override
	public void onChange(String tag, Object source, Object value) {
		// Only the adapter's "resend" property change opens the confirmation, and value must be a
		// MessageRec.
		if ("resend".equals(tag)) {
			rec = (MessageRec) value;
			dialog = ConfirmDialog.createConfirmDialog(this, 
					getString(R.string.hint_info), 
					"重新发送此消息吗？", 
					yesClickListener);
			dialog.show();
		}
	}
}

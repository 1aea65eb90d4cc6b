/*
 * Runs a one-to-one chat screen for a single connection: it shows stored and live messages and
 * lets the agent send text, hold-to-record voice, gallery or camera images and property cards.
 * History is read from the local message database with a count of 20 passed to each query, and
 * every record is placed at the front of the messages list. mIndex is the paging cursor, shared by
 * the loader and addMessageToView. Outgoing messages go through the MessageManager singleton and
 * are appended to the adapter at once, while its OnChatListener callbacks add incoming records and
 * refresh send status. prepareActivityData uses mAdapter and lvContent, which initActivityViews
 * creates, so it depends on that method having run first.
 */
package com.ixvito.mtho2o.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvania.mobi.common.adapter.ListScrollingMonitor;
import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.file.FileStore;
import com.syvania.mobi.common.image.ImageUtil;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.ViewProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.R;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.client.ClientProfileActivity;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.connection.chat.MessagePeer;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.db.ConnectionDbHelper;
import com.ixvito.mtho2o.connection.msg.MessageAdapter;
import com.ixvito.mtho2o.connection.msg.PropertyMessage;
import com.ixvito.mtho2o.connection.msg.VoiceMessage;
import com.ixvito.mtho2o.connection.msg.composer.VoiceComposer;
import com.ixvito.mtho2o.connection.msg.db.MessageDbHelper;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.connection.msg.db.MessageRecBuilder;
import com.ixvito.mtho2o.connection.msg.player.VoicePlayer;
import com.ixvito.mtho2o.connection.msg.raw.RawVoiceMessage;
import com.ixvito.mtho2o.favorite.PropertyRec;
import com.ixvito.mtho2o.fragment.ConfirmDialog;
import com.ixvito.mtho2o.fragment.LoadingMoreView;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.user.Agent;
import com.ixvito.mtho2o.model.user.M4GetOtoUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the chat listener registered with MessageManager and as the adapter's property listener,
 * so row taps reach onChange.
 */
public class ChatActivity extends SecondActionBarActivity implements MessageManager.OnChatListener, OnPropertyChangeListener   {
	
	private ImageView ivVol;
	private View vSpeakPopup;
	private View vSpeakCancelPopup;
	private ImageButton ibAdd;
	private Button bSend;
	private ImageButton ibKeyboard;
	private ImageButton ibVoice;
	
	private EditText etInput;
	
	private Button bSpeak;
	private View inputPanel;
	private View buttons;
	private View camerall;
	private View propertyll;
	private View picturell;
	
	/**
	 * Read from the intent in onCreate and replaced by the saved copy on restore; its friend name
	 * and picture may be filled in later by loadUserInfo.
	 */
	private Connection conn;
	private ListView lvContent;
	private boolean isPush;
	
	private ViewProgressIndicator headerIndicator;
	/**
	 * Holds records with the oldest at index 0; database pages are inserted at the front, and it
	 * is saved whole with the instance state.
	 */
	private ArrayList<MessageRec> messages = new ArrayList<MessageRec>();
	private MessageAdapter mAdapter;
	
	/**
	 * Id used as the cursor for the next database page; it stays at -1 until a record id has been
	 * seen.
	 */
	private long mIndex = -1L;
	private VoiceComposer voiceComposer;
	private SoundPool soundPool;
	/**
	 * Passed to the voice composer as its timeout; the composer then calls onAlmostTimeout and
	 * onTimeout.
	 */
	private int timeout = 60000;
	/**
	 * Kept between picker and camera results so the previous bitmap can be recycled before a new
	 * one is decoded.
	 */
	private Bitmap bmp;
	/**
	 * Per-connection folder that holds both recorded voice files and stored outgoing images.
	 */
	private File chatDir;
	
	/**
	 * The record and dialog of the latest resend prompt are kept in fields so the dialog's click
	 * handler can reach them.
	 */
	private MessageRec rec;
	private Dialog dialog;
	/**
	 * Time of the last accepted resend tap, used to ignore repeated taps within 2000 ms.
	 */
	private long lastResendClick = 0L;
	
	/**
	 * Saved with the instance state so that a recreated screen does not send the intent's property
	 * or text a second time.
	 */
	private boolean isSentOutDefault;
	
	public ChatActivity() {
		// Created in the constructor with room for two streams on the system audio stream; the
		// timeout sound is loaded later, in initActivityViews.
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM,5);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// The caller must put a Connection under "connection"; the owner id is then forced to the
		// current agent's user id as a string.
		conn = (Connection) this.getIntent().getExtras().get("connection");
		isPush = this.getIntent().getBooleanExtra("push", false);
		conn.setUserId("" + AgentLocal.getInstance().getCurrent().getUserId());
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Each key here must match the one read in onRestoreInstanceState, because restore casts
		// and unboxes the values directly.
		saveState(outState, "conn", conn);
		saveState(outState, "isPush", isPush);
		saveState(outState, "messages", messages);
		saveState(outState, "mIndex", mIndex);
		saveState(outState, "isSentOutDefault", isSentOutDefault);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Overwrites the connection and flags taken from the intent in onCreate with the saved
		// copies.
		conn = (Connection) restoreState(savedInstanceState, "conn");
		isPush = (Boolean)restoreState(savedInstanceState, "isPush");
		messages = (ArrayList<MessageRec>)restoreState(savedInstanceState, "messages");
		mIndex = (Long)restoreState(savedInstanceState, "mIndex");
		isSentOutDefault = (Boolean)restoreState(savedInstanceState, "isSentOutDefault");
	}
	
	private void loadUserInfo() {
		// Looks up the friend's name and picture only when the connection has no inner id and
		// either value is empty; it tries the local connection table first.
		if (conn.getInnerId() == 0 && (StringUtils.isEmpty(conn.getFriendName()) || StringUtils.isEmpty(conn.getFriendPic()))) {
			ConnectionDbHelper dbHelper = new ConnectionDbHelper(this);  
			Connection dbconn = dbHelper.findByFriend(conn.getUserId(), conn.getFriendId());
			if(dbconn != null) {
				conn.setFriendName(dbconn.getFriendName());
				conn.setFriendPic(dbconn.getFriendPic());
			} 
			dbHelper.close();
			
			// If the local row still leaves a gap, the user info is requested from the service. On
			// success the title and the adapter rows are refreshed with the new name and picture.
			if (StringUtils.isEmpty(conn.getFriendName()) || StringUtils.isEmpty(conn.getFriendPic())) {
				new XServiceTaskManager().addTask(new XServiceTask("loadUser") {
					@Override
					protected RequestHandle doInBackground() {
						return ServiceUsages.getOtoUserInfo("loadUser", this, conn.getFriendId());
					}
					
					@Override
					public void onFinished(String tag, ServiceResult result) {
						// Errors are passed to the standard handler, and the connection keeps
						// whatever name and picture it already had.
						if (result.isError()) {
							StandardErrorHandler.handle(ChatActivity.this, result);
						}
						else {
							M4GetOtoUserInfo info = (M4GetOtoUserInfo) result.getData();
							conn.setFriendName(info.getUserInfo().getDisplayName());
							conn.setFriendPic(info.getUserInfo().getUserPic());
							updateTitle(conn.getFriendName());
							mAdapter.notifyDataSetChanged();
						}
					}
				}).start();
			}
		}
	}
	
	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		
		loadUserInfo();
		
		ivVol = (ImageView)findViewById(R.id.iv_vol);
		vSpeakPopup = findViewById(R.id.popup_speaking);
		vSpeakCancelPopup = findViewById(R.id.popup_speaking_canceling);
		
		ibAdd = (ImageButton)findViewById(R.id.ib_add);
		bSend = (Button)findViewById(R.id.b_send);
		inputPanel = findViewById(R.id.input_panel);
		ibKeyboard = (ImageButton)findViewById(R.id.ib_keyboard);
		ibVoice = (ImageButton)findViewById(R.id.ib_voice);
		bSpeak = (Button)findViewById(R.id.b_speak);
		
		etInput = (EditText)findViewById(R.id.et_message);
		lvContent = (ListView)findViewById(R.id.lv_content);
		
		buttons = findViewById(R.id.buttons);
		picturell = findViewById(R.id.picturell);
		picturell.setOnClickListener(new OnPicture());
		
		camerall = findViewById(R.id.camerall);
		camerall.setOnClickListener(new OnCamera());
		
		propertyll = findViewById(R.id.propertyll);
		propertyll.setOnClickListener(new OnProperty());
		// Agents whose type is 2 get no property attachment entry.
		if (AgentLocal.getInstance().getCurrent().getAgentType() == 2) {
			propertyll.setVisibility(View.GONE);
		}
        
        bSpeak.setOnTouchListener(new SpeakOnTouchListener());
        
        registerSticky(bSend);
        
        // Starts in text mode. The view argument is not read, so null is accepted.
        startTyping(null);
        
        updateSendStatus();
        
        // Only afterTextChanged does any work: it re-checks whether Send or the add button should
        // show after each edit.
        TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateSendStatus();
			}
		};
		etInput.addTextChangedListener(textWatcher);
		
		voiceComposer = new VoiceComposer();
		voiceComposer.setListener(new ThisOnVoiceListener());
		voiceComposer.setTimeout(timeout);
		
		// The timeout sound must be loaded before onAlmostTimeout plays it.
		soundPool.load(this, R.raw.timeout, 1);
		
		updateTitle(conn.getFriendName());
		
		// Uses a folder named after the connection id under chat/ in the app's disk directory;
		// mkdirs does nothing when the folder already exists.
		chatDir = new File(FileStore.getDiskDir(getApplicationContext()),  "chat/" + conn.getId());
		chatDir.mkdirs();
		
		mAdapter = new MessageAdapter();
		mAdapter.setOnHeaderClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatActivity.this,
						ClientProfileActivity.class);
				intent.putExtra("name", conn.getFriendName());
				intent.putExtra("id", conn.getFriendId());
				startActivity(intent);
			}
		});
		mAdapter.setPropertyChangeListener(this);
		Agent user = AgentLocal.getInstance().getCurrent();
		MessagePeer from = new MessagePeer(
				"" + user.getUserId(), 
				user.getDisplayName(), 
				user.getUserPic());
		mAdapter.setConnectionPair(from, conn);
		
		// The loading row is added as a header that cannot be selected, before setAdapter. The
		// header therefore takes list position 0, which the reachTop selection math relies on.
		View loadingHeaderView = new LoadingMoreView(lvContent.getContext());
		lvContent.addHeaderView(loadingHeaderView, null, false);
		lvContent.setAdapter(mAdapter);
		headerIndicator = new ViewProgressIndicator(loadingHeaderView.findViewById(com.ixvito.mtho2o.handheld.agent.R.id.ll_content));
		
		// Scrolling to the top loads one more database page. The header indicator doubles as a
		// guard, so a page load does not start while another is shown as in progress.
		lvContent.setOnScrollListener(new ListScrollingMonitor() {
			@Override
			protected void reachTop() {
				if (!headerIndicator.isInProgress()) {
					headerIndicator.show();
					// Example: with 20 messages, mcIndex is 19; if the page adds 20 more, the size
					// becomes 40 and the check 39 > 19 passes.
					int mcIndex = messages.size() - 1;
					loadDbToMessage();
					
		    		if (messages.size() - 1 > mcIndex) {
		    			// Transcript mode is turned off so the list does not jump to the bottom
		    			// when rows are inserted above.
		    			lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		    			
		    			mAdapter.notifyDataSetChanged();
		    			
		    			// Continuing the example, 40 - 19 = 21. Position 21 counts the header at 0
		    			// plus 20 new rows, so the row that was first before the load stays in
		    			// view, provided the adapter rows follow messages in order.
		    			mcIndex = messages.size() - mcIndex;
		    			lvContent.setSelection(mcIndex);
		    		}
		    		headerIndicator.dismiss();
				}
			}
			
			@Override
			protected void reachBottom() {
				// older messages are loaded from the top only
			}
		});
		
		etInput.setOnFocusChangeListener(focusImpl);
	}
	
	
	public class OnPicture implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Request code 0 marks a gallery pick, and 1 marks a camera shot; onActivityResult
			// handles both in the same branch.
			Intent localIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			localIntent.setType("image/*");
			ChatActivity.this.startActivityForResult(localIntent, 0);
		}
	}
	
	public class OnCamera implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				Uri pickUri = FileStore.getOutputMediaFileUri(ChatActivity.this, "aa/chat");
				// When no output uri is available, the camera is started without EXTRA_OUTPUT, and
				// the result handler then tries the returned data first.
				if (pickUri != null)
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pickUri);
				startActivityForResult(cameraIntent, 1);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public class OnProperty implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ChatActivity.this, PropertySelectionActivity.class);
			// Request code 999 brings back the selected property under "selection".
			ChatActivity.this.startActivityForResult(intent, 999);
		}
	}
	
	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		
		// The first page is loaded before the views are bound, so updateActivityViews shows it at
		// once.
		loadDbToMessage();
		
		updateActivityViews();
		
		// Registered here and removed in onDestroy, so live messages reach this screen for its
		// whole lifetime after data preparation.
		MessageManager.getInstance().addChatListener(this);
		MessageManager.getInstance().clearUnreads(conn);
		
		// Screens opened from a push notification also ask the manager to start loading offline
		// messages.
		if (isPush) {
			MessageManager.getInstance().startLoadOffline();
		}
	}
	
	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		
		// Hands the messages list to the adapter and redraws, then runs sendDefault on every call;
		// the flag inside sendDefault keeps it to a single send.
		mAdapter.setData(messages);
		mAdapter.notifyDataSetChanged();
		lvContent.setSelection(130);
		
		sendDefault();
	}
	
	private void sendDefault() {
		// Sends the intent's optional "property" card and "text.incoming" text once. The incoming
		// text gets a time break here but is not appended to the view by this method.
		if (!isSentOutDefault) {
			// send property
			PropertyRec pr = (PropertyRec) getIntent().getSerializableExtra("property");
	        if (pr != null) {
	        	sendProperty(pr);
	        }
	        
	        String text = this.getIntent().getStringExtra("text.incoming");
	        if (text != null) {
	        	addTimebreakIfneed();
	        	MessageManager.getInstance().sendIncomingText(conn, text);
	        }
	        
			isSentOutDefault = true;
		}
	}
	
	private List<MessageRec> loadMoreMessageRec() {
		MessageDbHelper messageDBHelper = new MessageDbHelper(this);  
		// Queries records between the current user and the friend, starting from the mIndex
		// cursor, with a count of 20.
		List<MessageRec> list = messageDBHelper.find(conn.getUserId(), conn.getFriendId(), mIndex, 20);
		messageDBHelper.close();
		
		return list;
	}
	
	/**
	 * Synchronized on the activity. Each record is moved to the front in turn, so the list order
	 * is the reverse of what find returns. mIndex ends as the id of the last record returned; an
	 * empty page leaves both the list and mIndex unchanged.
	 */
	synchronized private void loadDbToMessage() {
		List<MessageRec> list = loadMoreMessageRec();
		for (MessageRec rec : list) {
			messages.add(0, rec);
			mIndex = rec.getId();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.ixvito.mtho2o.handheld.agent.R.menu.chat, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == com.ixvito.mtho2o.handheld.agent.R.id.action_namecard) {
			Intent intent = new Intent(this,
					ClientProfileActivity.class);
			intent.putExtra("name", conn.getFriendName());
			intent.putExtra("id", conn.getFriendId());
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Hides the attachment buttons when the text field gains focus, so the keyboard and that panel
	 * are not shown together.
	 */
	private View.OnFocusChangeListener focusImpl = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				buttons.setVisibility(View.GONE);
				buttons.refreshDrawableState();
			}
		}
	};
	
	public void updateSendStatus() {
		// Send shows only in text mode with non-blank text; otherwise the add button shows.
		// INVISIBLE keeps the space each one takes, so the layout does not shift.
		if (etInput.getVisibility() == View.VISIBLE && !StringUtils.isBlank(etInput.getText().toString())) {
			bSend.setVisibility(View.VISIBLE);
			ibAdd.setVisibility(View.INVISIBLE);
		}
		else {
			bSend.setVisibility(View.INVISIBLE);
			ibAdd.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Toggles the attachment panel between visible and gone. The view argument is unused.
	 */
	public void showButtons(View v) {
		if (buttons.getVisibility() == View.VISIBLE) {
			buttons.setVisibility(View.GONE);
		}
		else {
			buttons.setVisibility(View.VISIBLE);
		}
		buttons.refreshDrawableState();
	}
	
	/**
	 * Text mode and voice mode swap the same four controls and close the attachment panel; both
	 * re-check the send button, since it depends on whether the field is visible.
	 */
	public void startTyping(View v) {
		etInput.setVisibility(View.VISIBLE);
		bSpeak.setVisibility(View.INVISIBLE);
		ibVoice.setVisibility(View.VISIBLE);
		ibKeyboard.setVisibility(View.INVISIBLE);
		buttons.setVisibility(View.GONE);
		updateSendStatus();
		inputPanel.refreshDrawableState();
	}
	
	public void showSpeak(View v) {
		etInput.setVisibility(View.INVISIBLE);
		bSpeak.setVisibility(View.VISIBLE);
		ibVoice.setVisibility(View.INVISIBLE);
		ibKeyboard.setVisibility(View.VISIBLE);
		buttons.setVisibility(View.GONE);
		updateSendStatus();
		inputPanel.refreshDrawableState();
	}
	
	/**
	 * Sends the field's text, clears the field and gives focus back to it for the next message.
	 */
	public void sendOut(View v) {
		sendText(etInput.getText().toString());
		
		v.clearFocus();
		etInput.setText("");
		etInput.requestFocus();
	}
	
	/**
	 * Every send path first adds a time break when the manager asks for one, then sends through
	 * the manager and appends the returned record. Voice, property and image sends also reset the
	 * speak button and popups.
	 */
	public void sendText(String text) {
		addTimebreakIfneed();
		MessageRec rec = MessageManager.getInstance().sendText(conn, text);
		addMessageToView(rec);
	}
	
	public void sendVoice(RawVoiceMessage rvm) {
		addTimebreakIfneed();
		
		MessageRec rec = MessageManager.getInstance().sendVoice(conn, rvm);
		addMessageToView(rec);
		changeToTypingState();
	}
	
	public void sendProperty(PropertyRec pr) {
		addTimebreakIfneed();
		
		MessageRec rec = MessageManager.getInstance().sendProperty(conn, pr);
		addMessageToView(rec);
		changeToTypingState();
	}
	
	public void sendImage(String file, int width, int height) {
		addTimebreakIfneed();
		
		MessageRec rec = MessageManager.getInstance().sendImage(conn, file, width, height);
		addMessageToView(rec);
		changeToTypingState();
	}
	
	/**
	 * Gives the manager the newest shown record, or null when the list is empty, so it can decide
	 * whether a time separator row is needed before the next message.
	 */
	private void addTimebreakIfneed() {
		if (messages.size() > 0) {
			MessageRec timebreakRec = MessageManager.getInstance().addTimebreakIfNeed(conn, messages.get(messages.size() - 1));
			if (timebreakRec != null) {
				addMessageToView(timebreakRec);
			}
		}
		else {
			MessageRec timebreakRec = MessageManager.getInstance().addTimebreakIfNeed(conn, null);
			if (timebreakRec != null) {
				addMessageToView(timebreakRec);
			}
		}
	}
	
	private void updateMessageIndex(MessageRec rec) {
		// && binds tighter than ||. Example: with mIndex at -1 any id is taken, say 57; a later id
		// 60 is ignored, while an id of 40 replaces it. Ids of 0 or below are ignored once a
		// cursor exists.
		if (mIndex < 0 || rec.getId() > 0 && mIndex > rec.getId()) {
			mIndex = rec.getId();
		}
	}
	
	private void addMessageToView(MessageRec rec) {
		updateMessageIndex(rec);
		
		mAdapter.append(rec);
		mAdapter.notifyDataSetChanged();
		// Always-scroll transcript mode keeps the list pinned to the newest row after an append;
		// reachTop and resend turn it off again.
		lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
	
	/**
	 * Marks the speak button as held, changes its label to the release hint and shows the
	 * recording popup.
	 */
	private void changeToSpeakingState() {
		bSpeak.setSelected(true);
		bSpeak.setText(R.string.msg_speak_release);
		
		vSpeakPopup.setVisibility(View.VISIBLE);
		changeToSpeakingPopupState();
	}
	
	/**
	 * Returns the speak button to its idle label and hides both recording popups.
	 */
	private void changeToTypingState() {
		bSpeak.setSelected(false);
		bSpeak.setText(R.string.msg_speak);
		
		clearPopup();
	}
	
	private void clearPopup() {
		vSpeakCancelPopup.setVisibility(View.INVISIBLE);
		vSpeakPopup.setVisibility(View.INVISIBLE);
		vSpeakCancelPopup.refreshDrawableState();
		vSpeakPopup.refreshDrawableState();
	}
	
	private void changeToSpeakingPopupState() {
		vSpeakCancelPopup.setVisibility(View.INVISIBLE);
		vSpeakPopup.setVisibility(View.VISIBLE);
	}
	
	private void changeToCancelPopupState() {
		vSpeakCancelPopup.setVisibility(View.VISIBLE);
		vSpeakPopup.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * tapIndex counts presses that started a recording, and sendIndex counts presses that ended,
	 * either by release or by timeout. A recording is still open only while tapIndex > sendIndex.
	 */
	int tapIndex;
	int sendIndex;
	boolean isTapping = false;
	/**
	 * A press records into a new timestamped .amr file. A release within 80 pixels of the button,
	 * with the speaking popup showing, sends the recording. Moving away shows the cancel popup,
	 * and releasing there drops it.
	 */
	public class SpeakOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Repeated DOWN events during a press are ignored, so only one recording is started
			// per press.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if (!isTapping) {
					tapIndex++;
					isTapping = true;
					changeToSpeakingState();
					voiceComposer.initFile(chatDir, System.currentTimeMillis() + ".amr");
					voiceComposer.start();
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Closed on every release or cancelled touch, even when nothing is sent, so the
				// recorder never keeps running after the finger lifts.
				voiceComposer.close();
				// Example: on the first press tapIndex becomes 1 and sendIndex stays 0, so the
				// release sends and sendIndex becomes 1. If the timeout already fired, isTapping
				// is false and this block is skipped.
				if (isTapping) {
					int padding = 80;
					int left = v.getLeft();
					int top = v.getTop();
					int bottom = top + v.getHeight();
					int right = left + v.getWidth();
					// released near the button: send, otherwise the recording is dropped. The speak
					// popup is hidden while the cancel popup shows, so a release in the cancel
					// state, like a cancelled touch, skips the send but still ends the press.
					if (event.getAction() == MotionEvent.ACTION_UP && vSpeakPopup.getVisibility() == View.VISIBLE
						&& event.getX() > left - padding && event.getX() < right + padding
						&& event.getY() > top - padding && event.getY() < bottom + padding) {
						// Recordings that the composer rejects as invalid are not sent; a short
						// toast is shown instead.
						if (tapIndex > sendIndex) {
							if (voiceComposer.isValidRec()) {
								sendVoice(voiceComposer.getMessage());
							}
							else {
								Toast.makeText(ChatActivity.this, R.string.record_tooshort, Toast.LENGTH_SHORT).show();
							}
						}
					}
					// Counted even when nothing was sent, so a dropped or cancelled press still
					// ends the recording.
					sendIndex++;
					isTapping = false;
				}
				changeToTypingState();
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Popup switching only happens while a recording is still open, never after a
				// timeout has ended it.
				if (isTapping && tapIndex > sendIndex) {
					int padding = 80;
					int left = v.getLeft();
					int top = v.getTop();
					int bottom = top + v.getHeight();
					int right = left + v.getWidth();
					if (event.getX() > left - padding && event.getX() < right + padding
						&& event.getY() > top - padding && event.getY() < bottom + padding) {
						changeToSpeakingPopupState();
					}
					else {
						changeToCancelPopupState();
					}
				}
			}
			// Returning false leaves the event to the button's own touch handling, so its pressed
			// state still updates.
			return false;
		}
    }
	
	public class ThisOnVoiceListener implements VoiceComposer.OnVoiceListener {
		@Override
		public void onAmpChanged(double signalEMA) {
			// The level is truncated to an int before it is bucketed. Example: 6.8 becomes 6 and
			// shows the third image. Values of 10 or more, and any negative value, fall to the
			// default, the fifth image.
			switch ((int)signalEMA) {
			case 0:
			case 1:
				ivVol.setImageResource(R.drawable.msg_volumn_1);
				break;
			case 2:
			case 3:
				ivVol.setImageResource(R.drawable.msg_volumn_2);
				break;
			case 4:
			case 5:
			case 6:
				ivVol.setImageResource(R.drawable.msg_volumn_3);
				break;
			case 7:
			case 8:
			case 9:
				ivVol.setImageResource(R.drawable.msg_volumn_4);
				break;
			default:
				ivVol.setImageResource(R.drawable.msg_volumn_5);
				break;
			}
		}
		@Override
		public void onTimeout() {
			voiceComposer.close();
			sendVoice(voiceComposer.getMessage());
			sendIndex++;
			isTapping = false;
		}
		
		@Override
		public void onAlmostTimeout() {
			soundPool.play(1, 1, 1, 0, 0, 1);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Playback changes reach onChange while the screen is visible. Playback is stopped and the
		// listener removed in onStop.
		VoicePlayer.getInstance().addOnPropertyChangeListener(this);
	}
	
	@Override
	protected void onStop() {
		VoicePlayer.getInstance().stop();
		VoicePlayer.getInstance().removeOnPropertyChangeListener(this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the chat listener that prepareActivityData added.
		MessageManager.getInstance().removeChatListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onConnected() {
	}
	
	@Override
	public void onConnectedFail() {
	}
	
	@Override
	public void onUnreadsUpdated(int totalUnreads, Map<Long, Integer> unreads) {
	}
	
	@Override
	public void onChat(Connection connection, MessageRec rec) {
		// Records for other connections are ignored. Matching ones are shown, and the connection's
		// unread count is cleared because the chat is on screen.
		if (MessageRecBuilder.isRecForConnection(this.conn, rec)) {
			addMessageToView(rec);
			MessageManager.getInstance().clearUnreads(connection);
		}
	}
	
	@Override
	public void onSentFail(MessageRec rec) {
		if (MessageRecBuilder.isRecForConnection(this.conn, rec)) {
			// The send state is held on the record itself, so only a redraw is needed for the rows
			// to show success or failure.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onSent(MessageRec rec) {
		if (MessageRecBuilder.isRecForConnection(this.conn, rec)) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onSending(MessageRec rec) {
		MessageRecBuilder.isRecForConnection(this.conn, rec);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 0 and 1 come from the gallery and camera handlers, and 999 from property
		// selection; any other code is ignored.
		switch (requestCode) {
		case 0:
		case 1:
			try {
				// Frees the previous bitmap before a new one is decoded.
				if (bmp != null)
					bmp.recycle();
				if (resultCode == Activity.RESULT_OK) {
					// A thumbnail in the "data" extra is preferred. Otherwise a returned uri is
					// read, and as a last resort the path in FileStore.currentPath is used.
					if (data != null && data.hasExtra("data")) {
						bmp = (Bitmap) data.getExtras().get("data");
						bmp = ImageUtil.ratio(bmp);
					}
					else {
						if (data != null && data.getData() != null) {
							Uri uri = data.getData();
							bmp = ImageUtil.fixRotationAndCompress(this, uri);
						}
						else {
							String path = FileStore.currentPath;
							bmp = ImageUtil.fixRotationAndCompress(this, path);
						}
					}
					
					// The image is written as a timestamped .jpg in the chat folder; its path and
					// the bitmap's size go into the image message.
					File file = new File(chatDir, System.currentTimeMillis() + ".jpg");
					ImageUtil.storeImage(bmp, file.getAbsolutePath());
					sendImage(file.getAbsolutePath(), bmp.getWidth(), bmp.getHeight());
					// Any failure in decoding, storing or sending is caught and printed, so the
					// screen stays open without sending anything.
					bmp.recycle();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 999:

			// Sends the chosen property whenever data comes back; the result code is not checked.
			if (data != null) {
				PropertyRec pr = (PropertyRec) data
						.getSerializableExtra("selection");

				sendProperty(pr);
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onChange(String tag, Object source, Object data) {
		// Property taps dispatch a navigation event carrying the id, city and title. The "N" sale
		// type goes to GO_PROPERTY, and other sale types go to GO_SECOND_PROPERTY along with the
		// type.
		if ("property.in".equals(tag) || "property.out".equals(tag)) {
			PropertyMessage pm = (PropertyMessage)data;
			Bundle bundle = new Bundle();
			bundle.putString("id", pm.getPropId());
			bundle.putString("cityId", pm.getCityId());
			bundle.putString("title", pm.getDicName());
			if ("N".equals(pm.getSaleType())) {
				bundle.putBoolean("is_recommendation", false);
				ThisApp.defaultDispatcher.dispatch(Event.make("GO_PROPERTY", this, bundle));
			} else {
				bundle.putString("PROPERTY_SALE_TYPE", pm.getSaleType());
				bundle.putBoolean("is_recommendation", false);
				ThisApp.defaultDispatcher.dispatch(Event.make("GO_SECOND_PROPERTY", this, bundle));
			}
		}
		else if ("resend".equals(tag)) {
			// The record and dialog are stored in fields, and the dialog's confirm handler reads
			// them when it is tapped.
			rec = (MessageRec) data;
			dialog = ConfirmDialog.createConfirmDialog(this, getString(R.string.hint_info),
					"重新发送此消息吗？",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ignore repeated taps within two seconds
							if (lastResendClick + 2000 <= System.currentTimeMillis()) {
								lastResendClick = System.currentTimeMillis();
								
								MessageManager.getInstance().resendOut(conn, rec);
								// Turns off auto-scroll so the redraw after resending does not
								// jump the list to the bottom.
								lvContent.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
								mAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						}
					});
			dialog.show();
		}
		else if ("listen".equals(tag)) {
			try {
				MessageRec<VoiceMessage> voiceRec = (MessageRec<VoiceMessage>) data;
				// The player id is built from the record id, so tapping the bubble that is playing
				// stops it, and tapping any other bubble starts it.
				String playingId = "message" + voiceRec.getId();
				if (playingId.equals(VoicePlayer.getInstance().getPlayingId())) {
					VoicePlayer.getInstance().stop();
				}
				else {
					// Plays the local file when it exists; otherwise it passes the raw message's
					// media id to the player.
					if (FileStore.isFileExists(voiceRec.getRef())) {
						VoicePlayer.getInstance().play(playingId, voiceRec.getRef());
					}
					else {
						VoicePlayer.getInstance().play(playingId, voiceRec.getRaw().getMediaId());
					}
				}
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
		else if ("voiceover".equals(tag)) {
			// Sent when playback ends, so the rows redraw without a playing state.
			mAdapter.notifyDataSetChanged();
		}
	}
}

/*
 * Shows a customer's profile for the id passed in the intent: it first asks the service whether
 * the customer is a friend, then loads either friend info or general user info, and turns the
 * latter into an M4GetCustomerById namecard. Both requests go to one task manager in that order,
 * and the second reads the isFriend value set by the first, so it relies on the first finishing
 * before it starts. When all tasks end, updateActivityViews fills the views from namecard. For
 * friends, the star, remark and 160-character description become editable. A send menu item posts
 * them through updateFriend, which returns the updated namecard as the activity result and
 * finishes. Going back with unsaved edits asks whether to save. Non-friends can be added as
 * contacts, and other click handlers open orders, place a call or start a chat.
 */
package com.ixvito.mtho2o.agent.activity.client;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.image.ImageLoader;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.syvania.mobi.common.service.progress.DefaultProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.MainActionBarActivity;
import com.ixvito.mtho2o.agent.activity.mylook.ClientEntrustActivity;
import com.ixvito.mtho2o.agent.activity.mylook.ClientLookActivity;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.call.CallHistory;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.fragment.ConfirmDialog;
import com.ixvito.mtho2o.fragment.call.Callout;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.chat.M4GetCustomerById;
import com.ixvito.mtho2o.model.friend.In4UpdateCustomerInfo;
import com.ixvito.mtho2o.model.user.Agent;
import com.ixvito.mtho2o.model.user.M4GetOtoUserInfo;

import java.util.Map;

public class ClientProfileActivity extends MainActionBarActivity {
	
	/**
	 * Set in onCreateOptionsMenu; updateStatus dereferences it, so updateStatus must not run
	 * before the menu exists.
	 */
	private Menu menu;
	
	private String id;
	/**
	 * Set by the loadUser task or restored from state; updateActivityViews, updateFriend,
	 * checkUpdate and sendMessage use it without a null check, while callOut checks for null.
	 */
	private M4GetCustomerById namecard;//个人信息
	private Dialog dialog;
	/**
	 * Chooses which user loader runs, which sections and menu item updateStatus shows, and whether
	 * onBack checks for unsaved edits.
	 */
	boolean isFriend = false;
	private ImageView ivProfile;
	private TextView tvName;
	private View contact;
	private View description;
	private View remark;
	private ImageView ivStar;
	private TextView tvStar;
	private EditText etRemark;
	private EditText etContent;
	private TextView tvRemarkValue;
	private TextView tvCounter;
	private View message;
	private View ivRemark;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clientprofile);
		// Requires the launching intent to carry extras, since getExtras() is dereferenced
		// directly.
		id = getIntent().getExtras().getString("id");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState, "id", id);
		saveState(outState, "namecard", namecard);
		saveState(outState, "isFriend", isFriend);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		id = (String) restoreState(savedInstanceState, "id");
		namecard = (M4GetCustomerById) restoreState(savedInstanceState, "namecard");
		// Unboxes the saved Boolean into the primitive field.
		isFriend = (Boolean) restoreState(savedInstanceState, "isFriend");
	}
	
	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		updateTitle(getString(R.string.client_info));
		
		ivProfile = (ImageView) findViewById(R.id.iv_profile);
		tvName = (TextView) findViewById(R.id.tv_name);
		contact = findViewById(R.id.contact);
		description = findViewById(R.id.description);
		remark = findViewById(R.id.remark);
		ivStar = (ImageView) findViewById(R.id.iv_star);
		tvStar = (TextView) findViewById(R.id.tv_star);
		etRemark = (EditText) findViewById(R.id.et_remark);
		etContent = (EditText) findViewById(R.id.et_content);
		tvRemarkValue = (TextView) findViewById(R.id.tv_remark_value);
		tvCounter = (TextView) findViewById(R.id.tv_counter);
		message = findViewById(R.id.message);
		ivRemark = findViewById(R.id.iv_remark);
		
		// Starts the counter at the full 160 characters before any text is set.
		tvCounter.setText(getString(com.ixvito.mtho2o.R.string.input_left, "160"));
		// Limits the description to 160 characters and shows how many are left
		TextWatcher descriptionWatcher = new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private int num = 160;

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			public void afterTextChanged(Editable s) {
				selectionStart = etContent.getSelectionStart();
				selectionEnd = etContent.getSelectionEnd();
				// Example: with 160 characters and one more typed at the end, the selection start
				// and end are both 161, so delete(160, 161) removes the character just typed.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					etContent.setText(s);
					etContent.setSelection(tempSelection);
				}
				
				// Remaining count is 160 minus the current length, e.g. 150 characters shows 10.
				int number = num - s.length();
				tvCounter.setText(getString(com.ixvito.mtho2o.R.string.input_left, "" + number));
			}
		};
		etContent.addTextChangedListener(descriptionWatcher);
		
		// Gaining focus forces the soft keyboard open; losing focus copies the typed remark into
		// the read-only label and swaps it back in, undoing what writeRemark did.
		etRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
			        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.showSoftInput(etRemark, InputMethodManager.SHOW_FORCED);
				} else {
					tvRemarkValue.setText(etRemark.getText().toString());
					tvRemarkValue.setVisibility(View.VISIBLE);
					ivRemark.setVisibility(View.VISIBLE);
					etRemark.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		// Runs before any data arrives, so with isFriend still false (unless restored) the send
		// item starts hidden.
		updateStatus();
		
		new XServiceTaskManager(new DefaultPageLoadingProgressIndicator(this)) {

			@Override
			public void onFinished(Map<String, Object> context) {
				super.onFinished(context);
				updateActivityViews();
			}
		}.addTask(new XServiceTask("checkIfFriend") {

			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.isFriend("checkIfFriend", this, id);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(ClientProfileActivity.this, result);
					// A failed friend check is treated as non-friend, so loadUser falls back to
					// the general user-info request.
					isFriend = false;
				} else {
					isFriend = (Boolean) result.getData();
				}
			}
		}).addTask(new XServiceTask("loadUser") {

			@Override
			protected RequestHandle doInBackground() {
				return isFriend ? ServiceUsages.getFriendInfo("loadUserInfo", this, id) : ServiceUsages.getOtoUserInfo("loadUser", this, id);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(ClientProfileActivity.this, result);
				} else {
					if (isFriend) {
						namecard = (M4GetCustomerById) result.getData();
					} else {
						M4GetOtoUserInfo info = (M4GetOtoUserInfo) result.getData();
						namecard = new M4GetCustomerById();
						// Integer.parseInt throws NumberFormatException if the user id string is
						// not a plain integer. Remark, description and star are not copied, so
						// they keep the defaults of a new M4GetCustomerById.
						namecard.setUserId(Integer.parseInt(info.getUserInfo().getUserId()));
						namecard.setUserPic(info.getUserInfo().getUserPic());
						namecard.setDisplayName(info.getUserInfo().getDisplayName());
						namecard.setMobile(info.getUserInfo().getMobile());
					}
				}
			}
		}).start();
	}
	
	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();

		ImageLoader.load(this, namecard.getUserPic(), ivProfile, R.drawable.user_placeholder);
		tvName.setText(namecard.getDisplayName());
		tvRemarkValue.setText(namecard.getRemark());
		etContent.setText(namecard.getDesctiption());
		etRemark.setText(namecard.getRemark());
		// The star is shown as selected only when isStar is exactly 1.
		updateStar(namecard.getIsStar() == 1);
		updateStatus();
	}
	
	@Override
	protected boolean showHomeUp() {
		return true;
	}
	
	@Override
	protected boolean isMenuFirst() {
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.clientprofile, menu);
		this.menu = menu;
		// Kept hidden here; only updateStatus shows it, and only for friends.
		menu.findItem(R.id.action_send).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Routes the action-bar Up button through onBack so the unsaved-edit check also applies to
		// it.
		if (item.getItemId() == android.R.id.home) {
			onBack();
			return true;
		}
		
		if (item.getItemId() == R.id.action_send) {
			updateFriend();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Builds the request from what the views show, not from namecard, and encodes the star as "1"
	 * or "0".
	 */
	private void updateFriend() {
		final In4UpdateCustomerInfo friendInfo = new In4UpdateCustomerInfo();
		friendInfo.setAgentId(AgentLocal.getInstance().getCurrentUserId());
		friendInfo.setUserId(namecard.getUserId() + "");
		friendInfo.setIsStar(ivStar.isSelected() ? "1" : "0");
		friendInfo.setRemark(etRemark.getText().toString());
		friendInfo.setDesctiption(etContent.getText().toString());
		
		new XServiceTaskManager(new DefaultProgressIndicator(this, getString(R.string.loading_title)))
				.addTask(new XServiceTask("updateFriend") {

			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.updateFriend("updateFriend", this, friendInfo);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(ClientProfileActivity.this, result);
				} else {
					// Copies the saved values into namecard only after the server accepts them,
					// then returns the namecard to the caller under "data" with RESULT_OK.
					namecard.setIsStar(Integer.valueOf(friendInfo.getIsStar()));
					namecard.setRemark(etRemark.getText().toString());
					namecard.setDesctiption(etContent.getText().toString());
					
					Intent intent = new Intent();
					intent.putExtra("data", namecard);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}).start();
	}
	
	/**
	 * For non-friends only the send item changes; the other sections keep the visibility they
	 * already have.
	 */
	public void updateStatus() {
		if (isFriend) {
			contact.setVisibility(View.GONE);
			description.setVisibility(View.VISIBLE);
			remark.setVisibility(View.VISIBLE);
			ivStar.setVisibility(View.VISIBLE);
			menu.findItem(R.id.action_send).setVisible(true);
		} else {
			menu.findItem(R.id.action_send).setVisible(false);
		}
	}

	@Override
	protected boolean onBack() {
		// Stays false when the save dialog is shown instead of leaving; otherwise the base class's
		// result is returned.
		boolean ret = false;
		
		if (isFriend) {
			boolean isUpdate = checkUpdate();
			if (isUpdate) {
				alertUpdate();
			} else {
				ret = super.onBack();
			}
		} else {
			ret = super.onBack();
		}
		
		return ret;
	}
	
	/**
	 * Saving closes the screen only if updateFriend succeeds, since finish() is called in its
	 * success branch.
	 */
	private View.OnClickListener yesClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			updateFriend();
		}
	};

	/**
	 * Discards the edits and closes the screen without saving.
	 */
	private View.OnClickListener noClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			finish();
		}
	};
	
	/**
	 * Reports an edit when any view differs from namecard. Example: a selected star with
	 * getIsStar() equal to 0 gives true != false, so a save prompt follows.
	 */
	private boolean checkUpdate() {
		return ivStar.isSelected() != (1 == namecard.getIsStar()) 
				|| !etContent.getText().toString().equals(namecard.getDesctiption()) 
				|| !etRemark.getText().toString().equals(namecard.getRemark());
	}
	
	public void alertUpdate() {
		dialog = ConfirmDialog.createConfirmDialog(this, getString(com.ixvito.mtho2o.R.string.save_or_not),
				getString(com.ixvito.mtho2o.R.string.save_message), yesClickListener, noClickListener);
		dialog.show();
	}
	
	public void findOrders(View v) {
		Agent agent = AgentLocal.getInstance().getCurrent();
		// An agent type of 2 opens ClientEntrustActivity; any other value opens
		// ClientLookActivity, and both receive the customer id.
		if (agent.getAgentType() == 2) {
			Intent intent = new Intent(this, ClientEntrustActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ClientLookActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}
	
	public void addContact(View v) {
		new XServiceTaskManager(new DefaultProgressIndicator(this, getString(R.string.loading_title)))
				.addTask(new XServiceTask("addFriend") {

			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.addFriend("addFriend", this, id);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(ClientProfileActivity.this, result);
				} else {
					// Marks the customer as a friend and refreshes the sections without reloading
					// namecard.
					isFriend = true;
					updateStatus();
				}
			}
		}).start();
	}
	
	/**
	 * Swaps the remark label for its edit field; requestFocus triggers the focus listener, which
	 * opens the keyboard.
	 */
	public void writeRemark(View v) {
		etRemark.setVisibility(View.VISIBLE);
		tvRemarkValue.setVisibility(View.INVISIBLE);
		ivRemark.setVisibility(View.INVISIBLE);
		etRemark.requestFocus();
	}
	
	public void updateStar(boolean isStar) {
		if (isStar) {
			ivStar.setSelected(true);
			tvStar.setVisibility(View.VISIBLE);
		} else {
			ivStar.setSelected(false);
			tvStar.setVisibility(View.INVISIBLE);
		}
	}
	
	public void markStar(View v) {
		// Toggles the selection first, so updateStar receives the new state and shows or hides the
		// label to match it.
		ivStar.setSelected(!ivStar.isSelected());
		updateStar(ivStar.isSelected());
	}
	
	public void callOut(View v) {
		// Does nothing until a namecard has loaded. The call record names the current agent as the
		// user and the customer as the receiver.
		if (namecard != null) {
			CallHistory history = new CallHistory();
			history.setDisplayName(namecard.getDisplayName());
			history.setPhoneNum(namecard.getMobile());
			history.setUserId(AgentLocal.getInstance().getCurrentUserId());
			history.setPic(namecard.getUserPic());
			history.setReceiverId(namecard.getUserId() + "");
			Callout.callNumber(this, history);
		}
	}
	
	/**
	 * Builds a chat connection from the current agent to this customer and dispatches it under
	 * "connection" with a GO_CHAT event.
	 */
	public void sendMessage(View v) {
		Connection conn = new Connection();
		conn.setUserId(AgentLocal.getInstance().getCurrent().getUserId() + "");
		conn.setFriendId(namecard.getUserId() + "");
		conn.setFriendName(namecard.getDisplayName());
		conn.setFriendPic(namecard.getUserPic());
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("connection", conn);
		
		ThisApp.defaultDispatcher.dispatch(Event.make("GO_CHAT", this, bundle));
	}
	
}

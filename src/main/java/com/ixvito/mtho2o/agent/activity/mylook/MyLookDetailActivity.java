/*
 * Shows one viewing appointment to the agent. It reads the appointment id from the launching
 * intent, then runs two service tasks: the first fetches the record, and the second fetches the
 * client profile for that record's user id. It fills a header with the property title, price,
 * address, client name and pictures, and builds a vertical timeline from the record's history. The
 * record's witQue status picks which state handler updates the action area. Those handlers and the
 * shared confirm-time dialog are created in initViews and receive this activity, so they can look
 * up its views and call refreshView again after their own service calls.
 */
package com.ixvito.mtho2o.agent.activity.mylook;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.image.ImageLoader;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.MainActionBarActivity;
import com.ixvito.mtho2o.agent.activity.client.ClientProfileActivity;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.fragment.VerticalProgressBarView;
import com.ixvito.mtho2o.fragment.call.Callout;
import com.ixvito.mtho2o.fragment.wheel.TimeWheelView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.ixvito.mtho2o.model.prework.ViewProp;
import com.ixvito.mtho2o.model.prework.WitHistory;
import com.ixvito.mtho2o.model.property.PropertyConstant;
import com.ixvito.mtho2o.model.user.M4GetOtoUserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MyLookDetailActivity extends MainActionBarActivity {

	/**
	 * Lets state handlers such as OnAgentArrivedHandler wire and show the confirm-time dialog; it
	 * is null until initViews has run.
	 */
	public Dialog getConfirmTimeDialog() {
		return confirmTimeDialog;
	}

	/**
	 * The time wheel writes its choice into this field, and OnAgentArrivedHandler reads the text
	 * from it when the dialog's confirm button is pressed.
	 */
	public EditText getEtConfirmTime() {
		return etConfirmTime;
	}

	private VerticalProgressBarView bar;
	/**
	 * Comes from the intent extra "id" and is sent with the record fetch; it stays null when the
	 * extra is missing.
	 */
	private String witId;
	/**
	 * Holds the last loaded appointment record and is null until the first fetch succeeds, which
	 * is why every click handler returns early on null.
	 */
	private ViewProp data;
	private ImageView ivImage;
	private TextView tvTitle;
	private TextView tvStand;
	private TextView tvPrice;
	private ImageView ivClientHeadPortrait;
	private TextView tvClientName;
    /**
     * Holds the client profile from the second task; only its picture is used, and only when a
     * render runs after the profile has arrived.
     */
    private M4GetOtoUserInfo userInfo;
	private RelativeLayout rlFang;
	private LinearLayout llAgent;
	private Dialog confirmTimeDialog;
	private EditText etConfirmTime;
	private TimeWheelView timeWheelView;

	String newHouseAreaFormat;
	String buildAreaFormat;
	String layoutFormat;

	/* 事件处理器 */
	private OnReadyHandler onReadyHandler;
	private OnWaitForContactHandler onWaitForContactHandler;
	private OnAgentArrivedHandler onAgentArrivedHandler;
	private OnFinishedHandler onFinishedHandler;

	/**
	 * Copies each time the wheel reports into the dialog's text field, so the field always holds
	 * the wheel's latest choice.
	 */
	public TimeWheelView.OnTimeWheelChangeListener onTimeChangeListener=  new TimeWheelView.OnTimeWheelChangeListener() {
		@Override
		public void onTimeWheelChange(String time) {
			etConfirmTime.setText(time);
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_look_detail);
		updateTitle(getString(R.string.reservation_details));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		initViews();
	}

	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		loadData();
	}

	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		// Runs the same full fetch as prepareActivityData, so each update call requests both the
		// record and the client profile again.
		loadData();
	}

	/**
	 * Runs two tasks under a page-loading indicator. The first fetches the record for witId and
	 * cityId and renders it at once. The second reads the record the first stored in data to fetch
	 * the client profile. When the manager finishes, postFinished renders again so the client
	 * picture from userInfo, which was absent on the first render, can appear.
	 */
	private void loadData() {
		DefaultPageLoadingProgressIndicator progressIndicator = new DefaultPageLoadingProgressIndicator(this);
		XServiceTaskManager manager = new XServiceTaskManager(progressIndicator) {
			@Override
			public void postFinished(Map<String, Object> context) {
				// 根据不同的状态刷新详情界面
				if (data != null) {
					refreshView(data);
				}
			}
		};

		manager.addTask(new XServiceTask("loadOrderHistory") {
			@Override
			protected RequestHandle doInBackground() {
				return ServiceUsages.getViewPropById("getViewPropById", this, witId, cityId);
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(MyLookDetailActivity.this, result);
				} else {
					data= (ViewProp) result.getData();
					refreshView(data);
				}
			}
		}).addTask(new XServiceTask("getotoUser") {
			@Override
			protected RequestHandle doInBackground() {
                // With no loaded record or no user id there is nothing to fetch, so the task
                // reports an empty result itself through process and returns no request handle.
                if (data != null && !StringUtils.isEmpty(data.getUserId())) {
                    return ServiceUsages.getOtoUserInfo("getOtoUserInfo", this, data.getUserId());
                } else {
                    process("getotoUser", new ServiceResult());
                    return null;
                }
			}

			@Override
			public void onFinished(String tag, ServiceResult result) {
				if (result.isError()) {
					StandardErrorHandler.handle(MyLookDetailActivity.this, result);
				} else {
                    userInfo = (M4GetOtoUserInfo) result.getData();
				}
			}
		}).start();

	}

	/**
	 * Public so state handlers can push a reloaded record after they change the appointment. Each
	 * history entry becomes one timeline line: the agent remark, a newline, then the creation
	 * date. The status code then selects at most one handler: "2" OnWaitForContactHandler, "3"
	 * OnReadyHandler, "4" OnAgentArrivedHandler, and "5", "6" or "8" OnFinishedHandler. Any other
	 * code leaves the action area untouched.
	 */
	public void refreshView(ViewProp data) {
		this.data = data;
		updateTitleView();
		List<WitHistory> historyList = data.getHistoryList();
		List<String> list = new ArrayList<String>();
		for (WitHistory history : historyList) {
			list.add(history.getAgentRemark() + "\n" + history.getCreateDate());
		}
		bar.refreshView(list, 0);
		if ("2".equals(data.getWitQue())) {
			onWaitForContactHandler.refreshView(data);
		}
		 if ("3".equals(data.getWitQue())) {
			 onReadyHandler.refreshView(data);
		 }
		 if ("4".equals(data.getWitQue())) {
			 onAgentArrivedHandler.refreshView(data);
		 }
		 // The non-short-circuit | evaluates all three comparisons, which gives the same result
		 // here as ||.
		 if ("6".equals(data.getWitQue())|"5".equals(data.getWitQue())|"8".equals(data.getWitQue())) {
			 onFinishedHandler.refreshView(data);
		 }

	}

	// 刷新详情view
	private void updateTitleView() {
		// For second-hand listings, the title joins the dictionary name, the layout and the built
		// area with two spaces. The layout is added only for property types that CityLocal reports
		// as live property. Price and unit both come from CityLocal, based on the property type
		// and sale type.
		if (data.getWitType() == PropertyConstant.WIT_TYPE_SECOND) {
			StringBuffer sb = new StringBuffer();
			sb.append(data.getDicName() + "  ");
			if (CityLocal.getInstance().isLiveProperty(data.getPropertyType()))
				sb.append(CityLocal.getInstance().getHouseLayout(data.getRoomCount()) + "  ");
			sb.append(CityLocal.getInstance().getBuiltArea(data.getBuiltArea()));
			tvTitle.setText(sb.toString());
			final String priceUnit = CityLocal.getInstance().getPropertyUnit(data.getPropertyType(),
					data.getSaleType());
			String price = CityLocal.getInstance().getPrice(data.getPropertyType(), data.getSaleType(),
					data.getPrice(), data.getBuiltArea());
			tvPrice.setText(price + " " + priceUnit);
			tvStand.setText(data.getBuildName() + " " + data.getHouseNo());
		}
		if (data.getWitType() == PropertyConstant.WIT_TYPE_PROPERTY) {
			tvTitle.setText(data.getLinkageName());
			// A linkage price of "0" shows a fixed zero-price text. Otherwise the price is parsed
			// as a double and grouped with no decimals: "12345.6" becomes "12,346" under
			// DecimalFormat's default half-even rounding, and is then framed by the average-price
			// label and the unit.
			if ("0".equals(data.getLinkagePrice())) {
				tvPrice.setText(R.string.property_new_zero_price);
			} else {
				DecimalFormat df = new DecimalFormat("#,###");
				String price = df.format(Double.parseDouble(data.getLinkagePrice()));
				tvPrice.setText(getResources().getString(R.string.property_list_title_price_ave) + " : " + price + " "
						+ getResources().getString(R.string.property_title_price_unit));
			}
			tvStand.setText(data.getLinkageAddress());
		}
        // If the client profile has not been fetched yet, the portrait view is left as it was.
        if (userInfo != null && userInfo.getUserInfo() != null) {
            ImageLoader.load(this, userInfo.getUserInfo().getUserPic(), ivClientHeadPortrait, R.drawable.user_placeholder);
        }

		ImageLoader.load(this, data.getPicPath(), ivImage, com.ixvito.mtho2o.R.drawable.house_placeholder);

		tvClientName.setText(data.getDisplayName());
	}

	/** 拨打电话 */
	public void onCallClient(View v) {
		if (data == null) return;
		// Dials the record's mobile number, labelled with the client's display name; the call is
		// ignored until a record is loaded.
		Callout.callNumber(this, data.getDisplayName(), data.getMobile());
	}

	/** 与客户聊天 */
	public void onMessageClient(View v) {
		if (data == null) return;
		// Builds a chat connection from the logged-in agent's id to the client's user id. The "" +
		// prefix turns the ids into strings, and the connection travels serialized under
		// "connection" in the GO_CHAT event.
		Connection conn = new Connection();
		conn.setUserId("" + AgentLocal.getInstance().getCurrent().getUserId()); // 自己的ID
		conn.setFriendId("" + data.getUserId());
		conn.setFriendName(data.getDisplayName());

		Bundle bundle = new Bundle();
		bundle.putSerializable("connection", conn);

		ThisApp.defaultDispatcher.dispatch(Event.make("GO_CHAT", this, bundle));
	}

	/**
	 * Does nothing until data is loaded; then it opens the client's profile by the record's user id.
	 */
	View.OnClickListener llAgentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (data == null) return;
			Bundle bundle = new Bundle();
			bundle.putString("id", data.getUserId());
			Intent intent = new Intent(MyLookDetailActivity.this, ClientProfileActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	/**
	 * Opens the property behind the appointment by its object id. Second-hand records go to
	 * GO_SECOND_PROPERTY with their sale type and is_recommendation set to false, new properties
	 * go to GO_PROPERTY, and any other wit type does nothing.
	 */
	View.OnClickListener rlFangClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (data == null) return;
			Bundle bundle = new Bundle();
			bundle.putString("id", data.getObjId() + "");
			bundle.putString("title", data.getDicName());

			if (data.getWitType() == PropertyConstant.WIT_TYPE_SECOND) {
				bundle.putString("PROPERTY_SALE_TYPE", data.getSaleType());
				bundle.putBoolean("is_recommendation", false);
				ThisApp.defaultDispatcher.dispatch(Event.make("GO_SECOND_PROPERTY", MyLookDetailActivity.this, bundle));

			} else if (data.getWitType() == PropertyConstant.WIT_TYPE_PROPERTY) {
				ThisApp.defaultDispatcher.dispatch(Event.make("GO_PROPERTY", MyLookDetailActivity.this, bundle));
			}

		}
	};

	/**
	 * Looks up views in the activity layout, so it must run after setContentView. The dialog is
	 * created here so that it exists before any handler's refreshView wires its buttons, and the
	 * handlers are built after the shared views they also look up.
	 */
	private void initViews() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.getString("id") != null)
			witId = bundle.getString("id");

		this.tvTitle = (TextView) this.findViewById(R.id.tv_title);
		this.tvStand = (TextView) this.findViewById(R.id.tv_stand);
		this.tvPrice = (TextView) this.findViewById(R.id.tv_price);
		this.ivClientHeadPortrait = (ImageView) this.findViewById(R.id.iv_client_headportrait);
		this.tvClientName = (TextView) this.findViewById(R.id.tv_client_name);
		this.rlFang = (RelativeLayout) this.findViewById(R.id.rl_fang);
		this.llAgent = (LinearLayout) this.findViewById(R.id.llAgent);
		newHouseAreaFormat = getResources().getString(R.string.prework_new_house_area_title);
		buildAreaFormat = getResources().getString(R.string.prework_build_area_title);
		layoutFormat = getResources().getString(R.string.prework_second_hand_layout_title);

		confirmTimeDialog = createConfirmTimeDialog();

		bar = (VerticalProgressBarView) findViewById(R.id.vp_view);
		ivImage = (ImageView) findViewById(R.id.iv_image);
		/*信息初始化*/
		onWaitForContactHandler = new OnWaitForContactHandler(this);
		onReadyHandler = new OnReadyHandler(this);
		onAgentArrivedHandler = new OnAgentArrivedHandler(this);
		onFinishedHandler = new OnFinishedHandler(this);
		/*点击事件*/
		rlFang.setOnClickListener(rlFangClickListener);
		llAgent.setOnClickListener(llAgentClickListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menu.clear();
		// The menu was cleared just above, so a repeated call does not add the order items a
		// second time.
		getMenuInflater().inflate(R.menu.order, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_order) {
			Bundle bundle = new Bundle();
			// If the record has not loaded yet, null is what gets passed under "data".
			bundle.putSerializable("data", data);
			ThisApp.defaultDispatcher.dispatch(Event.make("GO_ORDER_DETAIL", this, bundle));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds one reusable confirm-time dialog stretched to the full screen width and stores its
	 * time field and wheel in fields. Its cancel and confirm buttons are wired later by
	 * OnAgentArrivedHandler.refreshView.
	 */
	private Dialog createConfirmTimeDialog() {
		Dialog dialog = new Dialog(this, R.style.self_dialog);
		dialog.setContentView(R.layout.dialog_prework_confirm_time);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams dialoglp = dialogWindow.getAttributes();
		// 获取屏幕宽度
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		dialoglp.width = screenWidth; // 宽度
		dialogWindow.setAttributes(dialoglp);
		etConfirmTime = (EditText) dialog.findViewById(R.id.et_time);
        timeWheelView = (TimeWheelView) dialog.findViewById(R.id.tw_time_wheel);
        timeWheelView.setOnTimeWheelChangeListener(onTimeChangeListener);
        timeWheelView.showConfirm(false);
		return dialog;
	}

}

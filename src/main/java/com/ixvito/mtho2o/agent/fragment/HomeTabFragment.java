/*
 * Home tab screen that shows two counter badges, a rotating news line built from the loaded didi
 * info, and a short to-do list, plus a square popup of four search buttons arranged on a circle.
 * initViews binds the views, badges and popup; prepareData then loads the didi info and the to-do
 * page in two service tasks. Their results feed updateDidi and updateTodos, which updateViews also
 * calls to redraw from saved state. The changeNews runnable swaps the news text every six seconds.
 * onResume starts that cycle and reloads data, and onPause stops it and closes the popup.
 */
package com.ixvito.mtho2o.agent.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvania.mobi.common.CirclePositionHelper;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.fragment.StatefulFragment;
import com.syvania.mobi.common.model.Position;
import com.syvania.mobi.common.service.ServiceResult;
import com.syvania.mobi.common.service.XServiceTask;
import com.syvania.mobi.common.service.XServiceTaskManager;
import com.syvania.mobi.common.service.error.StandardErrorHandler;
import com.syvania.mobi.common.service.progress.DefaultPageLoadingProgressIndicator;
import com.syvania.mobi.common.utils.TimeUtil;
import com.loopj.android.http.RequestHandle;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.TodosActivity;
import com.ixvito.mtho2o.agent.service.ServiceUsages;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.model.prework.M4GetDidiInfo;
import com.ixvito.mtho2o.model.prework.PreWorkItem;
import com.ixvito.mtho2o.model.prework.PreWorkList;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HomeTabFragment extends StatefulFragment implements
		View.OnClickListener {
	/**
	 * Popup built once in initDialog and shown by the search layout click; onPause dismisses it so
	 * the dialog window does not outlive the paused screen.
	 */
	private Dialog buttonsDialog;

	/**
	 * Popup buttons in the order second-house, rent, shop, office; resetButtonsLayout gives index
	 * i the i-th generated circle position, so this order fixes where each button sits.
	 */
	private List<ImageView> buttonList;

	private ImageView mainRentBtn;

	private ImageView secondHouseBtn;
	private TextView tvNews;
	private LinearLayout llTodos;
	private View llDidi;
	private ViewGroup todos;
	/**
	 * Starts as an empty list so updateTodos can draw before the first load. It is replaced, not
	 * appended to, on each successful load and saved in the instance state.
	 */
	private ArrayList<PreWorkItem> preworks = new ArrayList<PreWorkItem>();
	private BadgeView badge;
	private BadgeView badgeMyLook;
	private LinearLayout llMyLook;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.home_tab_fragment, container,
				false);
	}

	private M4GetDidiInfo didiInfo;
	private Handler handler = new Handler();

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The key names must match those written in onSaveInstanceState. A bundle without a key
		// yields null here, which updateDidi and updateTodos both tolerate.
		this.didiInfo = (M4GetDidiInfo) savedInstanceState.getSerializable("didiInfo");
		this.preworks = (ArrayList<PreWorkItem>) savedInstanceState.getSerializable("preworks");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("didiInfo", this.didiInfo);
		outState.putSerializable("preworks", this.preworks);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		getView().findViewById(R.id.searchLayout).setOnClickListener(this);
		initDialog();
		this.tvNews = (TextView) getView().findViewById(R.id.tv_news);
		this.todos = (ViewGroup) getView().findViewById(R.id.todos);
		this.todos.setOnClickListener(this);
		this.llMyLook = (LinearLayout) getView().findViewById(R.id.llMyLook);
		this.llMyLook.setOnClickListener(this);
		this.llDidi = getView().findViewById(R.id.llDidi);
		this.llDidi.setOnClickListener(this);
		final View target = getView().findViewById(R.id.iv_dd);
		this.badge = new BadgeView(getActivity(), target);
		this.badge.setBackgroundResource(com.ixvito.mtho2o.R.drawable.bg_badgeview);
		final View targetMyLook = getView().findViewById(R.id.iv_daikan);
		this.badgeMyLook = new BadgeView(getActivity(), targetMyLook);
		this.badgeMyLook.setBackgroundResource(com.ixvito.mtho2o.R.drawable.bg_badgeview);
		this.llTodos = (LinearLayout) getView().findViewById(R.id.llTodos);
		// The same indicator drives the task manager in prepareData, and its refresh action reruns
		// that load, so a failed page can be retried in place.
		indicator = new DefaultPageLoadingProgressIndicator(this);
		indicator
				.setOnRefreshListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						prepareData();
					}
				});
	}

	/**
	 * Created in initViews; prepareData depends on it being set first.
	 */
	DefaultPageLoadingProgressIndicator indicator;

	@Override
	protected void prepareData() {
		super.prepareData();
		final XServiceTaskManager taskStarter = new XServiceTaskManager(
		indicator) {
			@Override
			public void onFinished(final Map<String, Object> context) {
				super.onFinished(context);
			}
		};
		// The two tasks run under one manager and report through separate callbacks, so the didi
		// part and the to-do part of the screen update on their own.
		taskStarter
				.addTask(new XServiceTask("loadDidi") {
					@Override
					protected RequestHandle doInBackground() {
						return ServiceUsages.getDidiInfo("loadDidi", this);
					}

					@Override
					public void onFinished(final String tag,
							final ServiceResult result) {
						// On failure the previous didiInfo stays in place and the badges are not
						// refreshed by this path.
						if (result.isError()) {
							StandardErrorHandler.handle(getActivity(), result);
						} else {
							HomeTabFragment.this.didiInfo = (M4GetDidiInfo) result.getData();
							updateDidi();
						}
					}
				})
				.addTask(new XServiceTask("loadTodo") {
					@Override
					protected RequestHandle doInBackground() {
						// Asks for the to-do items with the fixed arguments 1 and 5; the header
						// count comes from allCount rather than from the size of this list.
						return ServiceUsages.toPreWorkItem("loadTodo", 1, 5, this);
					}

					@Override
					public void onFinished(final String tag,
							final ServiceResult result) {
						if (!result.isError()) {
							final PreWorkList preWorkList = (PreWorkList) result
									.getData();
							allCount = preWorkList.getAllCount();
							// A fresh list is built so that a reload never mixes in items from an
							// earlier response.
							preworks = new ArrayList<PreWorkItem>();
							for (final PreWorkItem item : preWorkList.getDataList()) {
								preworks.add(item);
							}
							updateTodos();
						} else {
							StandardErrorHandler.handle(getActivity(), result);
							// The error flag is cleared on the result after the standard handler
							// has reported it.
							result.setError(false);
						}
					}
				}).start();
	}

	@Override
	protected void updateViews() {
		super.updateViews();
		updateDidi();
		updateTodos();
	}

	private void initDialog() {
		// The popup size is set here through the window attributes rather than by the layout.
		buttonsDialog = new Dialog(getActivity(), R.style.self_dialog);
		buttonsDialog.setContentView(R.layout.home_fragment_popup_btns);
		final Window dialogWindow = buttonsDialog.getWindow();
		final WindowManager.LayoutParams dialoglp = dialogWindow
				.getAttributes();

		int screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		final int screenHeight = getActivity().getWindowManager()
				.getDefaultDisplay().getHeight();
		int popupSize;
		// Uses 80% of the shorter screen side so the square fits either way; for a 1080x1920
		// portrait screen popupSize = (int)(1080*0.8) = 864.
		if (screenWidth > screenHeight) {
			popupSize = (int) (screenHeight * 0.8);
		} else {
			popupSize = (int) (screenWidth * 0.8);
		}
		dialoglp.width = popupSize;
		dialoglp.height = popupSize;
		dialogWindow.setAttributes(dialoglp);

		final FrameLayout layout = (FrameLayout) buttonsDialog
				.findViewById(R.id.popup_buttons_layout);

		this.buttonList = new ArrayList<ImageView>();
		final ImageView secondHouseBtn = (ImageView) layout
				.findViewById(R.id.main_second_house_btn);
		this.buttonList.add(secondHouseBtn);
		final ImageView rentButton = (ImageView) layout
				.findViewById(R.id.main_rent_btn);
		this.buttonList.add(rentButton);
		final ImageView shopBtn = (ImageView) layout
				.findViewById(R.id.main_shop_btn);
		this.buttonList.add(shopBtn);
		final ImageView officeBtn = (ImageView) layout
				.findViewById(R.id.main_office_btn);
		this.buttonList.add(officeBtn);

		resetButtonsLayout(this.buttonList, layout, popupSize);
	}

	private void resetButtonsLayout(final List<ImageView> views,
			final FrameLayout layout, final int popupSize) {
		FrameLayout.LayoutParams lp;
		// Sizes are fractions of the popup: for popupSize 864, each image is 172x259 and the
		// circle radius is 259, centered at (432, 432).
		int imageWidth = (int) (popupSize * 0.2);
		int imageHeight = (int) (popupSize * 0.3);
		final int imageXOffset = imageWidth / 2;
		final int imageYOffset = imageHeight / 2;
		final int radius = (int) (popupSize * 0.3);
		final List<Position> positionList = CirclePositionHelper
				.generatePositions(popupSize / 2, popupSize / 2, radius,
						views.size());
		for (int i = 0; i < views.size(); i++) {
			lp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
			lp.gravity = Gravity.TOP;
			final ImageView view = views.get(i);
			view.setClickable(true);
			view.setOnClickListener(this);
			view.setAdjustViewBounds(true);
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Subtracting half the image size from the top-left margins puts each image's center
			// on its generated point. With the numbers above, a point at (432, 173) gives margins
			// (346, 44).
			lp.setMargins(
					positionList.get(i).getX() - imageXOffset,
					positionList.get(i).getY() - imageYOffset, 0, 0);
			view.setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(final View v) {
		final int itemId = v.getId();
		// Each branch is chosen by view id; the four popup buttons send the same GO_SEARCH_HOUSE
		// event and differ only in the property type and sale type they put in the bundle.
		if (itemId == R.id.searchLayout) {
			this.buttonsDialog.show();
		} else if (itemId == R.id.main_shop_btn) {
			final Bundle extra = new Bundle();
			// 是否是楼盘点击入口，用于商铺
			extra.putBoolean("is_search_house_from_building", false);
			extra.putString("PROPERTY_TYPE", "ProType003");
			extra.putString("PROPERTY_SALE_TYPE", "S");
			ThisApp.defaultDispatcher.dispatch((Event.make("GO_SEARCH_HOUSE",
					getActivity(), extra)));
		} else if (itemId == R.id.main_office_btn) {
			final Bundle extra = new Bundle();
			extra.putBoolean("is_search_house_from_building", false);
			extra.putString("PROPERTY_TYPE", "ProType002");
			extra.putString("PROPERTY_SALE_TYPE", "S");
			ThisApp.defaultDispatcher.dispatch((Event.make("GO_SEARCH_HOUSE",
					getActivity(), extra)));
		} else if (itemId == R.id.main_rent_btn) {
			final Bundle extra = new Bundle();
			extra.putBoolean("is_search_house_from_building", false);
			extra.putString("PROPERTY_TYPE", "ProType001");
			// Rent and second-house both use ProType001 and are told apart only by sale type, R
			// here and S for second-house.
			extra.putString("PROPERTY_SALE_TYPE", "R");
			ThisApp.defaultDispatcher.dispatch((Event.make("GO_SEARCH_HOUSE",
					getActivity(), extra)));
		} else if (itemId == R.id.main_second_house_btn) {
			final Bundle extra = new Bundle();
			extra.putBoolean("is_search_house_from_building", false);
			extra.putString("PROPERTY_TYPE", "ProType001");
			extra.putString("PROPERTY_SALE_TYPE", "S");
			ThisApp.defaultDispatcher.dispatch((Event.make("GO_SEARCH_HOUSE",
					getActivity(), extra)));
		} else if (itemId == R.id.llMyLook) {
			// The look counter is reset before navigating, so the badge reads zero the next time
			// updateDidi runs. If the service is null, nothing is reset.
			if (ThisApp.ddService != null) {
				ThisApp.ddService.setDkCounter(0);
			}
			ThisApp.defaultDispatcher
					.dispatch((Event.make("GO_MY_LOOK", getActivity(), null)));
		} else if (itemId == R.id.llDidi) {
			if (ThisApp.ddService != null) {
				ThisApp.ddService.setCounter(0);
			}
			ThisApp.defaultDispatcher
					.dispatch((Event.make("GO_DIDI", getActivity(), null)));
		} else if (itemId == R.id.todos) {
			final Intent intent = new Intent(getActivity(), TodosActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		// Runs before super.onPause. The removeCallbacks pairs with the postDelayed in onResume,
		// so only one news cycle is scheduled at a time.
		if (buttonsDialog != null && buttonsDialog.isShowing()) {
			buttonsDialog.dismiss();
		}
		super.onPause();
		handler.removeCallbacks(changeNews);
	}
	
	/**
	 * Total to-do count from the last successful load, shown in the to-do header; stays 0 until a
	 * load succeeds.
	 */
	int allCount = 0;
	
	@Override
	public void onResume() {
		super.onResume();
		// The first news swap comes six seconds after resume, and the data reload follows straight
		// after.
		this.handler.postDelayed(this.changeNews, 6000);
		prepareData();
	}

	private void updateDidi() {
		if (didiInfo != null) {
			String str = getString(R.string.home_news_subject, didiInfo.getViewpropTimes() + "");
			this.tvNews.setText(Html.fromHtml(str));
		}
		// Resetting to "0" first means the badge is hidden whenever the service is null, instead
		// of keeping an old count.
		badge.setText(0+"");
		if (ThisApp.ddService != null) {
			badge.setText(ThisApp.ddService.getCounter() + "");
		}

		if ("0".equals(badge.getText().toString())) {
			badge.hide();
		} else {
			badge.show();
		}
		// Unlike the other badge, this one is not reset first, so with a null service it keeps its
		// previous text and is hidden only when that text is "0" or empty.
		if (ThisApp.ddService != null) {
			badgeMyLook.setText(ThisApp.ddService.getDkCounter() + "");
		}

		if ("0".equals(badgeMyLook.getText().toString())
				|| StringUtils.isEmpty(badgeMyLook.getText().toString())) {
			badgeMyLook.hide();
		} else {
			badgeMyLook.show();
		}
	}

	private void updateTodos() {
		View todoHeader = getView().findViewById(R.id.v_todos_header);
		final TextView tvCount = (TextView) todoHeader.findViewById(R.id.tv_count);
		tvCount.setText(getActivity().getResources().getString(R.string.home_todo_count, allCount+""));

		// The header arrow is shown only when at least one item is loaded; allCount alone does not
		// show it.
		if (this.preworks == null || this.preworks.size() == 0) {
			todoHeader.findViewById(R.id.icon_right).setVisibility(View.INVISIBLE);
		} else {
			todoHeader.findViewById(R.id.icon_right).setVisibility(View.VISIBLE);
		}
		
		if (this.preworks != null) {
			// The rows are rebuilt from scratch on every call, so repeated updates do not stack
			// duplicates.
			this.llTodos.removeAllViews();
			for(int i=0; i<this.preworks.size(); i++) {
				final PreWorkItem pi = this.preworks.get(i);
				View v = 
						LayoutInflater.from(getActivity()).inflate(
								R.layout.home_list_item, null);
				// Only the last row hides its divider; with three items that is the row where i =
				// 2.
				if (i+1 == this.preworks.size()) {
					v.findViewById(R.id.vDivider).setVisibility(View.GONE);
				}
				this.llTodos.addView(v);
				
				final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
				tvTitle.setText(pi.getTitle());
				final TextView tvContent = (TextView) v.findViewById(R.id.tv_content);
				tvContent.setText(getString(R.string.home_todo_item, pi.getCustomerName(), pi.getEstateName()));
				final TextView tvTime = (TextView) v.findViewById(R.id.tv_time);
				if (StringUtils.isEmpty(pi.getBookTime())) {
					tvTime.setVisibility(View.GONE);
				} else {
					tvTime.setVisibility(View.VISIBLE);
				}
				tvTime.setText(pi.getBookTime());
				
				// The item id stored as the row tag is what clickTodo reads back to open the
				// detail.
				v.setTag(pi.getItemId());
				v.setOnClickListener(this.clickTodo);
			}
			this.llTodos.requestLayout();
		}
	}
	
	/**
	 * Alternates the news line on each run: odd counts show the view-times text and even counts
	 * show the average-time text. If the average time is empty, the current text is kept. It
	 * reschedules itself every six seconds even while data is missing, so the cycle lasts until
	 * onPause removes it.
	 */
	private Runnable changeNews = new Runnable() {
		
		@Override
		public void run() {
			if (tvNews != null && didiInfo != null) {
				changeCounter++;
				String str = tvNews.getText().toString();
				if ((changeCounter % 2) == 0) {
					if (!StringUtils.isEmpty(didiInfo.getAvgTime())) {
						long aveTime = Long.parseLong(didiInfo.getAvgTime());
						// The average time is taken as seconds and multiplied by 1000 before
						// formatting, so "90" is passed on as 90000.
						str = getString(R.string.home_news_subject2, TimeUtil.getTimeString(aveTime*1000));
					}
				} else {
					str = getString(R.string.home_news_subject, didiInfo.getViewpropTimes()+"");
				}
				tvNews.setText(Html.fromHtml(str));
			}
			handler.postDelayed(this, 6000);
		}
	};
	/**
	 * Counts runs of changeNews and is never reset, so the parity keeps alternating across pauses.
	 */
	private int changeCounter = 0;
	
	private View.OnClickListener clickTodo = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The cast requires the tag set in updateTodos to be a String.
			final String itemId = (String) v.getTag();
			final Bundle bundle = new Bundle();
			bundle.putString("id", itemId);
			ThisApp.defaultDispatcher.dispatch((Event.make("GO_MY_LOOK_DETAIL",
					getActivity(), bundle)));
		}
	};
	

	/**
	 * 更新滴滴的角标数据
	 */
	public void updateDidiCount(int realCount) {
		// The badge exists only after initViews, so calls made before that are ignored. A count of
		// 0 hides the badge and any other value shows it.
		if (this.badge != null) {
			this.badge.setText(realCount + "");
			if (realCount == 0) {
				this.badge.hide();
			} else {
				this.badge.show();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

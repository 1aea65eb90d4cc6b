/*
 * Hosts the three main tabs in a ViewPager kept in step with a NewMenuHost tab bar, and shows the
 * chat's unread total as a badge on the messages tab. It also turns push or notification intents
 * into screens. onCreate starts and binds DDService, which ddConnection publishes as
 * ThisApp.ddService and listens to; onDestroy removes the listeners, closes the chat and unbinds.
 * routeTo handles both the first intent and those delivered to onNewIntent: it installs an
 * AgentEnvProvider and asks MessageManager to keep connecting before it acts on the "target"
 * extra.
 */
package com.ixvito.mtho2o.agent.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.syvania.mobi.common.adapter.OnPropertyChangeListener;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.fragment.tab.MenuSelectionListener;
import com.syvania.mobi.common.fragment.tab.NewMenuHost;
import com.google.gson.Gson;
import com.ixvito.mtho2o.agent.AgentEnvProvider;
import com.ixvito.mtho2o.agent.ThisApp;
import com.ixvito.mtho2o.agent.activity.entrust.EntrustActivity;
import com.ixvito.mtho2o.agent.fragment.HomeTabFragment;
import com.ixvito.mtho2o.agent.fragment.MessageTabFragment;
import com.ixvito.mtho2o.agent.fragment.MySettingTabFragment;
import com.ixvito.mtho2o.agent.service.dd.DDService;
import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.push.ChatContent;
import com.ixvito.mtho2o.model.push.SaleContent;
import com.ixvito.mtho2o.model.push.UrlContent;
import com.ixvito.mtho2o.model.push.WitContent;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 经纪人主页面: home, messages and settings tabs. Binds the vote poll service and keeps the chat
 * connected while it lives.
 */
public class MainActivity extends MainActionBarActivity implements MessageManager.OnChatListener, OnPropertyChangeListener {

	/**
	 * Titles are indexed by page position, so their order must match the fragments array in
	 * initActivityViews: home, messages, settings.
	 */
	private static final int[] TITLES = {R.string.app_name, R.string.msg_title, R.string.mysetting_title};

	private ViewPager viewPager;
	private NewMenuHost tabHost;
	private BadgeView badge;
	private HomeTabFragment home;

	private ServiceConnection ddConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ThisApp.ddService = ((DDService.DDServiceBinder) service).getService();
			// Registering here makes this activity's onChange receive the service's property
			// changes; onDestroy removes it again.
			ThisApp.ddService.addOnPropertyChangeListener(MainActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			ThisApp.ddService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		updateTitle(getString(TITLES[0]));

		Intent service = new Intent(this, DDService.class);
		// startService keeps the service running after onDestroy's unbindService. bindService with
		// BIND_AUTO_CREATE hands the binder to ddConnection.
		startService(service);
		bindService(service, ddConnection, BIND_AUTO_CREATE);

		routeTo(getIntent());
	}

	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		home = new HomeTabFragment();
		// The fragments are made once and returned by index, so positions 0, 1 and 2 match TITLES
		// and the tab tags "0", "1" and "2".
		final Fragment[] fragments = {home, new MessageTabFragment(), new MySettingTabFragment()};
		viewPager = (ViewPager) findViewById(com.ixvito.mtho2o.R.id.viewPage);
		// keeps every tab's views, which the home tab's replies fill when they arrive
		viewPager.setOffscreenPageLimit(fragments.length - 1);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int index) {
				return fragments[index];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Tab tags are the page index as a string, so page 2 selects tag "2". The tab
				// listener below parses the tag back with Integer.valueOf.
				tabHost.setCurrentItem(index + "");
				updateTitle(getString(TITLES[index]));
			}
		});

		tabHost = (NewMenuHost) findViewById(R.id.tabhost);
		tabHost.setListener(new MenuSelectionListener() {
			@Override
			public void onItemSelected(Object tag) {
				viewPager.setCurrentItem(Integer.valueOf(tag.toString()), false);
			}
		});
		tabHost.setCurrentItem("0");

		// Both listeners are removed in onDestroy, so the singletons stop calling this activity
		// once it is gone.
		AgentLocal.getInstance().addListener(this);
		MessageManager.getInstance().addChatListener(this);
	}

	@Override
	protected void prepareActivityData() {
		super.prepareActivityData();
		updateActivityViews();
	}

	@Override
	protected void updateActivityViews() {
		super.updateActivityViews();
		// Reads the current total directly, so the badge is right before any onUnreadsUpdated call
		// arrives.
		updateBadge(MessageManager.getInstance().getTotalUnreads());
	}

	@Override
	protected boolean onBack() {
		return super.exitApp();
	}

	@Override
	protected void onDestroy() {
		AgentLocal.getInstance().removeListener(this);
		MessageManager.getInstance().removeChatListener(this);
		MessageManager.getInstance().close();
		// ddService is null if the binding never connected or was lost, hence the check before
		// removing the listener.
		if (ThisApp.ddService != null) {
			ThisApp.ddService.removeOnPropertyChangeListener(this);
		}
		unbindService(ddConnection);
		// Cleared here as well because unbindService does not trigger onServiceDisconnected.
		// Without this, other screens would keep the old service.
		ThisApp.ddService = null;
		super.onDestroy();
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onConnectedFail() {
	}

	@Override
	public void onChat(Connection conn, MessageRec rec) {
	}

	@Override
	public void onSentFail(MessageRec rec) {
	}

	@Override
	public void onSent(MessageRec rec) {
	}

	@Override
	public void onSending(MessageRec rec) {
	}

	@Override
	public void onUnreadsUpdated(int totalUnreads, Map<Long, Integer> unreads) {
		updateBadge(totalUnreads);
	}

	private void updateBadge(int totalUnreads) {
		// Built on first use and attached to the first child of the tab tagged "1", the messages
		// tab.
		if (badge == null) {
			View target = ((ViewGroup) tabHost.findViewWithTag("1")).getChildAt(0);
			badge = new BadgeView(this, target);
			badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badge.setBackgroundResource(com.ixvito.mtho2o.R.drawable.bg_badgeview);
		}

		if (totalUnreads <= 0) {
			badge.setText("");
			badge.hide();
		} else {
			// For example, 150 shows "99+" and 7 shows "7"; zero or less blanks the text and hides
			// the badge.
			badge.setText(totalUnreads > 99 ? "99+" : "" + totalUnreads);
			badge.show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		routeTo(intent);
	}

	/**
	 * Connects the chat, then opens the screen a push or notification names in "target".
	 */
	private void routeTo(Intent intent) {
		// Makes getIntent return the newest intent after onNewIntent.
		setIntent(intent);

		MessageManager.getInstance().setEnvProvider(new AgentEnvProvider());
		// Runs before the target check, so an intent without "target" still sets up the chat
		// connection.
		MessageManager.getInstance().keepConnecting();

		String target = intent.getStringExtra("target");
		if (target == null) {
			return;
		}
		String content = intent.getStringExtra("content");
		Bundle bundle = new Bundle();
		// Without JSON "content", only two targets are handled: "vote" dispatches GO_DIDI with no
		// bundle, and "vote.detail" takes its id from the "witId" extra. Any other target returns
		// with nothing opened.
		if (StringUtils.isEmpty(content)) {
			if ("vote".equals(target)) {
				ThisApp.defaultDispatcher.dispatch(Event.make("GO_DIDI", this, null));
			} else if ("vote.detail".equals(target)) {
				bundle.putString("id", intent.getStringExtra("witId"));
				ThisApp.defaultDispatcher.dispatch(Event.make("GO_MY_LOOK_DETAIL", this, bundle));
			}
			return;
		}
		Gson gson = new Gson();
		if ("vote.detail".equals(target)) {
			bundle.putString("id", gson.fromJson(content, WitContent.class).getParamdt().getWitId());
			ThisApp.defaultDispatcher.dispatch(Event.make("GO_MY_LOOK_DETAIL", this, bundle));
		} else if ("sale.detail".equals(target)) {
			Intent entrustIntent = new Intent(this, EntrustActivity.class);
			entrustIntent.putExtra("saleId", gson.fromJson(content, SaleContent.class).getParamdt().getSaleId());
			startActivity(entrustIntent);
		} else if ("chat".equals(target)) {
			ChatContent chatContent = gson.fromJson(content, ChatContent.class);
			// A chat opens only when isMsgShow is "1". A friend id of "-1" becomes a connection
			// with no friend id, the msg_connection_push string as its name and inner id 3.
			if ("1".equals(chatContent.getParamdt().getIsMsgShow())) {
				Connection conn = new Connection();
				conn.setUserId(AgentLocal.getInstance().getCurrentUserId());
				conn.setFriendId(chatContent.getParamdt().getFuid());
				if ("-1".equals(conn.getFriendId())) {
					conn.setFriendId(null);
					conn.setFriendName(getString(R.string.msg_connection_push));
					conn.setInnerId(3);
				}
				bundle.putSerializable("connection", conn);
				bundle.putSerializable("push", true);
				ThisApp.defaultDispatcher.dispatch(Event.make("GO_CHAT", this, bundle));
			}
		} else if ("points".equals(target)) {
			Intent pointsIntent = new Intent(this, MyPointsActivity.class);
			// The suffix is appended with "&", so the pushed URL must already carry a query
			// string.
			pointsIntent.putExtra("url", gson.fromJson(content, UrlContent.class).getParamdt().getUrl() + "&appType=OTOAOS");
			startActivity(pointsIntent);
		}
	}

	@Override
	public void onChange(String tag, Object source, Object data) {
		// Other tags are ignored. The cast assumes "counter" carries an Integer and that
		// initActivityViews has already created home.
		if ("user.logout".equals(tag)) {
			MessageManager.getInstance().close();
		} else if ("counter".equals(tag)) {
			home.updateDidiCount((Integer) data);
		}
	}
}

package com.ixvito.mtho2o.agent;

import static com.ixvito.mtho2o.agent.MainScreensTest.assertScreen;
import static com.ixvito.mtho2o.agent.MainScreensTest.login;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvito.mtho2o.agent.activity.LoginActivity;
import com.ixvito.mtho2o.agent.activity.MsgSettingActivity;
import com.ixvito.mtho2o.agent.activity.MyPointsActivity;
import com.ixvito.mtho2o.agent.activity.MyProfileActivity;
import com.ixvito.mtho2o.agent.activity.PropertyListActivity;
import com.ixvito.mtho2o.agent.activity.ShareActivity;
import com.ixvito.mtho2o.agent.activity.TodosActivity;
import com.ixvito.mtho2o.agent.activity.ChatActivity;
import com.ixvito.mtho2o.agent.activity.dd.DidiActivity;
import com.ixvito.mtho2o.agent.activity.house.SearchHouseActivity;
import com.ixvito.mtho2o.agent.activity.mylook.MyLookActivity;
import com.ixvito.mtho2o.agent.activity.mylook.MyLookDetailActivity;
import com.ixvito.mtho2o.agent.service.dd.DDService;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.readystatesoftware.viewbadger.BadgeView;
import com.syvania.mobi.common.file.FileStore;
import com.syvania.mobi.common.local.AppVersionLocal;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home, todo, settings and share screens of an ordinary agent, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
	/**
	 * A fresh service per test, created in fresh and destroyed in close.
	 */
	private ServiceController<DDService> dd;

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void fresh() {
		StubServer.reset();
		AgentLocal.getInstance().exit();
		dd = MainScreensTest.bindPoll();
	}

	@After
	public void close() {
		Drive.closeAll();
		dd.destroy();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static BadgeView badgeOn(View target) {
		// Takes the badge to be the second child of the icon's parent group.
		return (BadgeView) ((ViewGroup) target.getParent()).getChildAt(1);
	}

	@Test
	public void homeShowsFiguresAndNewestTodosAlternatesNewsShowsAndResetsBadgesAndOpensItsScreens() throws Exception {
		// Counters set before login are shown as badges once the main screen binds.
		dd.get().setCounter(3);
		dd.get().setDkCounter(2);
		Activity main = Drive.launch(login("agent01"));
		assertTrue(Drive.until(() -> "待办事项（11）".equals(text(main.getWindow().getDecorView(), R.id.tv_count)), 10));
		assertEquals("本月已带看 16 次", text(main.getWindow().getDecorView(), R.id.tv_news));
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.llTodos);
		assertEquals(5, rows.getChildCount());
		BadgeView dk = badgeOn(main.findViewById(R.id.iv_daikan)), didi = badgeOn(main.findViewById(R.id.iv_dd));
		assertEquals("3", didi.getText().toString());
		assertEquals("2", dk.getText().toString());
		assertTrue(didi.isShown() && dk.isShown());

		// turns every 6 s; the first turn shows the same line again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals("平均响应时间 51小时22分钟0秒", text(main.getWindow().getDecorView(), R.id.tv_news));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("本月已带看 16 次", text(main.getWindow().getDecorView(), R.id.tv_news));

		main.findViewById(R.id.searchLayout).performClick();
		Dialog popup = Drive.shownDialog();
		int[] buttons = {R.id.main_second_house_btn, R.id.main_rent_btn, R.id.main_office_btn, R.id.main_shop_btn};
		// kinds[i] is the type and sale type expected from buttons[i], joined by one space.
		String[] kinds = {"ProType001 S", "ProType001 R", "ProType002 S", "ProType003 S"};
		for (int i = 0; i < buttons.length; i++) {
			popup.findViewById(buttons[i]).performClick();
			Intent search = Drive.nextScreen(1);
			assertScreen(SearchHouseActivity.class, search);
			assertEquals(kinds[i], search.getStringExtra("PROPERTY_TYPE") + " " + search.getStringExtra("PROPERTY_SALE_TYPE"));
		}

		main.findViewById(R.id.llDidi).performClick();
		assertScreen(DidiActivity.class, Drive.nextScreen(1));
		// Opening that screen clears its badge.
		assertFalse(didi.isShown());
		main.findViewById(R.id.llMyLook).performClick();
		assertScreen(MyLookActivity.class, Drive.nextScreen(1));
		// Opening that screen resets the service's counter itself, not only the badge.
		assertEquals(0, dd.get().getDkCounter());
		main.findViewById(R.id.todos).performClick();
		assertScreen(TodosActivity.class, Drive.nextScreen(1));
		rows.getChildAt(0).performClick();
		Intent detail = Drive.nextScreen(1);
		assertScreen(MyLookDetailActivity.class, detail);
		assertEquals("30010", detail.getStringExtra("id"));
	}

	@Test
	public void todosPageBy25OnScrollOpenTheViewingAndShowTheEmptyState() throws Exception {
		Intent open = new Intent(Drive.launch(login("agent03")), TodosActivity.class);
		// Built through a controller so the test can recreate and destroy it.
		ActivityController<TodosActivity> todos = Robolectric.buildActivity(TodosActivity.class, open).setup().visible();
		ListView list = (ListView) todos.get().findViewById(com.ixvito.mtho2o.R.id.lv_content);
		// Adapter counts include one footer row: a first page of 25, then one more item after
		// scrolling to the last data row.
		assertTrue(Drive.until(() -> list.getAdapter().getCount() == 25 + 1, 10));
		list.setSelection(24);
		assertTrue(Drive.until(() -> list.getAdapter().getCount() == 26 + 1, 10));

		// a new instance (say, after a turn of the screen) shows what was loaded
		todos.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ListView again = (ListView) todos.get().findViewById(com.ixvito.mtho2o.R.id.lv_content);
		assertEquals(26 + 1, again.getAdapter().getCount());
		assertFalse(todos.get().findViewById(R.id.v_nodata).isShown());

		again.performItemClick(null, 0, 0);
		Intent detail = Drive.nextScreen(1);
		assertScreen(MyLookDetailActivity.class, detail);
		assertEquals("31026", detail.getStringExtra("id"));

		// The controller's activity is not one Drive launched, so it is torn down here before the
		// next account logs in.
		todos.pause().stop().destroy();
		Drive.closeAll();
		AgentLocal.getInstance().exit();
		Activity none = Drive.launch(new Intent(Drive.launch(login("agent02")), TodosActivity.class));
		assertTrue(Drive.until(() -> none.findViewById(R.id.v_nodata).isShown(), 10));
	}

	/** The settings tab of agent01's main screen, once its three calls have answered; from the splash, which loads the web-view items. */
	private static Activity settings() throws Exception {
		// Clearing the welcome flag makes the launch go through the splash, which then opens the
		// login screen.
		AppVersionLocal.getInstance().clearWelcome();
		Application app = RuntimeEnvironment.getApplication();
		Drive.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertScreen(LoginActivity.class, Drive.nextScreen(30));
		Activity main = Drive.launch(login("agent01"));
		Drive.tap(main.getWindow().getDecorView(), "我的");
		// The points line names the city once the settings tab's three calls have answered.
		assertTrue(Drive.until(() -> "320分 (杭州)".equals(text(main.getWindow().getDecorView(), R.id.tvPoints)), 10));
		return main;
	}

	@Test
	public void settingsShowsQuotasScoreAndPointsAndItsButtonsOpenTheirScreens() throws Exception {
		Activity main = settings();
		View root = main.getWindow().getDecorView();
		assertEquals("11/20", text(root, R.id.tv_book));
		assertEquals("1/3", text(root, R.id.tv_standby));
		assertEquals("综合评分 4.5", text(root, R.id.tv_score));
		assertEquals("普通经纪人", text(root, R.id.tv_type));

		root.findViewById(R.id.btn_profile).performClick();
		Activity profile = Drive.launch(Drive.nextScreen(1));
		assertTrue(Drive.texts(profile.getWindow().getDecorView()).contains("王强"));
		root.findViewById(R.id.btn_share).performClick();
		assertScreen(ShareActivity.class, Drive.nextScreen(1));
		root.findViewById(R.id.btn_message).performClick();
		assertScreen(MsgSettingActivity.class, Drive.nextScreen(1));
		root.findViewById(R.id.rl_quota_standby).performClick();
		Intent standby = Drive.nextScreen(1);
		assertScreen(PropertyListActivity.class, standby);
		assertTrue(standby.getBooleanExtra("showInHouseOnly", false));
		root.findViewById(R.id.btnPoints).performClick();
		Intent points = Drive.nextScreen(1);
		assertScreen(MyPointsActivity.class, points);
		// The points url is built from the server port, the current access token, city 28 and the
		// app type.
		assertEquals("http://127.0.0.1:" + StubServer.PORT + "/web/mypoints?token=" + AgentLocal.getInstance().getCurrent().getAccessToken()
				+ "&cityId=28&appType=OTOAOS", points.getStringExtra("url"));
		root.findViewById(R.id.btn_help).performClick();
		// Confirming the help dialog dials the hotline.
		Drive.shownDialog().findViewById(R.id.btnYes).performClick();
		assertEquals("tel:4008001234", Drive.nextScreen(1).getDataString());
	}

	@Test
	public void versionButtonOffersTheUpdateOnlyWhenTheServersVersionIsNewer() throws Exception {
		View root = settings().getWindow().getDecorView();
		// At first the server's version is not newer, so the dialog only offers close.
		root.findViewById(R.id.btn_version).performClick();
		assertTrue(Drive.until(() -> dialogShows(R.id.iv_close), 5));
		Drive.shownDialog().findViewById(R.id.iv_close).performClick();

		// With 0.9 recorded as the app's version the server's is newer, so the dialog offers the
		// update with its notes.
		AppVersionLocal.getInstance().put("0.9");
		root.findViewById(R.id.btn_version).performClick();
		assertTrue(Drive.until(() -> dialogShows(R.id.btnYes), 5));
		assertTrue(Drive.texts(Drive.shownDialog().getWindow().getDecorView()).contains("修复了一些问题"));

		// the file cannot be stored (a folder holds its name): the progress closes and says so
		new File(FileStore.getDiskDir(RuntimeEnvironment.getApplication()), "agUpdate.apk").mkdirs();
		Drive.shownDialog().findViewById(R.id.btnYes).performClick();
		Dialog progress = Drive.shownDialog();
		assertTrue(Drive.until(() -> !progress.isShowing(), 10));
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheSplashsItemsAndTheCitysDetailsOrCampaignPointsAndShareStillWork() throws Exception {
		Activity main = Drive.launch(login("agent01"));
		View root = main.getWindow().getDecorView();
		// City 29 lacks the details that city 28 has, and finally restores 28 for the tests that
		// follow.
		CityLocal.getInstance().login("29");
		try {
			Drive.tap(root, "我的");
			// Without a city name, the points line shows the points alone.
			assertTrue(Drive.until(() -> "320分".equals(text(root, R.id.tvPoints)), 10));
			root.findViewById(R.id.btnPoints).performClick();
			// The points url then falls back to an https address.
			assertTrue(Drive.nextScreen(1).getStringExtra("url").startsWith("https://"));

			root.findViewById(R.id.btn_share).performClick();
			Activity share = Drive.launch(Drive.nextScreen(1));
			assertTrue(Drive.until(() -> ((ViewGroup) share.findViewById(R.id.llRecords)).getChildCount() == 3, 10));
			share.findViewById(R.id.ivWechat).performClick();
			assertEquals("分享失败请稍后再试", ShadowToast.getTextOfLatestToast());
		} finally {
			CityLocal.getInstance().login("28");
		}
	}

	private static boolean dialogShows(int id) {
		// Tolerates no dialog showing yet, so it can be polled.
		Dialog d = Drive.shownDialog();
		return d != null && d.findViewById(id) != null;
	}

	@Test
	public void shareShowsCampaignAndInvitedUsersReportsEachShareTogglesRecordsAndOpensAChat() throws Exception {
		settings().findViewById(R.id.btn_share).performClick();
		Activity share = Drive.launch(Drive.nextScreen(1));
		View root = share.getWindow().getDecorView();
		assertTrue(Drive.until(() -> ((ViewGroup) share.findViewById(R.id.llRecords)).getChildCount() == 3, 10));
		assertEquals("A1001", text(root, R.id.tvCode));
		assertEquals("邀请好友注册，每人奖励20元", text(root, R.id.tvDescription));
		View first = ((ViewGroup) share.findViewById(R.id.llRecords)).getChildAt(0);
		// The first invitee's bonus is granted, and the second still waits for a login.
		assertEquals("张伟 积分已发放", text(first, R.id.tvUserName) + " " + text(first, R.id.tvBouns));
		assertEquals("等待登录", text(((ViewGroup) share.findViewById(R.id.llRecords)).getChildAt(1), R.id.tvBouns));

		for (int button : new int[] {R.id.ivWechat, R.id.ivWechatCircle, R.id.ivSinaWeibo, R.id.ivTencentWeibo}) {
			// Resetting the toasts makes each assertion see the toast from its own button.
			ShadowToast.reset();
			share.findViewById(button).performClick();
			assertEquals("分享失败请稍后再试", ShadowToast.getTextOfLatestToast());
		}

		View records = share.findViewById(R.id.llRecords);
		share.findViewById(R.id.llRecommendRecord).performClick();
		// Each tap on the record header toggles the records' visibility.
		assertEquals(View.VISIBLE, records.getVisibility());
		share.findViewById(R.id.llRecommendRecord).performClick();
		assertEquals(View.GONE, records.getVisibility());

		first.findViewById(R.id.ll_message).performClick();
		Intent chat = Drive.nextScreen(1);
		assertScreen(ChatActivity.class, chat);
		// The message link on an invitee's row opens a chat with that user.
		assertEquals("2002", ((Connection) chat.getSerializableExtra("connection")).getFriendId());
	}
}

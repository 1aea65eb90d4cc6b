/*
 * Robolectric tests that log agents in through the login screen against StubServer and check the
 * two main screens: tab titles, the unread badge, double-back exit, routing of push and
 * notification intents by their target extra, the poll service's notifications and the navigation
 * events sent through ThisApp.defaultDispatcher. Each test starts with a reset server, a
 * logged-out AgentLocal and a fresh DDService bound for the main screen. close() finishes the
 * launched screens and destroys that service. Tests that switch agents close the screens and log
 * out in between, so the next login starts from the login screen.
 */
package com.ixvito.mtho2o.agent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvito.mtho2o.agent.activity.ChatActivity;
import com.ixvito.mtho2o.agent.activity.EntrustMainActivity;
import com.ixvito.mtho2o.agent.activity.LoginActivity;
import com.ixvito.mtho2o.agent.activity.MainActivity;
import com.ixvito.mtho2o.agent.activity.PushChatActivity;
import com.ixvito.mtho2o.agent.activity.dd.DidiActivity;
import com.ixvito.mtho2o.agent.activity.entrust.EntrustActivity;
import com.ixvito.mtho2o.agent.activity.mylook.MyLookDetailActivity;
import com.ixvito.mtho2o.agent.service.dd.DDService;
import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.connection.msg.TextMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageDbHelper;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.handheld.agent.activity.PushConnectorActivity;
import com.ixvito.mtho2o.local.AgentLocal;
import com.readystatesoftware.viewbadger.BadgeView;
import com.syvania.mobi.common.event.Event;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The main screens of both agent types: tabs, unread badge, notification routing, the poll, navigation events. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	/**
	 * The Robolectric application, used for system services, notification lookups and the
	 * started-service and bind-service shadows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The poll service bound for the current test; fresh() replaces it, close() destroys it, and
	 * the poll test drives its start command directly.
	 */
	private ServiceController<DDService> dd;

	@BeforeClass
	public static void server() {
		// Started once for the class; each test only resets it.
		StubServer.start();
	}

	@Before
	public void fresh() {
		// Reset before the logout, so each test sees the server's starting data.
		StubServer.reset();
		// Logs out whatever a previous test left logged in, so login() and the push test begin
		// from the logged-out state.
		AgentLocal.getInstance().exit();
		dd = bindPoll();
	}

	/** The poll service the main screen binds, created as Android would on that bind. */
	static ServiceController<DDService> bindPoll() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric does not create a service when an activity binds to it, so the service is
		// built and created here and its binder registered below; the main screen's bindService
		// then connects to this instance.
		ServiceController<DDService> dd = Robolectric.buildService(DDService.class).create();
		// The binder is taken once, with a null intent, and handed to every bind of the DDService
		// component.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DDService.class), dd.get().onBind(null));
		return dd;
	}

	@After
	public void close() {
		// Finishes the screens before destroying the service they are bound to.
		Drive.closeAll();
		dd.destroy();
	}

	/** Logs in through the login screen; returns the screen the app opens next. */
	static Intent login(String account) throws Exception {
		Activity login = Drive.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		// Every account uses password 123456; the click starts the server login.
		login.findViewById(R.id.btn_login).performClick();
		// Waits up to 10 for the screen the login starts, which is the main screen for that agent
		// type.
		return Drive.nextScreen(10);
	}

	static String title(Activity a) {
		// Requires an AppCompatActivity whose support action bar has a custom view holding
		// tv_title; MessagingTest.title reads the same id from the decor view instead.
		View bar = ((AppCompatActivity) a).getSupportActionBar().getCustomView();
		return ((TextView) bar.findViewById(R.id.tv_title)).getText().toString();
	}

	static void assertScreen(Class<?> expected, Intent started) {
		assertNotNull("no screen started", started);
		assertEquals(expected.getName(), started.getComponent().getClassName());
	}

	/** The intent a notification opens when tapped. */
	private Intent tapped(int id) {
		// The poll test looks up notification id 101 for vote notices and 102 for the won viewing.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		// Null while no notification with that id has been posted, so Drive.until can poll it;
		// otherwise the intent saved in its content PendingIntent, ready to launch as a tap would.
		return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
	}

	/** A customer sends a text to the agent through the chat relay. */
	private static void customerSends(String customer, String agent) throws Exception {
		try (Socket s = new Socket("127.0.0.1", StubServer.CHAT_PORT)) {
			OutputStream out = s.getOutputStream();
			// The body is itself JSON carried as a string value, so its quotes are escaped for the
			// outer line; type 1 is the text message type the MessagingTest bodies use.
			String body = "{\\\"type\\\":1,\\\"content\\\":\\\"在吗\\\"}";
			// Two newline-terminated lines: a login as the customer with token tok followed by its
			// id, then a send with seq 1 to the agent's user id.
			out.write(("{\"op\":\"login\",\"userId\":\"" + customer + "\",\"token\":\"tok" + customer + "\"}\n"
					+ "{\"op\":\"send\",\"seq\":1,\"to\":\"" + agent + "\",\"body\":\"" + body + "\"}\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			// Bounds each read below at five seconds, so a relay that stops answering raises
			// SocketTimeoutException instead of hanging the test.
			s.setSoTimeout(5000);
			InputStream in = s.getInputStream();
			// waits for the relay's answers to both lines
			for (int lines = 0, c = 0; lines < 2 && c >= 0; lines += c == '\n' ? 1 : 0) {
				// The loop counts newline bytes after each read and also stops at end of stream
				// (-1).
				c = in.read();
			}
		}
	}

	@Test
	public void tabsSwitchPagesAndTitlesBadgeCountsUnreadsBackTwiceExits() throws Exception {
		// Each row holds the account, the user id the relay knows it by, and the main screen class
		// that account's login must open.
		String[][] agents = {{"agent01", "1001", MainActivity.class.getName()}, {"entrust01", "1002", EntrustMainActivity.class.getName()}};
		for (String[] agent : agents) {
			Intent next = login(agent[0]);
			assertEquals(agent[2], next.getComponent().getClassName());
			Activity a = Drive.launch(next);
			// Opening the main screen starts DDService as well as binding it.
			assertEquals(DDService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			View root = a.getWindow().getDecorView();
			// Each tab switch changes the title in the custom action bar.
			Drive.tap(root, "我的");
			assertEquals(a.getString(R.string.mysetting_title), title(a));
			Drive.tap(root, "消息");
			assertEquals(a.getString(R.string.msg_title), title(a));

			// The tab tagged "1" holds its badge as the second child of its first child view.
			ViewGroup tab = (ViewGroup) root.findViewById(R.id.tabhost).findViewWithTag("1");
			BadgeView badge = (BadgeView) ((ViewGroup) tab.getChildAt(0)).getChildAt(1);
			assertEquals(View.GONE, badge.getVisibility());
			customerSends("2001", agent[1]);
			// One message arriving over the relay raises the badge to 1 once the app receives it.
			assertTrue(Drive.until(badge::isShown, 10));
			assertEquals("1", badge.getText().toString());
			((MessageManager.OnChatListener) a).onUnreadsUpdated(100, new HashMap<>());
			// Counts above 99 show as 99+; calling the listener directly feeds any total without
			// sending that many messages.
			assertEquals("99+", badge.getText().toString());
			((MessageManager.OnChatListener) a).onUnreadsUpdated(0, new HashMap<>());
			// A total of zero hides the badge.
			assertFalse(badge.isShown());

			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// The first back press only shows the toast and keeps the screen open; the second one
			// finishes it.
			assertFalse(a.isFinishing());
			assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertTrue(a.isFinishing());
			// Closing the screens and logging out lets the next agent's login start from the login
			// screen.
			Drive.closeAll();
			AgentLocal.getInstance().exit();
		}
	}

	@Test
	public void pushWhileLoggedOutStoresTheSystemMessageLogsInFirstThenOpensTheChat() throws Exception {
		// A chat push for user 1001 whose sender is -1; its description is the text stored and
		// shown.
		Intent push = new Intent(app, PushConnectorActivity.class);
		push.putExtra("target", "chat");
		push.putExtra("content", "{\"paramdt\":{\"tuid\":\"1001\",\"fuid\":\"-1\",\"isMsgShow\":\"1\"}}");
		push.putExtra("description", "系统维护通知");
		Drive.launch(push);
		// With nobody logged in, PushConnectorActivity opens the login screen and hands the push's
		// target on to it.
		Intent login = Drive.nextScreen(1);
		assertScreen(LoginActivity.class, login);
		assertEquals("chat", login.getStringExtra("target"));
		// The push text is already stored before any login, as a TextMessage in agent 1001's
		// conversation with inner id 3.
		MessageDbHelper db = new MessageDbHelper(app);
		assertEquals("系统维护通知", ((TextMessage) db.findInner("1001", 3, 0, 1).get(0).getRaw()).getContent());
		db.close();

		Activity a = Drive.launch(login);
		((EditText) a.findViewById(R.id.et_account)).setText("agent01");
		((EditText) a.findViewById(R.id.et_password)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		Intent main = Drive.nextScreen(10);
		assertScreen(MainActivity.class, main);
		Drive.launch(main);
		// After login the main screen reads the carried target and goes on to the push chat
		// screen.
		assertScreen(PushChatActivity.class, Drive.nextScreen(1));
	}

	@Test
	public void mainScreensOpenTheScreenANotificationNames() throws Exception {
		Intent main = login("agent01");
		// Extras added to a copy of the main screen intent make it route to the named screen when
		// launched.
		Bundle vote = new Bundle();
		vote.putString("target", "vote");
		Drive.launch(new Intent(main).putExtras(vote));
		assertScreen(DidiActivity.class, Drive.nextScreen(1));

		// A vote.detail target opens the viewing detail with witId passed on as id.
		Intent detail = new Intent(main).putExtra("target", "vote.detail").putExtra("witId", "30001");
		Drive.launch(detail);
		Intent opened = Drive.nextScreen(1);
		assertScreen(MyLookDetailActivity.class, opened);
		assertEquals("30001", opened.getStringExtra("id"));

		Drive.closeAll();
		// Switching to the entrust agent needs the screens closed and a logout first.
		AgentLocal.getInstance().exit();
		Intent entrustMain = login("entrust01");
		// sale.detail takes saleId from the paramdt object of the content JSON.
		Drive.launch(new Intent(entrustMain).putExtra("target", "sale.detail").putExtra("content", "{\"paramdt\":{\"saleId\":\"S03\"}}"));
		opened = Drive.nextScreen(1);
		assertScreen(EntrustActivity.class, opened);
		assertEquals("S03", opened.getStringExtra("saleId"));

		// A chat target opens ChatActivity with a Connection whose friend id is the push's fuid.
		Drive.launch(new Intent(entrustMain).putExtra("target", "chat").putExtra("content", "{\"paramdt\":{\"tuid\":\"1002\",\"fuid\":\"2005\",\"isMsgShow\":\"1\"}}"));
		opened = Drive.nextScreen(1);
		assertScreen(ChatActivity.class, opened);
		assertEquals("2005", ((com.ixvito.mtho2o.connection.db.Connection) opened.getSerializableExtra("connection")).getFriendId());
	}

	@Test
	public void pollNotifiesAnOpenVoteThenTheWonViewingAndTheirNotificationsOpenTheirScreens() throws Exception {
		Activity main = Drive.launch(login("agent01"));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DDService.class.getName(), started.getComponent().getClassName());
		// Delivers the start command the main screen asked for, which begins the polling and sets
		// ThisApp.ddService.
		dd.withIntent(started).startCommand(0, 1);
		assertSame(dd.get(), ThisApp.ddService);

		assertTrue(Drive.until(() -> tapped(101) != null, 15));
		// getCounter counts the vote notices given so far; the didi badge on the main screen shows
		// the same number.
		assertEquals(1, ThisApp.ddService.getCounter());
		BadgeView badge = (BadgeView) ((ViewGroup) main.findViewById(R.id.llDidi).findViewById(R.id.iv_dd).getParent()).getChildAt(1);
		assertEquals("1", badge.getText().toString());
		assertTrue(badge.isShown());

		// Tapping the vote notification reopens MainActivity with target vote, which the routing
		// test shows leads to DidiActivity.
		Drive.launch(tapped(101));
		Intent again = Drive.nextScreen(1);
		assertScreen(MainActivity.class, again);
		assertEquals("vote", again.getStringExtra("target"));

		// each open vote of the city is told once, then the poll brings nothing
		assertTrue(Drive.until(() -> ThisApp.ddService.getCounter() == 3, 35));
		// A condition that never holds keeps Drive.until idling for its whole span, giving the
		// poll time to report anything more; the counter must stay at 3.
		Drive.until(() -> false, 20);
		assertEquals(3, ThisApp.ddService.getCounter());

		// agent01 applies first for vote 30101, two others fill it: agent01 wins
		for (String user : new String[] {"1001", "1003", "1004"}) {
			// Calls the server's attend endpoint for each user in turn with its token tok followed
			// by its id, so 1001 applies first.
			new URL("http://127.0.0.1:" + StubServer.PORT + "/v1/vote/attend/vote.api?witId=30101&userId=" + user + "&token=tok" + user).openStream().close();
		}
		assertTrue(Drive.until(() -> tapped(102) != null, 15));
		// getDkCounter counts won viewings, here one, given under id 102 while 101 still targets
		// votes.
		assertEquals(1, ThisApp.ddService.getDkCounter());
		assertEquals("vote", tapped(101).getStringExtra("target"));
		Drive.launch(tapped(102));
		Drive.launch(Drive.nextScreen(1));
		// The notification reopens the main screen, and launching that one opens the detail screen
		// for vote 30101.
		Intent opened = Drive.nextScreen(1);
		assertScreen(MyLookDetailActivity.class, opened);
		assertEquals("30101", opened.getStringExtra("id"));
	}

	@Test
	public void navigationEventsDialShowTheMapAtLatitudeLongitudeAndOpenTheEntrustMain() throws Exception {
		// The entrust agent's main screen is the context for each dispatched event.
		Activity a = Drive.launch(login("entrust01"));
		Bundle phone = new Bundle();
		phone.putString("phone", "4008001234");
		// GO_PHONE_CALL reads the phone extra and starts a dial intent rather than placing a call.
		ThisApp.defaultDispatcher.dispatch(Event.make("GO_PHONE_CALL", a, phone));
		Intent dial = Drive.nextScreen(1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		Bundle place = new Bundle();
		place.putDouble("latitude", 30.274);
		place.putDouble("longitude", 120.155);
		ThisApp.defaultDispatcher.dispatch(Event.make("GO_THIRDPATH_MAP", a, place));
		// The map intent's data is a scheme followed by latitude,longitude, so splitting on the
		// comma gives the two numbers.
		String[] geo = Drive.nextScreen(1).getData().getSchemeSpecificPart().split(",");
		// The 0.01 tolerance accepts 30.274 and 120.155 written with fewer digits, such as 30.27.
		assertEquals(30.27, Double.parseDouble(geo[0]), 0.01);
		assertEquals(120.15, Double.parseDouble(geo[1]), 0.01);

		// GO_ENTRUST_MAIN needs no bundle; the screen it opens is checked by its action bar title.
		ThisApp.defaultDispatcher.dispatch(Event.make("GO_ENTRUST_MAIN", a, null));
		Activity entrust = Drive.launch(Drive.nextScreen(1));
		assertEquals(a.getString(R.string.online_entrust_title), title(entrust));
	}
}

/*
 * Drives the app's start-up through Robolectric against StubServer. The server starts once for the
 * class and is reset before each test, and AgentLocal's login is cleared then too, so no test
 * inherits another's session. Each test launches screens with Drive and then checks the Intent of
 * the next screen the app started, any dialog or toast it showed, and what it stored in
 * AgentLocal, CityLocal and AppVersionLocal. The splash helper opens the package's launcher
 * intent, and the login helper fills and submits the login form. Tests about a later start call
 * clearWelcome before logging in, so the following splash can go past the welcome screen.
 */
package com.ixvito.mtho2o.agent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.ixvito.mtho2o.agent.activity.EntrustMainActivity;
import com.ixvito.mtho2o.agent.activity.LoginActivity;
import com.ixvito.mtho2o.agent.activity.MainActivity;
import com.ixvito.mtho2o.agent.activity.welcome.WelcomeActivity;
import com.ixvito.mtho2o.agent.service.dd.DDService;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.local.CityLocal;
import com.syvania.mobi.common.file.FileStore;
import com.syvania.mobi.common.local.AppVersionLocal;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Splash, welcome, login and the second start, through the app against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void fresh() {
		// Resetting the server also makes it forget any login a previous test made;
		// aStoredLoginTheServerNoLongerKnowsIsDropped relies on this when it resets a second time.
		StubServer.reset();
		// the app's singletons outlive a test's Application
		AgentLocal.getInstance().exit();
	}

	@After
	public void close() {
		// Ends whatever screens the test launched through Drive.
		Drive.closeAll();
	}

	/**
	 * Returns the Intent of the screen the splash started after passing 30 to Drive.nextScreen, or
	 * null when none was started, as when the update dialog holds the splash.
	 */
	private Intent splash() throws Exception {
		Drive.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return Drive.nextScreen(30);
	}

	/**
	 * Compares by the started component's class name, so a null Intent fails with a readable
	 * message instead of a NullPointerException.
	 */
	private static void assertScreen(Class<?> expected, Intent started) {
		assertNotNull("no screen started", started);
		assertEquals(expected.getName(), started.getComponent().getClassName());
	}

	/**
	 * Returns the login screen right after the click, so the caller reads the outcome afterwards
	 * through Drive.nextScreen or the latest toast.
	 */
	private Activity login(String account, String password) throws Exception {
		Activity a = Drive.launch(new Intent(app, LoginActivity.class));
		((EditText) a.findViewById(R.id.et_account)).setText(account);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	@Test
	public void firstRunStoresWebViewsThenWelcomeSkipGoesToLogin() throws Exception {
		Intent next = splash();
		assertNull(Drive.shownDialog());
		assertScreen(WelcomeActivity.class, next);
		// The first run stores the web view list, and its entry at index 1 has the key "mypoints".
		assertEquals("mypoints", CityLocal.getInstance().getWebViewList().get(1).getKey());

		Activity welcome = Drive.launch(next);
		// Finds the welcome screen's skip control by its label text in the view tree and taps it.
		Drive.tap(welcome.getWindow().getDecorView(), "跳过");
		assertScreen(LoginActivity.class, Drive.nextScreen(1));
		// Skipping records that the welcome no longer needs showing, so a later splash can go
		// elsewhere.
		assertFalse(AppVersionLocal.getInstance().isNeedWelcome());
	}

	@Test
	public void olderAppOffersTheUpdateAgainWhenItsDownloadFailsAndGoesOnWhenPutOff() throws Exception {
		// A stored version of 0.9 makes the installed app newer than the stored one, so the splash
		// shows the update dialog and starts no screen.
		AppVersionLocal.getInstance().put("0.9");
		assertNull(splash());
		Dialog update = Drive.shownDialog();
		// the file cannot be stored: a folder holds its name
		new File(FileStore.getDiskDir(app), "agUpdate.apk").mkdirs();
		// Tapping download opens a progress dialog; the failed store must close it, show the
		// "加载失败" toast and bring back the update dialog.
		Drive.tap(update.getWindow().getDecorView(), app.getString(R.string.appupda_yes_download));
		Dialog progress = Drive.shownDialog();
		// Passes 10 to Drive.until to poll until the update dialog is showing again.
		assertTrue(Drive.until(update::isShowing, 10));
		assertFalse(progress.isShowing());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		// Putting the update off lets start-up go on, and with nothing else stored it reaches the
		// welcome screen.
		Drive.tap(update.getWindow().getDecorView(), app.getString(R.string.appupda_not_now));
		assertScreen(WelcomeActivity.class, Drive.nextScreen(30));
	}

	@Test
	public void loginRefusesAnEmptyField() throws Exception {
		Activity a = login("agent01", "");
		// With an empty password no screen starts, and the password field still shows the login
		// hint.
		assertNull(Drive.nextScreen(3));
		assertEquals(a.getString(R.string.login_password_hint), ((EditText) a.findViewById(R.id.et_password)).getHint().toString());
	}

	@Test
	public void loginShowsTheServersMessageForAWrongPassword() throws Exception {
		login("agent01", "wrong");
		assertNull(Drive.nextScreen(5));
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login leaves no current agent stored.
		assertNull(AgentLocal.getInstance().getCurrent());
	}

	@Test
	public void loginOpensTheMainScreenOfTheAgentsType() throws Exception {
		// The same form decides by the agent's type: agent01 opens MainActivity and entrust01
		// opens EntrustMainActivity.
		login("agent01", "123456");
		assertScreen(MainActivity.class, Drive.nextScreen(10));
		login("entrust01", "123456");
		assertScreen(EntrustMainActivity.class, Drive.nextScreen(10));
	}

	@Test
	public void secondStartWithAStoredLoginGoesStraightToTheMainScreen() throws Exception {
		AppVersionLocal.getInstance().clearWelcome();
		login("agent01", "123456");
		assertScreen(MainActivity.class, Drive.nextScreen(10));

		Intent next = splash();
		assertScreen(MainActivity.class, next);
		// The second start restores the stored city, here "杭州".
		assertEquals("杭州", CityLocal.getInstance().getCurrentCity().getCityName());
		// Binding DDService hands the main screen the binder of a service set up by Robolectric,
		// which is how ThisApp.ddService gets filled once the main screen is launched.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DDService.class),
				Robolectric.setupService(DDService.class).onBind(null));
		Activity main = Drive.launch(next);
		assertNotNull(Drive.withText(main.getWindow().getDecorView(), "首页"));
		assertNotNull(ThisApp.ddService);
	}

	@Test
	public void aStoredLoginTheServerNoLongerKnowsIsDropped() throws Exception {
		AppVersionLocal.getInstance().clearWelcome();
		login("agent01", "123456");
		assertScreen(MainActivity.class, Drive.nextScreen(10));
		// Once the server no longer knows the login, the splash clears the stored agent and opens
		// the login screen instead of the main one.
		StubServer.reset();

		assertScreen(LoginActivity.class, splash());
		assertNull(AgentLocal.getInstance().getCurrent());
	}
}

/*
 * Robolectric tests that log an entrust agent in through the login screen against StubServer and
 * then drive three screens: the agent's own entrust list on the main screen, the entrust list of
 * one sale, and an entrust's photo grid. They check paging, pull-to-refresh, row contents and the
 * screens that taps open. StubServer starts once for the class and is reset before each test, and
 * the local agent session is exited, so every test logs in afresh. Drive.closeAll tears down
 * whatever a test launched. The static helpers main and pullDown are written so other tests can
 * reuse them.
 */
package com.ixvito.mtho2o.agent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixvito.mtho2o.agent.activity.EntrustPhotoActivity;
import com.ixvito.mtho2o.agent.activity.ChatActivity;
import com.ixvito.mtho2o.agent.activity.LoginActivity;
import com.ixvito.mtho2o.agent.activity.entrust.EntrustActivity;
import com.ixvito.mtho2o.agent.service.dd.DDService;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.handheld.agent.activity.PushConnectorActivity;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.entrust.M4OtoAgentEntrustInfos;
import com.syvania.mobi.common.activity.image.ImageViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Issue G, jobs 1-3: an entrust agent's entrusts, the entrusts of one sale and an entrust's photos. */
@RunWith(RobolectricTestRunner.class)
public class EntrustJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		// One server for the whole class; reset at each test's start puts its data back.
		StubServer.start();
	}

	@Before
	public void fresh() {
		StubServer.reset();
		// Ends any session left by an earlier test, so the login in main really logs in with the
		// given account.
		AgentLocal.getInstance().exit();
		// a finger on the screen: lists keep no keyboard selection that would follow the footer
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void close() {
		Drive.closeAll();
	}

	/** Logs in through the login screen and opens the main screen it starts (which binds the opportunity service). */
	static Activity main(Application app, String account) throws Exception {
		// Robolectric's bindService connects only to a binder registered for the component, so a
		// set-up DDService's binder is registered first; this has to happen before the main screen
		// starts and binds.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DDService.class),
				Robolectric.setupService(DDService.class).onBind(null));
		// The login screen starts the main screen on success; Drive.nextScreen picks up that
		// started intent, waiting up to the given limit, and it is then launched and returned.
		Activity a = Drive.launch(new Intent(app, LoginActivity.class));
		((EditText) a.findViewById(R.id.et_account)).setText(account);
		((EditText) a.findViewById(R.id.et_password)).setText("123456");
		a.findViewById(R.id.btn_login).performClick();
		return Drive.launch(Drive.nextScreen(10));
	}

	/** A finger drags the view down by 300 px. */
	static void pullDown(View v) {
		// All four events share one down time. The y values 10, 150, 310 at x 50 give a drag of
		// 310 - 10 = 300 px; each event is recycled to the pool once dispatched.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 310}, {MotionEvent.ACTION_UP, 310}}) {
			MotionEvent m = MotionEvent.obtain(t, t, e[0], 50, e[1], 0);
			v.dispatchTouchEvent(m);
			m.recycle();
		}
	}

	/**
	 * The position must hold a data row, because the footer row cannot be cast to
	 * M4OtoAgentEntrustInfos.
	 */
	private static String witId(ListView lv, int i) {
		return ((M4OtoAgentEntrustInfos) lv.getItemAtPosition(i)).getWitId();
	}

	@Test
	public void entrustAgentPagesItsEntrustsNewestFirstAndRefreshesFromTheFirstPage() throws Exception {
		Activity m = main(app, "entrust01");
		ListView lv = (ListView) m.findViewById(R.id.lv_entrust);
		// five a page, and the footer
		assertTrue(Drive.until(() -> lv.getCount() == 6, 10));
		// The newest entrust leads the first page.
		assertEquals("50008", witId(lv, 0));
		assertEquals(View.GONE, m.findViewById(R.id.record_is_null).getVisibility());

		// Selecting the footer position scrolls to the end of the list, which loads the next page.
		// The result of 9 is eight entrusts plus the footer, with 50001 in the last data slot,
		// position 7.
		lv.setSelection(5);
		assertTrue(Drive.until(() -> lv.getCount() == 9, 10));
		assertEquals("50001", witId(lv, 7));
		// 50003 lets and sells a two-room flat: both prices, the layout and the area
		lv.setSelection(5);
		// The condition is never true, so this just lets the looper run until the limit and the
		// rows lay out.
		Drive.until(() -> false, 1);
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition.
		View row = lv.getChildAt(5 - lv.getFirstVisiblePosition());
		// containsAll ignores order, so only the presence of each text in the row is checked.
		assertTrue(Drive.texts(row).containsAll(java.util.Arrays.asList("50003", "已上架", "李娜", "黄龙花园", "2室1厅  88㎡", "住宅 租售",
				"2,100,000", "元", "4,200", "元/月", "3幢1单元403室")));

		lv.setSelection(0);
		Drive.until(() -> false, 1);
		// After the drag from the top, the count falling back to 6 shows the list was reloaded
		// with the first page only.
		pullDown(m.findViewById(R.id.refresh_view));
		assertTrue(Drive.until(() -> lv.getCount() == 6, 10));

		// Tapping the top row's image opens its photos, keyed by the entrust id.
		lv.getChildAt(0).findViewById(R.id.iv_image).performClick();
		Intent photos = Drive.nextScreen(1);
		assertEquals(EntrustPhotoActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("S01", photos.getStringExtra("entrustId"));
		View first = lv.getChildAt(0);
		first.findViewById(R.id.ll_message).performClick();
		Intent chat = Drive.nextScreen(1);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2001", ((Connection) chat.getSerializableExtra("connection")).getFriendId());
		first.findViewById(R.id.tv_phone).performClick();
		// Runs the posted work so the phone dialog is showing before it is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNotNull(Drive.withText(Drive.shownDialog().getWindow().getDecorView(), "李娜 13700000001"));
		// back on the first page, the end of the list loads the next page again
		lv.setSelection(5);
		assertTrue(Drive.until(() -> lv.getCount() == 9, 10));
	}

	@Test
	public void anEntrustAgentWithoutEntrustsSeesTheEmptyNote() throws Exception {
		Activity m = main(app, "entrust02");
		// This account has no entrusts, so only the empty note is waited for.
		assertTrue(Drive.until(() -> m.findViewById(R.id.record_is_null).isShown(), 10));
	}

	@Test
	public void aSaleNotificationListsTheEntrustsOfThatSale() throws Exception {
		main(app, "entrust01");
		// This notification's JSON content carries the sale and city ids.
		Intent push = new Intent(app, PushConnectorActivity.class).putExtra("target", "sale.detail")
				.putExtra("content", "{\"paramdt\":{\"saleId\":\"S01\",\"cityId\":\"28\"}}");
		Drive.launch(push);
		// The push screen starts one screen, and that screen then starts the sale's entrust list;
		// both hops are followed.
		Drive.launch(Drive.nextScreen(5));
		Intent next = Drive.nextScreen(5);
		assertEquals(EntrustActivity.class.getName(), next.getComponent().getClassName());
		Activity sale = Drive.launch(next);
		ListView lv = (ListView) sale.findViewById(R.id.lv_entrust);
		assertTrue(Drive.until(() -> lv.getCount() == 2, 10));
		assertEquals("50008", witId(lv, 0));
		assertEquals("50001", witId(lv, 1));
	}

	@Test
	public void theEntrustsOfASaleLoadTheirNextPageAtTheEndOfTheList() throws Exception {
		main(app, "entrust03");
		// Opened directly with a sale id, skipping the notification path.
		Activity sale = Drive.launch(new Intent(app, EntrustActivity.class).putExtra("saleId", "S09"));
		ListView lv = (ListView) sale.findViewById(R.id.lv_entrust);
		// Waits for at least a first page before jumping to the last position, which triggers the
		// next load.
		assertTrue(Drive.until(() -> lv.getCount() >= 5, 10));
		lv.setSelection(lv.getCount() - 1);
		assertTrue(Drive.until(() -> lv.getCount() == 6, 10));
		assertEquals("50014", witId(lv, 0));
		assertEquals("50009", witId(lv, 5));
	}

	@Test
	public void anEntrustsPhotosShowTwoARowAndADeletedOneIsGoneOnReload() throws Exception {
		Activity m = main(app, "entrust01");
		android.os.Bundle b = new android.os.Bundle();
		b.putString("entrustId", "S01");
		// Opens the photo screen through the app's event dispatcher with the same bundle key a row
		// tap would send.
		ThisApp.defaultDispatcher.dispatch(com.syvania.mobi.common.event.Event.make("GO_ENTRUST_PHOTO", m, b));
		Intent open = Drive.nextScreen(1);
		Activity p = Drive.launch(open);
		// The list id comes from the library's R class, not the agent app's.
		ListView lv = (ListView) p.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		// K1 K2 | K3
		assertTrue(Drive.until(() -> lv.getCount() == 2, 10));
		assertFalse(lv.getChildAt(1).findViewById(R.id.item2).isShown());

		// Deleting the first row's second photo after confirming leaves two photos, which fit in
		// one row.
		lv.getChildAt(0).findViewById(R.id.ib2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Drive.tap(Drive.shownDialog().getWindow().getDecorView(), "确定");
		assertTrue(Drive.until(() -> lv.getCount() == 1, 10));

		// Relaunching the same intent reloads from the server, so the deleted photo stays gone.
		Activity again = Drive.launch(open);
		ListView lv2 = (ListView) again.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		assertTrue(Drive.until(() -> lv2.getCount() == 1, 10));
		lv2.getChildAt(0).findViewById(R.id.iv2).performClick();
		Intent viewer = Drive.nextScreen(1);
		assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets both remaining urls and starts at the tapped one, index 1.
		assertEquals(2, viewer.getStringArrayExtra("urls").length);
		assertEquals(1, viewer.getIntExtra("current", -1));
	}
}

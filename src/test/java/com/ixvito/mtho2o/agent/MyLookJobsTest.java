/*
 * Drives the agent app's viewing screens under Robolectric against a local stub server: the
 * my-look list with its in-progress and finished tabs, a viewing's detail and the state changes
 * its buttons make, the order detail, and a client's viewings and entrusts. Each test resets the
 * server, calls AgentLocal.exit, logs in through EntrustJobsTest.main, then moves between screens
 * by taking the next started intent from Drive and launching it. The helpers read list rows as
 * ViewProp wit ids, tap rows by those ids and read view text, so assertions compare ids and shown
 * strings rather than raw adapter positions. The myLook controller field is shared with close,
 * which tears that screen down after any test that built it.
 */
package com.ixvito.mtho2o.agent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixvito.mtho2o.agent.activity.EntrustPhotoActivity;
import com.ixvito.mtho2o.agent.activity.client.ClientProfileActivity;
import com.ixvito.mtho2o.agent.activity.dd.DidiActivity;
import com.ixvito.mtho2o.agent.activity.mylook.ClientEntrustActivity;
import com.ixvito.mtho2o.agent.activity.mylook.ClientLookActivity;
import com.ixvito.mtho2o.agent.activity.mylook.MyLookActivity;
import com.ixvito.mtho2o.agent.activity.mylook.MyLookDetailActivity;
import com.ixvito.mtho2o.agent.activity.mylook.OrderDetailActivity;
import com.ixvito.mtho2o.fragment.score.ScoreView;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.entrust.M4OtoAgentEntrustInfos;
import com.ixvito.mtho2o.model.prework.ViewProp;
import com.syvania.mobi.common.event.Event;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Issue G, jobs 4-7: my look, a viewing's detail and its state moves, the order detail, a client's viewings and entrusts. */
@RunWith(RobolectricTestRunner.class)
public class MyLookJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by tests that build MyLookActivity through a controller; JUnit makes a new instance
	 * per test, so it is null otherwise and close skips it.
	 */
	private ActivityController<MyLookActivity> myLook;

	@BeforeClass
	public static void server() {
		// Started once for the class; fresh resets it before every test, so a viewing moved to
		// finished by one test is back in progress for the next.
		StubServer.start();
	}

	@Before
	public void fresh() {
		StubServer.reset();
		AgentLocal.getInstance().exit();
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void close() {
		if (myLook != null) {
			// Paused, stopped and destroyed in that order, so the screen leaves through its normal
			// lifecycle before Drive closes the rest.
			myLook.pause().stop().destroy();
		}
		Drive.closeAll();
	}

	private static List<String> witIds(ListView lv) {
		// Walks every adapter position and keeps only ViewProp items, so footer rows or other item
		// types are skipped; each id becomes a string by joining it to an empty string.
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			if (o instanceof ViewProp) {
				l.add(((ViewProp) o).getWitId() + "");
			}
		}
		return l;
	}

	private static ListView list(Activity a, int container) {
		// The container is a tab's layout; the list inside carries the shared library's lv_content
		// id, hence com.ixvito.mtho2o.R rather than the agent module's R.
		return (ListView) a.findViewById(container).findViewById(com.ixvito.mtho2o.R.id.lv_content);
	}

	private static void tapRow(ListView lv, String witId) {
		// The position passed is the id's index in witIds, and the view is null because only the
		// list's item click listener is needed; an id not in the list gives -1.
		lv.performItemClick(null, witIds(lv).indexOf(witId), 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts under root, shown or not (the progress list sizes its rows by weight). */
	private static String allText(View root) {
		// A TextView is a leaf: its text followed by a '|' separator, whatever its visibility.
		if (root instanceof TextView) {
			return ((TextView) root).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		// The ViewGroup check sits in the loop condition, so a plain View that is neither text nor
		// group adds nothing; a group holding TextViews 'a' and 'b' gives 'a|b|'.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			b.append(allText(((ViewGroup) root).getChildAt(i)));
		}
		return b.toString();
	}

	/** Opens the viewing's detail as the app does and waits for its record. */
	private Activity detail(Activity from, String witId) throws Exception {
		Bundle b = new Bundle();
		b.putString("id", witId);
		// The id travels under the key 'id' in the bundle of the GO_MY_LOOK_DETAIL event; Drive
		// then launches whatever screen that event started.
		ThisApp.defaultDispatcher.dispatch(Event.make("GO_MY_LOOK_DETAIL", from, b));
		Activity d = Drive.launch(Drive.nextScreen(1));
		// its whole chain done, so that another detail opened at once is not taken for a repeat
		assertTrue(Drive.until(() -> text(d, R.id.tv_status).length() > 0 && !Drive.pendingCalls().containsKey("loadOrderHistory"), 10));
		return d;
	}

	/** Turns the dialog's day wheel to the given day (0 = today) and confirms; answers the time chosen. */
	private static String pickDay(Dialog time, int day) {
		((WheelView) time.findViewById(R.id.wv_day)).setCurrentItem(day);
		// Read after the wheel turns and before confirming; this is the text the caller later
		// expects to see as the viewing time on the detail.
		String chosen = ((TextView) time.findViewById(R.id.et_time)).getText().toString();
		time.findViewById(R.id.btn_confirm).performClick();
		return chosen;
	}

	@Test
	public void myLookListsInProgressAndFinishedViewingsAndOpensADetailOrTheOpportunities() throws Exception {
		Activity home = EntrustJobsTest.main(app, "agent01");
		home.findViewById(R.id.llMyLook).performClick();
		Intent open = Drive.nextScreen(1);
		assertEquals(MyLookActivity.class.getName(), open.getComponent().getClassName());
		Activity look = Drive.launch(open);
		ListView going = list(look, R.id.v_inprogress);
		// The first page holds 10 in-progress viewings, the highest id first.
		assertTrue(Drive.until(() -> witIds(going).size() == 10, 10));
		assertEquals("30015", witIds(going).get(0));
		// Selecting position 10 takes the list to its end, which asks for the next page; 12 in all
		// means that page brought 2.
		going.setSelection(10);
		assertTrue(Drive.until(() -> witIds(going).size() == 12, 10));

		look.getWindow().getDecorView().findViewById(R.id.fl_finish).performClick();
		assertFalse(going.isShown());
		// The finished list is looked up again on each poll, since it may not exist before its tab
		// is first shown.
		assertTrue(Drive.until(() -> list(look, R.id.v_finish) != null && witIds(list(look, R.id.v_finish)).size() == 4, 10));
		ListView done = list(look, R.id.v_finish);
		assertEquals("[30014, 30013, 30012, 30011]", witIds(done).toString());
		tapRow(done, "30012");
		Intent d = Drive.nextScreen(1);
		assertEquals(MyLookDetailActivity.class.getName(), d.getComponent().getClassName());
		assertEquals("30012", d.getStringExtra("id"));

		// The opportunities entry is found by its title text and must start the Didi screen.
		Drive.tap(look.getWindow().getDecorView(), app.getString(R.string.didi_title));
		assertEquals(DidiActivity.class.getName(), Drive.nextScreen(1).getComponent().getClassName());
	}

	@Test
	public void aViewingGoesFromWaitForContactToFinishedAndMovesToTheFinishedTab() throws Exception {
		EntrustJobsTest.main(app, "agent01");
		myLook = Robolectric.buildActivity(MyLookActivity.class, new Intent(app, MyLookActivity.class)).setup().visible();
		Activity look = myLook.get();
		ListView going = list(look, R.id.v_inprogress);
		// Waits until the viewing moved below is among the in-progress rows.
		assertTrue(Drive.until(() -> witIds(going).contains("30005"), 10));
		// the finished tab is loaded before the viewing moves
		look.getWindow().getDecorView().findViewById(R.id.fl_finish).performClick();
		assertTrue(Drive.until(() -> list(look, R.id.v_finish) != null && witIds(list(look, R.id.v_finish)).size() == 4, 10));
		ListView done = list(look, R.id.v_finish);
		// Back on the in-progress tab, so the row tapped next is visible.
		look.getWindow().getDecorView().findViewById(R.id.fl_underway).performClick();
		tapRow(going, "30005");
		Activity d = Drive.launch(Drive.nextScreen(1));
		// The detail starts in the wait-affirm state and shows the client's preferred time.
		assertTrue(Drive.until(() -> app.getString(R.string.mylook_status_wait_affirm).equals(text(d, R.id.tv_status)), 10));
		assertEquals("2026-12-07 10:00:00", text(d, R.id.tv_preferred_time));

		// wait for contact: the agent sets the viewing time
		d.findViewById(R.id.btn_llkfsj).performClick();
		Dialog time = Drive.shownDialog();
		// Day 1 is tomorrow; confirming moves the viewing to the prepare state with a success
		// toast and shows the chosen time.
		String first = pickDay(time, 1);
		assertTrue(Drive.until(() -> app.getString(R.string.mylook_status_prepare).equals(text(d, R.id.tv_status)), 10));
		assertEquals(app.getString(R.string.updated_successful), ShadowToast.getTextOfLatestToast());
		assertEquals(first, text(d, R.id.tv_look_time));
		// ready: the time changes, the state stays, then the agent is at the meeting place
		d.findViewById(R.id.center_change).performClick();
		// Day 2 gives a time different from the first, so a changed tv_look_time proves the update
		// while the state stays at prepare.
		String second = pickDay(Drive.shownDialog(), 2);
		assertTrue(Drive.until(() -> second.equals(text(d, R.id.tv_look_time)), 10));
		assertEquals(app.getString(R.string.mylook_status_prepare), text(d, R.id.tv_status));
		assertEquals(app.getString(R.string.mylook_detail_yddpmdd), text(d, R.id.btn_affirm));
		d.findViewById(R.id.btn_affirm).performClick();
		assertTrue(Drive.until(() -> app.getString(R.string.mylook_status_now).equals(text(d, R.id.tv_status)), 10));
		// arrived: the agent confirms the viewing
		assertEquals(app.getString(R.string.mylook_detail_qrywcdk), text(d, R.id.btn_affirm));
		d.findViewById(R.id.btn_affirm).performClick();
		assertTrue(Drive.until(() -> app.getString(R.string.mylook_status_wait_for_score).equals(text(d, R.id.tv_status)), 10));
		// The step text of the agent's confirmed viewing must be among the progress texts, shown
		// or not.
		assertTrue(allText(d.findViewById(R.id.vp_view)).contains("经纪人确认完成带看"));

		// Pausing and resuming my look makes it load again: the viewing has left in progress,
		// which still fills a first page of 10, and now appears under finished.
		myLook.pause().resume();
		assertTrue(Drive.until(() -> witIds(going).size() == 10 && !witIds(going).contains("30005"), 10));
		look.getWindow().getDecorView().findViewById(R.id.fl_finish).performClick();
		assertTrue(Drive.until(() -> witIds(done).contains("30005"), 10));
	}

	@Test
	public void aRecreatedMyLookKeepsOneListInItsTab() throws Exception {
		EntrustJobsTest.main(app, "agent01");
		myLook = Robolectric.buildActivity(MyLookActivity.class, new Intent(app, MyLookActivity.class)).setup().visible();
		assertTrue(Drive.until(() -> witIds(list(myLook.get(), R.id.v_inprogress)).size() == 10, 10));
		// After recreate the controller holds a new activity, so the list is found again from it.
		myLook.recreate();
		Activity look = myLook.get();
		assertTrue(Drive.until(() -> witIds(list(look, R.id.v_inprogress)).size() == 10, 10));
		// The tab container must hold exactly one child, the list, and not a second one added on
		// recreation.
		assertEquals(1, ((ViewGroup) look.findViewById(R.id.v_inprogress)).getChildCount());
	}

	@Test
	public void aDetailOpenedTwiceByADoubleTapIgnoresTapsOnTheClientWhileItHasNoRecord() throws Exception {
		Activity home = EntrustJobsTest.main(app, "agent01");
		Bundle b = new Bundle();
		b.putString("id", "30001");
		ThisApp.defaultDispatcher.dispatch(Event.make("GO_MY_LOOK_DETAIL", home, b));
		// The same event twice, as a double tap makes it, starts two detail screens with the same
		// id.
		ThisApp.defaultDispatcher.dispatch(Event.make("GO_MY_LOOK_DETAIL", home, b));
		// both screens start before the first one's record comes: the second one's load is refused
		ActivityController<MyLookDetailActivity> first = Robolectric.buildActivity(MyLookDetailActivity.class,
				shadowOf(app).getNextStartedActivity()).create().start();
		// The first screen is only created and started; the second is fully launched and is the
		// one tapped.
		Activity d = Drive.launch(shadowOf(app).getNextStartedActivity());
		// Taps on the agent and message rows while this screen has no record must start no screen,
		// which nextScreen returning null shows.
		d.findViewById(R.id.llAgent).performClick();
		d.findViewById(R.id.ll_message).performClick();
		assertNull(Drive.nextScreen(1));
		// The first controller was built here rather than through Drive, so the test destroys it
		// itself.
		first.stop().destroy();
	}

	@Test
	public void theTimeDialogRefusesAnEmptyTime() throws Exception {
		Activity home = EntrustJobsTest.main(app, "agent01");
		Activity d = detail(home, "30001");
		d.findViewById(R.id.btn_llkfsj).performClick();
		Dialog time = Drive.shownDialog();
		// Confirming without choosing a day: a toast asks for the time and the dialog stays open.
		time.findViewById(R.id.btn_confirm).performClick();
		assertEquals(app.getString(R.string.please_enter_the_checking_time), ShadowToast.getTextOfLatestToast());
		assertTrue(time.isShowing());
		// A condition that never holds lets the whole wait of 2 pass, so any late state change
		// would have come before the status is checked.
		Drive.until(() -> false, 2);
		assertEquals(app.getString(R.string.mylook_status_wait_affirm), text(d, R.id.tv_status));
	}

	@Test
	public void finishedViewingsShowTheClientsScoresAndACancelledOneHidesTheContacts() throws Exception {
		Activity home = EntrustJobsTest.main(app, "agent01");
		Activity done = detail(home, "30012");
		assertEquals(app.getString(R.string.mylook_status_finish), text(done, R.id.tv_status));
		// The three ScoreView values and the text come from the client's assessment of this
		// finished viewing.
		assertEquals(5, ((ScoreView) done.findViewById(R.id.sv_zycd)).getScore());
		assertEquals(4, ((ScoreView) done.findViewById(R.id.sv_futd)).getScore());
		assertEquals(5, ((ScoreView) done.findViewById(R.id.sv_sxhj)).getScore());
		assertEquals("很专业", text(done, R.id.tv_assess_content));
		assertTrue(done.findViewById(R.id.ll_message).isShown());

		Activity cancelled = detail(home, "30014");
		assertEquals(app.getString(R.string.mylook_status_cancle), text(cancelled, R.id.tv_status));
		// For a cancelled viewing the message row and the assessment bar are hidden, and no
		// progress text reads 'null' for a missing field.
		assertFalse(cancelled.findViewById(R.id.ll_message).isShown());
		assertFalse(cancelled.findViewById(R.id.buttom_assess).isShown());
		assertFalse(allText(cancelled.findViewById(R.id.vp_view)).contains("null"));
	}

	@Test
	public void theOrderDetailShowsTheViewingsOrder() throws Exception {
		Activity home = EntrustJobsTest.main(app, "agent01");
		Activity d = detail(home, "30012");
		// The menu's order item opens OrderDetailActivity; every field shown comes from the order
		// record of viewing 30012.
		shadowOf(d).clickMenuItem(R.id.action_order);
		Intent open = Drive.nextScreen(1);
		assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
		Activity order = Drive.launch(open);
		assertEquals("P022", text(order, R.id.tv_order_id));
		assertEquals("2026-12-14 10:00:00", text(order, R.id.tv_first_book_time));
		assertEquals("2026-12-15 15:00:00", text(order, R.id.tv_second_book_time));
		assertEquals("2026-12-14 11:22:00", text(order, R.id.tv_view_house_time));
		assertEquals("2026-12-12 08:00:00", text(order, R.id.tv_order_time));
		assertEquals("30012", text(order, R.id.tv_order_number));
	}

	private Activity clientOrders(String account) throws Exception {
		// Which screen the client's orders open depends on the account logged in: viewings for
		// agent01 and entrusts for entrust01 in the test below.
		EntrustJobsTest.main(app, account);
		Activity profile = Drive.launch(new Intent(app, ClientProfileActivity.class).putExtra("id", "2001").putExtra("name", "李娜"));
		Drive.tap(profile.getWindow().getDecorView(), app.getString(R.string.client_orders));
		return Drive.launch(Drive.nextScreen(1));
	}

	@Test
	public void aClientsViewingsAndEntrustsAreThatClientsOnly() throws Exception {
		Activity looks = clientOrders("agent01");
		assertTrue(looks instanceof ClientLookActivity);
		ListView lv = (ListView) looks.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		// Only this client's three viewings, the highest id first.
		assertTrue(Drive.until(() -> witIds(lv).size() == 3, 10));
		assertEquals("[30012, 30006, 30001]", witIds(lv).toString());
		tapRow(lv, "30006");
		assertEquals("30006", Drive.nextScreen(1).getStringExtra("id"));

		Activity entrusts = clientOrders("entrust01");
		assertTrue(entrusts instanceof ClientEntrustActivity);
		ListView le = (ListView) entrusts.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		// The count is 4 while only the first three positions are read as entrusts.
		assertTrue(Drive.until(() -> le.getCount() == 4, 10));
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			ids.add(((M4OtoAgentEntrustInfos) le.getItemAtPosition(i)).getWitId());
		}
		assertEquals("[50008, 50003, 50001]", ids.toString());
		// Position 1, entrust 50003, opens the photo screen with its entrust id under 'entrustId',
		// not its wit id.
		le.performItemClick(null, 1, 0);
		Intent photos = Drive.nextScreen(1);
		assertEquals(EntrustPhotoActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("S03", photos.getStringExtra("entrustId"));
	}
}

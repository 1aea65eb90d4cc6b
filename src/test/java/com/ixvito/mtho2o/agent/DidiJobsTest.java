/*
 * Robolectric tests of the opportunity list and the order history, run against StubServer, which
 * starts once per class and is reset before every test. The list tests open the opportunity screen
 * from agent01's home screen and wait for rows to load. They tap rows, buttons, dialogs and menus
 * through Drive, then check list items, shown texts and the next started intent. othersApply fills
 * opportunities on the server as other agents. The PreparedDialogs shadow prepares managed dialogs
 * on every show, so a reused dialog gets its new arguments.
 */
package com.ixvito.mtho2o.agent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixvito.mtho2o.agent.activity.dd.DidiActivity;
import com.ixvito.mtho2o.agent.activity.dd.OrderHistoryActivity;
import com.ixvito.mtho2o.agent.activity.SecondPropertyActivity;
import com.ixvito.mtho2o.agent.activity.mylook.MyLookActivity;
import com.ixvito.mtho2o.agent.activity.mylook.MyLookDetailActivity;
import com.ixvito.mtho2o.agent.service.dd.DDService;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.didi.DidiWitItem;
import com.ixvito.mtho2o.model.didi.VoteWrapper;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Issue G, jobs 8-9: the opportunity list with apply and the order history; the vote results. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DidiJobsTest.PreparedDialogs.class)
public class DidiJobsTest {
	/**
	 * The host as Android has it: Robolectric's Activity.showDialog prepares a managed dialog only
	 * when it creates it, and then without its Bundle; Android prepares it on every show, with it.
	 * It shadows ActionBarActivity (DidiActivity's nearest instrumented class), not Activity: a reused
	 * sandbox makes an object's shadow by a call site cached in that class, which a new shadow for
	 * Activity alone does not relink, so an earlier test's ShadowActivity would be kept. Activity's
	 * showDialog still reaches this override through ShadowActivity's.
	 */
	@Implements(ActionBarActivity.class)
	public static class PreparedDialogs extends ShadowActivity {
		/**
		 * The activity being shadowed, on which onPrepareDialog is invoked.
		 */
		@RealObject
		private Activity real;

		@Override
		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			// For a new id, super creates, prepares and shows the dialog, and returns false when
			// none was made; for an existing id, super is skipped. Either way the dialog is then
			// prepared with args below.
			if (getDialogById(id) == null && !super.showDialog(id, args)) {
				return false;
			}
			try {
				// The protected method is looked up on Activity and made accessible; invoke still
				// dispatches to the activity's own override.
				Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
				prepare.setAccessible(true);
				prepare.invoke(real, id, getDialogById(id), args);
			} catch (ReflectiveOperationException e) {
				// Reflection failures, and exceptions from onPrepareDialog that invoke wraps, fail
				// the test as an unchecked error.
				throw new IllegalStateException(e);
			}
			getDialogById(id).show();
			return true;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void fresh() {
		StubServer.reset();
		// exit is called on the shared AgentLocal instance so nothing from the last test carries
		// over; each test then calls login or main for agent01 itself.
		AgentLocal.getInstance().exit();
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void close() {
		Drive.closeAll();
	}

	/** Another agent applies for the opportunity through the server. */
	private static void othersApply(String witId, String... agentIds) throws Exception {
		for (String a : agentIds) {
			// One GET per agent id, with the user and agent ids matching; the body is read fully
			// so each reply has arrived before the next request is sent.
			try (InputStream in = new URL("http://127.0.0.1:" + StubServer.PORT + "/v1/vote/attend/vote.api?witId=" + witId + "&userId=" + a
					+ "&agentId=" + a + "&token=tok" + a).openStream()) {
				in.readAllBytes();
			}
		}
	}

	private static List<String> witIds(ListView lv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			l.add(((VoteWrapper) lv.getItemAtPosition(i)).getVote().getWitId());
		}
		return l;
	}

	/** The row of the opportunity, scrolled into view. */
	private static android.view.View row(ListView lv, String witId) {
		// setSelection brings the row into view, and idling lets the list lay it out. A ListView
		// keeps children only for visible rows, so the child index is the adapter position minus
		// the first visible one: position 2 with first visible 1 is child 1.
		lv.setSelection(witIds(lv).indexOf(witId));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return lv.getChildAt(witIds(lv).indexOf(witId) - lv.getFirstVisiblePosition());
	}

	/** Taps the row's apply button a second after the last tap (the screen drops quicker repeats). */
	private static Dialog apply(ListView lv, String witId) throws InterruptedException {
		Thread.sleep(1000);
		row(lv, witId).findViewById(R.id.btn_rob_apply).performClick();
		// Waits up to 10 seconds for the server's reply to show a dialog, and returns null when
		// none is showing.
		Drive.until(() -> Drive.shownDialog() != null, 10);
		return Drive.shownDialog();
	}

	private static String content(Dialog d) {
		return ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
	}

	private Activity opportunities() throws Exception {
		// The home screen must ask for DidiActivity within a second of the llDidi tap; launching
		// that intent gives the live screen.
		Activity home = EntrustJobsTest.main(app, "agent01");
		home.findViewById(R.id.llDidi).performClick();
		Intent open = Drive.nextScreen(1);
		assertEquals(DidiActivity.class.getName(), open.getComponent().getClassName());
		return Drive.launch(open);
	}

	@Test
	public void opportunitiesCountDownAndAnAcceptedApplicationOpensTheOrderHistory() throws Exception {
		Activity dd = opportunities();
		ListView lv = (ListView) dd.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		assertTrue(Drive.until(() -> lv.getCount() == 3, 10));
		assertEquals("[30101, 30102, 30103]", witIds(lv).toString());
		TextView button = (TextView) row(lv, "30101").findViewById(R.id.btn_rob_apply);
		String before = button.getText().toString();
		assertTrue(before, before.matches("抢带看（\\d+秒）"));
		// A second of real time plus a second of looper time let the countdown tick, so the label
		// must have changed.
		Thread.sleep(1000);
		Drive.until(() -> false, 1);
		assertNotEquals(before, button.getText().toString());
		assertTrue(Drive.texts(row(lv, "30101")).containsAll(java.util.Arrays.asList("限3人", "张伟", "2026-12-19 10:00:00")));

		// The row's estate area opens SecondPropertyActivity with the vote's property id, P002 for
		// 30101.
		row(lv, "30101").findViewById(R.id.rl_fang).performClick();
		Intent estate = Drive.nextScreen(1);
		assertEquals(SecondPropertyActivity.class.getName(), estate.getComponent().getClassName());
		assertEquals("P002", estate.getStringExtra("id"));

		Dialog ok = apply(lv, "30101");
		assertEquals(app.getString(R.string.dialog_ok_message), content(ok));
		ok.findViewById(R.id.btn_ok).performClick();
		assertEquals("[30102, 30103]", witIds(lv).toString());
		assertEquals(OrderHistoryActivity.class.getName(), Drive.nextScreen(1).getComponent().getClassName());
	}

	@Test
	public void aFullOpportunityAndASecondApplicationAreRefused() throws Exception {
		Activity dd = opportunities();
		ListView lv = (ListView) dd.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		assertTrue(Drive.until(() -> lv.getCount() == 3, 10));
		// meanwhile others fill 30102 and 30103
		othersApply("30102", "1002");
		// 30103 gets three other applicants, so applying to it is refused with the back message;
		// after Back the list shrinks to one row.
		othersApply("30103", "1002", "1003", "1004");

		Dialog back = apply(lv, "30103");
		assertEquals(app.getString(R.string.dialog_back_message), content(back));
		back.findViewById(R.id.btn_back).performClick();
		assertTrue(Drive.until(() -> lv.getCount() == 1, 10));

		Dialog ok = apply(lv, "30101");
		assertEquals(app.getString(R.string.dialog_ok_message), content(ok));
		// Back closes the ok dialog without its button, so 30101 stays listed and a second apply
		// reaches the server, which refuses the repeat.
		ok.onBackPressed();
		Dialog again = apply(lv, "30101");
		assertEquals("您已经申请过这个机会了", content(again));
		again.findViewById(R.id.btn_back).performClick();
		// nothing left to apply for: the empty note with a hint
		assertTrue(Drive.until(() -> dd.findViewById(R.id.null_record).isShown(), 10));
		assertEquals(app.getResources().getStringArray(R.array.didi_hints)[0], ((TextView) dd.findViewById(R.id.tv_hint)).getText().toString());
	}

	@Test
	public void theOpportunityPollEndsWithItsService() throws Exception {
		MainScreensTest.login("agent01");
		// Sends one start command with start id 1. The counter must reach 1 within 35 seconds of
		// looper time, then stay at 1 for 35 seconds more after destroy.
		ServiceController<DDService> dd = Robolectric.buildService(DDService.class).create().startCommand(0, 1);
		assertTrue(Drive.until(() -> dd.get().getCounter() == 1, 35));
		dd.destroy();
		// the poll would tell the next open vote within 30 s
		Drive.until(() -> false, 35);
		assertEquals(1, dd.get().getCounter());
	}

	@Test
	public void theOrderHistoryShowsWonPendingAndMissedAndAWonOneOpensItsViewing() throws Exception {
		Activity dd = opportunities();
		// The history menu item's intent is launched so its list can be read.
		shadowOf(dd).clickMenuItem(R.id.action_history);
		Activity history = Drive.launch(Drive.nextScreen(1));
		ListView lv = (ListView) history.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		assertTrue(Drive.until(() -> lv.getCount() == 4, 10));
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			DidiWitItem it = (DidiWitItem) lv.getItemAtPosition(i);
			// Reading child i at position i holds only while the list sits at its top; rows come
			// in descending id order, each with its status text.
			rows.add(it.getWitId() + ":" + ((TextView) lv.getChildAt(i).findViewById(R.id.tv_status)).getText());
		}
		assertEquals("[30106:等待结果, 30105:未抢到, 30104:已抢到]", rows.toString());

		// The missed row at position 1 opens nothing; the won row at position 2 opens
		// MyLookDetailActivity with its id.
		lv.performItemClick(null, 1, 0);
		assertNull(Drive.nextScreen(1));
		lv.performItemClick(null, 2, 0);
		Intent won = Drive.nextScreen(1);
		assertEquals(MyLookDetailActivity.class.getName(), won.getComponent().getClassName());
		assertEquals("30104", won.getStringExtra("id"));

		othersApply("30101", "1001");
		// After an application for 30101 as agent 1001, a pull-down refresh must bring a fifth
		// row, with 30101 first.
		EntrustJobsTest.pullDown(history.findViewById(R.id.refresh_view));
		assertTrue(Drive.until(() -> lv.getCount() == 5, 10));
		assertEquals("30101", ((DidiWitItem) lv.getItemAtPosition(0)).getWitId());

		shadowOf(history).clickMenuItem(R.id.action_daikan);
		assertEquals(MyLookActivity.class.getName(), Drive.nextScreen(1).getComponent().getClassName());
	}
}

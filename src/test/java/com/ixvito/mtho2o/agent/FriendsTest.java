/*
 * Robolectric tests for contacts, client profiles, group send and recommending a property. They
 * drive the logged-in main screen from MessagingTest.start and use MessagingTest.Customer to send
 * as, and read what reaches, a given friend id on the chat relay. Before each test StubServer is
 * reset, the session is exited and the system property mtho2o.chatPort is set to
 * StubServer.CHAT_PORT; after each test it is cleared again. Native graphics mode gives real
 * bitmaps, which the camera test needs for its JPEG.
 */
package com.ixvito.mtho2o.agent;

import static com.ixvito.mtho2o.agent.MessagingTest.row;
import static com.ixvito.mtho2o.agent.MessagingTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvito.mtho2o.agent.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.ixvito.mtho2o.agent.activity.ContactActivity;
import com.ixvito.mtho2o.agent.activity.GroupSendActivity;
import com.ixvito.mtho2o.agent.activity.SecondPropertyActivity;
import com.ixvito.mtho2o.agent.activity.client.ClientProfileActivity;
import com.ixvito.mtho2o.agent.activity.mylook.ClientLookActivity;
import com.ixvito.mtho2o.call.CallHistoryDbHelper;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.ixvito.mtho2o.model.chat.Friend;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.file.FileStore;
import com.syvania.mobi.common.fragment.sortlist.SideBar;
import com.syvania.mobi.common.fragment.sortlist.model.SortPinyinModel;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.apache.commons.lang3.StringUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Contacts, client profiles, group send and recommending a property, through the app against the stand-in server and relay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsTest {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void fresh() {
		StubServer.reset();
		AgentLocal.getInstance().exit();
		// The empty-string concatenation turns the int port into the String that setProperty
		// needs.
		System.setProperty("mtho2o.chatPort", "" + StubServer.CHAT_PORT);
	}

	@After
	public void close() {
		Drive.closeAll();
		// Clearing the property keeps it from carrying over into later tests.
		System.clearProperty("mtho2o.chatPort");
	}

	/**
	 * Reads every adapter item, on screen or not, as a SortPinyinModel and collects its display
	 * name.
	 */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			out.add(((SortPinyinModel) list.getItemAtPosition(i)).getName());
		}
		return out;
	}

	/** The contacts screen, opened from the messages tab's menu. */
	private static Activity contacts() throws Exception {
		Activity main = start();
		// Switches to the messages tab by its label, then opens contacts from that tab's menu.
		Drive.tap(main.getWindow().getDecorView(), "消息");
		shadowOf(main).clickMenuItem(R.id.action_contact);
		Activity contacts = Drive.launch(Drive.nextScreen(2));
		assertTrue(contacts instanceof ContactActivity);
		return contacts;
	}

	@Test
	@Config(qualifiers = "h320dp")
	public void contactsListFriendsByPinyinWithStarredOnesUnderTheStar() throws Exception {
		Activity contacts = contacts();
		ListView list = (ListView) contacts.findViewById(com.ixvito.mtho2o.R.id.country_lvcountry);
		assertTrue(Drive.until(() -> list.getCount() == 6, 10));
		// Starred friends come first under the star header and then appear again in their pinyin
		// letter group, so two names occur twice among six rows.
		assertEquals(Arrays.asList("刘洋 (预算300万)", "李娜 (老客户)", "陈静", "李娜 (老客户)", "刘洋 (预算300万)", "张伟"), names(list));
		// Only the first row of each group shows a catalog header: the star label at row 0, and
		// letter C at row 2.
		assertEquals("星标朋友", ((TextView) row(list, 0).findViewById(com.ixvito.mtho2o.R.id.catalog)).getText().toString());
		assertEquals("C", ((TextView) row(list, 2).findViewById(com.ixvito.mtho2o.R.id.catalog)).getText().toString());

		contacts.findViewById(com.ixvito.mtho2o.R.id.searchll).performClick();
		EditText search = (EditText) contacts.findViewById(com.ixvito.mtho2o.R.id.et_search);
		// The filter applies as the text changes, with no search button.
		search.setText("张");
		assertEquals(Arrays.asList("张伟"), names(list));
		search.setText("");
		assertEquals(6, list.getCount());

		SideBar bar = (SideBar) contacts.findViewById(com.ixvito.mtho2o.R.id.sidrbar);
		// Aims at the middle of C's slot, since the letters split the bar's height evenly. For
		// example, C at index 3 of 27 letters on a 540 px bar gives y = 3.5 × 540 / 27 = 70.
		float y = (bar.getLetterList().indexOf("C") + 0.5f) * bar.getHeight() / bar.getLetterList().size();
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		assertTrue(Drive.until(() -> list.getFirstVisiblePosition() == 2, 2));
	}

	private static View view(Activity a, int id) {
		return a.findViewById(id);
	}

	@Test
	public void aFriendsProfileSavesStarAndRemarkAfterAskingAndCallsOrdersAndChats() throws Exception {
		Activity contacts = contacts();
		ListView list = (ListView) contacts.findViewById(com.ixvito.mtho2o.R.id.country_lvcountry);
		assertTrue(Drive.until(() -> list.getCount() == 6, 10));
		// indexOf returns the first match, so this taps the starred copy of the friend.
		list.performItemClick(null, names(list).indexOf("李娜 (老客户)"), 0);
		Activity profile = Drive.launch(Drive.nextScreen(2));
		// The name arrives from the server, so the test waits for it before reading the other
		// fields.
		assertTrue(Drive.until(() -> "李娜".equals(((TextView) view(profile, R.id.tv_name)).getText().toString()), 10));
		assertEquals("老客户", ((TextView) view(profile, R.id.tv_remark_value)).getText().toString());
		assertEquals("想换学区房", ((EditText) view(profile, R.id.et_content)).getText().toString());
		assertTrue(view(profile, R.id.iv_star).isSelected());
		// The add-contact control stays hidden for someone who is already a friend.
		assertEquals(View.GONE, view(profile, R.id.contact).getVisibility());

		// call: confirmed, it leaves a call-history row and dials
		Drive.tap(profile.getWindow().getDecorView(), profile.getString(R.string.client_call));
		Drive.shownDialog().findViewById(R.id.btnYes).performClick();
		assertEquals("tel:13700000001", shadowOf(profile).getNextStartedActivity().getData().toString());
		// The helper is opened on the profile's context and closed once it has been read.
		CallHistoryDbHelper calls = new CallHistoryDbHelper(profile);
		assertEquals("2001", calls.listHistorys("1001").get(0).getReceiverId());
		calls.close();
		Drive.tap(profile.getWindow().getDecorView(), profile.getString(R.string.client_orders));
		Intent orders = shadowOf(profile).getNextStartedActivity();
		assertEquals(ClientLookActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("2001", orders.getStringExtra("id"));
		Drive.tap(profile.getWindow().getDecorView(), profile.getString(R.string.client_send_message));
		Intent chat = Drive.nextScreen(2);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2001", ((Connection) chat.getSerializableExtra("connection")).getFriendId());

		// unstar, new remark: leaving asks to save first
		view(profile, R.id.iv_star).performClick();
		view(profile, R.id.remark).performClick();
		((EditText) view(profile, R.id.et_remark)).setText("老朋友");
		profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(profile.isFinishing());
		Drive.shownDialog().findViewById(R.id.btnYes).performClick();
		assertTrue(Drive.until(profile::isFinishing, 10));

		// Contacts are reopened from scratch so the list reflects what was saved on the server.
		Drive.closeAll();
		contacts = contacts();
		ListView again = (ListView) contacts.findViewById(com.ixvito.mtho2o.R.id.country_lvcountry);
		// Unstarred, the friend is no longer listed twice, which leaves 5 rows showing the new
		// remark.
		assertTrue(Drive.until(() -> again.getCount() == 5, 10));
		assertTrue(names(again).contains("李娜 (老朋友)"));
		again.performItemClick(null, names(again).indexOf("李娜 (老朋友)"), 0);
		Activity reopened = Drive.launch(Drive.nextScreen(2));
		assertTrue(Drive.until(() -> "老朋友".equals(((TextView) view(reopened, R.id.tv_remark_value)).getText().toString()), 10));
		assertFalse(view(reopened, R.id.iv_star).isSelected());
	}

	@Test
	public void aCustomerWhoIsNoFriendYetIsAddedFromTheProfileHisChatOpens() throws Exception {
		Activity main = start();
		// A message from a client who is not a friend adds a third conversation at the top of the
		// list, which the tap at position 0 opens.
		new MessagingTest.Customer("2006").send("1001", "{\"type\":1,\"content\":\"你好\",\"fromName\":\"赵敏\"}");
		ListView conns = (ListView) main.findViewById(R.id.lv_connections);
		assertTrue(Drive.until(() -> conns.getCount() == 3, 10));
		conns.performItemClick(null, 0, 0);
		Activity chat = Drive.launch(Drive.nextScreen(2));
		shadowOf(chat).clickMenuItem(R.id.action_namecard);
		Activity profile = Drive.launch(Drive.nextScreen(2));
		assertTrue(Drive.until(() -> "赵敏".equals(((TextView) view(profile, R.id.tv_name)).getText().toString()), 10));
		assertEquals(View.VISIBLE, view(profile, R.id.contact).getVisibility());
		// For someone who is not a friend, the add-contact control shows and the send menu item is
		// hidden.
		assertFalse(shadowOf(profile).getOptionsMenu().findItem(R.id.action_send).isVisible());

		// Adding swaps the two, and the fresh profile launched below confirms the server kept the
		// friendship.
		Drive.tap(profile.getWindow().getDecorView(), profile.getString(R.string.client_add_contact));
		assertTrue(Drive.until(() -> view(profile, R.id.contact).getVisibility() == View.GONE, 10));
		assertTrue(shadowOf(profile).getOptionsMenu().findItem(R.id.action_send).isVisible());
		Activity again = Drive.launch(new Intent(profile, ClientProfileActivity.class).putExtra("id", "2006"));
		assertTrue(Drive.until(() -> "赵敏".equals(((TextView) view(again, R.id.tv_name)).getText().toString()), 10));
		assertEquals(View.GONE, view(again, R.id.contact).getVisibility());
	}

	@Test
	public void groupSendRefusesAnEmptyPickAndSendsEachMessageToEveryPickedFriend() throws Exception {
		Activity main = start();
		ListView conns = (ListView) main.findViewById(R.id.lv_connections);
		// Finds the position of the connection row whose inner id is 2 and taps it, which opens
		// the friend picker for group send.
		conns.performItemClick(null, MessagingTest.rows(conns).indexOf(MessagingTest.rows(conns).stream().filter(c -> c.getInnerId() == 2).findFirst().get()), 0);
		Activity pick = Drive.launch(Drive.nextScreen(2));
		ListView list = (ListView) pick.findViewById(com.ixvito.mtho2o.R.id.country_lvcountry);
		assertTrue(Drive.until(() -> list.getCount() == 6, 10));
		shadowOf(pick).clickMenuItem(R.id.action_send);
		// With nothing picked, sending shows a toast and starts no screen.
		assertEquals("请选择至少一位朋友", ShadowToast.getTextOfLatestToast());
		assertNull(Drive.nextScreen(1));
		list.performItemClick(null, names(list).indexOf("张伟"), 0);
		list.performItemClick(null, names(list).indexOf("陈静"), 0);
		shadowOf(pick).clickMenuItem(R.id.action_send);
		Activity group = Drive.launch(Drive.nextScreen(2));
		assertTrue(group instanceof GroupSendActivity);
		// Receivers are listed in the order they were picked.
		assertEquals("张伟, 陈静", ((TextView) view(group, R.id.tv_receivers)).getText().toString());

		// Each Customer reads what the relay delivers to its friend id.
		MessagingTest.Customer zhang = new MessagingTest.Customer("2002"), chen = new MessagingTest.Customer("2004");
		((EditText) view(group, R.id.et_message)).setText("周末开放日");
		view(group, R.id.b_send).performClick();
		assertEquals("周末开放日", zhang.next().get("content").getAsString());
		assertEquals("周末开放日", chen.next().get("content").getAsString());

		view(group, R.id.ib_voice).performClick();
		// The recorded voice is uploaded once: both receivers get the same media id, and fetching
		// it returns the 2048 bytes that were recorded.
		MessagingTest.speak(group, "chat/groupsend", 2048, 1200);
		String voice = zhang.next().get("mediaId").getAsString();
		assertEquals(voice, chen.next().get("mediaId").getAsString());
		assertEquals(2048, MessagingTest.fetch(voice).length);

		// image from the camera: the device writes the photo where the app asked
		view(group, R.id.camerall).performClick();
		// The test plays the device camera: it writes a 60×20 JPEG to FileStore.currentPath and
		// returns RESULT_OK with no data, so the app must read the photo from that path.
		Intent camera = shadowOf(group).getNextStartedActivity();
		try (FileOutputStream o = new FileOutputStream(FileStore.currentPath)) {
			Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(group).receiveResult(camera, Activity.RESULT_OK, null);
		JsonObject image = zhang.next();
		assertEquals(60, image.get("width").getAsInt());
		// The same media id reaches both receivers, so the image was uploaded once.
		assertEquals(image.get("mediaId"), chen.next().get("mediaId"));

		String propId = MessagingTest.pickProperty(group).getPropId();
		assertEquals(propId, zhang.next().get("propId").getAsString());
		assertEquals(propId, chen.next().get("propId").getAsString());
		ListView sent = (ListView) view(group, R.id.lv_content);
		// Text, voice, image and property each leave one record in the screen's own list.
		assertEquals(4, sent.getCount());
		for (int i = 0; i < 4; i++) {
			MessageRec rec = (MessageRec) sent.getItemAtPosition(i);
			// rec is fresh in each iteration, so each lambda waits on its own record.
			assertTrue(Drive.until(() -> "sent".equals(rec.getStatus()), 10));
		}
	}

	@Test
	public void aGroupVoicePressSlidAwayOrCancelledSendsNothingAndTheNextPressSends() throws Exception {
		start();
		Friend zhang = new Friend();
		zhang.setFriendId("2002");
		zhang.setDisplayName("张伟");
		// The friends extra is an ArrayList so it can travel in the intent; one picked friend is
		// enough here.
		Activity group = Drive.launch(new Intent(RuntimeEnvironment.getApplication(), GroupSendActivity.class)
				.putExtra("friends", new ArrayList<Friend>(Arrays.asList(zhang))));
		MessagingTest.Customer customer = new MessagingTest.Customer("2002");
		view(group, R.id.ib_voice).performClick();
		MessagingTest.dropTwoPresses(group);
		// The two dropped presses leave nothing in the sent list.
		assertEquals(0, ((ListView) view(group, R.id.lv_content)).getCount());
		MessagingTest.speak(group, "chat/groupsend", 2048, 1200);
		// The first message the customer receives comes from the later press.
		assertEquals(2, customer.next().get("type").getAsInt());
	}

	@Test
	public void aPropertyIsRecommendedToARecentClientOrAContactAsACardInTheirChat() throws Exception {
		Activity main = start();
		MessagingTest.Customer li = new MessagingTest.Customer("2001"), zhang = new MessagingTest.Customer("2002");
		// This message adds the client to the recent conversations, which makes three.
		li.send("1001", "{\"type\":1,\"content\":\"在吗\",\"fromName\":\"李娜\"}");
		ListView conns = (ListView) main.findViewById(R.id.lv_connections);
		assertTrue(Drive.until(() -> conns.getCount() == 3, 10));
		Bundle b = new Bundle();
		b.putString("id", "P001");
		b.putString("cityId", "28");
		b.putString("PROPERTY_SALE_TYPE", "S");
		ThisApp.defaultDispatcher.dispatch(Event.make("GO_SECOND_PROPERTY", main, b));
		Activity property = Drive.launch(Drive.nextScreen(2));
		// The price text shows only once the detail has loaded.
		assertTrue(Drive.until(() -> Drive.withText(property.getWindow().getDecorView(), "1,170,000元") != null, 10));
		// the button lies below the fold of the detail's scroll view: its onClick hook
		((SecondPropertyActivity) property).recommend(null);
		Intent selection = Drive.nextScreen(2);
		Activity select = Drive.launch(selection);

		ListView recent = (ListView) select.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		// The selection screen opens on the recent conversations, the same three.
		assertEquals(3, recent.getCount());
		List<Connection> rows = MessagingTest.rows(recent);
		recent.performItemClick(null, rows.indexOf(rows.stream().filter(c -> "2001".equals(c.getFriendId())).findFirst().get()), 0);
		// The confirm dialog names the recipient, and Yes opens the chat and delivers the property
		// card.
		assertEquals("确定把房源推荐给李娜吗？", ((TextView) Drive.shownDialog().findViewById(R.id.tvHint)).getText().toString());
		Drive.shownDialog().findViewById(R.id.btnYes).performClick();
		Drive.launch(Drive.nextScreen(2));
		assertEquals("P001", li.next().get("propId").getAsString());

		// The contacts tab builds its list only after the switch, so the test waits for the list
		// view to exist.
		Drive.tap(select.getWindow().getDecorView(), "通讯录");
		assertTrue(Drive.until(() -> select.findViewById(com.ixvito.mtho2o.R.id.country_lvcountry) != null, 2));
		ListView friends = (ListView) select.findViewById(com.ixvito.mtho2o.R.id.country_lvcountry);
		assertTrue(Drive.until(() -> friends.getCount() == 6, 10));
		friends.performItemClick(null, names(friends).indexOf("张伟"), 0);
		Drive.shownDialog().findViewById(R.id.btnYes).performClick();
		Activity chat = Drive.launch(Drive.nextScreen(2));
		// The chat opened for the contact is the one the card went to.
		assertEquals("2002", ((Connection) chat.getIntent().getSerializableExtra("connection")).getFriendId());
		assertEquals("P001", zhang.next().get("propId").getAsString());
	}

	private static Activity profile(String id, String name) throws Exception {
		// Opens a profile by client id and waits until the server's name fills in.
		Activity p = Drive.launch(new Intent(RuntimeEnvironment.getApplication(), ClientProfileActivity.class).putExtra("id", id));
		assertTrue(Drive.until(() -> name.equals(((TextView) view(p, R.id.tv_name)).getText().toString()), 10));
		return p;
	}

	private static void back(Activity a) {
		// Only a key-down is sent, which is enough for the screen's back handling here.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aProfileKeepsTheDescriptionToItsLimitAndAsksToSaveOnlyAFriendsChanges() throws Exception {
		start();
		Activity p = profile("2002", "张伟");
		TextView counter = (TextView) view(p, R.id.tv_counter);
		// The counter starts at the 160-character limit.
		assertEquals("还可以输入160字", counter.getText().toString());
		EditText description = (EditText) view(p, R.id.et_content);
		description.setText(StringUtils.repeat("好", 159));
		description.setSelection(159);
		// With 159 characters and the cursor at the end, only the first of the three inserts fits,
		// so the length stops at 160 and the counter reads 0.
		for (int i = 0; i < 3; i++) {
			// typing at the cursor
			description.getText().insert(description.getSelectionStart(), "房");
		}
		assertEquals(160, description.length());
		assertEquals("还可以输入0字", counter.getText().toString());

		// leaving with the change asks; No leaves without saving
		back(p);
		// No leaves without saving, so a fresh profile still shows the empty description, and with
		// nothing changed back finishes at once.
		Drive.shownDialog().findViewById(R.id.btnNo).performClick();
		assertTrue(p.isFinishing());
		Activity again = profile("2002", "张伟");
		assertEquals("", ((EditText) view(again, R.id.et_content)).getText().toString());
		back(again);
		assertTrue(again.isFinishing());

		// a client who is no friend has nothing to save
		Activity stranger = profile("2006", "赵敏");
		// Starring a client who is not a friend leaves nothing to save, so back finishes with no
		// prompt.
		view(stranger, R.id.iv_star).performClick();
		back(stranger);
		assertTrue(stranger.isFinishing());
	}
}

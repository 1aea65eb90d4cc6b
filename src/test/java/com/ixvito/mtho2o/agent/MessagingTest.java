/*
 * Robolectric tests that drive the agent app's chat through its own screens against StubServer:
 * the conversation list and its built-in rows, sending and receiving text, voice, image and
 * property messages, history paging, time breaks, unread counts and resending failed messages. The
 * app reads its relay port from the mtho2o.chatPort system property, which fresh() sets and
 * close() clears. Tests set it 8 ports off the relay to make sending fail, then set it back before
 * a resend. Customer plays the other side of a conversation on its own socket, and its next()
 * idles the app until its outgoing message reaches the relay. start() and login() reach the
 * logged-in main screen, while rows, last and row read the lists through their adapters.
 */
package com.ixvito.mtho2o.agent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvito.mtho2o.agent.activity.ChatActivity;
import com.ixvito.mtho2o.agent.activity.FeedbackActivity;
import com.ixvito.mtho2o.agent.activity.GroupSendContactActivity;
import com.ixvito.mtho2o.agent.activity.MainActivity;
import com.ixvito.mtho2o.agent.activity.PushChatActivity;
import com.ixvito.mtho2o.agent.activity.LoginActivity;
import com.ixvito.mtho2o.agent.activity.SecondPropertyActivity;
import com.ixvito.mtho2o.agent.service.dd.DDService;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.IMessage;
import com.ixvito.mtho2o.connection.msg.TextMessage;
import com.ixvito.mtho2o.connection.msg.TimeBreak;
import com.ixvito.mtho2o.connection.chat.MessageManager;
import com.ixvito.mtho2o.connection.msg.db.MessageDbHelper;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.connection.msg.db.MessageRecBuilder;
import com.ixvito.mtho2o.connection.msg.player.VoicePlayer;
import com.ixvito.mtho2o.favorite.PropertyRec;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.handheld.agent.activity.PushConnectorActivity;
import com.ixvito.mtho2o.local.AgentLocal;
import com.syvania.mobi.common.activity.image.ImageViewerActivity;
import com.syvania.mobi.common.event.Event;
import com.syvania.mobi.common.file.FileStore;
import com.syvania.mobi.common.local.AppVersionLocal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Conversations and chat through the app, with customers on the stand-in chat relay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagingTest {
	/**
	 * Used for the bind-service shadow, the cache folder and intents built outside an activity.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void fresh() {
		StubServer.reset();
		// Logs out so start() and the push tests always begin at the login screen.
		AgentLocal.getInstance().exit();
		// Points the app's chat connection at the relay for every test; tests that need a failing
		// connection override it.
		System.setProperty("mtho2o.chatPort", "" + StubServer.CHAT_PORT);
	}

	@After
	public void close() {
		Drive.closeAll();
		// Cleared so the port does not carry over into other test classes.
		System.clearProperty("mtho2o.chatPort");
	}

	static Activity start() throws Exception {
		return login(Drive.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)));
	}

	/** Logs in as agent01 on the login screen and opens the main screen, which connects the chat. */
	static Activity login(Activity login) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Callers that reach the login screen another way, through a push or the launcher, pass it
		// in here; the check fails if a different screen came up.
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.et_account)).setText("agent01");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Waits up to 10 for the screen the login opens.
		Intent main = Drive.nextScreen(10);
		// Registers a set-up DDService's binder for the main screen's bind, because Robolectric
		// does not create bound services itself.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DDService.class),
				Robolectric.setupService(DDService.class).onBind(null));
		// Launching the main screen is what connects the chat relay.
		return Drive.launch(main);
	}

	static List<Connection> rows(ListView list) {
		List<Connection> out = new ArrayList<Connection>();
		// Every adapter item is cast to Connection, so this only suits the conversation list.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add((Connection) list.getAdapter().getItem(i));
		}
		return out;
	}

	private static boolean unreadMark(ListView list, int i) {
		// Binds a new row view for position i instead of reading a laid-out child, so the check
		// works whatever the list has drawn; iv_new is the unread marker.
		return list.getAdapter().getView(i, null, list).findViewById(com.ixvito.mtho2o.R.id.iv_new).getVisibility() == View.VISIBLE;
	}

	@Test
	public void conversationListKeepsBuiltInsOnceAndPutsTheNewestChatOnTop() throws Exception {
		// Eight ports off the relay the app cannot connect, so the list shows its hint.
		System.setProperty("mtho2o.chatPort", "" + (StubServer.CHAT_PORT + 8));
		Activity main = start();
		View hint = main.findViewById(R.id.tv_hint);
		ListView list = (ListView) main.findViewById(R.id.lv_connections);
		assertEquals(View.VISIBLE, hint.getVisibility());
		System.setProperty("mtho2o.chatPort", "" + StubServer.CHAT_PORT);
		// Once the port is right again the app reconnects by itself and the hint goes; 80 leaves
		// room for its retries.
		assertTrue(Drive.until(() -> hint.getVisibility() == View.GONE, 80));

		Customer li = new Customer("2001");
		li.send("1001", "{\"type\":1,\"content\":\"在吗\",\"fromName\":\"李娜\"}");
		assertTrue(Drive.until(() -> "李娜".equals(rows(list).get(0).getFriendName()), 10));
		// A second apart, so the second chat carries a later time and must sort above the first.
		Thread.sleep(1000);
		new Customer("2002").send("1001", "{\"type\":1,\"content\":\"房子还在吗\",\"fromName\":\"张伟\"}");
		assertTrue(Drive.until(() -> "张伟".equals(rows(list).get(0).getFriendName()), 10));
		// The row shows the newest message of its conversation.
		assertEquals("房子还在吗", rows(list).get(0).getMessage());
		assertEquals("李娜", rows(list).get(1).getFriendName());
		// Both chats stay marked unread because neither was opened.
		assertTrue(unreadMark(list, 0));
		assertTrue(unreadMark(list, 1));

		Drive.closeAll();
		// Reopening the main screen rebuilds the list from storage: the two chats plus the
		// built-in rows with inner ids 1 and 2, each exactly once, with the newest chat still
		// first.
		main = Drive.launch(new Intent(app, MainActivity.class));
		List<Connection> again = rows((ListView) main.findViewById(R.id.lv_connections));
		assertEquals(4, again.size());
		assertEquals("张伟", again.get(0).getFriendName());
		assertEquals(1, again.stream().filter(c -> c.getInnerId() == 1).count());
		assertEquals(1, again.stream().filter(c -> c.getInnerId() == 2).count());
	}

	@Test
	public void aRowOpensItsConversationAndWithoutALoginTheLoginScreen() throws Exception {
		Activity main = start();
		new Customer("2001").send("1001", "{\"type\":1,\"content\":\"在吗\",\"fromName\":\"李娜\"}");
		ListView conns = (ListView) main.findViewById(R.id.lv_connections);
		// Three rows: the chat (inner id 0) and the built-ins 1 and 2.
		assertTrue(Drive.until(() -> rows(conns).size() == 3, 10));
		// Maps each row's inner id to the screen it must open: 0 a chat, 1 feedback, 2 group send.
		Map<Integer, Class<?>> screens = new HashMap<Integer, Class<?>>();
		screens.put(0, ChatActivity.class);
		screens.put(1, FeedbackActivity.class);
		screens.put(2, GroupSendContactActivity.class);
		for (int i = 0; i < 3; i++) {
			conns.performItemClick(null, i, 0);
			Intent next = Drive.nextScreen(2);
			assertEquals(screens.get(rows(conns).get(i).getInnerId()).getName(), next.getComponent().getClassName());
			// Only screens that receive a connection extra are checked for carrying the same row's
			// connection, matched by inner id.
			if (next.hasExtra("connection")) {
				assertEquals(rows(conns).get(i).getInnerId(), ((Connection) next.getSerializableExtra("connection")).getInnerId());
			}
		}
		// With the login gone, the same click opens the login screen instead.
		AgentLocal.getInstance().exit();
		conns.performItemClick(null, 0, 0);
		assertEquals(LoginActivity.class.getName(), Drive.nextScreen(2).getComponent().getClassName());
	}

	private Intent systemPush(String text) {
		// A chat push from sender -1 to agent 1001 with isMsgShow 0; the description is the
		// message text.
		return new Intent(app, PushConnectorActivity.class).putExtra("target", "chat").putExtra("description", text)
				.putExtra("content", "{\"paramdt\":{\"tuid\":\"1001\",\"fuid\":\"-1\",\"isMsgShow\":\"0\"}}");
	}

	@Test
	public void systemMessagesFromPushesShowOnThePushScreenLive() throws Exception {
		Activity main = start();
		Drive.launch(systemPush("系统维护通知"));
		// While logged in, the push routes to the main screen rather than the login screen.
		assertEquals(MainActivity.class.getName(), Drive.nextScreen(2).getComponent().getClassName());
		ListView conns = (ListView) main.findViewById(R.id.lv_connections);
		// System messages land in the row with inner id 3, shown first with the push text.
		assertEquals(3, rows(conns).get(0).getInnerId());
		assertEquals("系统维护通知", rows(conns).get(0).getMessage());
		conns.performItemClick(null, 0, 0);
		Activity push = Drive.launch(Drive.nextScreen(2));
		assertTrue(push instanceof PushChatActivity);
		ListView list = (ListView) push.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		assertEquals("系统维护通知", ((TextMessage) last(list).getRaw()).getContent());

		// A second push while the push screen is open appends to its list without reopening it.
		Drive.launch(systemPush("新功能上线"));
		assertEquals("新功能上线", ((TextMessage) last(list).getRaw()).getContent());
	}

	@Test
	public void feedbackGreetsThenSendsAndResendsToTheServiceDesk() throws Exception {
		System.setProperty("mtho2o.chatPort", "" + (StubServer.CHAT_PORT + 8));
		// With the welcome flag cleared, the launcher activity must lead on to the login screen
		// within 30.
		AppVersionLocal.getInstance().clearWelcome();
		Drive.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Activity main = login(Drive.launch(Drive.nextScreen(30)));
		ListView conns = (ListView) main.findViewById(R.id.lv_connections);
		// The service desk is the built-in row with inner id 1.
		Connection desks = rows(conns).stream().filter(c -> c.getInnerId() == 1).findFirst().get();
		conns.performItemClick(null, rows(conns).indexOf(desks), 0);
		Activity feedback = Drive.launch(Drive.nextScreen(2));
		assertEquals("意见反馈", title(feedback));
		ListView list = (ListView) feedback.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		// The feedback screen opens with the msg_feedback greeting as its newest message.
		assertEquals(feedback.getString(com.ixvito.mtho2o.R.string.msg_feedback), ((TextMessage) last(list).getRaw()).getContent());

		((EditText) feedback.findViewById(com.ixvito.mtho2o.R.id.et_message)).setText("希望加个地图找房");
		feedback.findViewById(com.ixvito.mtho2o.R.id.b_send).performClick();
		// With the port off the relay the send ends with status fail within 5.
		assertTrue(Drive.until(() -> "fail".equals(last(list).getStatus()), 5));
		System.setProperty("mtho2o.chatPort", "" + StubServer.CHAT_PORT);
		// The desk logs in as user 9000 before the resend, so it is connected when the message is
		// relayed.
		Customer desk = new Customer("9000");
		// The alert icon on the failed row asks for confirmation, and btnYes resends.
		row(list, list.getCount() - 1).findViewById(com.ixvito.mtho2o.R.id.iv_alert).performClick();
		Drive.shownDialog().findViewById(R.id.btnYes).performClick();
		assertEquals("希望加个地图找房", desk.next().get("content").getAsString());
		assertTrue(Drive.until(() -> "sent".equals(last(list).getStatus()), 10));

		desk.send("1001", "{\"type\":1,\"content\":\"收到，谢谢\"}");
		// io i marks an incoming message and o an outgoing one, as stored() sets them.
		assertTrue(Drive.until(() -> "i".equals(last(list).getIo()), 10));
		assertEquals("收到，谢谢", ((TextMessage) last(list).getRaw()).getContent());
		Drive.closeAll();
		// Reopening with the same connection loads the stored conversation, so the count matches
		// the live list.
		feedback = Drive.launch(new Intent(app, FeedbackActivity.class).putExtra("connection", desks));
		ListView again = (ListView) feedback.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		assertEquals(list.getCount(), again.getCount());
	}

	static MessageRec last(ListView list) {
		// The chat lists carry one item before the first message, so an empty conversation counts
		// 1 and the newest message is at getCount() - 1.
		return (MessageRec) list.getItemAtPosition(list.getCount() - 1);
	}

	/** The row view of the message at the given position, bound as the chat list binds it. */
	static View row(ListView list, int position) {
		// A newly bound view on each call, so visibility read from it follows the message's
		// current status.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Presses the speak button, writes the recording the device would have written into the screen's
	 * chat folder, and releases it after the given milliseconds.
	 */
	static void speak(Activity a, String folder, int bytes, long millis) throws Exception {
		View b = a.findViewById(com.ixvito.mtho2o.R.id.b_speak);
		// The centre of the button, so the press lands on it.
		float x = b.getLeft() + b.getWidth() / 2f, y = b.getTop() + b.getHeight() / 2f;
		// t0 and t1 bracket the press, so one of the millisecond times tried below is the one the
		// recording file was named after.
		long t0 = System.currentTimeMillis();
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		long t1 = System.currentTimeMillis();
		// the recorder (a stand-in under Robolectric) writes nothing: the file named at the press gets the bytes
		for (long t = t0; t <= t1 && bytes > 0; t++) {
			// One file per millisecond from t0 to t1 under the screen's folder; bytes of 0 writes
			// none, leaving no recording.
			Files.write(new File(FileStore.getDiskDir(a), folder + "/" + t + ".amr").toPath(), new byte[bytes]);
		}
		// The hold length: 0 is refused as too short, 1200 is long enough to send.
		Thread.sleep(millis);
		// Lets the main looper run what fell due during the hold before the release.
		Drive.until(() -> false, 1);
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * A press slid away to the cancel popup and released, then a press the system cancels: each
	 * ends, so the next press shows the speaking popup again, and a cancelled one takes it down.
	 */
	static void dropTwoPresses(Activity a) {
		View b = a.findViewById(com.ixvito.mtho2o.R.id.b_speak), speaking = a.findViewById(com.ixvito.mtho2o.R.id.popup_speaking);
		float x = b.getLeft() + b.getWidth() / 2f, y = b.getTop() + b.getHeight() / 2f;
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving 1000 pixels down takes the finger off the button, which switches to the cancel
		// popup.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + 1000, 0));
		assertEquals(View.VISIBLE, a.findViewById(com.ixvito.mtho2o.R.id.popup_speaking_canceling).getVisibility());
		// Releasing there ends the press without sending.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + 1000, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		assertEquals(View.VISIBLE, speaking.getVisibility());
		// A system cancel also ends the press and hides the speaking popup.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0));
		assertEquals(View.INVISIBLE, speaking.getVisibility());
	}

	/** Opens the property picker from the screen's property button, picks the first of the agent's own listings and hands it back. */
	static PropertyRec pickProperty(Activity host) throws Exception {
		// propertyll starts the picker for a result; the started intent is kept to match the
		// result back to it.
		host.findViewById(com.ixvito.mtho2o.R.id.propertyll).performClick();
		Intent pick = shadowOf(host).getNextStartedActivity();
		Activity picker = Drive.launch(pick);
		Drive.tap(picker.getWindow().getDecorView(), "我的房源");
		ListView mine = (ListView) picker.findViewById(R.id.lv_source);
		// More than one item means the agent's listings have loaded.
		assertTrue(Drive.until(() -> mine.getAdapter().getCount() > 1, 10));
		mine.performItemClick(row(mine, 0), 0, 0);
		// The send menu item sets the picker's result, with the chosen listing under selection.
		shadowOf(picker).clickMenuItem(R.id.action_send);
		// Robolectric does not pass results between activities by itself, so the picker's result
		// is handed to the host, which then sends the card.
		shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return (PropertyRec) shadowOf(picker).getResultIntent().getSerializableExtra("selection");
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Media ids in messages are server URLs, so this reads back what was uploaded.
			return in.readAllBytes();
		}
	}

	@Test
	public void chatWithACustomerSendsTextVoiceImageAndPropertyAndShowsTheirs() throws Exception {
		Activity main = start();
		Customer li = new Customer("2001");
		li.send("1001", "{\"type\":1,\"content\":\"在吗\",\"fromName\":\"李娜\"}");
		ListView conns = (ListView) main.findViewById(R.id.lv_connections);
		assertTrue(Drive.until(() -> "李娜".equals(rows(conns).get(0).getFriendName()), 10));
		conns.performItemClick(null, 0, 0);
		Activity chat = Drive.launch(Drive.nextScreen(2));
		assertTrue(chat instanceof ChatActivity);
		ListView list = (ListView) chat.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		assertEquals("在吗", ((TextMessage) last(list).getRaw()).getContent());

		// text: the send button shows only for a text that is not blank
		EditText input = (EditText) chat.findViewById(com.ixvito.mtho2o.R.id.et_message);
		View send = chat.findViewById(com.ixvito.mtho2o.R.id.b_send);
		input.setText("  ");
		// Blank text such as two spaces leaves the send button hidden.
		assertNotEquals(View.VISIBLE, send.getVisibility());
		input.setText("您好");
		send.performClick();
		// next() returns the body the relay delivered to the customer, so the text has arrived
		// before the status check.
		assertEquals("您好", li.next().get("content").getAsString());
		assertTrue(Drive.until(() -> "sent".equals(last(list).getStatus()), 10));

		// voice: a press shorter than a second is refused
		chat.findViewById(com.ixvito.mtho2o.R.id.ib_voice).performClick();
		// Count before the voice tries, to prove the short press adds nothing.
		int shown = list.getCount();
		// Recordings go under chat/ followed by the connection id in the app's disk folder.
		String folder = "chat/" + ((Connection) chat.getIntent().getSerializableExtra("connection")).getId();
		// No bytes and no hold: refused with the record_tooshort toast.
		speak(chat, folder, 0, 0);
		assertEquals(chat.getString(com.ixvito.mtho2o.R.string.record_tooshort), ShadowToast.getTextOfLatestToast());
		assertEquals(shown, list.getCount());
		speak(chat, folder, 2048, 1200);
		JsonObject voice = li.next();
		assertEquals(2, voice.get("type").getAsInt());
		// Type 2 is voice, and its mediaId serves exactly the 2048 uploaded bytes.
		assertEquals(2048, fetch(voice.get("mediaId").getAsString()).length);

		// image from the gallery
		File png = new File(app.getCacheDir(), "pick.png");
		try (FileOutputStream o = new FileOutputStream(png)) {
			// A 40 by 30 PNG in the cache folder, returned as the gallery's pick.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		chat.findViewById(com.ixvito.mtho2o.R.id.picturell).performClick();
		// Answers the gallery request with RESULT_OK and the file's Uri.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		JsonObject image = li.next();
		assertEquals(3, image.get("type").getAsInt());
		// Type 3 is an image, and it carries the picture width, 40.
		assertEquals(40, image.get("width").getAsInt());
		assertTrue(fetch(image.get("mediaId").getAsString()).length > 0);

		// property card chosen in the picker
		PropertyRec picked = pickProperty(chat);
		JsonObject card = li.next();
		assertEquals(4, card.get("type").getAsInt());
		// Type 4 is a property card carrying the picked listing's propId.
		assertEquals(picked.getPropId(), card.get("propId").getAsString());

		// the customer answers with a voice, an image and a card: they play and open from the chat
		for (JsonObject m : new JsonObject[] { voice, image, card }) {
			// Echoes each sent body back from the customer with its sender set, so the chat
			// receives one incoming message of each type in order.
			m.addProperty("from", "2001");
			m.addProperty("fromName", "李娜");
			li.send("1001", m.toString());
			// Waits for each one before sending the next, so the last three items are voice, image
			// and card.
			assertTrue(Drive.until(() -> "i".equals(last(list).getIo()) && ((IMessage) last(list).getRaw()).getType() == m.get("type").getAsInt(), 10));
		}
		int n = list.getCount();
		// Gives every media source a 1000 ms duration so the shadow player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// n - 3 is the voice message; tapping its bar plays it.
		row(list, n - 3).findViewById(com.ixvito.mtho2o.R.id.voicebar).performClick();
		MediaPlayer player = VoicePlayer.getInstance().getPlayer();
		assertTrue(Drive.until(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED, 10));
		// The playing id is message followed by the record id, e.g. message12 for record 12.
		assertEquals("message" + ((MessageRec) list.getItemAtPosition(n - 3)).getId(), VoicePlayer.getInstance().getPlayingId());

		// Tapping the image opens the image viewer with the single media URL.
		row(list, n - 2).findViewById(com.ixvito.mtho2o.R.id.iv_content).performClick();
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertArrayEquals(new String[] { image.get("mediaId").getAsString() }, viewer.getStringArrayExtra("urls"));
		Drive.launch(viewer);

		// Tapping the card opens the property screen with propId passed as id.
		row(list, n - 1).findViewById(com.ixvito.mtho2o.R.id.property).performClick();
		Intent detail = Drive.nextScreen(2);
		assertEquals(SecondPropertyActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(card.get("propId").getAsString(), detail.getStringExtra("id"));
	}

	@Test
	public void aVoicePressSlidAwayOrCancelledSendsNothingAndTheNextPressSends() throws Exception {
		// A connection with only a friend, as GO_CHAT accepts.
		Connection conn = new Connection();
		conn.setFriendId("2001");
		conn.setFriendName("李娜");
		Activity chat = goChat(start(), conn);
		ListView list = (ListView) chat.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		Customer li = new Customer("2001");
		chat.findViewById(com.ixvito.mtho2o.R.id.ib_voice).performClick();
		dropTwoPresses(chat);
		// Neither dropped press added a message, leaving only the item before the first message.
		assertEquals(1, list.getCount());
		speak(chat, "chat/" + ((Connection) chat.getIntent().getSerializableExtra("connection")).getId(), 2048, 1200);
		// Type 2 is voice, so the press after the dropped ones sent.
		assertEquals(2, li.next().get("type").getAsInt());
	}

	static String title(Activity a) {
		// Finds tv_title anywhere in the window, unlike MainScreensTest.title, which reads the
		// action bar's custom view.
		return ((TextView) a.getWindow().getDecorView().findViewById(R.id.tv_title)).getText().toString();
	}

	static Activity goChat(Activity from, Connection conn) throws Exception {
		Bundle b = new Bundle();
		b.putSerializable("connection", conn);
		// GO_CHAT opens the chat screen for the bundled connection; nextScreen(2) returns its
		// intent to launch.
		ThisApp.defaultDispatcher.dispatch(Event.make("GO_CHAT", from, b));
		return Drive.launch(Drive.nextScreen(2));
	}

	@Test
	public void chatPagesInOlderHistoryAndAsksTheServerForAFriendItDoesNotKnow() throws Exception {
		Activity main = start();
		Customer zhao = new Customer("2006");
		// 25 texts numbered 1 to 25 from a friend who sends no fromName.
		for (int i = 1; i <= 25; i++) {
			zhao.send("1001", "{\"type\":1,\"content\":\"" + i + "\"}");
		}
		ListView conns = (ListView) main.findViewById(R.id.lv_connections);
		assertTrue(Drive.until(() -> "25".equals(rows(conns).get(0).getMessage()), 10));
		// Without a fromName the row has no name yet.
		assertNull(rows(conns).get(0).getFriendName());

		Connection conn = new Connection();
		conn.setFriendId("2006");
		Activity chat = goChat(main, conn);
		ListView list = (ListView) chat.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		// The first page holds the newest 20 of the 25 messages, ending with 25.
		assertEquals(20, list.getCount() - 1);
		assertEquals("25", ((TextMessage) last(list).getRaw()).getContent());
		// The title fills in from the server's data for user 2006.
		assertTrue(Drive.until(() -> "赵敏".equals(title(chat)), 10));

		list.setSelection(0);
		// Scrolling to the top loads the five older messages: 26 items then are 25 texts and one
		// time break.
		assertTrue(Drive.until(() -> list.getCount() - 1 == 26, 2));
		// The time break leads the older page at position 1, before message 1.
		assertEquals(TimeBreak.TYPE, ((IMessage) ((MessageRec) list.getItemAtPosition(1)).getRaw()).getType());
		assertEquals("1", ((TextMessage) ((MessageRec) list.getItemAtPosition(2)).getRaw()).getContent());
	}

	@Test
	public void aMessageTheRelayCannotTakeShowsItsAlertAndResendDeliversIt() throws Exception {
		// The relay is unreachable for the first send.
		System.setProperty("mtho2o.chatPort", "" + (StubServer.CHAT_PORT + 8));
		Connection conn = new Connection();
		conn.setFriendId("2001");
		conn.setFriendName("李娜");
		Activity chat = goChat(start(), conn);
		ListView list = (ListView) chat.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		((EditText) chat.findViewById(com.ixvito.mtho2o.R.id.et_message)).setText("看房吗");
		chat.findViewById(com.ixvito.mtho2o.R.id.b_send).performClick();
		assertTrue(Drive.until(() -> "fail".equals(last(list).getStatus()), 5));
		View alert = row(list, list.getCount() - 1).findViewById(com.ixvito.mtho2o.R.id.iv_alert);
		// A failed row shows its alert icon.
		assertEquals(View.VISIBLE, alert.getVisibility());

		System.setProperty("mtho2o.chatPort", "" + StubServer.CHAT_PORT);
		Customer li = new Customer("2001");
		// Resending through the alert now reaches the customer, since the port is back on the
		// relay.
		alert.performClick();
		Drive.shownDialog().findViewById(R.id.btnYes).performClick();
		assertEquals("看房吗", li.next().get("content").getAsString());
		assertTrue(Drive.until(() -> "sent".equals(last(list).getStatus()), 10));
		// Once the message is sent the alert is hidden again (INVISIBLE).
		assertEquals(View.INVISIBLE, row(list, list.getCount() - 1).findViewById(com.ixvito.mtho2o.R.id.iv_alert).getVisibility());
	}

	@Test
	public void messagesKeptWhileOfflineArriveInTheChatAPushOpens() throws Exception {
		// Sent while the agent is not logged in; the relay holds it until the agent connects.
		new Customer("2001").send("1001", "{\"type\":1,\"content\":\"还在吗\",\"fromName\":\"李娜\"}");
		Drive.launch(new Intent(app, PushConnectorActivity.class).putExtra("target", "chat")
				.putExtra("content", "{\"paramdt\":{\"tuid\":\"1001\",\"fuid\":\"2001\",\"isMsgShow\":\"1\"}}"));
		// The push opens the login screen first, and login() then opens the main screen.
		login(Drive.launch(Drive.nextScreen(2)));
		// The main screen goes on to the chat with fuid 2001 within 5.
		Activity chat = Drive.launch(Drive.nextScreen(5));
		assertTrue(chat instanceof ChatActivity);
		ListView list = (ListView) chat.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		// The held message may arrive after the chat opens, so the wait accepts it showing up
		// later.
		assertTrue(Drive.until(() -> list.getCount() > 1 && last(list).getRaw() instanceof TextMessage
				&& "还在吗".equals(((TextMessage) last(list).getRaw()).getContent()), 10));
	}

	@Test
	public void unreadsCountPerConversationAndClearWhileItsChatIsOpen() throws Exception {
		Activity main = start();
		Customer li = new Customer("2001"), zhang = new Customer("2002");
		li.send("1001", "{\"type\":1,\"content\":\"一\"}");
		li.send("1001", "{\"type\":1,\"content\":\"二\"}");
		zhang.send("1001", "{\"type\":1,\"content\":\"三\"}");
		MessageManager mm = MessageManager.getInstance();
		// Three messages across two conversations: two from 2001 and one from 2002.
		assertTrue(Drive.until(() -> mm.getTotalUnreads() == 3, 10));
		ListView conns = (ListView) main.findViewById(R.id.lv_connections);
		assertTrue(unreadMark(conns, indexOf(conns, "2001")));

		// a chat opened by friend id alone (connection id 0), as pushes and profiles open it
		Connection conn = new Connection();
		conn.setFriendId("2001");
		Activity chat = goChat(main, conn);
		// Opening 2001's chat clears its two, leaving 2002's one.
		assertEquals(1, mm.getTotalUnreads());
		li.send("1001", "{\"type\":1,\"content\":\"四\"}");
		ListView list = (ListView) chat.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		assertTrue(Drive.until(() -> "四".equals(((TextMessage) last(list).getRaw()).getContent()), 10));
		// A message arriving in the open chat counts as read at once and adds nothing.
		assertEquals(1, mm.getTotalUnreads());
		// Markers follow each conversation: 2001 cleared, 2002 still marked.
		assertFalse(unreadMark(conns, indexOf(conns, "2001")));
		assertTrue(unreadMark(conns, indexOf(conns, "2002")));
	}

	private static int indexOf(ListView conns, String friendId) {
		List<Connection> rows = rows(conns);
		// Index of the first row with that friend id; throws NoSuchElementException when there is
		// none.
		return rows.indexOf(rows.stream().filter(c -> friendId.equals(c.getFriendId())).findFirst().get());
	}

	/** Stores a message of an earlier session with friend 2001, minutes old. */
	private void stored(String io, String status, String text, int minutesAgo) {
		TextMessage m = new TextMessage();
		m.setContent(text);
		// The conversation of agent 1001 with friend 2001.
		MessageRec rec = new MessageRecBuilder().setConnection("1001", "2001").setMessage(m).build();
		rec.setIo(io);
		rec.setStatus(status);
		// The long literal keeps the product in long arithmetic: 10 minutes gives 600000 ms before
		// now.
		rec.setCreatedTime(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
		// Updated time equals created time, as for a message never changed since.
		rec.setUpdatedTime(rec.getCreatedTime());
		MessageDbHelper db = new MessageDbHelper(app);
		db.insert(rec);
		db.close();
	}

	private static int type(ListView list, int position) {
		// The raw message type of the record at a position.
		return ((IMessage) ((MessageRec) list.getItemAtPosition(position)).getRaw()).getType();
	}

	@Test
	public void aTimeBreakGoesBeforeAMessageOnlyAfterFiveQuietMinutes() throws Exception {
		Activity main = start();
		// An incoming message 10 minutes old, before the three new ones.
		stored("i", "sent", "昨天看的房子怎么样", 10);
		Connection conn = new Connection();
		conn.setFriendId("2001");
		conn.setFriendName("李娜");
		Activity chat = goChat(main, conn);
		ListView list = (ListView) chat.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		EditText input = (EditText) chat.findViewById(com.ixvito.mtho2o.R.id.et_message);
		input.setText("还不错");
		chat.findViewById(com.ixvito.mtho2o.R.id.b_send).performClick();
		input.setText("周末再看一套");
		chat.findViewById(com.ixvito.mtho2o.R.id.b_send).performClick();
		Customer li = new Customer("2001");
		li.send("1001", "{\"type\":1,\"content\":\"好的\"}");
		// Six items: the one before the first message, the stored text, a time break, the two sent
		// texts and the reply.
		assertTrue(Drive.until(() -> list.getCount() == 6, 10));
		// A break comes only before the first new message, which follows 10 quiet minutes; the new
		// ones are seconds apart, under five minutes, so none gets another break.
		assertEquals(Arrays.asList(TextMessage.TYPE, TimeBreak.TYPE, TextMessage.TYPE, TextMessage.TYPE, TextMessage.TYPE),
				Arrays.asList(type(list, 1), type(list, 2), type(list, 3), type(list, 4), type(list, 5)));
		// The break row shows its time text in tv_title.
		assertFalse(((TextView) row(list, 2).findViewById(com.ixvito.mtho2o.R.id.tv_title)).getText().toString().isEmpty());
	}

	@Test
	public void storedMessagesThatFailedOrStayedPendingShowTheAlertAndResendOneEveryTwoSeconds() throws Exception {
		// A failed outgoing message one minute old.
		stored("o", "fail", "看房吗", 1);
		// left sending by an app that was closed three minutes ago
		stored("o", "sending", "钥匙在物业", 3);
		Connection conn = new Connection();
		conn.setFriendId("2001");
		conn.setFriendName("李娜");
		Activity chat = goChat(start(), conn);
		ListView list = (ListView) chat.findViewById(com.ixvito.mtho2o.R.id.lv_content);
		// Both stored rows, at positions 1 and 2, show the alert.
		for (int i = 1; i <= 2; i++) {
			assertEquals(View.VISIBLE, row(list, i).findViewById(com.ixvito.mtho2o.R.id.iv_alert).getVisibility());
		}
		Customer li = new Customer("2001");
		row(list, 1).findViewById(com.ixvito.mtho2o.R.id.iv_alert).performClick();
		Drive.shownDialog().findViewById(R.id.btnYes).performClick();
		row(list, 2).findViewById(com.ixvito.mtho2o.R.id.iv_alert).performClick();
		Drive.shownDialog().findViewById(R.id.btnYes).performClick();
		// Only the first resend reached the customer; the second, within two seconds of it, left
		// its message unsent.
		assertEquals("看房吗", li.next().get("content").getAsString());
		assertNotEquals("sent", ((MessageRec) list.getItemAtPosition(2)).getStatus());

		// After two seconds a resend is allowed again.
		Thread.sleep(2000);
		row(list, 2).findViewById(com.ixvito.mtho2o.R.id.iv_alert).performClick();
		Drive.shownDialog().findViewById(R.id.btnYes).performClick();
		assertEquals("钥匙在物业", li.next().get("content").getAsString());
		// The pending message now ends as sent.
		assertTrue(Drive.until(() -> "sent".equals(((MessageRec) list.getItemAtPosition(2)).getStatus()), 10));
	}

	/** A customer's side of the relay: logs in with its seed token and speaks the line protocol. */
	static class Customer {
		/**
		 * The socket opens in the field initializer, before the constructor body, so a relay that
		 * is not listening fails the constructor.
		 */
		private final Socket socket = new Socket("127.0.0.1", StubServer.CHAT_PORT);
		/**
		 * Lines are read as UTF-8 to match what write() sends.
		 */
		private final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));

		Customer(String userId) throws Exception {
			// Each readLine waits at most 10 seconds.
			socket.setSoTimeout(10000);
			write("{\"op\":\"login\",\"userId\":\"" + userId + "\",\"token\":\"tok" + userId + "\"}");
			// The relay answers the login line with a JSON line whose ok must be true.
			assertTrue(read().get("ok").getAsBoolean());
		}

		void send(String to, String body) throws Exception {
			JsonObject o = new JsonObject();
			o.addProperty("op", "send");
			o.addProperty("seq", 1);
			o.addProperty("to", to);
			// The body travels as a string holding JSON, which next() parses back on the receiving
			// side.
			o.addProperty("body", body);
			write(o.toString());
		}

		/** The body of the next message relayed to this customer, idling the app's main looper while it is due. */
		JsonObject next() throws Exception {
			// Idles until a line is waiting, so the app runs until its message has been relayed.
			Drive.until(() -> {
				try {
					return in.ready();
				} catch (Exception e) {
					// ready() can throw IOException, which the lambda cannot declare, so it is
					// rethrown unchecked.
					throw new RuntimeException(e);
				}
			}, 20);
			// Skips lines whose op is not msg and returns the parsed body of the first one that
			// is.
			for (JsonObject o = read();; o = read()) {
				if ("msg".equals(o.get("op").getAsString())) {
					return JsonParser.parseString(o.get("body").getAsString()).getAsJsonObject();
				}
			}
		}

		private JsonObject read() throws Exception {
			// One JSON object per line.
			return JsonParser.parseString(in.readLine()).getAsJsonObject();
		}

		private void write(String line) throws Exception {
			OutputStream out = socket.getOutputStream();
			// Each message is one line ending in a newline, which is how the relay frames them.
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}
}

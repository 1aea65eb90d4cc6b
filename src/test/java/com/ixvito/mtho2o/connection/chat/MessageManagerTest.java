/*
 * Tests MessageManager's chat against a ChatRelay that each test starts on its own port, set as
 * the system property mtho2o.chatPort before mm.init. The agent's identity comes from an
 * EnvProvider whose token is "tk" followed by the user id, the same rule the relay's login check
 * accepts. A listener collects incoming chat records and the latest unread total. Customer plays
 * the other side over a raw socket, exchanging newline-ended JSON lines with the relay. Sends,
 * receipts and status changes finish on other threads and the main looper, so every check polls
 * through waitFor, and tearDown removes the listener, closes the manager, stops the relay and
 * clears the property so the next test starts clean.
 */
package com.ixvito.mtho2o.connection.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvito.mtho2o.connection.ConnectionManager;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.msg.TextMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageDbHelper;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ChatRelay;

/**
 * MessageManager against the stand-in relay, with a raw socket client as the customer.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
	private static final String AGENT = "1001";
	private static final String CUSTOMER = "2001";
	// a relay of the test's own, apart from the stand-in server's
	private static final int PORT = 18612;

	private final MessageManager mm = MessageManager.getInstance();
	private final List<MessageRec> chats = new ArrayList<MessageRec>();
	/**
	 * Stays -1 until onUnreadsUpdated fires, so a test can tell a reported total of 0 from no
	 * report at all.
	 */
	private int totalUnreads = -1;
	private Context app;
	private ChatRelay relay;

	private final MessageManager.OnChatListener listener = new MessageManager.OnChatListener() {
		public void onConnected() {}
		public void onConnectedFail() {}
		public void onChat(Connection conn, MessageRec rec) { chats.add(rec); }
		public void onSentFail(MessageRec rec) {}
		public void onSent(MessageRec rec) {}
		public void onSending(MessageRec rec) {}
		public void onUnreadsUpdated(int total, Map<Long, Integer> unreads) { totalUnreads = total; }
	};

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ConnectionManager.getInstance().init(app);
		ChatManager.getInstance().init(app);
		System.setProperty("mtho2o.chatPort", "" + PORT);
		mm.init(app);
		mm.setEnvProvider(new MessageManager.EnvProvider() {
			public String getUserId() { return AGENT; }
			public String getToken() { return "tk" + AGENT; }
			public String getDisplayName() { return "李经纪"; }
			public String getUserPic() { return null; }
			public String getCityId() { return "28"; }
		});
		mm.addChatListener(listener);
		// The relay accepts a login only when the token is "tk" plus the user id, which matches
		// both getToken above and the token Customer sends.
		relay = new ChatRelay(PORT, (user, token) -> ("tk" + user).equals(token));
		relay.start();
	}

	@After
	public void tearDown() {
		mm.removeChatListener(listener);
		mm.close();
		relay.stop();
		System.clearProperty("mtho2o.chatPort");
	}

	@Test
	public void agentAndCustomerExchangeTexts() throws Exception {
		Customer customer = new Customer();
		// Sends must wait until the manager has connected, or they would take the failure path
		// tested in sendFailsWhileRelayIsDownAndResendDelivers.
		mm.keepConnecting();
		waitFor(mm::isConnected);

		MessageRec rec = mm.sendText(friend(), "您好");
		// The record object returned by sendText is the one whose status changes, so the test
		// polls it directly.
		waitFor(() -> "sent".equals(rec.getStatus()));
		JsonObject got = customer.next();
		assertEquals(AGENT, got.get("from").getAsString());
		assertEquals("您好", content(got));

		// This string is the message body; Customer.send wraps it in the relay's send envelope
		// addressed to the agent.
		customer.send("{\"type\":1,\"content\":\"在吗\",\"fromName\":\"王先生\"}");
		waitFor(() -> !chats.isEmpty());
		// An io of "i" marks the record as incoming, and the single message gives one unread both
		// in the listener's report and in getTotalUnreads.
		assertEquals("i", chats.get(0).getIo());
		assertEquals("在吗", stored().getContent());
		assertEquals(1, totalUnreads);
		assertEquals(1, mm.getTotalUnreads());
	}

	@Test
	public void messageKeptWhileOfflineArrivesWithOfflineLoad() throws Exception {
		Customer customer = new Customer();
		customer.send("{\"type\":1,\"content\":\"还在吗\"}");
		// With the agent not connected, the relay still acknowledges the send, so the message is
		// held for the agent.
		assertEquals("ack", customer.next().get("op").getAsString());

		// Loading offline messages delivers the held message through onChat and stores it, without
		// keepConnecting being called.
		mm.startLoadOffline();
		waitFor(() -> !chats.isEmpty());
		assertEquals("还在吗", stored().getContent());
	}

	@Test
	public void sendFailsWhileRelayIsDownAndResendDelivers() throws Exception {
		// Stopping the relay before the send makes it end with status "fail".
		relay.stop();
		MessageRec rec = mm.sendText(friend(), "看房吗");
		waitFor(() -> "fail".equals(rec.getStatus()));

		relay.start();
		Customer customer = new Customer();
		// Resending the same record object moves it to "sent" once the relay is running again and
		// the customer is logged in.
		mm.resendOut(friend(), rec);
		waitFor(() -> "sent".equals(rec.getStatus()));
		assertEquals("看房吗", content(customer.next()));
	}

	private Connection friend() {
		Connection conn = new Connection();
		conn.setUserId(AGENT);
		conn.setFriendId(CUSTOMER);
		return conn;
	}

	/**
	 * Reads the newest stored record of the agent–customer conversation with find(AGENT, CUSTOMER,
	 * 0, 1), closes the helper, and returns its raw TextMessage; it fails if nothing was stored.
	 */
	private TextMessage stored() {
		MessageDbHelper db = new MessageDbHelper(app);
		MessageRec rec = db.find(AGENT, CUSTOMER, 0, 1).get(0);
		db.close();
		return (TextMessage) rec.getRaw();
	}

	/**
	 * The relay passes the body on as a string, so MessageConverter turns it back into a
	 * TextMessage to read its content.
	 */
	private static String content(JsonObject msg) {
		return ((TextMessage) new MessageConverter().convertToObject(msg.get("body").getAsString())).getContent();
	}

	/**
	 * Polls up to 500 times, sleeping 10 ms and running pending main-looper work each time, about
	 * 5 seconds in all; the final assertion fails the test if the condition never became true.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * The customer's side, speaking the relay's line protocol directly.
	 */
	private static class Customer {
		/**
		 * The socket connects while the object is built, so the relay must already be listening.
		 */
		private final Socket socket = new Socket("127.0.0.1", PORT);
		private final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));

		Customer() throws Exception {
			// The 5000 ms read timeout makes next throw instead of hanging when the relay sends
			// nothing.
			socket.setSoTimeout(5000);
			write("{\"op\":\"login\",\"userId\":\"" + CUSTOMER + "\",\"token\":\"tk" + CUSTOMER + "\"}");
			// The relay answers the login with a line whose "ok" must be true before the customer
			// can send.
			assertTrue(next().get("ok").getAsBoolean());
		}

		void send(String body) throws Exception {
			JsonObject o = new JsonObject();
			o.addProperty("op", "send");
			// A fixed seq of 1 is enough because each test sends at most once from the customer.
			o.addProperty("seq", 1);
			o.addProperty("to", AGENT);
			o.addProperty("body", body);
			write(o.toString());
		}

		JsonObject next() throws Exception {
			return JsonParser.parseString(in.readLine()).getAsJsonObject();
		}

		private void write(String line) throws Exception {
			OutputStream out = socket.getOutputStream();
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}
}

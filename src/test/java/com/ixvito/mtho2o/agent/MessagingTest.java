package com.ixvito.mtho2o.agent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvito.mtho2o.agent.activity.LoginActivity;
import com.ixvito.mtho2o.agent.service.dd.DDService;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.handheld.agent.R;
import com.ixvito.mtho2o.local.AgentLocal;
import com.syvania.mobi.common.local.AppVersionLocal;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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

import stubserver.StubServer;

/** Conversations and chat through the app, with customers on the stand-in chat relay. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@Before
	public void fresh() {
		StubServer.reset();
		AgentLocal.getInstance().exit();
		System.setProperty("mtho2o.chatPort", "" + StubServer.CHAT_PORT);
	}

	@After
	public void close() {
		Drive.closeAll();
		System.clearProperty("mtho2o.chatPort");
	}

	private Activity start() throws Exception {
		return login(Drive.launch(new Intent(app, LoginActivity.class)));
	}

	/** Logs in as agent01 on the login screen and opens the main screen, which connects the chat. */
	private Activity login(Activity login) throws Exception {
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.et_account)).setText("agent01");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Intent main = Drive.nextScreen(10);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DDService.class),
				Robolectric.setupService(DDService.class).onBind(null));
		return Drive.launch(main);
	}

	private static List<Connection> rows(ListView list) {
		List<Connection> out = new ArrayList<Connection>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add((Connection) list.getAdapter().getItem(i));
		}
		return out;
	}

	private static boolean unreadMark(ListView list, int i) {
		return list.getAdapter().getView(i, null, list).findViewById(com.ixvito.mtho2o.R.id.iv_new).getVisibility() == View.VISIBLE;
	}

	@Test
	public void conversationListKeepsBuiltInsOnceAndPutsTheNewestChatOnTop() throws Exception {
		System.setProperty("mtho2o.chatPort", "" + (StubServer.CHAT_PORT + 8));
		Activity main = start();
		View hint = main.findViewById(R.id.tv_hint);
		ListView list = (ListView) main.findViewById(R.id.lv_connections);
		assertEquals(View.VISIBLE, hint.getVisibility());
		System.setProperty("mtho2o.chatPort", "" + StubServer.CHAT_PORT);
		assertTrue(Drive.until(() -> hint.getVisibility() == View.GONE, 80));

		Customer li = new Customer("2001");
		li.send("1001", "{\"type\":1,\"content\":\"在吗\",\"fromName\":\"李娜\"}");
		assertTrue(Drive.until(() -> "李娜".equals(rows(list).get(0).getFriendName()), 10));
		Thread.sleep(1000);
		new Customer("2002").send("1001", "{\"type\":1,\"content\":\"房子还在吗\",\"fromName\":\"张伟\"}");
		assertTrue(Drive.until(() -> "张伟".equals(rows(list).get(0).getFriendName()), 10));
		assertEquals("房子还在吗", rows(list).get(0).getMessage());
		assertEquals("李娜", rows(list).get(1).getFriendName());
		assertTrue(unreadMark(list, 0));
		assertTrue(unreadMark(list, 1));

		Drive.closeAll();
		main = Drive.launch(new Intent(app, com.ixvito.mtho2o.agent.activity.MainActivity.class));
		List<Connection> again = rows((ListView) main.findViewById(R.id.lv_connections));
		assertEquals(4, again.size());
		assertEquals("张伟", again.get(0).getFriendName());
		assertEquals(1, again.stream().filter(c -> c.getInnerId() == 1).count());
		assertEquals(1, again.stream().filter(c -> c.getInnerId() == 2).count());
	}

	/** A customer's side of the relay: logs in with its seed token and speaks the line protocol. */
	static class Customer {
		private final Socket socket = new Socket("127.0.0.1", StubServer.CHAT_PORT);
		private final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));

		Customer(String userId) throws Exception {
			socket.setSoTimeout(10000);
			write("{\"op\":\"login\",\"userId\":\"" + userId + "\",\"token\":\"tok" + userId + "\"}");
			assertTrue(read().get("ok").getAsBoolean());
		}

		void send(String to, String body) throws Exception {
			JsonObject o = new JsonObject();
			o.addProperty("op", "send");
			o.addProperty("seq", 1);
			o.addProperty("to", to);
			o.addProperty("body", body);
			write(o.toString());
		}

		/** The body of the next message relayed to this customer. */
		JsonObject next() throws Exception {
			for (JsonObject o = read();; o = read()) {
				if ("msg".equals(o.get("op").getAsString())) {
					return JsonParser.parseString(o.get("body").getAsString()).getAsJsonObject();
				}
			}
		}

		private JsonObject read() throws Exception {
			return JsonParser.parseString(in.readLine()).getAsJsonObject();
		}

		private void write(String line) throws Exception {
			OutputStream out = socket.getOutputStream();
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}
}

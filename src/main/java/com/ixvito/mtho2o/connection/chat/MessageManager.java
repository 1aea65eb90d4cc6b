/*
 * Sending builds a message and stores it as a record with status "sending". It then updates the
 * conversation row, tells listeners, and has deliver upload any media file before handing the JSON
 * to transmit once for each receiver. transmit runs on the io thread: it numbers each send, keeps
 * its Ack in acks and writes the line, connecting first if needed. The reader thread resolves acks
 * by seq and posts incoming messages to the main thread, where receive stores them with a time
 * break and an unread count. Each Ack runs at most once, and finish then marks the record "sent"
 * or "fail". init and setEnvProvider must come first, since every store builds a DbHelper from
 * context and connect reads env.
 */
package com.ixvito.mtho2o.connection.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvito.mtho2o.connection.ConnectionManager;
import com.ixvito.mtho2o.connection.db.Connection;
import com.ixvito.mtho2o.connection.db.ConnectionDbHelper;
import com.ixvito.mtho2o.connection.msg.AbstractMessage;
import com.ixvito.mtho2o.connection.msg.IMessage;
import com.ixvito.mtho2o.connection.msg.ImageMessage;
import com.ixvito.mtho2o.connection.msg.PropertyMessage;
import com.ixvito.mtho2o.connection.msg.TextMessage;
import com.ixvito.mtho2o.connection.msg.TimeBreak;
import com.ixvito.mtho2o.connection.msg.VoiceMessage;
import com.ixvito.mtho2o.connection.msg.db.MessageDbHelper;
import com.ixvito.mtho2o.connection.msg.db.MessageRec;
import com.ixvito.mtho2o.connection.msg.db.MessageRecBuilder;
import com.ixvito.mtho2o.connection.msg.raw.RawVoiceMessage;
import com.ixvito.mtho2o.favorite.PropertyRec;
import com.ixvito.mtho2o.model.chat.Friend;
import com.syvania.mobi.common.http.service.ServiceClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

/**
 * Singleton that stores chat messages through the DbHelpers and carries them over a TCP socket to
 * ChatManager's chat_server:chat_server_port, one JSON object per line:
 * <ul>
 * <li>{"op":"login","userId","token"} is answered by {"op":"login","ok"}; the server then hands over
 * the messages it kept while this user was offline;</li>
 * <li>{"op":"send","seq","to","body"} is answered by {"op":"ack","seq","ok"};</li>
 * <li>{"op":"fetch"} asks for the kept messages again;</li>
 * <li>{"op":"msg","from","body"} is an incoming message; body is the JSON of an IMessage.</li>
 * </ul>
 * Socket work runs on background threads; stores and listener calls run on the main thread.
 */
public class MessageManager {
	/**
	 * 5 * 60 * 1000 = 300000 ms. A message that comes later than this after the last stored one
	 * gets a time break stored before it.
	 */
	private static final long TIMEBREAK_GAP = 5 * 60 * 1000;
	/**
	 * How long the main thread waits after a successful write before counting an unanswered send
	 * as failed.
	 */
	private static final long ACK_TIMEOUT = 15000;
	/**
	 * Delay before the next connection attempt after a failed or dropped connection, used only
	 * while keep is true.
	 */
	private static final long RETRY_DELAY = 5000;
	private static final String SENDING = "sending";

	private static MessageManager INSTANCE = new MessageManager();

	/**
	 * The logged-in user the connection speaks for.
	 */
	public interface EnvProvider {
		String getUserId();
		String getToken();
		String getDisplayName();
		String getUserPic();
		String getCityId();
	}

	public interface OnChatListener {
		void onConnected();
		void onConnectedFail();
		void onChat(Connection conn, MessageRec rec);
		void onSentFail(MessageRec rec);
		void onSent(MessageRec rec);
		void onSending(MessageRec rec);
		void onUnreadsUpdated(int total, Map<Long, Integer> unreads);
	}

	private interface Ack {
		void done(boolean ok);
	}

	private Context context;
	private EnvProvider env;
	// user id of the feedback desk, the peer of inner connection 1
	private String rid;
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * A single daemon thread runs all connecting, writing and retry scheduling in order, so
	 * socket, out, seq and retry need no locks. Being a daemon, it does not keep the process
	 * alive.
	 */
	private final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "chat-io"));
	/**
	 * Copy-on-write lets fire walk the list while a listener adds or removes itself, without a
	 * ConcurrentModificationException.
	 */
	private final List<OnChatListener> listeners = new CopyOnWriteArrayList<OnChatListener>();
	/**
	 * Filled on the io thread and emptied by the reader thread, by the main-thread timeout or by
	 * disconnect. Whichever of these removes an entry first is the only one that runs it.
	 */
	private final Map<Long, Ack> acks = new ConcurrentHashMap<Long, Ack>();
	// receivers of group messages not yet sent, by record id, for resendOut
	private final Map<Long, List<String>> groups = new HashMap<Long, List<String>>();
	private volatile boolean connected;
	/**
	 * While true, failures schedule reconnects. close clears it.
	 */
	private volatile boolean keep;
	// used on the io thread only
	private Socket socket;
	private Writer out;
	/**
	 * Pre-incremented in transmit, so the first seq sent is 1.
	 */
	private long seq;
	private ScheduledFuture<?> retry;

	public static MessageManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void setEnvProvider(EnvProvider env) {
		this.env = env;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void addChatListener(OnChatListener l) {
		// Adding the same listener twice has no effect, so it is notified once.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeChatListener(OnChatListener l) {
		listeners.remove(l);
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Connects now and again whenever the connection fails or drops, until close.
	 */
	public void keepConnecting() {
		keep = true;
		// The caller returns at once. tryConnect runs on the io thread.
		io.execute(this::tryConnect);
	}

	/**
	 * Fetches the messages the server kept while this user was offline; they arrive through onChat.
	 */
	public void startLoadOffline() {
		io.execute(() -> {
			// When not connected, a fresh login is enough, since the server hands over the kept
			// messages after login.
			if (!connected) {
				tryConnect();
			} else {
				try {
					// A failed fetch write is dropped without telling listeners.
					write(op("fetch"));
				} catch (IOException e) {
				}
			}
		});
	}

	public void close() {
		// Cleared before the task is queued, so any later scheduleRetry does nothing.
		keep = false;
		io.execute(() -> {
			if (retry != null) {
				retry.cancel(false);
			}
			if (socket != null) {
				// disconnect also completes every pending ack with false.
				disconnect();
			}
		});
	}

	public MessageRec sendText(Connection conn, String text) {
		return send(conn, text(text), null, null);
	}

	public MessageRec sendVoice(Connection conn, RawVoiceMessage voice) {
		return send(conn, voice(voice), voice.getFile(), null);
	}

	public MessageRec sendImage(Connection conn, String file, int width, int height) {
		return send(conn, image(width, height), file, null);
	}

	public MessageRec sendProperty(Connection conn, PropertyRec pr) {
		return send(conn, new PropertyMessage(pr), null, null);
	}

	public MessageRec sendTextToGroup(Connection conn, String text, ArrayList<Friend> friends) {
		return send(conn, text(text), null, friends);
	}

	public MessageRec sendVoiceToGroup(Connection conn, RawVoiceMessage voice, ArrayList<Friend> friends) {
		return send(conn, voice(voice), voice.getFile(), friends);
	}

	public MessageRec sendImageToGroup(Connection conn, String file, int width, int height, ArrayList<Friend> friends) {
		return send(conn, image(width, height), file, friends);
	}

	public MessageRec sendPropertyToGroup(Connection conn, PropertyRec pr, ArrayList<Friend> friends) {
		return send(conn, new PropertyMessage(pr), null, friends);
	}

	public void resendOut(Connection conn, MessageRec rec) {
		rec.setStatus(SENDING);
		rec.setUpdatedTime(new Date());
		MessageDbHelper db = new MessageDbHelper(context);
		db.update(rec.getId(), SENDING);
		db.close();
		// groups lives only in memory. A group record that is not in it, for example after the
		// process restarts, is resent to the connection's single peer.
		List<String> to = groups.get(rec.getId());
		deliver(rec, to != null ? to : Collections.singletonList(peerOf(conn)));
	}

	/**
	 * Stores text as a message received on conn, as if it had come over the socket.
	 */
	public MessageRec sendIncomingText(Connection conn, String text) {
		TextMessage m = new TextMessage();
		m.setContent(text);
		// false means no time break is added, unlike messages that arrive over the socket.
		return storeIncoming(conn, m, false);
	}

	/**
	 * Stores and returns a time break when last is null or older than five minutes, else null.
	 */
	public MessageRec addTimebreakIfNeed(Connection conn, MessageRec last) {
		// io value "o", where storeIncoming passes "i".
		return timebreak(conn, last, "o");
	}

	public Map<Long, Integer> getUnreads() {
		ConnectionDbHelper db = new ConnectionDbHelper(context);
		Map<Long, Integer> unreads = new HashMap<Long, Integer>();
		// With env unset, a null user id is passed to the query.
		for (Connection c : db.findAllReads(env == null ? null : env.getUserId())) {
			unreads.put(c.getId(), c.getUnreads());
		}
		db.close();
		return unreads;
	}

	public int getTotalUnreads() {
		int total = 0;
		for (int n : getUnreads().values()) {
			total += n;
		}
		return total;
	}

	public void clearUnreads(Connection conn) {
		ConnectionDbHelper db = new ConnectionDbHelper(context);
		// Id 0 means conn is not a saved row, so the row is looked up by friend id or inner id.
		Connection row = conn.getId() != 0 ? conn : find(db, conn, userId(conn));
		if (row != null) {
			db.clearUnreads(row);
		}
		db.close();
		// Listeners get the new counts even when no row was found.
		fireUnreads();
	}

	public String getBrief(IMessage m) {
		// Text gives its content, and voice and image give a fixed bracketed tag. A property gives
		// its tag followed by the title, or by the dic name when the title is empty, or by nothing
		// when both are null. Other types give "".
		switch (m.getType()) {
		case TextMessage.TYPE:
			return ((TextMessage) m).getContent();
		case VoiceMessage.TYPE:
			return "[语音]";
		case ImageMessage.TYPE:
			return "[图片]";
		case PropertyMessage.TYPE:
			PropertyMessage pm = (PropertyMessage) m;
			return "[房源]" + StringUtils.defaultString(StringUtils.defaultIfEmpty(pm.getTitle(), pm.getDicName()));
		default:
			return "";
		}
	}

	private TextMessage text(String text) {
		TextMessage m = new TextMessage();
		m.setContent(text);
		return m;
	}

	private VoiceMessage voice(RawVoiceMessage voice) {
		VoiceMessage m = new VoiceMessage();
		m.setSize(voice.getSeconds());
		return m;
	}

	private ImageMessage image(int width, int height) {
		ImageMessage m = new ImageMessage();
		m.setWidth(width);
		m.setHeight(height);
		return m;
	}

	/**
	 * ref is a local file path for voice and image, and null for text and property.
	 */
	private MessageRec send(Connection conn, AbstractMessage m, String ref, List<Friend> friends) {
		String uid = userId(conn);
		m.setFrom(uid);
		if (env != null) {
			m.setFromName(env.getDisplayName());
			m.setUserPic(env.getUserPic());
		}
		List<String> to = new ArrayList<String>();
		// For a group, the message gets no "to" and is sent to each friend id. Otherwise it goes
		// to peerOf(conn), which is rid for inner connection 1.
		if (friends != null) {
			for (Friend f : friends) {
				to.add(f.getFriendId());
			}
		} else {
			m.setTo(peerOf(conn));
			to.add(m.getTo());
		}
		MessageRec rec = new MessageRecBuilder().setConnection(conn).setMessage(m).forSend().build();
		rec.setUserId(uid);
		rec.setRef(ref);
		rec.setStatus(SENDING);
		MessageDbHelper db = new MessageDbHelper(context);
		// The record is inserted before groups.put and deliver, both of which key on rec.getId().
		db.insert(rec);
		db.close();
		if (friends != null) {
			groups.put(rec.getId(), to);
		}
		// unread false: outgoing messages update the brief without raising the unread count.
		saveConnection(conn, uid, getBrief(m), false);
		fire(l -> l.onSending(rec));
		deliver(rec, to);
		return rec;
	}

	/**
	 * Uploads the media file first when the message has no URL yet, then sends the message to
	 * every receiver; the record is sent once all of them acknowledged it.
	 */
	private void deliver(MessageRec rec, List<String> to) {
		AbstractMessage m = (AbstractMessage) rec.getRaw();
		// A record with a file but no media id is uploaded first. The upload callback calls
		// deliver again once the id is set, and that second pass skips this branch.
		if (rec.getRef() != null && mediaId(m) == null) {
			upload(rec, m, to);
			return;
		}
		// No receivers, or a null receiver such as an unset rid, fails the record without touching
		// the socket.
		if (to.isEmpty() || to.contains(null)) {
			finish(rec, false);
			return;
		}
		// One-element arrays let the callbacks change these counts; every ack runs on the main
		// thread, so no locking is needed. For example, three receivers acking true, false, true
		// take left from 3 to 0 and leave ok false, so finish(rec, false) runs once.
		int[] left = { to.size() };
		boolean[] ok = { true };
		for (String id : to) {
			transmit(id, rec.getMessage(), success -> {
				ok[0] &= success;
				if (--left[0] == 0) {
					finish(rec, ok[0]);
				}
			});
		}
	}

	private String mediaId(AbstractMessage m) {
		if (m instanceof VoiceMessage) {
			return ((VoiceMessage) m).getMediaId();
		}
		return m instanceof ImageMessage ? ((ImageMessage) m).getMediaId() : null;
	}

	private void upload(MessageRec rec, AbstractMessage m, List<String> to) {
		// The file goes to the "upload" service as form field "file". FileUploadResponseHandler
		// returns the root-prefixed path as the result data.
		File file = new File(rec.getRef());
		try {
			ServiceClient.upload("upload", null, "file", new FileInputStream(file), file.getName(),
					new FileUploadResponseHandler("upload", (tag, result) -> {
				if (result.isError() || result.getData() == null) {
					finish(rec, false);
					return;
				}
				if (m instanceof VoiceMessage) {
					((VoiceMessage) m).setMediaId((String) result.getData());
				} else {
					((ImageMessage) m).setMediaId((String) result.getData());
				}
				// The record's stored JSON is rebuilt and saved so that a later resend already has
				// the media id.
				rec.setMessage(new MessageConverter().convertToString(m));
				MessageDbHelper db = new MessageDbHelper(context);
				db.updateMessage(rec.getId(), rec.getMessage());
				db.close();
				deliver(rec, to);
			}));
		} catch (IOException e) {
			finish(rec, false);
		}
	}

	private void finish(MessageRec rec, boolean ok) {
		rec.setStatus(ok ? "sent" : "fail");
		rec.setUpdatedTime(new Date());
		MessageDbHelper db = new MessageDbHelper(context);
		db.update(rec.getId(), rec.getStatus());
		db.close();
		if (ok) {
			// The group receiver list is dropped only on success, so resendOut can still reuse it
			// after a failure.
			groups.remove(rec.getId());
			fire(l -> l.onSent(rec));
		} else {
			fire(l -> l.onSentFail(rec));
		}
	}

	/**
	 * Runs on the main thread, posted by the reader. Messages are dropped while env is null. Any
	 * sender other than rid gets a connection built from the message's own name and picture, which
	 * saveConnection fills from the stored row when they are empty.
	 */
	private void receive(String from, String body) {
		if (env == null) {
			return;
		}
		IMessage m = new MessageConverter().convertToObject(body);
		Connection conn;
		if (from.equals(rid)) {
			conn = ConnectionManager.getInstance().createFeedbackConnection();
		} else {
			conn = new Connection();
			conn.setFriendId(from);
			conn.setFriendName(m.getFromName());
			conn.setFriendPic(m.getUserPic());
		}
		conn.setUserId(env.getUserId());
		storeIncoming(conn, m, true);
	}

	private MessageRec storeIncoming(Connection conn, IMessage m, boolean timebreak) {
		String uid = userId(conn);
		MessageRec tb = null;
		MessageDbHelper db = new MessageDbHelper(context);
		if (timebreak) {
			// Reads one stored record of this conversation, by friend id or by inner id, to decide
			// on a time break.
			List<MessageRec> last = conn.getInnerId() == 0 ? db.find(uid, conn.getFriendId(), 0, 1)
					: db.findInner(uid, conn.getInnerId(), 0, 1);
			// The break is stored before the message and reaches listeners before it.
			tb = timebreak(conn, last.isEmpty() ? null : last.get(0), "i");
		}
		MessageRec rec = new MessageRecBuilder().setConnection(conn).setMessage(m).build();
		rec.setUserId(uid);
		rec.setIo("i");
		rec.setStatus("sent");
		db.insert(rec);
		db.close();
		saveConnection(conn, uid, getBrief(m), true);
		// Copied into an effectively final local so the lambda can capture it.
		MessageRec first = tb;
		if (first != null) {
			fire(l -> l.onChat(conn, first));
		}
		fire(l -> l.onChat(conn, rec));
		fireUnreads();
		return rec;
	}

	private MessageRec timebreak(Connection conn, MessageRec last, String io) {
		// For example, a last record made 3 minutes ago gives 180000 < 300000, so no break; one
		// made 6 minutes ago gets a break. A null last or a null created time always gets a break.
		if (last != null && last.getCreatedTime() != null
				&& System.currentTimeMillis() - last.getCreatedTime().getTime() < TIMEBREAK_GAP) {
			return null;
		}
		MessageRec rec = new MessageRecBuilder().setConnection(conn).setMessage(new TimeBreak()).build();
		rec.setUserId(userId(conn));
		rec.setIo(io);
		rec.setStatus("sent");
		MessageDbHelper db = new MessageDbHelper(context);
		db.insert(rec);
		db.close();
		return rec;
	}

	/**
	 * Writes the connection row with the newest brief, keeping the stored name and picture where
	 * conn has none; conn gets the row id.
	 */
	private void saveConnection(Connection conn, String uid, String brief, boolean unread) {
		ConnectionDbHelper db = new ConnectionDbHelper(context);
		Connection row = find(db, conn, uid);
		if (row != null) {
			if (StringUtils.isEmpty(conn.getFriendName())) {
				conn.setFriendName(row.getFriendName());
			}
			if (StringUtils.isEmpty(conn.getFriendPic())) {
				conn.setFriendPic(row.getFriendPic());
			}
		}
		conn.setUserId(uid);
		conn.setMessage(brief);
		// The row's time is reset to now, not to the message's time.
		conn.setCreatedTime(new Date());
		db.insertOrUpdate(conn);
		if (unread) {
			// Raised after the row is written, so a new row also starts counting.
			db.increaseUnreads(conn);
		}
		db.close();
	}

	private Connection find(ConnectionDbHelper db, Connection conn, String uid) {
		return conn.getInnerId() == 0 ? db.findByFriend(uid, conn.getFriendId()) : db.findByInnerId(uid, conn.getInnerId());
	}

	private String userId(Connection conn) {
		// The connection's own user id is used first. An empty one falls back to env, or stays
		// empty when env is null.
		return StringUtils.isEmpty(conn.getUserId()) && env != null ? env.getUserId() : conn.getUserId();
	}

	private String peerOf(Connection conn) {
		// Inner connection 1 is the feedback desk, whose peer is rid. Any other connection uses
		// its friend id.
		return conn.getInnerId() == 1 ? rid : conn.getFriendId();
	}

	private void fireUnreads() {
		Map<Long, Integer> unreads = getUnreads();
		int total = 0;
		for (int n : unreads.values()) {
			total += n;
		}
		int sum = total;
		fire(l -> l.onUnreadsUpdated(sum, unreads));
	}

	private void fire(Consumer<OnChatListener> call) {
		for (OnChatListener l : listeners) {
			call.accept(l);
		}
	}

	/**
	 * fire runs on the caller's thread. post moves the calls to the main thread and is used from
	 * the io and reader threads.
	 */
	private void post(Consumer<OnChatListener> call) {
		main.post(() -> fire(call));
	}

	// ---- socket, on the io thread unless said otherwise ----

	private void tryConnect() {
		try {
			connect();
		} catch (Exception e) {
			// Failures are reported on the main thread, then another try is scheduled.
			post(OnChatListener::onConnectedFail);
			scheduleRetry();
		}
	}

	/**
	 * Does nothing once close has cleared keep.
	 */
	private void scheduleRetry() {
		// a retry that is running (no delay left) failed and schedules the next one
		if (keep && (retry == null || retry.getDelay(TimeUnit.MILLISECONDS) <= 0)) {
			retry = io.schedule(this::tryConnect, RETRY_DELAY, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Returns at once when already connected. The login reply is read here, before the reader
	 * thread starts, so it cannot be taken for an incoming message. A missing or malformed reply
	 * also throws, and finally then closes s, because socket is set only after login succeeds.
	 */
	private void connect() throws IOException {
		if (connected) {
			return;
		}
		ChatManager cm = ChatManager.getInstance();
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(cm.getChatServer(), cm.getChatServerPort()), 10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			JsonObject login = op("login");
			login.addProperty("userId", env.getUserId());
			login.addProperty("token", env.getToken());
			write(login);
			String reply = in.readLine();
			if (reply == null || !JsonParser.parseString(reply).getAsJsonObject().get("ok").getAsBoolean()) {
				throw new IOException("login refused");
			}
			socket = s;
			connected = true;
			// Each socket gets its own reader thread, which holds s so it can tell whether it is
			// still the current socket.
			daemon(() -> read(s, in), "chat-reader").start();
		} finally {
			if (socket != s) {
				s.close();
			}
		}
		// Reached only after a new login, not after the early return.
		post(OnChatListener::onConnected);
	}

	/**
	 * Runs on the reader thread of socket s until it closes.
	 */
	private void read(Socket s, BufferedReader in) {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				// Each line is one JSON object. Any parse error leaves the loop just as a closed
				// stream does.
				JsonObject o = JsonParser.parseString(line).getAsJsonObject();
				String op = o.get("op").getAsString();
				if ("ack".equals(op)) {
					// Removing the ack here means a later timeout or disconnect finds nothing and
					// does not run it again.
					Ack ack = acks.remove(o.get("seq").getAsLong());
					boolean ok = o.get("ok").getAsBoolean();
					if (ack != null) {
						main.post(() -> ack.done(ok));
					}
				} else if ("msg".equals(op)) {
					String from = o.get("from").getAsString();
					String body = o.get("body").getAsString();
					main.post(() -> receive(from, body));
				}
			}
		} catch (Exception e) {
		}
		// Cleanup runs on the io thread. The socket == s check skips it when close or a newer
		// connection has already replaced this socket.
		io.execute(() -> {
			if (socket == s) {
				disconnect();
				post(OnChatListener::onConnectedFail);
				scheduleRetry();
			}
		});
	}

	private void disconnect() {
		connected = false;
		try {
			socket.close();
		} catch (IOException e) {
		}
		socket = null;
		// ConcurrentHashMap allows removing entries while its key set is iterated. Each pending
		// ack is completed with false on the main thread.
		for (Long n : acks.keySet()) {
			Ack ack = acks.remove(n);
			if (ack != null) {
				main.post(() -> ack.done(false));
			}
		}
	}

	/**
	 * Called on the main thread; ack runs there once the server answered, or with false when the
	 * message could not be sent.
	 */
	private void transmit(String to, String body, Ack ack) {
		// The seq and ack are registered before connecting, so the failure path below can find and
		// fail them. Because connect runs on every send, sending also reconnects a dropped socket.
		io.execute(() -> {
			long n = ++seq;
			acks.put(n, ack);
			try {
				connect();
				JsonObject o = op("send");
				o.addProperty("seq", n);
				o.addProperty("to", to);
				o.addProperty("body", body);
				write(o);
				// Posted only after a successful write. If the ack arrived first, remove returns
				// null and nothing runs.
				main.postDelayed(() -> {
					if (acks.remove(n) != null) {
						ack.done(false);
					}
				}, ACK_TIMEOUT);
			} catch (Exception e) {
				if (acks.remove(n) != null) {
					main.post(() -> ack.done(false));
				}
			}
		});
	}

	private void write(JsonObject o) throws IOException {
		// The newline ends each JSON object for the server's line reading. Flushing sends it at
		// once.
		out.write(o + "\n");
		out.flush();
	}

	private static JsonObject op(String op) {
		JsonObject o = new JsonObject();
		o.addProperty("op", op);
		return o;
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}
}

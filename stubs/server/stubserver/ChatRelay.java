package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

/**
 * Stand-in for the app's chat server (part of the stand-in backend, not of the app): a TCP relay on
 * 127.0.0.1 that speaks MessageManager's protocol, one JSON object per line. A client logs in with
 * {"op":"login","userId","token"} (answered {"op":"login","ok"}), sends with
 * {"op":"send","seq","to","body"} (answered {"op":"ack","seq","ok"}) and asks with {"op":"fetch"}
 * for what was kept for it. The relay hands {"op":"msg","from","body"} to the receiver at once when
 * it is connected; otherwise it keeps the message until the receiver logs in or fetches.
 */
public class ChatRelay {
	private final int port;
	private final BiPredicate<String, String> tokenCheck;
	// guarded by kept, so that a message is either handed over or kept, never lost in between
	private final Map<String, Peer> online = new HashMap<String, Peer>();
	private final Map<String, List<String>> kept = new HashMap<String, List<String>>();
	private ServerSocket server;

	public ChatRelay(int port, BiPredicate<String, String> tokenCheck) {
		this.port = port;
		this.tokenCheck = tokenCheck;
	}

	public synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		} catch (IOException e) {
			server = null;
			throw new UncheckedIOException(e);
		}
		ServerSocket ss = server;
		daemon(() -> {
			try {
				while (true) {
					Socket s = ss.accept();
					daemon(() -> serve(s));
				}
			} catch (IOException e) {
				// closed by stop
			}
		});
	}

	public synchronized void stop() {
		if (server == null) {
			return;
		}
		try {
			server.close();
		} catch (IOException e) {
		}
		server = null;
		synchronized (kept) {
			for (Peer p : online.values()) {
				p.close();
			}
			online.clear();
		}
	}

	/**
	 * Forgets the messages kept for offline users.
	 */
	public void reset() {
		synchronized (kept) {
			kept.clear();
		}
	}

	private void serve(Socket socket) {
		String user = null;
		Peer peer = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			peer = new Peer(socket, new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				JsonObject o = JsonParser.parseString(line).getAsJsonObject();
				String op = text(o, "op");
				if ("login".equals(op)) {
					String id = text(o, "userId");
					boolean ok = id != null && tokenCheck.test(id, text(o, "token"));
					JsonObject reply = op("login");
					reply.addProperty("ok", ok);
					peer.send(reply.toString());
					if (!ok) {
						break;
					}
					user = id;
					synchronized (kept) {
						Peer old = online.put(user, peer);
						if (old != null) {
							old.close();
						}
						flush(user, peer);
					}
				} else if (user == null) {
					break;
				} else if ("send".equals(op)) {
					String to = text(o, "to");
					if (to != null) {
						JsonObject msg = op("msg");
						msg.addProperty("from", user);
						msg.addProperty("body", text(o, "body"));
						relay(to, msg.toString());
					}
					JsonObject ack = op("ack");
					ack.add("seq", o.get("seq"));
					ack.addProperty("ok", to != null);
					peer.send(ack.toString());
				} else if ("fetch".equals(op)) {
					synchronized (kept) {
						flush(user, peer);
					}
				}
			}
		} catch (Exception e) {
			// the client went away or spoke no JSON
		}
		if (peer != null) {
			peer.close();
		}
		if (user != null) {
			synchronized (kept) {
				online.remove(user, peer);
			}
		}
	}

	private void relay(String to, String line) {
		synchronized (kept) {
			Peer p = online.get(to);
			if (p == null || !p.send(line)) {
				kept.computeIfAbsent(to, k -> new ArrayList<String>()).add(line);
			}
		}
	}

	// callers hold kept
	private void flush(String user, Peer peer) {
		List<String> lines = kept.remove(user);
		if (lines != null) {
			for (String line : lines) {
				if (!peer.send(line)) {
					kept.computeIfAbsent(user, k -> new ArrayList<String>()).add(line);
				}
			}
		}
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static JsonObject op(String op) {
		JsonObject o = new JsonObject();
		o.addProperty("op", op);
		return o;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "chat-relay");
		t.setDaemon(true);
		t.start();
	}

	private static class Peer {
		private final Socket socket;
		private final Writer out;

		Peer(Socket socket, Writer out) {
			this.socket = socket;
			this.out = out;
		}

		synchronized boolean send(String line) {
			try {
				out.write(line + "\n");
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}

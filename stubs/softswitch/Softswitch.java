// Stand-in for the operator's softswitch (provisioning, registrar, call peer, balance and call records
// over HTTP), used by the tests and the start. SIP over UDP and HTTP, on 127.0.0.1 only.
package softswitch;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.zoolu.sdp.MediaDescriptor;
import org.zoolu.sdp.SessionDescriptor;
import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.address.SipURL;
import org.zoolu.sip.authentication.DigestAuthentication;
import org.zoolu.sip.header.Header;
import org.zoolu.sip.message.Message;
import org.zoolu.sip.message.MessageFactory;

public class Softswitch {
	public static final String REALM = "softswitch";
	public static final double RATE_PER_MINUTE = 0.10;
	static final long RING_MS = 1000; // an INVITE rings this long before the 200 (CANCEL can come meanwhile)
	static final String HOST = "127.0.0.1";

	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final String opcode;
	private final Map<String, String[]> accounts = new HashMap<String, String[]>(); // user -> {password, balance}
	private final Map<String, InetSocketAddress> registered = new ConcurrentHashMap<String, InetSocketAddress>();
	private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>(); // by Call-ID
	private final List<String[]> records = new ArrayList<String[]>(); // {user, number, seconds, amount}
	private final DatagramSocket socket;
	private final HttpServer http;
	private static final ThreadFactory DAEMON = r -> {
		Thread t = new Thread(r, "softswitch");
		t.setDaemon(true);
		return t;
	};
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(DAEMON);
	private final ExecutorService httpThreads = Executors.newCachedThreadPool(DAEMON);

	/** One INVITE dialog: placed by the app to us (outgoing false) or by us to a registered user (/call). */
	private static class Call {
		final String callId, caller, callee;
		final boolean outgoing;
		final InetSocketAddress addr;
		final DatagramSocket rtp;
		final CountDownLatch done = new CountDownLatch(1);
		Message invite; // the app's INVITE (outgoing false)
		String uri, branch, localHdr, remoteHdr, remoteTarget, status, ended;
		long cseq, answered;
		boolean cancelled;

		Call(String callId, String caller, String callee, boolean outgoing, InetSocketAddress addr) throws IOException {
			this.callId = callId;
			this.caller = caller;
			this.callee = callee;
			this.outgoing = outgoing;
			this.addr = addr;
			rtp = new DatagramSocket(new InetSocketAddress(HOST, 0));
			Thread t = new Thread(() -> {
				byte[] buf = new byte[2048];
				while (!rtp.isClosed()) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						rtp.receive(p);
						rtp.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
					} catch (IOException e) {
						// closed or unreachable
					}
				}
			}, "softswitch-rtp");
			t.setDaemon(true);
			t.start();
		}
	}

	public Softswitch(int sipPort, int httpPort, String opcode, String... accounts) throws IOException {
		this.opcode = opcode;
		for (String a : accounts) {
			int first = a.indexOf(':'), last = a.lastIndexOf(':');
			if (first < 0 || last == first)
				throw new IllegalArgumentException("account must be user:password:balance: " + a);
			this.accounts.put(a.substring(0, first), new String[] { a.substring(first + 1, last), a.substring(last + 1) });
		}
		socket = new DatagramSocket(new InetSocketAddress(HOST, sipPort));
		try {
			http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		http.setExecutor(httpThreads);
		http.createContext("/", ex -> {
			try {
				handleHttp(ex);
			} catch (Exception e) {
				log("HTTP error " + e);
				reply(ex, 500, "");
			} finally {
				ex.close();
			}
		});
		Thread receiver = new Thread(this::receiveLoop, "softswitch-sip");
		receiver.setDaemon(true);
		receiver.start();
		Thread starter = new Thread(http::start); // the dispatcher thread inherits daemon from it
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		log("softswitch sip 127.0.0.1:" + getSipPort() + " http 127.0.0.1:" + http.getAddress().getPort() + " opcode "
				+ opcode + " accounts " + this.accounts.keySet());
	}

	public int getSipPort() {
		return socket.getLocalPort();
	}

	public void halt() {
		socket.close();
		http.stop(0);
		timer.shutdownNow();
		httpThreads.shutdownNow();
		for (Call c : calls.values())
			end(c, "HALT");
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: softswitch.Softswitch sipPort httpPort opcode user:password:balance...");
			System.exit(2);
		}
		new Softswitch(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2],
				java.util.Arrays.copyOfRange(args, 3, args.length));
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			// exit
		}
	}

	private void log(String line) {
		log.add(line);
		System.out.println(line);
	}

	// ---- SIP ----

	private void receiveLoop() {
		byte[] buf = new byte[65535];
		while (!socket.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
			} catch (IOException e) {
				continue;
			}
			Message m = Message.parse(p.getData(), p.getLength());
			if (m == null)
				continue;
			m.setRemoteAddress((InetSocketAddress) p.getSocketAddress());
			try {
				if (m.isRequest())
					onRequest(m);
				else
					onResponse(m);
			} catch (Exception e) {
				log("SIP error " + e);
			}
		}
	}

	private void send(String text, InetSocketAddress to) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		try {
			socket.send(new DatagramPacket(data, data.length, to));
		} catch (IOException e) {
			log("SIP send failed " + e);
		}
	}

	/** Answers req at its source; returns the response line's code and reason. */
	private String respond(Message req, int code, String reason, NameAddress contact, String... extra) {
		Message r = MessageFactory.createResponse(req, code, reason, contact);
		for (int i = 0; i + 1 < extra.length; i += 2)
			r.addHeader(new Header(extra[i], extra[i + 1]), false);
		send(r.toString(), req.getRemoteAddress());
		return code + " " + r.getReasonPhrase();
	}

	private Message respondSdp(Message req, int code, String reason, NameAddress contact, String sdp) {
		Message r = MessageFactory.createResponse(req, code, reason, contact);
		if (sdp != null)
			r.setBody("application/sdp", sdp);
		send(r.toString(), req.getRemoteAddress());
		return r;
	}

	/** A request as text, with a Via of this softswitch (new branch unless given). */
	private String request(String method, String uri, String branch, String from, String to, String callId, long cseq,
			String extra, String contentType, String body) {
		body = body == null ? "" : body;
		return method + " " + uri + " SIP/2.0\r\nVia: SIP/2.0/UDP " + HOST + ":" + getSipPort() + ";rport;branch="
				+ (branch != null ? branch : "z9hG4bK" + MessageFactory.createToken()) + "\r\nMax-Forwards: 70\r\nFrom: "
				+ from + "\r\nTo: " + to + "\r\nCall-ID: " + callId + "\r\nCSeq: " + cseq + " " + method + "\r\n"
				+ (extra != null ? extra : "") + (body.isEmpty() ? "" : "Content-Type: " + contentType + "\r\n")
				+ "Content-Length: " + body.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + body;
	}

	private static String user(Message m, String header) {
		Header h = m.getHeader(header);
		if (h == null)
			return null;
		SipURL u = new NameAddress(h.getValue()).getAddress();
		return u.getUserName() != null ? u.getUserName() : u.toString();
	}

	private String sdp(int port, String formats) {
		StringBuilder sb = new StringBuilder("v=0\r\no=softswitch 0 0 IN IP4 " + HOST + "\r\ns=call\r\nc=IN IP4 " + HOST
				+ "\r\nt=0 0\r\nm=audio " + port + " RTP/AVP " + formats + "\r\n");
		for (String f : formats.split(" "))
			sb.append("a=rtpmap:").append(f)
					.append(f.equals("0") ? " PCMU/8000" : f.equals("8") ? " PCMA/8000" : " telephone-event/8000").append("\r\n");
		return sb.toString();
	}

	private void onRequest(Message req) throws IOException {
		String method = req.getMethod(), from = user(req, "From"), to = user(req, "To");
		Call call = calls.get(String.valueOf(req.getCallId()));
		switch (method) {
		case "OPTIONS": {
			Header h = req.getHeader("opcode");
			String code = h == null ? null : h.getValue();
			String hostPort = HOST + ":" + getSipPort();
			if (opcode.equals(code))
				log("OPTIONS opcode " + code + " " + respond(req, 200, "OK", null, "si", hostPort, "out", hostPort, "bal",
						"http://" + HOST + ":" + http.getAddress().getPort() + "/balance?", "hd", "Softswitch stand-in",
						"ft", "Calls through 127.0.0.1"));
			else
				log("OPTIONS opcode " + code + " " + respond(req, 404, "Not Found", null));
			break;
		}
		case "REGISTER":
			onRegister(req, to != null ? to : from);
			break;
		case "INVITE":
			if (call != null)
				break; // a re-send
			onInvite(req, from, to);
			break;
		case "ACK":
			break;
		case "CANCEL":
			if (call == null || call.outgoing) {
				log("CANCEL " + from + " " + respond(req, 481, "Call/Transaction Does Not Exist", null));
				break;
			}
			respond(req, 200, "OK", null);
			synchronized (call) {
				if (call.answered != 0 || call.ended != null)
					break;
				call.status = respond(call.invite, 487, "Request Terminated", null);
			}
			end(call, "CANCEL");
			log("CANCEL " + call.caller + " -> " + call.callee + " 487");
			break;
		case "BYE":
			if (call == null || call.ended != null) {
				log("BYE " + from + " " + respond(req, 481, "Call/Transaction Does Not Exist", null));
				break;
			}
			respond(req, 200, "OK", null);
			end(call, "BYE");
			break;
		case "INFO": {
			String body = req.getBody();
			Matcher m = Pattern.compile("(?i)Signal\\s*=\\s*(\\S+)").matcher(body);
			respond(req, 200, "OK", null);
			log("INFO " + from + (m.find() ? " digit " + m.group(1) : " body " + oneLine(body)));
			break;
		}
		case "SUBSCRIBE":
		case "NOTIFY":
		case "MESSAGE": {
			Header ev = req.getHeader("Event"), state = req.getHeader("Subscription-State");
			respond(req, 200, "OK", null);
			log(method + " from " + from + " to " + to
					+ (method.equals("MESSAGE") ? " body " + oneLine(req.getBody()) : " Event " + (ev == null ? "" : ev.getValue()))
					+ (state == null ? "" : " Subscription-State " + state.getValue() + " Call-ID " + req.getCallId()));
			break;
		}
		default:
			log(method + " from " + from + " " + respond(req, 501, "Not Implemented", null));
		}
	}

	private static String oneLine(String s) {
		return s.trim().replaceAll("\\s*\r?\n\\s*", " ");
	}

	private void onRegister(Message req, String user) {
		String[] acct = accounts.get(user);
		if (acct == null) {
			log("REGISTER " + user + " " + respond(req, 404, "Not Found", null));
			return;
		}
		Header auth = req.getHeader("Authorization");
		if (auth == null) {
			log("REGISTER " + user + " " + respond(req, 401, "Unauthorized", null, "WWW-Authenticate", "Digest realm=\""
					+ REALM + "\", nonce=\"" + MessageFactory.createToken() + "\", qop=\"auth\", algorithm=MD5"));
			return;
		}
		String v = auth.getValue(), username = DigestAuthentication.getParameter(v, "username"),
				realm = DigestAuthentication.getParameter(v, "realm"), uri = DigestAuthentication.getParameter(v, "uri"),
				given = DigestAuthentication.getParameter(v, "response");
		String expected = DigestAuthentication.response("REGISTER", uri != null ? uri : req.getRequestUri(),
				username != null ? username : user, realm != null ? realm : REALM, acct[0],
				DigestAuthentication.getParameter(v, "nonce"), DigestAuthentication.getParameter(v, "cnonce"),
				DigestAuthentication.getParameter(v, "nc"), DigestAuthentication.getParameter(v, "qop"));
		if (!expected.equalsIgnoreCase(given)) {
			log("REGISTER " + user + " " + respond(req, 403, "Forbidden", null));
			return;
		}
		Header exp = req.getHeader("Expires"), contact = req.getHeader("Contact");
		String expires = exp != null ? exp.getValue().trim() : contact != null ? contact.getParameter("expires") : null;
		int seconds;
		try {
			seconds = expires == null ? 3600 : Integer.parseInt(expires);
		} catch (NumberFormatException e) {
			seconds = 3600;
		}
		if (seconds == 0)
			registered.remove(user);
		else
			registered.put(user, req.getRemoteAddress());
		String[] extra = contact != null ? new String[] { "Contact", contact.getValue(), "Expires", "" + seconds }
				: new String[] { "Expires", "" + seconds };
		log("REGISTER " + user + " " + respond(req, 200, "OK", null, extra) + " expires " + seconds + " from "
				+ req.getRemoteAddress());
	}

	private void onInvite(Message req, String from, String to) throws IOException {
		String number = to != null ? to : SipURL.parse(req.getRequestUri()).getUserName(), fmt = null;
		String[] acct = accounts.get(from);
		if (acct != null && Double.parseDouble(acct[1]) <= 0) { // a prepaid account with nothing left
			log("INVITE " + from + " -> " + number + " " + respond(req, 402, "Payment Required", null));
			return;
		}
		MediaDescriptor audio = new SessionDescriptor(req.getBody()).getMediaDescriptor("audio");
		for (String f : audio == null ? new ArrayList<String>() : audio.getMedia().getFormatList())
			if (fmt == null && (f.equals("0") || f.equals("8")))
				fmt = f;
		if (fmt == null) {
			log("INVITE " + from + " -> " + number + " " + respond(req, 488, "Not Acceptable Here", null));
			return;
		}
		Call c = new Call(req.getCallId(), from, number, false, req.getRemoteAddress());
		c.invite = req;
		calls.put(c.callId, c);
		NameAddress contact = new NameAddress(new SipURL(number, HOST, getSipPort()));
		respond(req, 100, "Trying", null);
		Header opcode = req.getHeader("opcode");
		log("INVITE " + from + " -> " + number + " " + respond(req, 180, "Ringing", contact)
				+ (opcode != null ? " opcode " + opcode.getValue() : ""));
		String answer = sdp(c.rtp.getLocalPort(), fmt + " 101"), format = fmt;
		timer.schedule(() -> {
			synchronized (c) {
				if (c.ended != null)
					return;
				c.answered = System.currentTimeMillis();
				Message ok = respondSdp(req, 200, "OK", contact, answer);
				c.status = "200 OK";
				c.localHdr = ok.getHeader("To").getValue();
				c.remoteHdr = req.getHeader("From").getValue();
				c.remoteTarget = req.getContactUri(new NameAddress(c.remoteHdr).getAddress().toString());
			}
			log("INVITE " + from + " -> " + number + " 200 rtp " + c.rtp.getLocalPort() + " format " + format + " peer "
					+ audio.getMedia().getPort());
		}, RING_MS, TimeUnit.MILLISECONDS);
	}

	/** Responses to the INVITEs of /call (those to BYE and CANCEL need nothing). */
	private void onResponse(Message r) {
		Call c = calls.get(String.valueOf(r.getCallId()));
		if (c == null || !c.outgoing || !"INVITE".equals(r.getCSeqMethod()))
			return;
		int code = r.getStatusCode();
		String status = code + " " + r.getReasonPhrase(), to = r.getHeader("To").getValue();
		if (code < 200) {
			log("CALL " + c.caller + " -> " + c.callee + " " + status);
			return;
		}
		boolean first;
		synchronized (c) {
			first = c.status == null;
			if (first) {
				c.status = status;
				c.remoteHdr = to;
				if (code < 300) {
					c.answered = System.currentTimeMillis();
					c.remoteTarget = r.getContactUri(c.uri);
				}
			}
		}
		if (code < 300)
			send(request("ACK", c.remoteTarget, null, c.localHdr, c.remoteHdr, c.callId, 1, null, null, null), c.addr);
		else
			send(request("ACK", c.uri, c.branch, c.localHdr, to, c.callId, 1, null, null, null), c.addr);
		if (!first)
			return;
		log("CALL " + c.caller + " -> " + c.callee + " " + status
				+ (code < 300 ? " peer " + new SessionDescriptor(r.getBody()).getMediaDescriptor("audio").getMedia().getPort() : ""));
		if (code < 300 && c.cancelled) { // the 200 crossed our CANCEL
			sendBye(c);
			end(c, "CANCEL");
		} else if (code >= 300)
			end(c, c.cancelled ? "CANCEL" : "REFUSED");
	}

	private void sendBye(Call c) {
		long n;
		synchronized (c) {
			n = ++c.cseq;
		}
		send(request("BYE", c.remoteTarget, null, c.localHdr, c.remoteHdr, c.callId, n, null, null, null), c.addr);
	}

	/** Ends a call once: closes its RTP echo, keeps a record when an answered call ends by BYE or /hangup. */
	private void end(Call c, String how) {
		long answered;
		synchronized (c) {
			if (c.ended != null)
				return;
			c.ended = how;
			answered = c.answered;
		}
		c.rtp.close();
		if (answered != 0 && (how.equals("BYE") || how.equals("HANGUP"))) {
			long s = (System.currentTimeMillis() - answered) / 1000;
			String amount = String.format(Locale.ROOT, "%.2f", s / 60.0 * RATE_PER_MINUTE);
			synchronized (records) {
				records.add(new String[] { c.caller, c.callee, "" + s, amount });
			}
			log(how + " " + c.caller + " " + c.callee + " " + s + "s " + amount);
		}
		c.done.countDown();
	}

	// ---- HTTP ----

	private static Map<String, String> params(String raw) {
		Map<String, String> p = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return p;
	}

	private boolean matches(String user, String password) {
		String[] a = user == null ? null : accounts.get(user);
		return a != null && a[0].equals(password);
	}

	private void handleHttp(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = params(ex.getRequestURI().getRawQuery());
		if (ex.getRequestMethod().equals("POST"))
			p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim()));
		switch (path) {
		case "/balance": {
			Map<String, String> k = new HashMap<String, String>();
			try {
				String text = new String(Base64.getMimeDecoder().decode(p.getOrDefault("key", "").replace(' ', '+')),
						StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("(\\w+)\\s*:\\s*(?:'([^']*)'|\"([^\"]*)\"|([^,}]*))").matcher(text);
				while (m.find())
					k.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4).trim());
			} catch (IllegalArgumentException e) {
				// not base64: no match
			}
			boolean ok = matches(k.get("pin"), k.get("password"));
			log("HTTP /balance " + k.get("pin") + " " + (ok ? 200 : 403));
			if (ok)
				reply(ex, 200, Base64.getEncoder().encodeToString(accounts.get(k.get("pin"))[1].getBytes(StandardCharsets.UTF_8)));
			else
				reply(ex, 403, "");
			break;
		}
		case "/softphoneRequestJson.jsp": {
			String user = p.get("subscriberId");
			if (!"retrieveLastCallsWithPassword".equals(p.get("actionId"))) {
				log("HTTP " + path + " actionId " + p.get("actionId") + " 400");
				reply(ex, 400, "");
				break;
			}
			if (!matches(user, p.get("password"))) {
				log("HTTP " + path + " " + user + " 403");
				reply(ex, 403, "");
				break;
			}
			int max;
			try {
				max = Integer.parseInt(p.getOrDefault("noOfCalls", "10").trim());
			} catch (NumberFormatException e) {
				max = 10;
			}
			StringBuilder sb = new StringBuilder("{\"records\":[");
			int n = 0;
			synchronized (records) {
				for (int i = records.size() - 1; i >= 0 && n < max; i--) {
					String[] r = records.get(i);
					if (!r[0].equals(user))
						continue;
					sb.append(n++ > 0 ? "," : "").append("{\"originaldestinationalias\":\"").append(json(r[1]))
							.append("\",\"callduration\":\"").append(r[2]).append("\",\"callamount\":\"").append(r[3])
							.append("\"}");
				}
			}
			log("HTTP " + path + " " + user + " " + n + " records");
			reply(ex, 200, sb.append("]}").toString());
			break;
		}
		case "/call": {
			String from = p.get("from"), to = p.get("to");
			InetSocketAddress addr = to == null ? null : registered.get(to);
			if (from == null || addr == null) {
				log("HTTP /call " + from + " -> " + to + " 404 not registered");
				reply(ex, 404, to + " is not registered\n");
				break;
			}
			Call c = new Call(MessageFactory.createToken() + "@" + HOST, from, to, true, addr);
			c.uri = "sip:" + to + "@" + HOST + ":" + getSipPort();
			c.branch = "z9hG4bK" + MessageFactory.createToken();
			c.localHdr = "<sip:" + from + "@" + HOST + ">;tag=" + MessageFactory.createToken();
			c.remoteHdr = "<" + c.uri + ">";
			c.cseq = 1;
			calls.put(c.callId, c);
			log("CALL " + from + " -> " + to + " INVITE to " + addr);
			send(request("INVITE", c.uri, c.branch, c.localHdr, c.remoteHdr, c.callId, 1,
					"Contact: <sip:" + from + "@" + HOST + ":" + getSipPort() + ">\r\n", "application/sdp",
					sdp(c.rtp.getLocalPort(), "0 8 101")), addr);
			if (p.get("cancel") != null)
				timer.schedule(() -> {
					synchronized (c) {
						if (c.status != null || c.ended != null)
							return;
						c.cancelled = true;
					}
					log("CALL " + from + " -> " + to + " CANCEL");
					send(request("CANCEL", c.uri, c.branch, c.localHdr, "<" + c.uri + ">", c.callId, 1, null, null, null), addr);
				}, Long.parseLong(p.get("cancel").trim()), TimeUnit.MILLISECONDS);
			c.done.await(60, TimeUnit.SECONDS);
			String status, how;
			synchronized (c) {
				status = c.status != null ? c.status : "408 Request Timeout";
				how = c.ended != null ? c.ended : "TIMEOUT";
			}
			log("HTTP /call " + from + " -> " + to + " " + status + " " + how);
			reply(ex, 200, status + "\n" + how + "\n");
			break;
		}
		case "/hangup": {
			String user = p.get("user");
			int n = 0;
			for (Call c : calls.values()) {
				synchronized (c) {
					if (c.ended != null || c.answered == 0 || !(c.outgoing ? c.callee : c.caller).equals(user))
						continue;
				}
				sendBye(c);
				end(c, "HANGUP");
				n++;
			}
			log("HTTP /hangup " + user + " " + n);
			reply(ex, 200, n + "\n");
			break;
		}
		default:
			log("HTTP " + path + " 404");
			reply(ex, 404, "");
		}
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void reply(HttpExchange ex, int code, String text) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		try {
			ex.getResponseHeaders().set("Content-Type", code == 200 && text.startsWith("{") ? "application/json"
					: "text/plain; charset=utf-8");
			ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
			if (b.length > 0)
				try (OutputStream os = ex.getResponseBody()) {
					os.write(b);
				}
		} catch (IOException e) {
			// client gone or already answered
		}
	}
}

// Stand-in for the org.zoolu SIP library: a SIP request or response (RFC 3261 text form).
package org.zoolu.sip.message;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.zoolu.sip.header.Header;
import org.zoolu.sip.header.NameAddressHeader;

public class Message {
	private static final String[][] COMPACT = { { "i", "Call-ID" }, { "m", "Contact" }, { "f", "From" },
			{ "t", "To" }, { "v", "Via" }, { "l", "Content-Length" }, { "c", "Content-Type" },
			{ "s", "Subject" }, { "k", "Supported" }, { "o", "Event" } };

	private final String method; // null for a response
	private final String uri;
	private final int code;
	private final String reason;
	private final List<Header> headers = new CopyOnWriteArrayList<Header>();
	private volatile String body = "";
	private volatile InetSocketAddress remote;

	Message(String method, String uri) {
		this.method = method;
		this.uri = uri;
		this.code = 0;
		this.reason = null;
	}

	Message(int code, String reason) {
		this.method = null;
		this.uri = null;
		this.code = code;
		this.reason = reason;
	}

	/** Parses one datagram; returns null if it is not a SIP message. */
	public static Message parse(byte[] data, int len) {
		try {
			int headEnd = len, bodyStart = len;
			for (int k = 0; k + 1 < len; k++) {
				if (data[k] == '\n' && data[k + 1] == '\n') {
					headEnd = k;
					bodyStart = k + 2;
					break;
				}
				if (k + 3 < len && data[k] == '\r' && data[k + 1] == '\n' && data[k + 2] == '\r' && data[k + 3] == '\n') {
					headEnd = k;
					bodyStart = k + 4;
					break;
				}
			}
			String head = new String(data, 0, headEnd, StandardCharsets.UTF_8).trim();
			if (head.isEmpty())
				return null;
			List<String> lines = new ArrayList<String>();
			for (String l : head.split("\r?\n")) {
				if (!lines.isEmpty() && (l.startsWith(" ") || l.startsWith("\t")))
					lines.set(lines.size() - 1, lines.get(lines.size() - 1) + " " + l.trim());
				else
					lines.add(l);
			}
			String[] first = lines.get(0).split(" ", 3);
			Message m;
			if (first[0].startsWith("SIP/"))
				m = new Message(Integer.parseInt(first[1]), first.length > 2 ? first[2] : "");
			else if (first.length == 3 && first[2].startsWith("SIP/"))
				m = new Message(first[0], first[1]);
			else
				return null;
			int bodyLen = len - bodyStart;
			for (String l : lines.subList(1, lines.size())) {
				int colon = l.indexOf(':');
				if (colon <= 0)
					continue;
				String name = l.substring(0, colon).trim(), value = l.substring(colon + 1).trim();
				for (String[] c : COMPACT)
					if (c[0].equalsIgnoreCase(name))
						name = c[1];
				if (name.equalsIgnoreCase("Content-Length"))
					bodyLen = Math.min(bodyLen, Integer.parseInt(value));
				else
					m.headers.add(new Header(name, value));
			}
			m.body = new String(data, bodyStart, Math.max(bodyLen, 0), StandardCharsets.UTF_8);
			return m;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Adds a header: top=true puts it before the first header of that name (or first), else appends. */
	public void addHeader(Header h, boolean top) {
		if (!top) {
			headers.add(h);
			return;
		}
		int i = indexOf(h.getName());
		headers.add(i < 0 ? 0 : i, h);
	}

	/** Replaces the first header of that name (removing the others), or appends it. */
	public synchronized void setHeader(Header h) {
		int i = indexOf(h.getName());
		for (Header old : headers)
			if (old.getName().equalsIgnoreCase(h.getName()))
				headers.remove(old);
		headers.add(i < 0 ? headers.size() : i, h);
	}

	private int indexOf(String name) {
		for (int i = 0; i < headers.size(); i++)
			if (headers.get(i).getName().equalsIgnoreCase(name))
				return i;
		return -1;
	}

	List<Header> headers() {
		return headers;
	}

	/** The first header with that name (case-insensitive), or null. */
	public Header getHeader(String name) {
		for (Header h : headers)
			if (h.getName().equalsIgnoreCase(name))
				return h;
		return null;
	}

	public NameAddressHeader getToHeader() {
		Header h = getHeader("To");
		return h == null ? null : new NameAddressHeader(h);
	}

	public NameAddressHeader getFromHeader() {
		Header h = getHeader("From");
		return h == null ? null : new NameAddressHeader(h);
	}

	public boolean isRequest() {
		return method != null;
	}

	public boolean isSubscribe() {
		return "SUBSCRIBE".equals(method);
	}

	public boolean isNotify() {
		return "NOTIFY".equals(method);
	}

	/** The request method; for a response, the method of its CSeq. */
	public String getMethod() {
		return method != null ? method : getCSeqMethod();
	}

	/** The Request-URI text of a request (null for a response). */
	public String getRequestUri() {
		return uri;
	}

	public int getStatusCode() {
		return code;
	}

	public String getReasonPhrase() {
		return reason;
	}

	/** The body, "" when there is none. */
	public String getBody() {
		return body;
	}

	/** Sets the body and its Content-Type (no Content-Type when the body is empty). */
	public void setBody(String contentType, String body) {
		this.body = body == null ? "" : body;
		if (!this.body.isEmpty() && contentType != null)
			setHeader(new Header("Content-Type", contentType));
	}

	public String getCallId() {
		Header h = getHeader("Call-ID");
		return h == null ? null : h.getValue();
	}

	public long getCSeqNumber() {
		Header h = getHeader("CSeq");
		return h == null ? 0 : Long.parseLong(h.getValue().trim().split("\\s+")[0]);
	}

	public String getCSeqMethod() {
		Header h = getHeader("CSeq");
		String[] p = h == null ? new String[0] : h.getValue().trim().split("\\s+");
		return p.length > 1 ? p[1] : null;
	}

	/** Top Via branch + " " + CSeq method: what ties a response to its client transaction. */
	public String getTransactionKey() {
		Header via = getHeader("Via");
		if (via == null)
			return null;
		String top = via.getValue().split(",")[0];
		return new Header("Via", top).getParameter("branch") + " " + getCSeqMethod();
	}

	/** Where a received message came from (responses made from it go back there). */
	public InetSocketAddress getRemoteAddress() {
		return remote;
	}

	public void setRemoteAddress(InetSocketAddress remote) {
		this.remote = remote;
	}

	/** The wire text, with a computed Content-Length. */
	public String toString() {
		StringBuilder sb = new StringBuilder(isRequest() ? method + " " + uri + " SIP/2.0" : "SIP/2.0 " + code + " " + reason);
		sb.append("\r\n");
		for (Header h : headers)
			if (!h.getName().equalsIgnoreCase("Content-Length"))
				sb.append(h).append("\r\n");
		sb.append("Content-Length: ").append(body.getBytes(StandardCharsets.UTF_8).length).append("\r\n\r\n");
		return sb.append(body).toString();
	}

	/** The URI in the Contact header, or fallback when there is none. */
	public String getContactUri(String fallback) {
		Header h = getHeader("Contact");
		if (h == null)
			return fallback;
		String v = h.getValue().trim();
		int lt = v.indexOf('<');
		return lt >= 0 ? v.substring(lt + 1, v.indexOf('>', lt)) : v.split(";")[0];
	}
}

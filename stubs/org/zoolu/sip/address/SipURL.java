// Stand-in for the org.zoolu SIP library: a SIP URI (sip:user@host:port), URI parameters are dropped.
package org.zoolu.sip.address;

public class SipURL {
	private final String user;
	private final String host;
	private final int port; // <= 0: none

	public SipURL(String user, String host, int port) {
		this.user = user == null || user.isEmpty() ? null : user;
		this.host = host;
		this.port = port;
	}

	public SipURL(String user, String host) {
		this(user, host, -1);
	}

	public SipURL(String host, int port) {
		this(null, host, port);
	}

	/** Parses "sip:user@host:port;params", "user@host" or "host:port". */
	public static SipURL parse(String text) {
		String s = text.trim();
		int colon = s.indexOf(':');
		if (colon > 0 && s.substring(0, colon).matches("(?i)sips?"))
			s = s.substring(colon + 1);
		int end = s.length();
		for (char c : new char[] { ';', '?', '>' })
			if (s.indexOf(c) >= 0)
				end = Math.min(end, s.indexOf(c));
		s = s.substring(0, end);
		int at = s.lastIndexOf('@');
		String user = at >= 0 ? s.substring(0, at) : null;
		String hostPort = s.substring(at + 1);
		String host = hostPort;
		int port = -1;
		int portColon = hostPort.startsWith("[") ? hostPort.indexOf("]:") + 1 : hostPort.lastIndexOf(':');
		if (portColon > 0) {
			host = hostPort.substring(0, portColon);
			try {
				port = Integer.parseInt(hostPort.substring(portColon + 1).trim());
			} catch (NumberFormatException e) {
				host = hostPort;
			}
		}
		return new SipURL(user, host, port);
	}

	public String getUserName() {
		return user;
	}

	public String getHost() {
		return host;
	}

	/** The explicit port, or 5060 when the URI has none. */
	public int getPort() {
		return port > 0 ? port : 5060;
	}

	public String toString() {
		return "sip:" + (user != null ? user + "@" : "") + host + (port > 0 ? ":" + port : "");
	}
}

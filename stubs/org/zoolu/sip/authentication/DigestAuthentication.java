// Stand-in for the org.zoolu SIP library: HTTP Digest (RFC 2617, MD5) for SIP challenges.
package org.zoolu.sip.authentication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.zoolu.sip.header.Header;
import org.zoolu.sip.message.Message;
import org.zoolu.sip.message.MessageFactory;

public class DigestAuthentication {
	/** The request-digest; qop null/empty means the RFC 2069 form (cnonce and nc unused). */
	public static String response(String method, String uri, String user, String realm, String passwd,
			String nonce, String cnonce, String nc, String qop) {
		String ha1 = md5(user + ":" + realm + ":" + passwd);
		String ha2 = md5(method + ":" + uri);
		if (qop == null || qop.isEmpty())
			return md5(ha1 + ":" + nonce + ":" + ha2);
		return md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + ha2);
	}

	/** A parameter of a Digest challenge/credentials value (quotes removed), or null. */
	public static String getParameter(String value, String name) {
		Matcher m = Pattern.compile("(?:^|[\\s,])" + Pattern.quote(name) + "\\s*=\\s*(?:\"([^\"]*)\"|([^\\s,]+))",
				Pattern.CASE_INSENSITIVE).matcher(value);
		return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
	}

	/**
	 * Authorization (for a 401) or Proxy-Authorization (for a 407) answering the challenge in resp,
	 * or null if resp has no challenge. An empty realm takes the challenge's realm.
	 */
	public static Header createAuthorizationHeader(Message resp, String method, String uri, String user,
			String realm, String passwd) {
		boolean proxy = resp.getStatusCode() == 407;
		Header challenge = resp.getHeader(proxy ? "Proxy-Authenticate" : "WWW-Authenticate");
		if (challenge == null)
			return null;
		String v = challenge.getValue();
		if (realm == null || realm.isEmpty())
			realm = getParameter(v, "realm");
		String nonce = getParameter(v, "nonce"), opaque = getParameter(v, "opaque"), qop = getParameter(v, "qop");
		boolean auth = qop != null && Arrays.asList(qop.trim().split("\\s*,\\s*")).contains("auth");
		String cnonce = MessageFactory.createToken(), nc = "00000001";
		StringBuilder sb = new StringBuilder("Digest username=\"" + user + "\", realm=\"" + realm + "\", nonce=\""
				+ nonce + "\", uri=\"" + uri + "\", response=\""
				+ response(method, uri, user, realm, passwd, nonce, cnonce, nc, auth ? "auth" : null)
				+ "\", algorithm=MD5");
		if (opaque != null)
			sb.append(", opaque=\"").append(opaque).append('"');
		if (auth)
			sb.append(", qop=auth, nc=").append(nc).append(", cnonce=\"").append(cnonce).append('"');
		return new Header(proxy ? "Proxy-Authorization" : "Authorization", sb.toString());
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

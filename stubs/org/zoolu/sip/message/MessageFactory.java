// Stand-in for the org.zoolu SIP library: builds SIP requests and responses.
package org.zoolu.sip.message;

import java.util.concurrent.ThreadLocalRandom;

import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.address.SipURL;
import org.zoolu.sip.header.Header;
import org.zoolu.sip.provider.SipProvider;

public class MessageFactory {
	public static Message createInviteRequest(SipProvider provider, SipURL requestUri, NameAddress to,
			NameAddress from, NameAddress contact, String sdpBody) {
		return newRequest(provider, "INVITE", requestUri, to, from, contact, "application/sdp", sdpBody);
	}

	/** A new out-of-dialog request to to's address; a body is sent as text/plain. */
	public static Message createRequest(SipProvider provider, String method, NameAddress to, NameAddress from, String body) {
		return newRequest(provider, method, to.getAddress(), to, from, null, "text/plain", body);
	}

	public static Message createMessageRequest(SipProvider provider, NameAddress to, NameAddress from,
			String subject, String contentType, String body) {
		Message m = newRequest(provider, "MESSAGE", to.getAddress(), to, from, null, contentType, body);
		if (subject != null)
			m.addHeader(new Header("Subject", subject), false);
		return m;
	}

	public static Message createSubscribeRequest(SipProvider provider, SipURL requestUri, NameAddress to,
			NameAddress from, NameAddress contact, String event, String id, String contentType, String body) {
		Message m = newRequest(provider, "SUBSCRIBE", requestUri, to, from, contact, contentType, body);
		m.addHeader(new Header("Event", event + (id != null ? ";id=" + id : "")), false);
		return m;
	}

	private static Message newRequest(SipProvider provider, String method, SipURL requestUri, NameAddress to,
			NameAddress from, NameAddress contact, String contentType, String body) {
		Message m = createDialogRequest(provider, method, requestUri.toString(), to.toString(),
				from + ";tag=" + createToken(), createToken() + "@" + provider.getViaAddress(), 1, contentType, body);
		if (contact != null)
			m.addHeader(new Header("Contact", contact.toString()), false);
		return m;
	}

	/** A request with exactly the given Request-URI, To/From header values, Call-ID and CSeq, and a new Via. */
	public static Message createDialogRequest(SipProvider provider, String method, String requestUri, String to,
			String from, String callId, long cseq, String contentType, String body) {
		Message m = new Message(method, requestUri);
		m.addHeader(createViaHeader(provider), false);
		m.addHeader(new Header("Max-Forwards", "70"), false);
		m.addHeader(new Header("To", to), false);
		m.addHeader(new Header("From", from), false);
		m.addHeader(new Header("Call-ID", callId), false);
		m.addHeader(new Header("CSeq", cseq + " " + method), false);
		m.setBody(contentType, body);
		return m;
	}

	/** A Via for this provider with a fresh branch. */
	public static Header createViaHeader(SipProvider provider) {
		// The transport in the Via is always UDP here, matching the socket the stub opens; the
		// library writes the transport the message is actually sent on.
		return new Header("Via", "SIP/2.0/UDP " + provider.getViaAddress() + ":" + provider.getPort()
				+ ";rport;branch=z9hG4bK" + createToken());
	}

	/** A random hex token (tags, branches, Call-IDs). */
	public static String createToken() {
		return Long.toHexString(ThreadLocalRandom.current().nextLong() & Long.MAX_VALUE);
	}

	/**
	 * A response to req, sent back to where req came from. A To tag is added (code > 100) that is
	 * the same for every response in the same dialog (derived from Call-ID and From tag).
	 */
	public static Message createResponse(Message req, int code, String reason, NameAddress contact) {
		Message m = new Message(code, reason != null ? reason : reason(code));
		m.setRemoteAddress(req.getRemoteAddress());
		for (Header h : req.headers()) {
			if (!h.getName().matches("(?i)Via|From|To|Call-ID|CSeq"))
				continue;
			if (h.getName().equalsIgnoreCase("To") && code > 100 && h.getParameter("tag") == null) {
				String seed = req.getCallId() + " " + req.getFromHeader().getTag();
				h = new Header("To", h.getValue() + ";tag=" + Integer.toHexString(seed.hashCode()));
			}
			m.addHeader(h, false);
		}
		if (contact != null)
			m.addHeader(new Header("Contact", contact.toString()), false);
		return m;
	}

	private static String reason(int code) {
		switch (code) {
		case 100: return "Trying";
		case 180: return "Ringing";
		case 200: return "OK";
		case 480: return "Temporarily Unavailable";
		case 481: return "Call/Transaction Does Not Exist";
		case 487: return "Request Terminated";
		case 603: return "Decline";
		default: return code < 300 ? "OK" : "Error";
		}
	}
}

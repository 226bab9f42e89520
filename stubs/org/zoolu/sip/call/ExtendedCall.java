// Stand-in for the org.zoolu SIP library: one INVITE dialog (outgoing or incoming) with CANCEL, BYE and INFO.
package org.zoolu.sip.call;

import java.nio.charset.StandardCharsets;

import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.authentication.DigestAuthentication;
import org.zoolu.sip.header.Header;
import org.zoolu.sip.message.Message;
import org.zoolu.sip.message.MessageFactory;
import org.zoolu.sip.provider.SipProvider;
import org.zoolu.sip.provider.SipProviderListener;
import org.zoolu.sip.transaction.TransactionClient;
import org.zoolu.sip.transaction.TransactionClientListener;

public class ExtendedCall extends Call {
	private final NameAddress from;
	private final String user, realm, passwd;
	private final CallListenerAdapter listener;
	private final SipProviderListener dialogListener = (p, m) -> onRequest(m);
	private volatile Message invite; // the dialog's INVITE, sent or received
	private volatile String callId, localHeader, remoteHeader, remoteTarget;
	private long cseq;
	private boolean authTried;

	public ExtendedCall(SipProvider provider, NameAddress from, String user, String realm, String passwd,
			CallListenerAdapter listener) {
		super(provider);
		this.from = from;
		this.user = user != null ? user : from.getAddress().getUserName();
		this.realm = realm;
		this.passwd = passwd;
		this.listener = listener != null ? listener : new CallListenerAdapter();
	}

	/** An incoming call for a new INVITE (used by CallWatcher); answers 100 Trying. */
	ExtendedCall(SipProvider provider, Message invite, CallListenerAdapter listener) {
		this(provider, invite.getToHeader().getNameAddress(), null, null, null, listener);
		this.invite = invite;
		callId = invite.getCallId();
		remoteHeader = invite.getHeader("From").getValue();
		remoteTarget = invite.getContactUri(invite.getFromHeader().getNameAddress().getAddress().toString());
		remoteSdp = invite.getBody();
		state.set(INCOMING);
		provider.addRoute(SipProvider.CALL + callId, dialogListener);
		provider.sendMessage(MessageFactory.createResponse(invite, 100, null, null));
	}

	/** Sends the INVITE (already complete) and follows its responses. */
	public void call(Message inv) {
		invite = inv;
		callId = inv.getCallId();
		cseq = inv.getCSeqNumber();
		localHeader = inv.getHeader("From").getValue();
		localSdp = inv.getBody();
		state.set(OUTGOING);
		provider.addRoute(SipProvider.CALL + callId, dialogListener);
		new TransactionClient(provider, inv, inviteListener).request();
	}

	public void ring() {
		if (state.get() == INCOMING)
			provider.sendMessage(MessageFactory.createResponse(invite, 180, "Ringing", contact()));
	}

	/** Stores sdp as the local descriptor; on an unanswered incoming call also answers 200 OK with it. */
	public void accept(String sdp) {
		localSdp = sdp;
		if (state.compareAndSet(INCOMING, ACTIVE)) {
			Message ok = MessageFactory.createResponse(invite, 200, "OK", contact());
			ok.setBody("application/sdp", sdp);
			localHeader = ok.getHeader("To").getValue();
			provider.sendMessage(ok);
		}
	}

	/** Declines an unanswered incoming call (603). */
	public void refuse() {
		if (state.compareAndSet(INCOMING, CLOSED)) {
			end();
			provider.sendMessage(MessageFactory.createResponse(invite, 603, "Decline", null));
		}
	}

	/** CANCEL before an answer, refuse() on an incoming call, BYE once answered; nothing once ended. */
	public void hangup() {
		if (state.compareAndSet(OUTGOING, CLOSED)) {
			end();
			Message cancel = MessageFactory.createDialogRequest(provider, "CANCEL", invite.getRequestUri(),
					invite.getHeader("To").getValue(), localHeader, callId, invite.getCSeqNumber(), null, null);
			cancel.setHeader(invite.getHeader("Via"));
			new TransactionClient(provider, cancel, NOOP).request();
		} else if (state.get() == INCOMING) {
			refuse();
		} else if (state.compareAndSet(ACTIVE, CLOSED)) {
			end();
			new TransactionClient(provider, dialogRequest("BYE", null, null), byeListener).request();
		}
	}

	/** Sends a DTMF digit as INFO application/dtmf-relay. */
	public void info(char digit, int duration) {
		if (state.get() == ACTIVE)
			new TransactionClient(provider, dialogRequest("INFO", "application/dtmf-relay",
					"Signal=" + digit + "\r\nDuration=" + duration + "\r\n"), NOOP).request();
	}

	private void end() {
		provider.removeRoute(SipProvider.CALL + callId);
	}

	private NameAddress contact() {
		return new NameAddress(provider.getContactAddress(user));
	}

	private synchronized Message dialogRequest(String method, String contentType, String body) {
		long n = method.equals("ACK") ? invite.getCSeqNumber() : ++cseq;
		return MessageFactory.createDialogRequest(provider, method, remoteTarget, remoteHeader, localHeader, callId, n,
				contentType, body);
	}

	/** Requests the provider matched to this call by Call-ID (ACK and INVITE re-sends never arrive). */
	private void onRequest(Message req) {
		String method = req.getMethod();
		provider.sendMessage(MessageFactory.createResponse(req, 200, "OK", null));
		if (method.equals("CANCEL")) {
			if (state.compareAndSet(INCOMING, CLOSED)) {
				end();
				provider.sendMessage(MessageFactory.createResponse(invite, 487, "Request Terminated", null));
				listener.onCallCancel(this, req);
			}
		} else if (method.equals("BYE")) {
			if (state.getAndSet(CLOSED) != CLOSED) {
				end();
				listener.onCallBye(this, req);
			}
		}
	}

	private final TransactionClientListener inviteListener = new TransactionClientListener() {
		public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
			if (state.get() != OUTGOING)
				return;
			boolean sdp = !resp.getBody().isEmpty();
			if (sdp)
				remoteSdp = resp.getBody();
			if (resp.getStatusCode() == 180)
				listener.onCallRinging(ExtendedCall.this, resp);
			else if (sdp)
				listener.onCallProgress(ExtendedCall.this, resp);
		}

		public void onTransSuccessResponse(TransactionClient tc, Message resp) {
			remoteHeader = resp.getHeader("To").getValue();
			remoteTarget = resp.getContactUri(invite.getRequestUri());
			if (!resp.getBody().isEmpty())
				remoteSdp = resp.getBody();
			provider.sendMessage(dialogRequest("ACK", null, null));
			if (state.compareAndSet(OUTGOING, ACTIVE))
				listener.onCallAccepted(ExtendedCall.this, remoteSdp, resp);
			else // hung up meanwhile: the 200 crossed our CANCEL
				new TransactionClient(provider, dialogRequest("BYE", null, null), NOOP).request();
		}

		public void onTransFailureResponse(TransactionClient tc, Message resp) {
			Message ack = MessageFactory.createDialogRequest(provider, "ACK", invite.getRequestUri(),
					resp.getHeader("To").getValue(), localHeader, callId, invite.getCSeqNumber(), null, null);
			ack.setHeader(invite.getHeader("Via"));
			provider.sendMessage(ack);
			int code = resp.getStatusCode();
			Header auth = null;
			if ((code == 401 || code == 407) && !authTried && passwd != null && !passwd.isEmpty()
					&& state.get() == OUTGOING)
				auth = DigestAuthentication.createAuthorizationHeader(resp, "INVITE", invite.getRequestUri(), user,
						realm, passwd);
			if (auth != null) {
				authTried = true;
				byte[] text = invite.toString().getBytes(StandardCharsets.UTF_8);
				Message inv = Message.parse(text, text.length);
				inv.setHeader(MessageFactory.createViaHeader(provider));
				synchronized (ExtendedCall.this) {
					inv.setHeader(new Header("CSeq", ++cseq + " INVITE"));
				}
				inv.addHeader(auth, false);
				invite = inv;
				new TransactionClient(provider, inv, this).request();
			} else if (state.compareAndSet(OUTGOING, CLOSED)) {
				end();
				listener.onCallRefused(ExtendedCall.this, resp.getReasonPhrase(), resp);
			}
		}

		public void onTransTimeout(TransactionClient tc) {
			if (state.compareAndSet(OUTGOING, CLOSED)) {
				end();
				listener.onCallRefused(ExtendedCall.this, "Timeout", null);
			}
		}
	};

	private final TransactionClientListener byeListener = new TransactionClientListener() {
		public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
		}

		public void onTransSuccessResponse(TransactionClient tc, Message resp) {
			listener.onCallClosed(ExtendedCall.this, resp);
		}

		public void onTransFailureResponse(TransactionClient tc, Message resp) {
			listener.onCallClosed(ExtendedCall.this, resp);
		}

		public void onTransTimeout(TransactionClient tc) {
			listener.onCallClosed(ExtendedCall.this, null);
		}
	};

	private static final TransactionClientListener NOOP = new TransactionClientListener() {
		public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
		}

		public void onTransSuccessResponse(TransactionClient tc, Message resp) {
		}

		public void onTransFailureResponse(TransactionClient tc, Message resp) {
		}

		public void onTransTimeout(TransactionClient tc) {
		}
	};
}

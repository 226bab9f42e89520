// Stand-in for the org.zoolu SIP library: REGISTER (with Digest) once or on a renewal loop.
package org.zoolu.sip.call;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.address.SipURL;
import org.zoolu.sip.authentication.DigestAuthentication;
import org.zoolu.sip.header.Header;
import org.zoolu.sip.message.Message;
import org.zoolu.sip.message.MessageFactory;
import org.zoolu.sip.provider.SipProvider;
import org.zoolu.sip.transaction.TransactionClient;
import org.zoolu.sip.transaction.TransactionClientListener;

public class RegistrationClient {
	private final SipProvider provider;
	private final SipURL registrar;
	private final NameAddress to, from, contact;
	private final String user, realm, passwd;
	private final RegistrationClientListener listener;
	private final String callId, fromTag = MessageFactory.createToken();
	private long cseq;
	private volatile String opcode;
	private ScheduledExecutorService loop;

	public RegistrationClient(SipProvider provider, SipURL registrar, NameAddress to, NameAddress from, String user,
			String realm, String passwd, RegistrationClientListener listener) {
		this.provider = provider;
		this.registrar = registrar;
		this.to = to;
		this.from = from;
		this.user = user != null ? user : from.getAddress().getUserName();
		this.realm = realm;
		this.passwd = passwd;
		this.listener = listener;
		this.contact = new NameAddress(provider.getContactAddress(this.user));
		this.callId = MessageFactory.createToken() + "@" + provider.getViaAddress();
	}

	/** Adds "opcode: value" to every REGISTER. */
	public void setOpcode(String opcode) {
		this.opcode = opcode;
	}

	/** Registers now and again every renewSeconds until halt() or unregister(). */
	public synchronized void loopRegister(final int expires, int renewSeconds) {
		halt();
		loop = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "RegistrationClient-loop");
			t.setDaemon(true);
			return t;
		});
		loop.scheduleAtFixedRate(() -> register(expires, null), 0, Math.max(renewSeconds, 1), TimeUnit.SECONDS);
	}

	/** Stops the loop and sends REGISTER with Expires: 0. */
	public void unregister() {
		halt();
		register(0, null);
	}

	/** Stops the loop. */
	public synchronized void halt() {
		if (loop != null)
			loop.shutdownNow();
		loop = null;
	}

	private void register(final int expires, final Message challenge) {
		Message req;
		synchronized (this) {
			req = MessageFactory.createDialogRequest(provider, "REGISTER", registrar.toString(), to.toString(),
					from + ";tag=" + fromTag, callId, ++cseq, null, null);
		}
		req.addHeader(new Header("Contact", contact.toString()), false);
		req.addHeader(new Header("Expires", String.valueOf(expires)), false);
		if (opcode != null)
			req.addHeader(new Header("opcode", opcode), false);
		if (challenge != null)
			req.addHeader(DigestAuthentication.createAuthorizationHeader(challenge, "REGISTER", registrar.toString(),
					user, realm, passwd), false);
		new TransactionClient(provider, req, new TransactionClientListener() {
			public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
			}

			public void onTransSuccessResponse(TransactionClient tc, Message resp) {
				listener.onRegistrationSuccess(RegistrationClient.this, to, contact, result(resp));
			}

			public void onTransFailureResponse(TransactionClient tc, Message resp) {
				int code = resp.getStatusCode();
				if ((code == 401 || code == 407) && challenge == null
						&& resp.getHeader(code == 401 ? "WWW-Authenticate" : "Proxy-Authenticate") != null)
					register(expires, resp);
				else
					listener.onRegistrationFailure(RegistrationClient.this, to, contact, result(resp));
			}

			public void onTransTimeout(TransactionClient tc) {
				listener.onRegistrationFailure(RegistrationClient.this, to, contact, "Timeout");
			}
		}).request();
	}

	private static String result(Message resp) {
		return resp.getStatusCode() + " " + resp.getReasonPhrase();
	}
}

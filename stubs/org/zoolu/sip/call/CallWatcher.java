// Stand-in for the org.zoolu SIP library: turns each new INVITE into an incoming ExtendedCall.
package org.zoolu.sip.call;

import org.zoolu.sip.message.Message;
import org.zoolu.sip.message.MessageFactory;
import org.zoolu.sip.provider.SipProvider;

public class CallWatcher {
	private final SipProvider provider;
	private final CallWatcherListener listener;
	private final String key = SipProvider.WATCHER + MessageFactory.createToken();

	/**
	 * Starts taking new INVITEs. The new call's events go to the listener when it is also a
	 * CallListenerAdapter, otherwise nowhere.
	 */
	public CallWatcher(SipProvider provider, CallWatcherListener listener) {
		this.provider = provider;
		this.listener = listener;
		provider.addRoute(key, (p, invite) -> onInvite(invite));
	}

	private void onInvite(Message invite) {
		CallListenerAdapter events = listener instanceof CallListenerAdapter ? (CallListenerAdapter) listener
				: new CallListenerAdapter();
		ExtendedCall call = new ExtendedCall(provider, invite, events);
		listener.onNewIncomingCall(this, call, invite.getToHeader().getNameAddress(),
				invite.getFromHeader().getNameAddress(), invite.getBody(), invite);
	}

	/** Stops taking calls (later INVITEs with no watcher get 480). */
	public void halt() {
		provider.removeRoute(key);
	}
}

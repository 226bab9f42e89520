// Stand-in for the org.zoolu SIP library: call state and session descriptors.
package org.zoolu.sip.call;

import java.util.concurrent.atomic.AtomicInteger;

import org.zoolu.sip.provider.SipProvider;

public class Call {
	protected static final int IDLE = 0, OUTGOING = 1, INCOMING = 2, ACTIVE = 3, CLOSED = 4;

	protected final SipProvider provider;
	protected final AtomicInteger state = new AtomicInteger(IDLE);
	protected volatile String localSdp, remoteSdp;

	protected Call(SipProvider provider) {
		this.provider = provider;
	}

	/** Answered and not ended. */
	public boolean isActive() {
		return state.get() == ACTIVE;
	}

	/** Incoming INVITE received, not yet answered or ended. */
	public boolean isIncoming() {
		return state.get() == INCOMING;
	}

	/** INVITE sent, no final response yet. */
	public boolean isOutgoing() {
		return state.get() == OUTGOING;
	}

	public String getRemoteSessionDescriptor() {
		return remoteSdp;
	}

	public String getLocalSessionDescriptor() {
		return localSdp;
	}
}

// Stand-in for the org.zoolu SIP library: call event callbacks, all empty.
package org.zoolu.sip.call;

import org.zoolu.sip.message.Message;

public class CallListenerAdapter {
	public void onCallProgress(Call call, Message resp) {
	}

	public void onCallRinging(Call call, Message resp) {
	}

	public void onCallAccepted(Call call, String sdp, Message resp) {
	}

	public void onCallRefused(Call call, String reason, Message resp) {
	}

	public void onCallCancel(Call call, Message msg) {
	}

	public void onCallBye(Call call, Message msg) {
	}

	public void onCallClosed(Call call, Message msg) {
	}
}

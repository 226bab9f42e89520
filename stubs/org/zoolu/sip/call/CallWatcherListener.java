// Stand-in for the org.zoolu SIP library: new incoming call notification.
package org.zoolu.sip.call;

import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.message.Message;

public interface CallWatcherListener {
	void onNewIncomingCall(CallWatcher watcher, ExtendedCall newCall, NameAddress callee, NameAddress caller,
			String sdp, Message invite);
}

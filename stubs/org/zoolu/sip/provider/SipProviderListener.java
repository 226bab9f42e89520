// Stand-in for the org.zoolu SIP library: receives SIP messages from a SipProvider.
package org.zoolu.sip.provider;

import org.zoolu.sip.message.Message;

public interface SipProviderListener {
	void onReceivedMessage(SipProvider sipProvider, Message message);
}

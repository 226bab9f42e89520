package com.selsafen.sip;

import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.header.Header;
import org.zoolu.sip.message.Message;
import org.zoolu.sip.message.MessageFactory;
import org.zoolu.sip.provider.SipProvider;
import org.zoolu.sip.provider.SipProviderListener;

import java.util.ArrayList;

/**
 * Answers every incoming NOTIFY with 200 OK; a presence NOTIFY marks its sender online, an
 * offline one marks it offline. Other messages are ignored.
 */
public class NotifySipListener implements SipProviderListener {

	/**
	 * The numbers that told us they are online; RegisterAgent.notifyOffline tells each of them
	 * when we leave.
	 */
	public static ArrayList<String> notifiedContacts = new ArrayList<String>();
	SipEngine sipEngine = null;

	public NotifySipListener(SipEngine engine, SipProvider sip_provider) {
		sipEngine = engine;
	}

	/**
	 * Every NOTIFY gets its 200 OK first, whatever its Event. A NOTIFY without an Event header
	 * changes no status.
	 */
	public void onReceivedMessage(SipProvider sip_provider, Message msg) {
		if (msg.isNotify()) {
			sip_provider.sendMessage(MessageFactory.createResponse(msg, 200, "OK", null));
			Header event = msg.getHeader("Event");
			NameAddress from = msg.getFromHeader().getNameAddress();
			// The user part of From, e.g. 1001 for sip:1001@host.
			String number = from.getAddress().getUserName();
			// Event values match by prefix, so "presence;id=1" counts as presence.
			if (event != null && event.getValue().startsWith("presence")) {
				sipEngine.notifyStatus(from.toString(), "online");
				// The contains check keeps each number once, so a single remove clears it.
				if (!notifiedContacts.contains(number))
					notifiedContacts.add(number);
			} else if (event != null && event.getValue().startsWith("offline")) {
				sipEngine.notifyStatus(from.toString(), "offline");
				notifiedContacts.remove(number);
			}
		}
	}
}

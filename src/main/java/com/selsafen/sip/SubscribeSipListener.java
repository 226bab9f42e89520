package com.selsafen.sip;

import org.zoolu.sip.header.Header;
import org.zoolu.sip.message.Message;
import org.zoolu.sip.message.MessageFactory;
import org.zoolu.sip.provider.SipProvider;
import org.zoolu.sip.provider.SipProviderListener;
import org.zoolu.sip.transaction.TransactionClient;
import org.zoolu.sip.transaction.TransactionClientListener;

/**
 * Answers every incoming SUBSCRIBE with 200 OK, then sends the subscriber a presence NOTIFY. Other
 * messages are ignored.
 */
public class SubscribeSipListener implements SipProviderListener,
		TransactionClientListener {
	SipEngine sipEngine = null;

	/**
	 * Creates the subscribe listener.
	 * 
	 * @param engine
	 *            the engine
	 * @param sip_provider
	 *            the sip provider
	 */

	public SubscribeSipListener(SipEngine engine, SipProvider sip_provider) {

		// The provider is not kept, because each message brings its own to onReceivedMessage.
		sipEngine = engine;
	}

	/**
	 * 
	 * @see org.zoolu.sip.provider.SipProviderListener#onReceivedMessage(org
	 *      .zoolu.sip.provider.SipProvider, org.zoolu.sip.message.Message)
	 */
	public void onReceivedMessage(SipProvider sip_provider, Message msg) {

		// Every SUBSCRIBE is accepted, whatever its Event or Expires header says.
		if (msg.isSubscribe()) {
			// The 200 OK has to go out before the NOTIFY so the subscriber has accepted the
			// subscription when the NOTIFY arrives.
			Message notify200Msg = MessageFactory.createResponse(msg, 200,
					"OK", msg.getToHeader().getNameAddress());
			sip_provider.sendMessage(notify200Msg);

			// The headers are swapped for the NOTIFY: it goes to the subscriber (From of the
			// SUBSCRIBE) and comes from the subscribed user (its To).
			Message notifyMsg = MessageFactory.createRequest(sip_provider,
					"NOTIFY", msg.getFromHeader().getNameAddress(), msg
							.getToHeader().getNameAddress(), null);
			// NotifySipListener matches this by the prefix "presence" and marks the sender online.
			notifyMsg.addHeader(new Header("Event", "presence"), false);
			// The NOTIFY belongs to the subscription's dialog: its Call-ID, the tags of the SUBSCRIBE
			// and of our 200, and the state of the subscription.
			notifyMsg.setHeader(new Header("Call-ID", msg.getCallId()));
			// From takes the To of our 200 OK, with any tag the response added. To takes the
			// subscriber's From, with its tag.
			notifyMsg.setHeader(new Header("From", notify200Msg.getHeader("To").getValue()));
			notifyMsg.setHeader(new Header("To", msg.getHeader("From").getValue()));
			// Tells the subscriber that its subscription is in force.
			notifyMsg.addHeader(new Header("Subscription-State", "active"), false);
			// The NOTIFY is sent as a client transaction with this object as listener. Every
			// response and timeout is ignored by the empty callbacks below.
			TransactionClient tc = new TransactionClient(sip_provider,
					notifyMsg, this);
			// Sent without waiting, so the call returns before any response arrives.
			tc.request();
			// The subscriber is marked online only when an engine instance exists. Otherwise the
			// reply is still sent, but no status is updated.
			if (SipEngine.getInstance() != null) {
				// notifyStatus keys the phone book on the subscriber's user part only.
				SipEngine.getInstance().notifyStatus(
						msg.getFromHeader().getNameAddress().toString(),
						"online");

			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.zoolu.sip.transaction.TransactionClientListener#
	 * onTransProvisionalResponse(org.zoolu.sip.transaction.TransactionClient,
	 * org.zoolu.sip.message.Message)
	 */
	public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.zoolu.sip.transaction.TransactionClientListener#
	 * onTransSuccessResponse(org.zoolu.sip.transaction.TransactionClient,
	 * org.zoolu.sip.message.Message)
	 */
	public void onTransSuccessResponse(TransactionClient tc, Message resp) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.zoolu.sip.transaction.TransactionClientListener#
	 * onTransFailureResponse(org.zoolu.sip.transaction.TransactionClient,
	 * org.zoolu.sip.message.Message)
	 */
	public void onTransFailureResponse(TransactionClient tc, Message resp) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.zoolu.sip.transaction.TransactionClientListener#onTransTimeout(org
	 * .zoolu.sip.transaction.TransactionClient)
	 */
	public void onTransTimeout(TransactionClient tc) {
	}
}

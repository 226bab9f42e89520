/*
 * Registers the user's SIP account with the registrar named in the user profile and reports each
 * outcome to the SipEngine as a numeric status. It also sends presence SUBSCRIBE, offline NOTIFY
 * and text MESSAGE requests through the same SipProvider. The constructor runs init(), which
 * builds the registrar URL and the From and To addresses that register(), sendSubscribe() and
 * sendIMMsg() reuse. register() starts a looping RegistrationClient. unRegister() sends the
 * offline notices, raises the static isUnRegister flag and then asks the client to unregister. The
 * static fields isUnRegister, registrationStatus and onlineContactsList are shared by every
 * instance.
 */
package com.selsafen.sip;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.selsafen.db.CallLogHelper;
import com.selsafen.object.UserProfile;
import com.selsafen.ui2.SettingsActivity;

import java.util.ArrayList;

import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.address.SipURL;
import org.zoolu.sip.call.RegistrationClient;
import org.zoolu.sip.call.RegistrationClientListener;
import org.zoolu.sip.header.Header;
import org.zoolu.sip.message.Message;
import org.zoolu.sip.message.MessageFactory;
import org.zoolu.sip.provider.SipProvider;

/**
 * This is our SIP Register Agent
 *
 */
public class RegisterAgent implements RegistrationClientListener {

	/**
	 * A new client is made by each register() call; halt() and unRegister() act only on the latest
	 * one and do nothing while it is null.
	 */
	private RegistrationClient registrationClient = null;
	UserProfile userProfile = null;	
	SipEngine engine = null;
	SipProvider sipProvider = null;
	private SipURL registrar = null;

	private NameAddress toAddress = null;
	private NameAddress fromAddress = null;

	/**
	 * Read by onRegistrationSuccess: while true, a success answer halts the client instead of
	 * reporting status 1000.
	 */
	public static boolean isUnRegister = false;
	CallLogHelper callLogHelper = null;

	/**
	 * Instantiates a new register agent.
	 *
	 * @param engine the engine
	 * @param sip_provider the sip provider
	 */
	public RegisterAgent(SipEngine engine, SipProvider sip_provider) {

		this.engine = engine;
		this.sipProvider = sip_provider;
		init();	

		callLogHelper = new CallLogHelper(engine);
	}

	/**
	 * Initializes the registrar and the addresses from the user profile.
	 */
	public void init() {
		userProfile = SettingsActivity
				.getUserProfile(engine
						.getApplicationContext());		
		// From and To are built from the same user@host, so both name the local account.
		registrar = new SipURL(userProfile.getHost(), userProfile.getPort());
		toAddress = new NameAddress(userProfile.getUserName() + "@"
				+ userProfile.getHost());
		fromAddress = new NameAddress(userProfile.getUserName() + "@"
				+ userProfile.getHost());
		try {
			// A display name of three characters or fewer gets the user name put in front, e.g.
			// user "1001" with display "abc" becomes "1001abc"; any exception here, such as a null
			// display name, leaves both addresses without a display name.
			if (userProfile.getDisplayName().length() <= 3) {
				userProfile.setDisplayName(userProfile.getUserName()
						+ userProfile.getDisplayName());
			}
			fromAddress.setDisplayName(userProfile.getDisplayName());
			toAddress.setDisplayName(userProfile.getDisplayName());
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Kept as a field so the finally block can close it on every path, including a database
	 * failure.
	 */
	Cursor cursor = null;
	public void getOnlineContacts(){
		try{
			cursor = callLogHelper
					.getPhoneBookList();

			if (cursor != null) {

				if (cursor.moveToFirst()) {
					do {
						try {
							
							// Numbers are appended to the static list without clearing it, so a
							// second call adds the same numbers again; a row whose read throws is
							// skipped and the loop goes on.
							onlineContactsList.add(cursor.getString(cursor
									.getColumnIndex("phno")));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} while (cursor.moveToNext());
				}
			}
		}catch (SQLiteException se) {

			Log.d(getClass().getSimpleName(),
					"Could not create or Open the database");
			se.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	public static ArrayList onlineContactsList = new ArrayList();

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.zoolu.sip.call.RegistrationClientListener#onRegistrationSuccess(
	 * org.zoolu.sip.call.RegistrationClient,
	 * org.zoolu.sip.address.NameAddress, org.zoolu.sip.address.NameAddress,
	 * java.lang.String)
	 */
	public static boolean registrationStatus = false;
	public void onRegistrationSuccess(RegistrationClient registration_client,
			NameAddress target, NameAddress registrar, String result) {
		// Nothing in this class sets it back to false, so after the first success
		// onRegistrationFailure only logs.
		registrationStatus = true;
		if (isUnRegister) {
			registration_client.halt();
		} else {
			// Status 1000 is reported only when no call is active, so a re-registration during a
			// call leaves the shown status alone.
			if (!engine.getCallAgent().isActiveCall())
				engine.statusChange(1000);
		}
	}

	public void sendIMMsg(String contactNo, String msg) {

		NameAddress toAddress = new NameAddress(new SipURL(contactNo,
				"203.0.113.10"));
		Message req = MessageFactory.createMessageRequest(sipProvider,
				toAddress, fromAddress, "SMS1", "text/plain", msg);
		sipProvider.sendMessage(req);

	}

	public void sendSubscribe(String contactNo) {
		Log.e("Subscriber for:", contactNo);
		NameAddress toAddress = new NameAddress(new SipURL(contactNo,
				userProfile.getHost()));
		Message req = MessageFactory.createSubscribeRequest(sipProvider,
				new SipURL(contactNo, userProfile.getHost()), toAddress,
				RegisterAgent.this.fromAddress,
				RegisterAgent.this.toAddress, "presence", null,
				"application/pidf+xml", "");
		if (sipProvider != null) {
			sipProvider.sendMessage(req);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.zoolu.sip.call.RegistrationClientListener#onRegistrationFailure(
	 * org.zoolu.sip.call.RegistrationClient,
	 * org.zoolu.sip.address.NameAddress, org.zoolu.sip.address.NameAddress,
	 * java.lang.String)
	 */
	public void onRegistrationFailure(RegistrationClient registration_client,
			NameAddress target, NameAddress registrar, String result) {
		Log.e("REGISTRATION STATUS********", registrationStatus + "");
		if (!registrationStatus) {
			Log.e("REGISTRATION RESULT ********", result);

			// Failure text is matched by substring in this order: "404 Not Found" or "403
			// Forbidden" gives 403, "520" gives 2016, "521" gives 2018, "522" gives 2017,
			// "Timeout" gives 2019; any other result changes nothing.
			if (result.contains("404 Not Found")
					|| result.contains("403 Forbidden")) {
				engine.statusChange(403);
			} else if (result.contains("520")) {
				engine.statusChange(2016);
			} else if (result.contains("521")) {
				engine.statusChange(2018);
			} else if (result.contains("522")) {
				engine.statusChange(2017);
			} else if (result.contains("Timeout")) {
				engine.statusChange(2019);
			}
		}
	}

	/**
	 * Register.
	 */
	public void register() {

		isUnRegister = false;
		registrationClient = new RegistrationClient(sipProvider, registrar,
				toAddress, fromAddress, userProfile.getUserName(),
				userProfile.getRealm(), userProfile.getPassword(), this);

		engine.Notify(3, "Registring....");
		// The opcode is set before loopRegister starts, so the requests sent by the loop can carry
		// it.
		registrationClient.setOpcode(userProfile.getOpCode());
		registrationClient.loopRegister(90, 90);
	}

	/**
	 * UnRegister.
	 */
	public void unRegister() {
		// Offline notices go out before isUnRegister is set and before the client unregisters,
		// while the provider is still in use.
		notifyOffline();
		isUnRegister = true;
		SipEngine.getInstance().callWatcher.halt();
		if (registrationClient != null)
			registrationClient.unregister();
	}

	/**
	 * Halt.
	 */
	public void halt() {
		if (registrationClient != null)
			registrationClient.halt();
	}

	public void notifyOffline() {

		// Sends one NOTIFY with "Event: offline" to each contact in
		// NotifySipListener.notifiedContacts. An empty list sends nothing.
		for (int i = 0; i < NotifySipListener.notifiedContacts.size(); i++) {
			Log.e("********************",
					NotifySipListener.notifiedContacts.size() + "");

			NameAddress toAddress = new NameAddress(new SipURL(
					NotifySipListener.notifiedContacts.get(i),
					userProfile.getHost()));
			NameAddress fromAddress = new NameAddress(new SipURL(
					userProfile.getUserName(), userProfile.getHost()));
			Message notifyMsg = MessageFactory.createRequest(sipProvider,
					"NOTIFY", toAddress, fromAddress, null);
			notifyMsg.addHeader(new Header("Event", "offline"), false);

			if (sipProvider != null) {
				sipProvider.sendMessage(notifyMsg);
			}
		}
	}

	public void setOpcode(Message req) {

		// Adds the profile's opcode as an "opcode" header to the given request.
		Header opcode = new Header("opcode", userProfile.getOpCode());
		req.addHeader(opcode, false);
	}

}

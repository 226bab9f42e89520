/*
 * An Android service that owns one SIP stack per sign-in and relays its events to the UI. onCreate
 * publishes the instance through a static getter. init() builds the provider on the device's IPv4
 * address, adds the subscribe and notify listeners and the call and register agents once, replaces
 * the call watcher and registers. halt() stops the agents, watcher and provider and clears them,
 * so the next init() builds a fresh stack. Status codes go out as broadcasts limited to this
 * package, and code 2011 also opens IncomingCallActivity.
 */
package com.selsafen.sip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.torvovik.dialer.R;
import com.selsafen.db.CallLogHelper;
import com.selsafen.object.UserProfile;
import com.selsafen.ui2.IncomingCallActivity;
import com.selsafen.ui2.SettingsActivity;
import com.selsafen.ui2.StartActivity;
import com.selsafen.utils.Helper;

import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.address.SipURL;
import org.zoolu.sip.call.CallWatcher;
import org.zoolu.sip.header.Header;
import org.zoolu.sip.message.Message;
import org.zoolu.sip.message.MessageFactory;
import org.zoolu.sip.provider.SipProvider;
import org.zoolu.sip.transaction.TransactionClient;

/**
 * The service that holds the SIP provider, the call and register agents and the listeners, and
 * tells MainActivity each status change by broadcast.
 */
public class SipEngine extends Service {

	private static final String TAG = "SipEngine";
	/**
	 * Set only in onCreate and not cleared by halt(), so it still returns the service after a
	 * halt.
	 */
	private static SipEngine instance = null;
	public CallWatcher callWatcher = null;
	SipProvider sipProvider = null;
	CallAgent callAgent = null;
	RegisterAgent registerAgent = null;

	public static SipEngine getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private SipProvider getSipProvider() {
		if (sipProvider == null)
			sipProvider = new SipProvider(Helper.getLocalIp4Address(), 0);
		return sipProvider;
	}

	/**
	 * Registers with the profile's account, creating what halt() has closed and keeping the rest.
	 */
	public void init() {
		UserProfile userProfile = SettingsActivity.getUserProfile(getApplicationContext());
		// The proxy is set again on every init, so a profile change takes effect; null switches it
		// off.
		getSipProvider().setOutboundProxy(userProfile.isOutBound() ? new SipURL(
				userProfile.getOutBoundHost(), userProfile.getOutBoundPort()) : null);
		// callAgent is null on first use and after halt(), which also nulls the provider.
		// Listeners and agents are therefore added only to a new provider; otherwise the existing
		// register agent is halted, reinitialised and reused.
		if (callAgent == null) {
			sipProvider.addSipProviderListener(new SubscribeSipListener(this, sipProvider));
			sipProvider.addSipProviderListener(new NotifySipListener(this, sipProvider));
			callAgent = new CallAgent(this, sipProvider);
			registerAgent = new RegisterAgent(this, sipProvider);
		} else {
			registerAgent.halt();
			registerAgent.init();
		}
		// The previous watcher is halted before it is replaced, so only one watches the provider.
		if (callWatcher != null)
			callWatcher.halt();
		callWatcher = new CallWatcher(sipProvider, callAgent);
		registerAgent.register();
	}

	public CallAgent getCallAgent() {
		return callAgent;
	}

	public RegisterAgent getRegisterAgent() {
		return registerAgent;
	}

	public void statusChange(int status) {
		Log.e(TAG, "status " + status);
		// setPackage limits delivery to receivers in this app.
		sendBroadcast(new Intent(SettingsActivity.MAIN_ACTIVITY_BRECEIVER).setPackage(
				getPackageName()).putExtra("status", status));
		// 2011 is the one status that also opens the incoming-call screen; FLAG_ACTIVITY_NEW_TASK
		// is required to start an activity from a service context.
		if (status == 2011) {
			startActivity(new Intent(this, IncomingCallActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public void Notify(int id, String text) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);
		// Notification channels exist only from Android O on; before that the builder needs no
		// channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(TAG,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId(TAG);
		}
		manager.notify(id, builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name)).setContentText(text).build());
	}

	public void clearNotify() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * Sets the phone book status of the contact that nameAddress names.
	 */
	public void notifyStatus(String nameAddress, String status) {
		new CallLogHelper(this).updatePhoneBookContact(
				new NameAddress(nameAddress).getAddress().getUserName(), status);
	}

	/**
	 * Asks the provisioning server for the operator's settings; StartActivity hears the answer.
	 */
	public void fetchOpcode(String opcode) {
		// OPCODE_FETCH_IP must be host:port; without a colon, server[1] does not exist and the
		// lookup throws.
		String[] server = SettingsActivity.OPCODE_FETCH_IP.split(":");
		Message request = MessageFactory.createRequest(getSipProvider(), "OPTIONS",
				new NameAddress(new SipURL(server[0], Integer.parseInt(server[1]))),
				new NameAddress(new SipURL(StartActivity.user, server[0])), null);
		// The opcode travels in a custom header of an OPTIONS request. The field sipProvider is
		// non-null on the next line because getSipProvider() above created it, and the answer goes
		// to StartActivity.thisStartActivity.
		request.addHeader(new Header("opcode", opcode), false);
		new TransactionClient(sipProvider, request, StartActivity.thisStartActivity).request();
	}

	public void halt() {
		if (registerAgent != null)
			registerAgent.halt();
		if (callWatcher != null)
			callWatcher.halt();
		if (sipProvider != null)
			sipProvider.halt();
		// Fields are nulled so the next init() rebuilds the provider, agents and listeners from
		// scratch.
		sipProvider = null;
		callAgent = null;
		registerAgent = null;
	}
}

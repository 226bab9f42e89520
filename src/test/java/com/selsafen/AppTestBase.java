/*
 * Base for Robolectric tests that run the app against a local softswitch. Before each test it
 * creates the softswitch if the static field is still null, with one paying and one unpaid
 * account. It then records where the softswitch log stands, resets the app's static state,
 * installs the contacts provider, a ringtone and a synthetic microphone, and creates the SipEngine
 * service. After each test it halts the engine. The helpers store a sign-in, reach a Ready dial
 * pad, read broadcast statuses and started activities, and return only the softswitch output
 * written since the mark.
 */
package com.selsafen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.Settings;
import android.widget.TextView;

import com.torvovik.dialer.R;

import com.selsafen.sip.CallAgent;
import com.selsafen.sip.NotifySipListener;
import com.selsafen.sip.RegisterAgent;
import com.selsafen.sip.SipEngine;
import com.selsafen.sip.media.RtpPlayer;
import com.selsafen.ui2.MainActivity;
import com.selsafen.ui2.SettingsActivity;
import com.selsafen.ui2.StartActivity;

import contacts.ContactsProvider;
import softswitch.Softswitch;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the host gives the app in every test: the stand-in softswitch on 127.0.0.1, the contacts
 * stand-in, a ringtone, a microphone paced as a real one, and the started SipEngine service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String OPCODE = "4711";
	protected static final String USER = "1001";
	protected static final String PASSWORD = "secret";
	/**
	 * Account created with a balance of 0.00, beside the user's 12.50.
	 */
	protected static final String UNPAID = "1002";
	/**
	 * Static, so one softswitch serves every test that sees this field; later tests only point the
	 * app at its port.
	 */
	protected static Softswitch softswitch;
	protected Application app;
	protected SipEngine engine;
	/**
	 * Size of the softswitch log when this test started; said() returns only the lines after it.
	 */
	private int logMark;

	@Before
	public void startHost() throws Exception {
		if (softswitch == null)
			softswitch = new Softswitch(0, 8080, OPCODE, USER + ":" + PASSWORD + ":12.50",
					UNPAID + ":" + PASSWORD + ":0.00");
		SettingsActivity.OPCODE_FETCH_IP = "127.0.0.1:" + softswitch.getSipPort();
		logMark = softswitch.log.size();
		// Static fields outlive a single test, so each one the app changes is reset here before
		// the next test runs.
		RegisterAgent.registrationStatus = false;
		NotifySipListener.notifiedContacts.clear();
		MainActivity.fromIncommingAct = "1";
		CallAgent.incomming_Call_No = "";
		RtpPlayer.isMute = true;
		SettingsActivity.enable_mic_vol_boost = false;
		SettingsActivity.enable_spk_vol_boost = false;
		ShadowVoiceTrack.loudest = 0;
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// A sine wave of amplitude 8000 that advances pi/4 per sample, a period of 8
				// samples, which is 1000 Hz at 8000 samples per second; every read starts again at
				// phase 0.
				for (int i = 0; i < size; i++)
					data[offset + i] = (short) (8000 * Math.sin(i * Math.PI / 4));
				// At 8000 samples per second, size samples last size/8 ms, so a read of 160
				// samples sleeps 20 ms and capture keeps real-time pace.
				sleep(size / 8);
				return size;
			}
		});
		// The intent is kept in SettingsActivity.service and the same intent creates the engine,
		// whose onCreate sets SipEngine.getInstance().
		SettingsActivity.service = new Intent(app, SipEngine.class);
		engine = Robolectric.buildService(SipEngine.class, SettingsActivity.service).create().get();
	}

	@After
	public void stopHost() {
		// Null when no engine was created; halting stops the engine's register agent, call watcher
		// and provider.
		if (SipEngine.getInstance() != null)
			SipEngine.getInstance().halt();
	}

	/** The stored sign-in that provisioning leaves behind. */
	protected SharedPreferences signedIn(String password) {
		String server = "127.0.0.1:" + softswitch.getSipPort();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		// commit writes synchronously, so the keys are stored before any activity reads them; both
		// the server and the outbound proxy point at the softswitch's SIP port.
		preferences.edit().putString(StartActivity.OPCODE, OPCODE)
				.putString(StartActivity.PREF_USERNAME, USER)
				.putString(StartActivity.PREF_PASSWORD, password)
				.putString(StartActivity.PREF_DISP_NAME, "Alice")
				.putString(StartActivity.PREF_HOST, "127.0.0.1")
				.putString(StartActivity.PREF_PORT, "" + softswitch.getSipPort())
				.putString(StartActivity.OUTBOUND_HOST, "127.0.0.1")
				.putString(StartActivity.OUTBOUND_PORT, "" + softswitch.getSipPort())
				.putString(StartActivity.BALANCEURL, "http://127.0.0.1:8080/balance?")
				.putString(StartActivity.SWITCH_TYPE, "nexgeold").commit();
		return preferences;
	}

	protected static String status(Activity activity) {
		return ((TextView) activity.findViewById(R.id.statusMsg)).getText().toString();
	}

	/** The dial pad of a signed-in user, once registration has told it "Ready". */
	protected MainActivity readyDialPad() {
		signedIn(PASSWORD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Fails the test if the status does not read Ready within 15 s.
		waitFor("Ready", () -> status(main).equals("Ready"));
		return main;
	}

	/** The statuses SipEngine has broadcast, in order. */
	protected List<Integer> statuses() {
		List<Integer> statuses = new ArrayList<Integer>();
		// Lists every broadcast the app has sent, in send order; one without a status extra counts
		// as -1.
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			statuses.add(intent.getIntExtra("status", -1));
		return statuses;
	}

	/** The next activity started of this class, skipping others. */
	protected Intent nextStarted(Class<?> activity) {
		Intent intent;
		// Each start read here is consumed, so skipped intents of other classes are no longer
		// available to later calls.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (intent.getComponent().getClassName().equals(activity.getName()))
				return intent;
		}
		return null;
	}

	/** What the softswitch printed during this test. */
	protected String said() {
		// Synchronizes on the log while taking the sublist and joining it, so the copy is made
		// under the list's lock.
		synchronized (softswitch.log) {
			return String.join("\n", softswitch.log.subList(logMark, softswitch.log.size()));
		}
	}

	/** How many REGISTERs the softswitch has accepted from the user during this test. */
	protected int registrations() {
		// Splitting with limit -1 keeps trailing empty pieces, so n matches always give n+1 parts;
		// two matches, even one at the very end, give 3 parts and 2 registrations.
		return said().split("REGISTER " + USER + " 200", -1).length - 1;
	}

	protected Uri addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Contacts.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		// Name and number go into one row of Contacts.CONTENT_URI through the installed contacts
		// provider.
		return app.getContentResolver().insert(Contacts.CONTENT_URI, values);
	}

	/** Runs the main looper until the condition holds, as the device would between events. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// A wall-clock budget of 15 s; each round idles the looper, checks the condition, then
		// sleeps 20 ms, giving at most about 750 rounds.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			sleep(20);
		}
		fail("waited in vain for " + what);
	}

	protected static void sleep(long ms) {
		try {
			// An interrupt only ends the sleep early, and the interrupt flag is not restored.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}

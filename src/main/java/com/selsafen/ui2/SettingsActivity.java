/*
 * Defines the SharedPreferences keys, call-status texts and shared static settings that other
 * classes read, and shows a small preferences screen for the audio-processing options. Its main
 * entry point for other code is getUserProfile, which builds a UserProfile from the default
 * SharedPreferences. Missing port values are written back as defaults first, so later reads find
 * them. Mutable static fields such as the volume boosts, the service Intent and fetch_opcode act
 * as process-wide state that StartActivity and other classes read or assign.
 */
package com.selsafen.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.util.SparseArray;

import com.torvovik.dialer.R;
import com.selsafen.object.UserProfile;
import com.selsafen.sip.media.AudioControl;

public class SettingsActivity extends PreferenceActivity {

	public static String PREF_USERNAME = "userName_preference";

	public static String PREF_PASSWORD = "userName_password";

	public static String PREF_PORT = "userName_port";

	public static String OUTBOUND_HOST = "outbound_host";

	public static String OPCODE = "opcode";

	public static String PREF_DISP_NAME = "display_name";

	public static String REALM = "realm";

	public static String OUTBOUND_PORT = "outbound_port";

	public static String app_Url = "https://service.example/uniqueid?";

	/**
	 * Microphone gain factor; StartActivity sets it from the stored MIC_VOLUME, so a stored "100"
	 * gives 100 / 1000 + 1 = 1.1.
	 */
	public static double volume_boost = 1.0;
	
	public static double spk_volume_boost = 1.0;

	public static boolean enable_mic_vol_boost = false;
	
	public static boolean enable_spk_vol_boost = false;
	
	public static String Enable_mic_Vol_Booster = "ena_vol_booster";
	
    public static String Enable_spk_Vol_Booster = "ena_spk_booster";
    
	public static String MIC_VOLUME = "mic_volume";
	
	public static String SPK_VOLUME = "spk_volume";
	/**
	 * Gates the debug logging of the user profile and the opcode.
	 */
	public static Boolean LOG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The audio preferences that RtpPlayer reads, on by default as RtpPlayer takes them
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		screen.addPreference(checkBox(R.string.pref_echo_key, R.string.pref_echo_title,
				R.string.pref_echo_on_summary, R.string.pref_echo_off_summary));
		screen.addPreference(checkBox(R.string.pref_noise_key, R.string.pref_noise_title,
				R.string.pref_noise_on_summary, R.string.pref_noise_off_summary));
		screen.addPreference(checkBox(R.string.pref_gaint_key, R.string.pref_gaint_title,
				R.string.pref_gaint_on_summary, R.string.pref_gaint_off_summary));
		ListPreference optimization = new ListPreference(this);
		optimization.setKey(getString(R.string.pref_optimization_key));
		optimization.setTitle(R.string.pref_optimization_title);
		optimization.setSummary(R.string.pref_optimization_summary);
		optimization.setEntries(R.array.syncOptimization);
		optimization.setEntryValues(R.array.syncOptimizationValues);
		screen.addPreference(optimization);
		setPreferenceScreen(screen);
	}

	/**
	 * Builds a checkbox bound to the preference key named by the string resource, with separate
	 * summaries for the checked and unchecked states.
	 */
	private CheckBoxPreference checkBox(int key, int title, int summaryOn, int summaryOff) {
		CheckBoxPreference box = new CheckBoxPreference(this);
		box.setKey(getString(key));
		box.setTitle(title);
		box.setSummaryOn(summaryOn);
		box.setSummaryOff(summaryOff);
		box.setDefaultValue(true);
		return box;
	}

	public static Intent service = null;
	public static String OPCODE_FETCH_IP_Backup = "203.0.113.10:3003";
	public static String fetch_opcode = "fetch_opcode";
	public static String OPCODE_FETCH_IP = "203.0.113.11:3008";
	public static String PREFIX = "701";
	public static UserProfile userProfile;
	
	/**
	 * Returns a new profile on every call rather than the static userProfile field; keys that were
	 * never saved yield empty strings.
	 */
	public static UserProfile getUserProfile(Context context) {

		UserProfile userProfile = new UserProfile();

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		userProfile.setUserName(sharedPreferences.getString(PREF_USERNAME, ""));

		userProfile.setPassword(sharedPreferences.getString(PREF_PASSWORD, ""));

		userProfile.setHost(sharedPreferences.getString(PREF_HOST, ""));

		try {
			// Store default ports when none have been saved yet
			if (sharedPreferences.getString(OUTBOUND_PORT, "").equals("")
					|| sharedPreferences.getString(PREF_PORT, "").equals("")) {
				// Both ports are overwritten together, so a saved PREF_PORT of "5080" becomes
				// "5060" again whenever OUTBOUND_PORT is empty.
				SharedPreferences.Editor edits = PreferenceManager.getDefaultSharedPreferences(context).edit();
				edits.putString(PREF_PORT, "5060");
				edits.putString(OUTBOUND_PORT, "345");
				edits.commit();
				edits.apply();
			}

			// A non-numeric stored port throws NumberFormatException. That skips every remaining
			// setter, and the profile is returned with only the name, password and host filled.
			int port = Integer.parseInt(sharedPreferences.getString(PREF_PORT, "5060"));
			userProfile.setPort(port);
			userProfile.setDisplayName(sharedPreferences.getString(PREF_DISP_NAME, ""));

			userProfile.setOutBound(sharedPreferences.getString(OUTBOUND_HOST, ""));
			userProfile.setOutBoundPort(Integer.parseInt(sharedPreferences.getString(OUTBOUND_PORT, "2005")));

			userProfile.setOpCode(sharedPreferences.getString(OPCODE, ""));
			userProfile.setRealm(sharedPreferences.getString(REALM, ""));
			userProfile.setOutBound(true);

		} catch (Exception e) {
			Log.e("exception at settingsactivity", e.getMessage());
		}
		if (LOG)
			Log.e("userprof", userProfile.toString());

		return userProfile;
	}

	public static String SIP_ENGINE_BRECEIVER = "com.vays.broadcast.sipengine";
	public static String MAIN_ACTIVITY_BRECEIVER = "com.vays.broadcast.main";

	/**
	 * Maps numeric status codes from the SIP side to display text; 2006 and 6004 both map to
	 * "Timeout", and 2008 and 6002 both map to "Connected".
	 */
	private static SparseArray<String> messageMap = new SparseArray<String>();
	static {
		messageMap.put(1000, "Ready");
		messageMap.put(1001, "Offline");
		messageMap.put(2008, "Connected");
		messageMap.put(2007, "Refused");
		messageMap.put(2009, "Ringing");
		messageMap.put(2004, "Bye");
		messageMap.put(2002, "Disconnected");
		messageMap.put(2006, "Timeout");
		messageMap.put(6004, "Timeout");

		messageMap.put(6002, "Connected");
		messageMap.put(2010, "Trying...");
		messageMap.put(2011, "Incoming call...");
		messageMap.put(2003, "Call terminated...");
		messageMap.put(2012, "Ringing...");
		messageMap.put(403, "Forbidden");

	};

	private static AudioControl audioControl = new AudioControl();

	/**
	 * SparseArray.get returns null for a code that is not in the map, such as 404, so callers must
	 * handle null.
	 */
	public static String getMsg(int code) {
		return messageMap.get(code);
	}

	/**
	 * The static initializer already creates the instance; the null check only matters if the
	 * field is later cleared.
	 */
	public static AudioControl getAudioControl() {
		if (audioControl == null)
			audioControl = new AudioControl();
		return audioControl;
	}

	/**
	 * An activity embedded in a parent, such as a tab child, returns the parent so dialogs attach
	 * to a window that can show them; otherwise the activity itself is used.
	 */
	public static Context getDialogContext(Activity act) {
		Context context;
		if (act.getParent() != null)
			context = act.getParent();
		else
			context = act;
		return context;
	}

	public static String PREF_HOST = "user_host";

}

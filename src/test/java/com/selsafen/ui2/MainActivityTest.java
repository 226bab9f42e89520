/*
 * Drives the dial pad screen through its buttons, menu and dialogs. It checks the effects in the
 * number field, the played tones, the default shared preferences, the static SettingsActivity
 * fields, the softswitch log and the started screens. Results of started activities are delivered
 * by hand with receiveResult. menu() builds the options menu into a RoboMenu, so items can be
 * clicked or passed to onOptionsItemSelected.
 */
package com.selsafen.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvovik.dialer.R;
import com.selsafen.AppTestBase;
import com.selsafen.db.CallLogHelper;
import com.selsafen.sip.NotifySipListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

public class MainActivityTest extends AppTestBase {

	private MainActivity dialPad() {
		// Signs in without waiting for registration, for tests that need only the screen.
		signedIn(PASSWORD);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String number(MainActivity main) {
		return ((EditText) main.findViewById(R.id.dailedNumber)).getText().toString();
	}

	private static RoboMenu menu(MainActivity main) {
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void dialPadKeysSoundTheirTonesAndEdit() {
		MainActivity main = dialPad();
		for (int key : new int[] { R.id.num_one, R.id.num_two, R.id.num_zero, R.id.num_hash })
			main.findViewById(key).performClick();
		assertEquals("120#", number(main));
		List<Integer> tones = new ArrayList<Integer>();
		for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones())
			tones.add(tone.type());
		// The tone types follow the keys: 1, 2 and 0 for those digits, and 11 for #.
		assertEquals("[1, 2, 0, 11]", tones.toString());
		// A long press on zero appends a plus sign.
		main.findViewById(R.id.num_zero).performLongClick();
		assertEquals("120#+", number(main));
		main.findViewById(R.id.backDelete).performClick();
		assertEquals("120#", number(main));
		// A long press on delete clears the whole number.
		main.findViewById(R.id.backDelete).performLongClick();
		assertEquals("", number(main));
	}

	@Test
	public void callWithNoNumberPutsTheLastDialledNumberBack() {
		MainActivity main = dialPad();
		new CallLogHelper(app).insertContact("5550002", "1", "1", "Unknown", "127.0.0.1", "00.00");
		// Pressing dial with an empty field fills in the last number from the call history.
		main.findViewById(R.id.phone_dial).performClick();
		assertEquals("5550002", number(main));
	}

	@Test
	public void theDialPadShowsTheBalance() {
		MainActivity main = dialPad();
		waitFor("the balance", () -> ((TextView) main.findViewById(R.id.balance)).getText()
				.toString().equals("$12.50"));
	}

	@Test
	public void volumeBoosterIsKeptInThePreferences() {
		MainActivity main = dialPad();
		main.findViewById(R.id.settings).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar mic = (SeekBar) dialog.findViewById(R.id.seek_volume);
		// The mic slider stays disabled until its booster box is checked.
		assertFalse(mic.isEnabled());
		((CheckBox) dialog.findViewById(R.id.checkbox_MicBooster)).performClick();
		((CheckBox) dialog.findViewById(R.id.checkbox_SpkBooster)).performClick();
		assertTrue(mic.isEnabled());
		mic.setProgress(500);
		((SeekBar) dialog.findViewById(R.id.seek_spk_volume)).setProgress(250);
		// Progress maps to a boost of 1 + progress/1000, so 500 gives 1.5 and 250 gives 1.25.
		assertEquals(1.5, SettingsActivity.volume_boost, 1e-9);
		assertEquals(1.25, SettingsActivity.spk_volume_boost, 1e-9);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		assertTrue(SettingsActivity.enable_mic_vol_boost && SettingsActivity.enable_spk_vol_boost);
		assertTrue(preferences.getBoolean(SettingsActivity.Enable_mic_Vol_Booster, false));
		assertTrue(preferences.getBoolean(SettingsActivity.Enable_spk_Vol_Booster, false));
	}

	@Test
	public void settingsFromTheMenuAreStoredAndReRegisterOnReturn() {
		// With PREF_SETTINGS true, the settings item in the menu is visible.
		signedIn(PASSWORD).edit().putBoolean(StartActivity.PREF_SETTINGS, true).commit();
		MainActivity main = readyDialPad();
		RoboMenu menu = menu(main);
		assertTrue(menu.getItem(0).isVisible());
		((RoboMenuItem) menu.findItem(R.id.action_settings)).click();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		assertEquals(4, screen.getPreferenceCount());
		assertTrue(((CheckBoxPreference) screen.getPreference(0)).isChecked());
		// Clicking the first preference turns the checked echo option off, and the fourth is the
		// optimization list.
		screen.onItemClick(null, null, 0, 0);
		((ListPreference) screen.getPreference(3)).setValue("2");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		assertFalse(preferences.getBoolean("echo", true));
		assertEquals("2", preferences.getString("optimization", null));

		int registers = registrations();
		// Coming back from settings, even when cancelled, makes the dial pad register again, so
		// more than one new REGISTER is awaited.
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		waitFor("a new registration", () -> registrations() > registers + 1);
		waitFor("Ready", () -> status(main).equals("Ready"));
	}

	@Test
	public void signOutResetsTheSignInAndReturnsToIt() {
		MainActivity main = readyDialPad();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		main.onOptionsItemSelected(menu(main).findItem(R.id.action_signout));
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
		// Cancelling sign-out keeps the stored host.
		assertEquals("127.0.0.1", preferences.getString(MainActivity.PREF_HOST, null));
		main.onOptionsItemSelected(menu(main).findItem(R.id.action_signout));
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor("the halt", () -> engine.getCallAgent() == null);
		assertFalse(preferences.getBoolean(MainActivity.AUTO_LOGIN, true));
		// Confirming sets the host to the empty string and turns auto-login off.
		assertEquals("", preferences.getString(MainActivity.PREF_HOST, null));
		assertTrue(main.isFinishing());
		assertNotNull(nextStarted(StartActivity.class));
	}

	@Test
	public void exitUnregistersTellsContactsAndHalts() {
		MainActivity main = readyDialPad();
		// A notified contact is added so that exit has someone to tell it is going offline.
		NotifySipListener.notifiedContacts.add("2003");
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor("the halt", () -> engine.getCallAgent() == null);
		// "200 OK expires 0" in the log shows the unregistration was accepted.
		assertTrue(said(), said().contains("offline") && said().contains("200 OK expires 0"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aPickedContactsNumberLandsInTheDialPadAndItsNameOnTheCall() {
		MainActivity main = readyDialPad();
		android.net.Uri zoe = addContact("Zoe Park", "(555) 010-7788");
		main.findViewById(R.id.pho_contacts).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(zoe));
		// The picked contact's formatted number is reduced to its digits.
		assertEquals("5550107788", number(main));
		main.findViewById(R.id.phone_dial).performClick();
		assertEquals("Zoe Park\n5550107788", ((TextView) main.findViewById(R.id.phno)).getText().toString());
		android.database.Cursor history = new CallLogHelper(app).getCallLogList("127.0.0.1");
		assertTrue(history.moveToFirst());
		// The call log row keeps the name of the picked contact.
		assertEquals("Zoe Park", history.getString(history.getColumnIndex("contactName")));
		main.findViewById(R.id.phone_end).performClick();
	}

	@Test
	public void afterCallScreenOpens() {
		AfterCall afterCall = Robolectric.buildActivity(AfterCall.class).setup().get();
		// Built with no intent, the screen still shows its call timer.
		assertNotNull(afterCall.findViewById(R.id.callTimer));
	}
}

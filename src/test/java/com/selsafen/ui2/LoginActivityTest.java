/*
 * Signs in through the login screen. An empty password draws the credentials alert. Valid
 * credentials with auto-login checked are then stored in the default shared preferences, and the
 * screen finishes and opens the dial pad.
 */
package com.selsafen.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torvovik.dialer.R;
import com.selsafen.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void loginStoresTheCredentialsAndOpensTheDialPad() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("1.0", ((TextView) login.findViewById(R.id.versioncode)).getText().toString());
		((EditText) login.findViewById(R.id.username)).setText(USER);
		((EditText) login.findViewById(R.id.password)).setText("");
		// An empty password draws the alert even though a username is typed.
		login.findViewById(R.id.signinButton).performClick();
		assertEquals("Please enter credentials !",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
		((CheckBox) login.findViewById(R.id.autologin)).setChecked(true);
		// The second press, with a password and auto-login, must store all three values and move
		// on.
		login.findViewById(R.id.signinButton).performClick();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(USER, preferences.getString(LoginActivity.PREF_USERNAME, null));
		assertEquals(PASSWORD, preferences.getString(LoginActivity.PREF_PASSWORD, null));
		assertTrue(preferences.getBoolean(LoginActivity.AUTO_LOGIN, false));
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}

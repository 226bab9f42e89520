/*
 * Robolectric tests for StartActivity's sign-in screen. fill builds a fresh activity, types the
 * opcode, display name, user and password, and clicks the opcode button. Each test then checks one
 * outcome: the stored server settings and the dial pad, the alert dialog for each blank field,
 * toasts for a refused opcode and for a server that never answers, the auto-login jump, and the
 * password field's input type. The static SettingsActivity.OPCODE_FETCH_IP and
 * TransactionClient.TIMEOUT_MS are changed during the error test, and the time-out is put back in
 * a finally block.
 */
package com.selsafen.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torvovik.dialer.R;
import com.selsafen.AppTestBase;
import com.selsafen.db.CallLogHelper;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.zoolu.sip.transaction.TransactionClient;

public class StartActivityTest extends AppTestBase {

	/**
	 * Each call sets up a new activity, so when a test calls it several times, the latest dialog
	 * or toast comes from the latest attempt. All four fields are set before the click, so the
	 * check sees exactly these values.
	 */
	private StartActivity fill(String opcode, String name, String user, String password) {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		((EditText) start.findViewById(R.id.opTxt)).setText(opcode);
		((EditText) start.findViewById(R.id.dispName)).setText(name);
		((EditText) start.findViewById(R.id.username)).setText(user);
		((EditText) start.findViewById(R.id.password)).setText(password);
		start.findViewById(R.id.opButton).performClick();
		return start;
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void opcodeSignInStoresTheProvisionedServerAndOpensTheDialPad() {
		StartActivity start = fill(OPCODE, "Alice", USER, PASSWORD);
		// Reads the started intent only after the activity is finishing, the point at which
		// sign-in has moved on to the dial pad.
		waitFor("the dial pad", () -> start.isFinishing());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals("127.0.0.1", preferences.getString(StartActivity.PREF_HOST, null));
		// The port is stored as a string, so the int port is turned into text before the
		// comparison.
		assertEquals("" + softswitch.getSipPort(), preferences.getString(StartActivity.PREF_PORT, null));
		assertEquals("127.0.0.1", preferences.getString(StartActivity.OUTBOUND_HOST, null));
		assertEquals("http://127.0.0.1:8080/balance?", preferences.getString(StartActivity.BALANCEURL, null));
		assertEquals("nexgeold", preferences.getString(StartActivity.SWITCH_TYPE, null));
		assertTrue(preferences.getString(StartActivity.HEADER_TEXT, "").length() > 0);
		assertEquals(1, new CallLogHelper(app).getOpcode(OPCODE, USER));
	}

	@Test
	public void signInTellsWhatIsMissingOrWrong() throws Exception {
		// Each blank field is tested with the other three filled in, so each message belongs to
		// that one missing field.
		fill(OPCODE, "Alice", "", PASSWORD);
		assertEquals("Please enter credentials !", dialogMessage());
		fill("", "Alice", USER, PASSWORD);
		assertEquals("Please enter opcode !", dialogMessage());
		fill(OPCODE, "", USER, PASSWORD);
		assertEquals("Please enter display Name !", dialogMessage());

		// An opcode that the server does not accept must produce the "Invalid opcode!" toast
		// rather than a dialog.
		fill("9999", "Alice", USER, PASSWORD);
		waitFor("the refusal", () -> "Invalid opcode!".equals(ShadowToast.getTextOfLatestToast()));

		// Port 0 lets the system pick a free local port. The socket is bound but never read or
		// answered, so an opcode fetch sent there gets no reply.
		DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		SettingsActivity.OPCODE_FETCH_IP = "127.0.0.1:" + silent.getLocalPort();
		// The shared static time-out is saved and cut to 500 ms so the time-out toast appears
		// quickly. The finally block restores it, and closes the socket, even if the wait fails.
		long timeout = TransactionClient.TIMEOUT_MS;
		TransactionClient.TIMEOUT_MS = 500;
		try {
			fill(OPCODE, "Alice", USER, PASSWORD);
			waitFor("the time-out", () -> "Connection Timeout!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			TransactionClient.TIMEOUT_MS = timeout;
			silent.close();
		}
	}

	@Test
	public void storedSignInWithAutoLoginGoesStraightToTheDialPad() {
		// commit writes synchronously, so the auto-login flag and the storeupdate value are stored
		// before the activity below reads them during setup.
		signedIn(PASSWORD).edit().putBoolean(StartActivity.AUTO_LOGIN, true)
				.putString(StartActivity.storeupdate, "2").commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// No field or click is involved here: setup alone must finish the activity and start
		// MainActivity.
		assertTrue(start.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showPasswordChangesThePasswordField() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		EditText password = (EditText) start.findViewById(R.id.password);
		// The input type is captured before the box is ticked. The test only requires that ticking
		// changes it, not which type it becomes.
		int hidden = password.getInputType();
		((CheckBox) start.findViewById(R.id.showpassword)).setChecked(true);
		assertNotEquals(hidden, password.getInputType());
	}
}

/*
 * Checks the call history and call record screens. History rows are inserted directly, and the
 * dial pad opens the list for a result. Clicking a row hands its number back, and the test
 * delivers that result to the dial pad. Clearing empties both the list and the host's rows in the
 * database. The records screen shows what the local softswitch kept after a real call, and a
 * different stored switch type leads to the no-records alert.
 */
package com.selsafen.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovik.dialer.R;
import com.selsafen.AppTestBase;
import com.selsafen.db.CallLogHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ListsTest extends AppTestBase {

	/**
	 * Builds the row view straight from the adapter and reads one TextView, so the list needs no
	 * layout pass.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id))
				.getText().toString();
	}

	@Test
	public void callHistoryListsClearsAndHandsANumberBack() {
		signedIn(PASSWORD);
		CallLogHelper callLogHelper = new CallLogHelper(app);
		callLogHelper.insertContact("5550003", "1", "2", "Bob", "127.0.0.1", "00.00");
		callLogHelper.insertContact("2002", "2", "1", "Unknown", "127.0.0.1", "0:0");
		callLogHelper.insertContact("5550004", "1", "1", "Eve", "another.host", "00.00");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.call_his).performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ListCallLogs logs = Robolectric.buildActivity(ListCallLogs.class, intent).setup().get();
		ListView list = (ListView) logs.findViewById(R.id.list_view);
		assertEquals(2, list.getAdapter().getCount());
		// 2002, inserted after Bob's row, is listed first.
		assertEquals("2002", text(list, 0, R.id.number));
		assertEquals("Bob", text(list, 1, R.id.name));
		assertEquals("(2)", text(list, 1, R.id.text));

		shadowOf(list).performItemClick(1);
		assertTrue(logs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(logs).getResultCode());
		// The result is handed to the dial pad by hand, as the system would deliver it.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(logs).getResultIntent());
		assertEquals("5550003", ((EditText) main.findViewById(R.id.dailedNumber)).getText().toString());

		// The first screen has finished, so a new one is built from the same intent.
		logs = Robolectric.buildActivity(ListCallLogs.class, intent).setup().get();
		logs.findViewById(R.id.clear).performClick();
		assertEquals(0, ((ListView) logs.findViewById(R.id.list_view)).getAdapter().getCount());
		assertEquals(0, callLogHelper.getCallLogList("127.0.0.1").getCount());
	}

	@Test
	public void callRecordsListWhatTheSoftswitchKept() throws Exception {
		MainActivity main = readyDialPad();
		((EditText) main.findViewById(R.id.dailedNumber)).setText("5550005");
		main.findViewById(R.id.phone_dial).performClick();
		waitFor("Connected", () -> status(main).equals("Connected"));
		main.findViewById(R.id.phone_end).performClick();
		waitFor("the BYE", () -> said().contains("BYE " + USER + " 5550005"));

		main.findViewById(R.id.cdr).performClick();
		ListCDR records = Robolectric.buildActivity(ListCDR.class, nextStarted(ListCDR.class)).setup().get();
		ListView list = (ListView) records.findViewById(R.id.list_view);
		waitFor("the records", () -> list.getAdapter() != null);
		assertEquals("5550005", text(list, 0, R.id.number));
		assertEquals("Unknown", text(list, 0, R.id.name));
		assertEquals("0.00", text(list, 0, R.id.call_amt));

		signedIn(PASSWORD).edit().putString(StartActivity.SWITCH_TYPE, "other").commit();
		// With a switch type other than the one used so far, the records screen ends with the No
		// Record Found alert.
		Robolectric.buildActivity(ListCDR.class).setup();
		waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("No Record Found !",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}

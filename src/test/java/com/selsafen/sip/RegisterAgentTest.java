/*
 * Checks registration, profile reading and presence against the local softswitch, judged by its
 * log, by broadcast statuses and by the started screens. Failure mapping calls the register
 * agent's failure callback directly with result strings. Before each call the test sets the static
 * registrationStatus, since failures are reported only while it is false. The presence test acts
 * as a second SIP user on a free port. It sends through the app's SIP port as its outbound proxy
 * and gathers response codes with the Answers listener.
 */
package com.selsafen.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.selsafen.AppTestBase;
import com.selsafen.db.CallLogHelper;
import com.selsafen.object.UserProfile;
import com.selsafen.ui2.MainActivity;
import com.selsafen.ui2.SettingsActivity;
import com.selsafen.ui2.StartActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.address.SipURL;
import org.zoolu.sip.header.Header;
import org.zoolu.sip.message.Message;
import org.zoolu.sip.message.MessageFactory;
import org.zoolu.sip.provider.SipProvider;
import org.zoolu.sip.transaction.TransactionClient;
import org.zoolu.sip.transaction.TransactionClientListener;

public class RegisterAgentTest extends AppTestBase {

	/**
	 * Builds the dial pad without waiting for registration, for tests that expect it to fail.
	 */
	private MainActivity dialPad() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void registrationWithTheRightPasswordIsReady() {
		MainActivity main = readyDialPad();
		assertTrue(said().contains("REGISTER " + USER + " 200"));
	}

	@Test
	public void aStoredEmptyPortTakesTheDefaultAndKeepsTheRestOfTheProfile() {
		// an empty port as a settings field saves it: a string of its own, not the literal ""
		signedIn(PASSWORD).edit().putString(StartActivity.PREF_PORT, new String()).commit();
		UserProfile profile = SettingsActivity.getUserProfile(app);
		// The empty port falls back to 5060, while the name and operator code still come from the
		// stored sign-in.
		assertEquals(5060, profile.getPort());
		assertEquals("Alice", profile.getDisplayName());
		assertEquals(OPCODE, profile.getOpCode());
	}

	@Test
	public void registrationWithAWrongPasswordIsForbidden() {
		signedIn("wrong");
		MainActivity main = dialPad();
		waitFor("Forbidden", () -> status(main).equals("Forbidden"));
	}

	@Test
	public void registrationFailuresMapToTheirStatuses() {
		signedIn(PASSWORD);
		// The engine starts with no screen, so outcomes are read from broadcasts alone.
		engine.init();
		waitFor("the registration", () -> statuses().contains(1000));
		RegisterAgent agent = engine.getRegisterAgent();
		String[] results = { "404 Not Found", "403 Forbidden", "520 Contact Admin", "521 Reset",
				"522 Limit Exceed", "Timeout", "500 Server Error" };
		// Paired with results by index. -2 marks a result that must broadcast nothing, and both
		// 404 and 403 map to 403.
		int[] expected = { 403, 403, 2016, 2018, 2017, 2019, -2 };
		for (int i = 0; i < results.length; i++) {
			// Cleared before every case, since failures are reported only while it is false.
			RegisterAgent.registrationStatus = false;
			shadowOf(app).clearBroadcastIntents();
			agent.onRegistrationFailure(null, null, null, results[i]);
			List<Integer> statuses = statuses();
			assertEquals(results[i], expected[i], statuses.isEmpty() ? -2 : (int) statuses.get(0));
		}
		// once a registration has succeeded, failures are no longer reported
		RegisterAgent.registrationStatus = true;
		shadowOf(app).clearBroadcastIntents();
		agent.onRegistrationFailure(null, null, null, "403 Forbidden");
		assertTrue(statuses().isEmpty());
	}

	@Test
	public void contactAdministratorSendsTheUserBackToSignIn() {
		MainActivity main = readyDialPad();
		RegisterAgent.registrationStatus = false;
		engine.getRegisterAgent().onRegistrationFailure(null, null, null, "520 Contact Admin");
		waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Please Contact Administrator",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// -1 is the positive button of the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		waitFor("the sign-in", () -> nextStarted(StartActivity.class) != null);
	}

	@Test
	public void noAnswerFromTheRegistrarReturnsToSignIn() {
		// The outbound port is set to 9, where nothing answers SIP here, so the REGISTER
		// transaction times out.
		signedIn(PASSWORD).edit().putString(StartActivity.OUTBOUND_PORT, "9").commit();
		long timeout = TransactionClient.TIMEOUT_MS;
		// TIMEOUT_MS is static, so the shortened value is restored in finally to keep it from
		// leaking into later tests.
		TransactionClient.TIMEOUT_MS = 500;
		try {
			MainActivity main = dialPad();
			waitFor("the return to sign-in", () -> main.isFinishing());
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
			assertTrue(next.getBooleanExtra("Request_Timeout", false));
		} finally {
			TransactionClient.TIMEOUT_MS = timeout;
		}
	}

	@Test
	public void presenceAndMessages() throws Exception {
		signedIn(PASSWORD);
		engine.init();
		CallLogHelper callLogHelper = new CallLogHelper(app);
		// phoneBookStatus can only report a status for numbers that have a phone book row.
		callLogHelper.insertPhoneBook("Bob", "2002");
		callLogHelper.insertPhoneBook("Carol", "2003");
		// Port 0 lets the stack pick a free port for the test's own SIP user.
		SipProvider bob = new SipProvider("127.0.0.1", 0);
		bob.setOutboundProxy(new SipURL("127.0.0.1", engine.sipProvider.getPort()));
		NameAddress alice = new NameAddress(new SipURL(USER, "127.0.0.1"));
		NameAddress bobAddress = new NameAddress(new SipURL("2002", "127.0.0.1"));
		NameAddress carol = new NameAddress(new SipURL("2003", "127.0.0.1"));

		// a contact subscribes: 200, a presence NOTIFY in its dialog back through the softswitch, and online
		List<Integer> answers = new ArrayList<Integer>();
		Message subscribe = MessageFactory.createSubscribeRequest(bob, alice.getAddress(),
				alice, bobAddress, bobAddress, "presence", null, "application/pidf+xml", "");
		new TransactionClient(bob, subscribe, new Answers(answers)).request();
		// The NOTIFY and the final answer arrive independently, so both are awaited.
		waitFor("the presence NOTIFY", () -> said().contains("NOTIFY") && !answers.isEmpty());
		assertEquals("[200]", answers.toString());
		assertTrue(said(), said().contains("NOTIFY from " + USER + " to 2002 Event presence Subscription-State active Call-ID "
				+ subscribe.getCallId()));
		waitFor("online", () -> "online".equals(phoneBookStatus(callLogHelper, "2002")));

		// a contact notifies us of its presence
		answers.clear();
		new TransactionClient(bob, notify(bob, alice, carol, "presence"), new Answers(answers)).request();
		waitFor("online", () -> "online".equals(phoneBookStatus(callLogHelper, "2003"))
				&& !NotifySipListener.notifiedContacts.isEmpty() && !answers.isEmpty());
		assertEquals("[200]", answers.toString());
		assertEquals("[2003]", NotifySipListener.notifiedContacts.toString());

		RegisterAgent agent = engine.getRegisterAgent();
		// Fills the static onlineContactsList, which must then hold the contact that subscribed.
		agent.getOnlineContacts();
		assertTrue(RegisterAgent.onlineContactsList.contains("2002"));
		agent.sendSubscribe("2003");
		agent.sendIMMsg("2003", "hello there");
		agent.notifyOffline();
		waitFor("the softswitch", () -> said().contains("offline"));
		String log = said();
		assertTrue(log, log.contains("SUBSCRIBE") && log.contains("hello there"));

		// and goes offline
		new TransactionClient(bob, notify(bob, alice, carol, "offline"), new Answers(answers)).request();
		// The offline NOTIFY must remove the contact from the static notifiedContacts set.
		waitFor("offline", () -> NotifySipListener.notifiedContacts.isEmpty());
		assertEquals("offline", phoneBookStatus(callLogHelper, "2003"));
		// Halting frees the second SIP user's port.
		bob.halt();
	}

	private static Message notify(SipProvider provider, NameAddress to, NameAddress from, String event) {
		// Builds a bare NOTIFY whose only added header is Event. The tests pass "presence" or
		// "offline" as its value.
		Message notify = MessageFactory.createRequest(provider, "NOTIFY", to, from, null);
		notify.addHeader(new Header("Event", event), false);
		return notify;
	}

	private static String phoneBookStatus(CallLogHelper callLogHelper, String number) {
		// Scans every row and keeps the last match, so a duplicated number reports its final row.
		// The result is null when no row matches.
		Cursor c = callLogHelper.getPhoneBookList();
		String status = null;
		while (c.moveToNext()) {
			if (number.equals(c.getString(c.getColumnIndex("phno"))))
				status = c.getString(c.getColumnIndex("status"));
		}
		c.close();
		return status;
	}

	/**
	 * Adds each final response code to the shared list, and 0 on timeout. Provisional responses
	 * are ignored, so each transaction adds at most one entry.
	 */
	private static class Answers implements TransactionClientListener {
		final List<Integer> codes;

		Answers(List<Integer> codes) {
			this.codes = codes;
		}

		public void onTransProvisionalResponse(TransactionClient tc, Message resp) {
		}

		public void onTransSuccessResponse(TransactionClient tc, Message resp) {
			codes.add(resp.getStatusCode());
		}

		public void onTransFailureResponse(TransactionClient tc, Message resp) {
			codes.add(resp.getStatusCode());
		}

		public void onTransTimeout(TransactionClient tc) {
			codes.add(0);
		}
	}
}

package com.selsafen.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovik.dialer.R;
import com.selsafen.AppTestBase;
import com.selsafen.ShadowVoiceTrack;
import com.selsafen.db.CallLogHelper;
import com.selsafen.sip.codecs.Codecs;
import com.selsafen.sip.media.RtpPlayer;
import com.selsafen.ui2.IncomingCallActivity;
import com.selsafen.ui2.MainActivity;
import com.selsafen.ui2.StartActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.zoolu.sdp.SessionDescriptor;

public class CallAgentTest extends AppTestBase {

	/** The microphone's tone, echoed by the softswitch, is played back near its level. */
	private static boolean heard() {
		// loudest is static and outlives a call, so a test that needs fresh audio clears it first,
		// as the incoming-call test does.
		return ShadowVoiceTrack.loudest > 7000;
	}

	private void dial(MainActivity main, String number) {
		((EditText) main.findViewById(R.id.dailedNumber)).setText(number);
		main.findViewById(R.id.phone_dial).performClick();
		// Returns only once the status text reads Connected, so callers always continue with a
		// call the softswitch has answered.
		waitFor("Connected", () -> status(main).equals("Connected"));
	}

	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// Reads the whole body as UTF-8. The stream is closed only when reading succeeds, and any
		// error goes to the caller.
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return text;
	}

	/** The softswitch calls the user from 2002; the answer says how the call went. */
	private static CompletableFuture<String> incomingCall(String options) {
		// Runs on the common pool so the test thread stays free to answer or reject while the
		// request is pending. An exception is returned as text, so a failed request fails the
		// later assertion on this answer.
		return CompletableFuture.supplyAsync(() -> {
			try {
				// options is appended as it stands, for example "&cancel=700", so it must start
				// with an ampersand.
				return get("http://127.0.0.1:8080/call?from=2002&to=" + USER + options);
			} catch (Exception e) {
				return e.toString();
			}
		});
	}

	/** The port of the call's local session, where its player listens. */
	private int localPort() {
		// Reads the audio port from the SDP of the call agent's current call, so it only works
		// while a call is in progress.
		return new SessionDescriptor(engine.getCallAgent().extendedCall.getLocalSessionDescriptor())
				.getMediaDescriptor("audio").getMedia().getPort();
	}

	/** The ringtone of the last ringing screen. */
	private MediaPlayer ring;

	/** The ringing screen of this test's nth incoming call, ringing once the caller hears it ring. */
	private IncomingCallActivity ringing(int nth) {
		// A lambda can capture only effectively final locals, so the intent found inside the wait
		// is handed out through this list.
		List<Intent> started = new ArrayList<Intent>();
		waitFor("the ringing screen", () -> {
			Intent intent = nextStarted(IncomingCallActivity.class);
			// add always returns true, so the condition holds exactly when an intent was found.
			return intent != null && started.add(intent);
		});
		// Splitting the log on the ringing marker gives one more piece than there are 180
		// responses to this user. For nth 2, "a-> U 180b-> U 180" splits into "a", "b" and "",
		// three pieces. The -1 limit keeps that trailing empty piece, so a marker at the very end
		// still counts.
		waitFor("the ringing", () -> said().split("-> " + USER + " 180", -1).length > nth);
		// The listener is set before the screen is built, because the ringtone player is created
		// during setup. Each new player replaces the one recorded for an earlier call.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> ring = player);
		IncomingCallActivity activity = Robolectric.buildActivity(IncomingCallActivity.class, started.get(0)).setup().get();
		assertTrue(ring.isPlaying());
		return activity;
	}

	@Test
	public void outgoingCallCarriesAudioBothWaysAndEndsWithBye() {
		addContact("Bob", "5551234");
		MainActivity main = readyDialPad();
		dial(main, "5551234");
		assertEquals("Bob\n5551234", ((TextView) main.findViewById(R.id.phno)).getText().toString());
		assertNotNull(((ImageView) main.findViewById(R.id.caller_imageview)).getDrawable());
		// Exactly one log row for this number, type "1" and host shows the dial was recorded once.
		assertEquals(1, new CallLogHelper(app).checkContact("5551234", "1", "127.0.0.1"));
		assertTrue(said(), said().contains("opcode " + OPCODE));
		// The softswitch must log the port from our own offer as the peer.
		waitFor("the offer's port", () -> said().contains(" peer " + localPort()));
		List<Integer> statuses = statuses();
		// Only the relative order of these three broadcast statuses is asserted.
		assertTrue(statuses.toString(), statuses.indexOf(2010) < statuses.indexOf(2009)
				&& statuses.indexOf(2009) < statuses.indexOf(2008));
		waitFor("the echoed audio", CallAgentTest::heard);

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Each click on mute flips RtpPlayer.isMute, a static flag, and the asserts after each
		// click pin its value.
		main.findViewById(R.id.call_mute).performClick();
		assertFalse(RtpPlayer.isMute);
		main.findViewById(R.id.call_mute).performClick();
		assertTrue(RtpPlayer.isMute);
		main.findViewById(R.id.call_loud).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		main.findViewById(R.id.call_bluetooth).performClick();
		assertTrue(audio.isBluetoothScoOn());

		main.findViewById(R.id.show_dtmf).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.dtmf_Num_layout).getVisibility());
		main.findViewById(R.id.num_five).performClick();
		// The pressed 5 must reach the softswitch as a DTMF INFO, logged as digit 5.
		waitFor("the DTMF INFO", () -> said().contains("digit 5"));

		// A third click flips the static flag again before hanging up, and the final assertion
		// depends on this.
		main.findViewById(R.id.call_mute).performClick();
		main.findViewById(R.id.phone_end).performClick();
		waitFor("the BYE", () -> said().contains("BYE " + USER));
		// Once the call ends, the in-call number view is gone from the layout.
		assertNull(main.findViewById(R.id.phno));
		waitFor("Ready again", () -> status(main).equals("Ready"));
		assertTrue("the next call starts unmuted", RtpPlayer.isMute);
	}

	@Test
	public void eachRemoteByeEndsTheCallAndRegistersOnceAgain() throws Exception {
		MainActivity main = readyDialPad();
		for (int call = 1; call <= 2; call++) {
			dial(main, "5550001");
			assertEquals(call, new CallLogHelper(app).checkContact("5550001", "1", "127.0.0.1"));
			// Counts are taken just before the remote hangup, so the checks below measure what one
			// BYE adds.
			int registrations = registrations(), receivers = shadowOf(app).getRegisteredReceivers().size();
			assertEquals("1", get("http://127.0.0.1:8080/hangup?user=" + USER).trim());
			waitFor("the dial pad", () -> main.findViewById(R.id.phone_dial) != null);
			// A fixed 1.5 second pause lets any extra registration arrive, so the exact count
			// below catches a duplicate as well as a missing one.
			long settled = System.currentTimeMillis() + 1500;
			waitFor("the re-registration to settle", () -> System.currentTimeMillis() > settled);
			assertEquals(said(), registrations + 1, registrations());
			// An unchanged receiver count shows the ended call left no broadcast receiver behind.
			assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
		}
	}

	@Test
	public void refusalsAreToldWithTheirReason() {
		readyDialPad();
		String[] reasons = { "Reset", "Limit Exceed", "Contact Admin", "Busy Here" };
		// Paired with reasons by index. -1 means no second broadcast is expected, as for Busy
		// Here.
		int[] expected = { 2018, 2017, 2016, -1 };
		for (int i = 0; i < reasons.length; i++) {
			shadowOf(app).clearBroadcastIntents();
			// The callback gets null call and message, so only the reason string drives the
			// outcome.
			engine.getCallAgent().onCallRefused(null, reasons[i], null);
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			// Every refusal first broadcasts 2007, whatever its reason.
			assertEquals(2007, sent.get(0).getIntExtra("status", 0));
			assertEquals(reasons[i], expected[i], sent.size() > 1 ? sent.get(1).getIntExtra("status", 0) : -1);
		}
		// on "Reset" the dial pad halts the engine and returns to sign-in
		waitFor("the return to sign-in", () -> nextStarted(StartActivity.class) != null);
		assertNull(engine.getCallAgent());
	}

	@Test
	public void anAccountWithNoBalanceLeftIsRefusedAndBackOnTheDialPad() throws Exception {
		// Signs in as the UNPAID account, whose INVITE the softswitch answers with 402.
		signedIn(PASSWORD).edit().putString(StartActivity.PREF_USERNAME, UNPAID).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("Ready", () -> status(main).equals("Ready"));
		((EditText) main.findViewById(R.id.dailedNumber)).setText("5550008");
		main.findViewById(R.id.phone_dial).performClick();
		waitFor("Refused", () -> statuses().contains(2007));
		waitFor("the dial pad", () -> main.findViewById(R.id.phone_dial) != null);
		assertTrue(said(), said().contains("INVITE " + UNPAID + " -> 5550008 402 Payment Required"));
		// The refused call left no record, so this account's JSON list is empty.
		assertEquals("{\"records\":[]}", get("http://127.0.0.1:8080/softphoneRequestJson.jsp?actionId="
				+ "retrieveLastCallsWithPassword&subscriberId=" + UNPAID + "&password=" + PASSWORD));
	}

	@Test
	public void incomingCallAfterAnOutgoingOneRingsIsAnsweredAndHungUp() throws Exception {
		signedIn(PASSWORD);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		waitFor("Ready", () -> status(main).equals("Ready"));
		dial(main, "5550006");
		main.findViewById(R.id.phone_end).performClick();
		waitFor("the BYE", () -> said().contains("BYE " + USER + " 5550006"));
		// Cleared after the outgoing call, so the later heard() check depends on the incoming
		// call's audio alone.
		ShadowVoiceTrack.loudest = 0;
		CompletableFuture<String> caller = incomingCall("");
		IncomingCallActivity ringing = ringing(1);
		assertEquals("2002", CallAgent.incomming_Call_No);
		ringing.findViewById(R.id.call_accept).performClick();
		assertFalse(ring.isPlaying());
		// The 200 OK must carry the port from our own answer SDP.
		waitFor("the answer's port", () -> said().contains("200 OK peer " + localPort()));
		assertEquals(1, new CallLogHelper(app).checkContact("2002", "2", "127.0.0.1"));
		// Answering starts the dial pad again. Pausing and resuming the existing screen makes it
		// show the call in progress, with the after-dial row and the caller's number.
		assertNotNull(nextStarted(MainActivity.class));
		controller.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.afterDialRow).getVisibility());
		assertEquals("2002", ((EditText) main.findViewById(R.id.dailedNumber)).getText().toString());
		waitFor("the echoed audio", CallAgentTest::heard);
		main.findViewById(R.id.phone_end).performClick();
		// The caller's request completes only after the BYE and lists the replies its side
		// received.
		assertEquals("200 OK\nBYE", caller.get(15, TimeUnit.SECONDS).trim());
	}

	@Test
	public void incomingCallIsRefusedOrCancelled() throws Exception {
		readyDialPad();
		CompletableFuture<String> caller = incomingCall("");
		ringing(1).findViewById(R.id.call_reject).performClick();
		assertFalse(ring.isPlaying());
		// 603 is the SIP Decline response.
		assertTrue(caller.get(15, TimeUnit.SECONDS).startsWith("603"));
		// the dial pad comes back and registers again
		waitFor("the dial pad", () -> registrations() > 1);

		caller = incomingCall("&cancel=700");
		// The log already holds the first call's 180, so this call waits for the second.
		IncomingCallActivity ringing = ringing(2);
		// The softswitch cancels this call itself, so the screen must close without any button
		// press.
		waitFor("the ringing screen to close", () -> ringing.isFinishing());
		assertFalse(ring.isPlaying());
		assertTrue(caller.get(15, TimeUnit.SECONDS).contains("CANCEL"));
	}

	@Test
	public void theCodecIsTheFirstOfTheOfferThatWeSpeak() {
		String head = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n";
		// With 18, 8, 0 and 101 offered, 18 is skipped and 8 is picked as PCMA, so the first
		// offered type the app supports wins.
		Codecs.Map map = Codecs.getCodec(new SessionDescriptor(head
				+ "m=audio 4000 RTP/AVP 18 8 0 101\r\na=rtpmap:101 telephone-event/8000\r\n"));
		assertEquals(8, map.number);
		assertEquals("PCMA", map.codec.userName());
		// Dynamic type 97, mapped by rtpmap to PCMU, is accepted. The map keeps 97 as its number
		// while its codec is the static PCMU type 0.
		map = Codecs.getCodec(new SessionDescriptor(head
				+ "m=audio 4000 RTP/AVP 97 0\r\na=rtpmap:97 PCMU/8000\r\n"));
		assertEquals(97, map.number);
		assertEquals(0, map.codec.number());
		// An offer with no supported type gives null rather than a default codec.
		assertNull(Codecs.getCodec(new SessionDescriptor(head + "m=audio 4000 RTP/AVP 18 3\r\n")));
	}
}

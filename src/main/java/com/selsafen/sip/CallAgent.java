/*
 * Drives one SIP voice call at a time on the zoolu stack and reports each step to SipEngine
 * through numeric statusChange codes. Outgoing calls go through call(), while incoming ones arrive
 * via onNewIncomingCall and are answered by acceptIncoming or rejectIncoming. Both paths store the
 * current ExtendedCall, which hangup, sendDTMF and the media code then use. The local SDP is kept
 * as text in local_session: initSessionDescriptor rebuilds it, addMediaDescriptor appends the
 * audio line, and launchMedia narrows it to the negotiated codec before starting an RtpPlayer.
 * AudioControl switches ringing and audio mode around these steps.
 */
package com.selsafen.sip;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selsafen.object.UserProfile;
import com.selsafen.sip.codecs.Codec;
import com.selsafen.sip.codecs.Codecs;
import com.selsafen.sip.media.AudioControl;
import com.selsafen.sip.media.RtpPlayer;
import com.selsafen.ui2.MainActivity;
import com.selsafen.ui2.SettingsActivity;
import com.selsafen.utils.Helper;
import com.selsafen.utils.ProximityServiceHelper;

import java.util.Enumeration;
import java.util.Vector;

import org.zoolu.sdp.AttributeField;
import org.zoolu.sdp.MediaDescriptor;
import org.zoolu.sdp.MediaField;
import org.zoolu.sdp.OfferAnswerModel;
import org.zoolu.sdp.SessionDescriptor;
import org.zoolu.sip.address.NameAddress;
import org.zoolu.sip.address.SipURL;
import org.zoolu.sip.call.Call;
import org.zoolu.sip.call.CallListenerAdapter;
import org.zoolu.sip.call.CallWatcher;
import org.zoolu.sip.call.CallWatcherListener;
import org.zoolu.sip.call.ExtendedCall;
import org.zoolu.sip.header.Header;
import org.zoolu.sip.message.Message;
import org.zoolu.sip.message.MessageFactory;
import org.zoolu.sip.provider.SipProvider;
import org.zoolu.tools.Parser;

public class CallAgent extends CallListenerAdapter implements
		CallWatcherListener {
	
	/**
	 * Holds the caller's user part from the latest incoming INVITE, kept static so other classes
	 * can read it; it is empty until the first incoming call.
	 */
	public static String incomming_Call_No = "";
	Handler handler = null;
	RtpPlayer rtpPlayer = null;
	protected ExtendedCall extendedCall = null;
	String local_session;
	UserProfile userProfile = null;
	SipEngine engine = null;
	SipProvider sipProvider = null;
	NameAddress fromAddress = null;
	NameAddress contactAddress = null;
	static String audio_mode;
	static String LIST_PREFERENCE_SPK = "Speaker";
	SharedPreferences sharedPreferences = null;
	/**
	 * Starts as true so the first launchMedia() of a call creates the player; call() and
	 * onNewIncomingCall() set it back to true for each new call.
	 */
	private boolean isRTPStarted = true;

	public CallAgent(SipEngine engine, SipProvider sipProvider) {
		this.engine = engine;
		this.sipProvider = sipProvider;
		userProfile = SettingsActivity.getUserProfile(engine
				.getApplicationContext());
		
			// The from address is user@host from the stored profile, and the contact address is
			// the one the provider reports for that user name.
			fromAddress = new NameAddress(userProfile.getUserName() + "@"
					+ userProfile.getHost());
			contactAddress = new NameAddress(
					sipProvider.getContactAddress(fromAddress.getAddress()
							.getUserName()));
			Log.e("disp name", "dispname" + userProfile.getDisplayName());
			// An empty display name is left unset rather than sent as an empty string.
			if (!"".equals(userProfile.getDisplayName())) {
				fromAddress.setDisplayName(userProfile.getDisplayName());
			}
		
		// Builds an initial offer so local_session is set before any call, because
		// initSessionDescriptor with a codec reads the port back from it.
		initSessionDescriptor(null);

	}

	/**
	 * Reads the Speaker preference, which is empty when never set, and caches it in the static
	 * audio_mode.
	 */
	public static String call_mode(Context con) {

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(con);

		audio_mode = sharedPreferences.getString(LIST_PREFERENCE_SPK, "");
		Log.e("mode----->>>>>>", audio_mode);
		return audio_mode;

	}

	@Override
	public void onNewIncomingCall(CallWatcher call, ExtendedCall new_call,
			NameAddress callee, NameAddress caller, String sdp, Message invite) {
		engine.statusChange(2011);
		// Reset for each call so that launchMedia creates a new player for this call.
		isRTPStarted = true;
		incomming_Call_No = caller.getAddress().getUserName();
		// Sends a ringing response at once; the call is answered only when acceptIncoming runs.
		new_call.ring();
		extendedCall = new_call;

	}

	public void call(String callee) {
		
		isRTPStarted = true;
		ProximityServiceHelper.startService(MainActivity.mContext);
		
		engine.statusChange(2010);
		// callee is a bare user part, and host and port come from the profile; for example, callee
		// 1001 with host h gives To 1001@h.
		SipURL calleeURL = new SipURL(callee,
				userProfile.getHost(), userProfile.getPort());

		NameAddress toCalleeAddress = new NameAddress(callee + "@"
				+ userProfile.getHost());

		// Builds a fresh offer listing every codec on a new random port.
		initSessionDescriptor(null);
		
		Message req = MessageFactory.createInviteRequest(sipProvider,
				calleeURL, toCalleeAddress, fromAddress, contactAddress,
				getSessionDescriptor());

		// The profile credentials let the call answer an authentication challenge.
		extendedCall = new ExtendedCall(sipProvider, fromAddress,
				userProfile.getUserName(), userProfile.getRealm(),
				userProfile.getPassword(), this);

		// The headers must be added before call(req) sends the INVITE.
		setOpcode(req);
		extendedCall.call(req);
		
		AudioControl.setCallMode();
	}

	public void hangup() {
		
		AudioControl.calleeRingingStop();

		engine.statusChange(2002);

		// extendedCall must already be set by call() or onNewIncomingCall().
		extendedCall.hangup();
		stopMedia();
		
		AudioControl.restoreAudioState();
	}

	@Override
	public void onCallProgress(Call call, Message resp) {
		AudioControl.calleeRingingStop();
		engine.statusChange(2012);
		// Progress responses can carry the remote SDP, so media may start before acceptance;
		// isRTPStarted stops the later onCallAccepted from creating a second player.
		launchMedia();
		super.onCallProgress(call, resp);
	}

	@Override
	public void onCallRinging(Call call, Message resp) {
		engine.statusChange(2009);
		super.onCallRinging(call, resp);
	}

	@Override
	public void onCallAccepted(Call call, String sdp, Message msg) {
		AudioControl.calleeRingingStop();
		engine.statusChange(2008);
		launchMedia();
		super.onCallAccepted(call, sdp, msg);
	}

	@Override
	public void onCallCancel(Call call, Message msg) {
		AudioControl.calleeRingingStop();
		engine.statusChange(2005); 
		super.onCallCancel(call, msg);
	}

	@Override
	public void onCallClosed(Call call, Message msg) {
		AudioControl.calleeRingingStop();
		engine.statusChange(2003);

		super.onCallClosed(call, msg);
	}
	
	@Override
	public void onCallBye(Call call, Message msg) {
		
		engine.statusChange(2004);
		// hangup() adds its own status change after this one, and it also stops the player and
		// restores audio.
		hangup();
		super.onCallBye(call, msg);
	}

	@Override
	public void onCallRefused(Call call, String reason, Message resp) {
		AudioControl.calleeRingingStop();
		stopMedia();
		engine.statusChange(2007);
		AudioControl.restoreAudioState();
		// The reason text is tested by substring in this order and the first hit wins; a reason
		// that matches none gets only the refusal status above.
		if (reason.contains("Reset")) {
			engine.statusChange(2018);
		} else if (reason.contains("Limit Exceed")) {
			engine.statusChange(2017);
		} else if (reason.contains("Contact Admin")) {
			engine.statusChange(2016);
		}
		super.onCallRefused(call, reason, resp);
	}

	/**
	 * Appends one m= line to local_session. It lists the payload numbers of all registered codecs
	 * when no codec is chosen, otherwise only the chosen one, followed by DTMF payload 101.
	 */
	private void addMediaDescriptor(String media, int port,
			Codecs.Map selectedCodecMap) {
		SessionDescriptor local_sdp = new SessionDescriptor(local_session);
		Vector avpVector = new Vector();
		Vector afVector = new Vector();

		if (selectedCodecMap == null) {
			for (int codecNo : Codecs.getCodecs()) {
				Codec codec = Codecs.get(codecNo);
				if (codecNo == 0)
					codec.init();
				avpVector.add(String.valueOf(codecNo));
				afVector.add(new AttributeField("rtpmap",
						String.format("%d %s/%d", codecNo, codec.userName(),
								codec.samp_rate())));
			}
		} else {

			selectedCodecMap.codec.init();
			avpVector.add(String.valueOf(selectedCodecMap.number));
			afVector.add(new AttributeField("rtpmap", String.format(
					"%d %s/%d", selectedCodecMap.number,
					selectedCodecMap.codec.userName(),
					selectedCodecMap.codec.samp_rate())));
		}

		// For example, chosen codec 8 on port 5000 gives the format list 8 101 on an RTP/AVP audio
		// line at port 5000.
		int dtmf_pt = 101;

		avpVector.add(String.valueOf(dtmf_pt));

		afVector.add(new AttributeField("rtpmap", String.format(
				"%d telephone-event/%d", dtmf_pt, 8000)));

		// Advertises telephone events 0-15, the sixteen DTMF keys.
		afVector.add(new AttributeField("fmtp", String.format("%d 0-15",
				dtmf_pt)));

		MediaField mediaField = new MediaField(media, port, 0,
				"RTP/AVP", avpVector);

		local_sdp.addMedia(mediaField, afVector);

		local_session = local_sdp.toString();

	}

	public String getSessionDescriptor() {
		return local_session;
	}

	/**
	 * A new offer (no codec chosen) picks a new random port; narrowing it to the chosen codec
	 * keeps the port of the offer, so the player listens where the remote side sends.
	 */
	public void initSessionDescriptor(Codecs.Map selectedCodecMap) {
		// With a codec chosen, the port comes from the current local_session, so an offer must
		// already exist.
		int port = selectedCodecMap == null ? Helper.getRandomPortNumber() : new SessionDescriptor(
				local_session).getMediaDescriptor("audio").getMedia().getPort();
		SessionDescriptor local_sdp = new SessionDescriptor(
				userProfile.getUserName() + "@" + userProfile.getHost(),
				Helper.getLocalIp4Address());
		local_session = local_sdp.toString();

		addMediaDescriptor("audio", port,
				selectedCodecMap);

	}

	/**
	 * Order matters: first a new offer on a new port, then launchMedia narrows it and starts the
	 * player on that port, then the call is accepted with the offer/answer product.
	 */
	public void acceptIncoming() {
		
		AudioControl.setCallMode();

		initSessionDescriptor(null);

		SessionDescriptor local_sdp = new SessionDescriptor(getSessionDescriptor());
		SessionDescriptor remote_sdp = new SessionDescriptor(
				extendedCall.getRemoteSessionDescriptor());
		SessionDescriptor sdp = new SessionDescriptor(local_sdp.getOrigin(),
				remote_sdp.getSessionName(), local_sdp.getConnection(),
				remote_sdp.getTime());
		sdp.addMediaDescriptors(local_sdp.getMediaDescriptors());
		sdp = OfferAnswerModel.makeSessionDescriptorProduct(local_sdp,
				remote_sdp);
		launchMedia();

		extendedCall.accept(sdp.toString());

	}

	/**
	 * Picks the codec from the remote SDP and rebuilds the local SDP with it on the same port,
	 * then reads the negotiated values back from the call.
	 */
	private void launchMedia() {

		SessionDescriptor remote_sdp = new SessionDescriptor(
				extendedCall.getRemoteSessionDescriptor());
		Codecs.Map selectmap = Codecs.getCodec(remote_sdp);

		initSessionDescriptor(selectmap);
		extendedCall.accept(local_session);

		SessionDescriptor local_sdp = new SessionDescriptor(
				extendedCall.getLocalSessionDescriptor());

		Codecs.Map selectedCodecMap = Codecs.getCodec(local_sdp);

		MediaDescriptor audiolocalDescriptor = local_sdp
				.getMediaDescriptor("audio");
		int local_audioPort = audiolocalDescriptor.getMedia().getPort();
		// Skips the first two whitespace-separated tokens of the remote connection field and takes
		// the third as the remote media address.
		String mediaAddress = new Parser(remote_sdp.getConnection().toString())
				.skipString().skipString().getString();

		int remote_audioPort = 0;

		// When the remote SDP has several audio lines, the port of the last one is kept; it stays
		// 0 when there is none.
		Enumeration e = remote_sdp.getMediaDescriptors().elements();
		while (e.hasMoreElements()) {
			MediaDescriptor mediaDescriptor = (MediaDescriptor) e.nextElement();
			MediaField mediaField = mediaDescriptor.getMedia();
			String mediaType = mediaField.getMedia();
			if (mediaType.equals("audio")) {
				remote_audioPort = mediaField.getPort();
			}
		}

		// Creates the player only once per call; later progress or accept events reuse it.
		if (isRTPStarted) {
			isRTPStarted = false;
		rtpPlayer = new RtpPlayer(local_audioPort, mediaAddress,
				remote_audioPort, selectedCodecMap, 0, 2);
		rtpPlayer.start();
		
		}
		
	}

	public void rejectIncoming() {
		
		AudioControl.calleeRingingStop();

		engine.statusChange(2007);
		extendedCall.refuse();
		
		AudioControl.restoreAudioState();
	}

	/**
	 * A second call finds rtpPlayer null and does nothing.
	 */
	public void stopMedia() {

		if (rtpPlayer != null) {
			rtpPlayer.stop();
			rtpPlayer = null;
		}

	}

	/**
	 * True while a current call is active, ringing in, or being placed; false before any call.
	 */
	public boolean isActiveCall() {
		if (extendedCall != null) {
			if (extendedCall.isActive() || extendedCall.isIncoming()
					|| extendedCall.isOutgoing()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Adds four fixed headers to the message; only opcode varies, and it is taken from the
	 * profile.
	 */
	public void setOpcode(Message m) {
		Header header_opcode = new Header("opcode", userProfile.getOpCode());
		Header header_mparam = new Header("mparam", "001:bbxxxx:16");
		Header header_obver = new Header("obver", "0");
		Header header_os = new Header("os", "android");
		m.addHeader(header_opcode, false);
		m.addHeader(header_mparam, false);
		m.addHeader(header_obver, false);
		m.addHeader(header_os, false);

	}

	public void sendDTMF(String digit) {

		// Sends the first character only; an empty string makes charAt throw
		// StringIndexOutOfBoundsException.
		extendedCall.info(digit.charAt(0), 160);

	}

	public static void main(String args[]) {

	}
}

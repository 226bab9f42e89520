package com.selsafen.sip.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.selsafen.ui2.MainActivity;

/**
 * The Class AudioControl is used to retain audio state before and after call in
 * android device. During call the audio mode is switched to communication mode
 * and restored afterwards.
 */
@SuppressWarnings("deprecation")
public class AudioControl {

	/** The audio manager. */
	static AudioManager am;
	
	/** The old audio mode. */
	static int oldAudioMode;
	
	/** The old ringer mode. */
	static int oldRingerMode;
	
	/** The is speaker phone on. */
	static boolean isSpeakerPhoneOn;

	/**
	 * Back up audio state.
	 */
	public static void backupAudioState() {

		// Must run before restoreAudioState(), which uses am without checking it and would throw a
		// NullPointerException if it were unset.
		am = (AudioManager) MainActivity.mContext
				.getSystemService(Context.AUDIO_SERVICE);
		oldAudioMode = am.getMode();
		oldRingerMode = am.getRingerMode();
		isSpeakerPhoneOn = am.isSpeakerphoneOn();
		Log.i("AudioMode backup", "" + oldAudioMode + "-" + oldRingerMode + "-"
				+ isSpeakerPhoneOn);
	}

	/**
	 * Restore audio state.
	 */
	public static void restoreAudioState() {
		// Speakerphone is always switched off on restore, whatever its state was when the backup
		// was taken.
		if (isSpeakerPhoneOn)
			isSpeakerPhoneOn = false;

		am.setSpeakerphoneOn(isSpeakerPhoneOn);
		am.setMode(oldAudioMode);
		am.setRingerMode(oldRingerMode);
		Log.i("AudioMode Restore now", "" + oldAudioMode + "-" + oldRingerMode
				+ "-" + isSpeakerPhoneOn);
	}

	/**
	 * Sets the call mode.
	 */
	public static void setCallMode() {
		AudioManager am = (AudioManager) MainActivity.mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// Both branches set the same mode.
		if (isSamsung()) {
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} else {
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}

	}

	/** The player. */
	MediaPlayer player = null;

	/**
	 * Start ringing.
	 */
	public void startRinging() {
		try {
			// MediaPlayer.create returns null when it fails. The resulting NullPointerException on
			// start() is caught and logged.
			player = MediaPlayer.create(MainActivity.mContext,
					Settings.System.DEFAULT_RINGTONE_URI);

			player.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stop ringing.
	 */
	public void stopRinging() {
		// stop() is called only on a player that exists; it is then released, as each ringing
		// creates a new one.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * Play notify.
	 */
	public static void playNotify() {

		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(MainActivity.mContext,
					notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The ring tone generator. */
	static ToneGenerator ringToneGenerator = null;

	/**
	 * Callee ringing start.
	 */
	public static void calleeRingingStart() {

		// One generator is created lazily and reused by every call, at the loudest volume on the
		// music stream.
		if (ringToneGenerator == null)
			ringToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC,
					ToneGenerator.MAX_VOLUME);
		ringToneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
	}

	/**
	 * Callee ringing stop.
	 */
	public static void calleeRingingStop() {
	}

	/**
	 * Checks if is samsung.
	 *
	 * @return true, if is samsung
	 */
	public static boolean isSamsung() {
		try {
			// Case-insensitive substring match on the device manufacturer.
			if (Build.MANUFACTURER.toLowerCase().indexOf("samsung") != -1)
				return true;

		} catch (Exception ex) {
		}
		return false;
	}
}

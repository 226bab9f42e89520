package com.selsafen;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Robolectric drops AudioTrack's 16-bit writes, which are how RtpPlayer plays a call: this
 * keeps the loudest sample played, as a listener's ear would.
 */
@Implements(AudioTrack.class)
public class ShadowVoiceTrack extends ShadowAudioTrack {

	/**
	 * Volatile because the player's thread writes it while the test thread polls it; tests set it
	 * back to 0 before a call they want to measure.
	 */
	public static volatile int loudest;

	@Implementation
	protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts,
			int format, boolean isBlocking) {
		// Math.abs on the widened int keeps -32768 as 32768 instead of overflowing a short.
		for (int i = 0; i < sizeInShorts; i++)
			loudest = Math.max(loudest, Math.abs(audioData[offsetInShorts + i]));
		return sizeInShorts;
	}
}

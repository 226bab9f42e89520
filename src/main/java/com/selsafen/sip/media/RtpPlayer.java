package com.selsafen.sip.media;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.selsafen.sip.codecs.Codec;
import com.selsafen.sip.codecs.Codecs;
import com.selsafen.ui2.MainActivity;
import com.selsafen.ui2.SettingsActivity;

import java.util.HashMap;
import java.util.Random;

/**
 * This class acts as a bridge between android device and jni interface. Its
 * purpose is to capture the audio and send it to jni. As well as play the rtp
 * packet received from net
 *
 */
public class RtpPlayer {
	
	/** The Constant ALLOWED_CHARACTERS. */
	private static final String ALLOWED_CHARACTERS = "579";
	/** The Constant BUFFER_SIZE. */
	public final static int BUFFER_SIZE = 1024; // in sample(short)
	
	/** throws UnsatisfiedLinkError . */
	static {
		// Loads the native library when the class is loaded. Every native method below depends on
		// it.
		System.loadLibrary("jnizayan");
	}
	
	/** The is mute. */
	public static volatile boolean isMute = true;

	/** The Constant PREF_ECHO. */
	public static String PREF_ECHO = "echo";
	
	/** The Constant PREF_NOISE. */
	public static String PREF_NOISE = "noise";
	
	/** The Constant PREF_GAINT. */
	public static String PREF_GAINT = "gaint";
	
	/** The Constant PREF_SETTINGS. */
	public static String PREF_SETTINGS = "settings";
	
	/** The settings. */
	public boolean settings;

	/** The echo pref. */
	static boolean echoPref = false;
	
	/** The noise pref. */
	static boolean noisePref = false;
	
	/** The gaint pref. */
	static boolean gaintPref = false;

	/** The shared preferences. */
	SharedPreferences sharedPreferences = null;
	
	/** The optimization. */
	String optimization = "0";
	
	public static String Mic_Volume_Boost = "mic_vol_boost";
	
	static String LIST_PREFERENCE = "optimization";
	
	public static String dtmfString = "";

	/** The native session handle. */
	public int handle = -1;

	/**
	 * The Constructor.
	 * 
	 * @param local_port
	 *            the local_port
	 * @param remote_addr
	 *            the remote_addr
	 * @param remote_port
	 *            the remote_port
	 * @param payload_type
	 *            the payload_type
	 * @param dtmf_pt
	 *            the dtmf_pt
	 * @param mode
	 *            the mode
	 */
	public RtpPlayer(int local_port, String remote_addr, int remote_port,
			Codecs.Map payload_type, int dtmf_pt, int mode) {

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.mContext);
		settings = sharedPreferences.getBoolean(
				PREF_SETTINGS, false);

		this.codec = payload_type.codec;
		this.payload_type = payload_type;
		// The codec number goes in the low bits of the options passed to open(). The other bits
		// are a fixed value that is passed through unchanged.
		int opts = 0x00010c00 | payload_type.codec.number();
		
		// The handle returned here is used by every later native call, and it is logged without
		// any check.
		handle = open(opts, local_port, remote_port, remote_addr);
		Log.e("Rtp   Player", "return code = " + handle);

		isRunning = true;
		echoPref = sharedPreferences.getBoolean(
				PREF_ECHO, true);
		noisePref = sharedPreferences.getBoolean(
				PREF_NOISE, true);
		gaintPref = sharedPreferences.getBoolean(
				PREF_GAINT, true);
		// When custom settings are off, all three audio effects are forced on, whatever the
		// individual preferences say.
		if (!settings) {
			echoPref = true;
			noisePref = true;
			gaintPref = true;
		}

		init();

	}
	
	/**
	 * Generate random string.
	 *
	 * @param sizeOfRandomString the size of random string
	 * @return the string
	 */
	public static String generateRandomString(int sizeOfRandomString) {
		Random random = new Random();	
		char[] stringChars = {'5','7','9'};
		String finalStr = "";
		for (int i = 0; i < sizeOfRandomString; i++) {
			
			int index = random.nextInt(stringChars.length);
			finalStr += stringChars[index];
		}

		return finalStr;
	}

	/** The Constant RTP_CIPHER_ENABLE. */
	final int RTP_CIPHER_ENABLE = 1;
	
	/** The Constant RTP_SKIP_HDR. */
	final int RTP_SKIP_HDR = 12;

	/**
	 * Gets the random string.
	 *
	 * @param sizeOfRandomString the size of random string
	 * @return the random string
	 */
	private static String getRandomString(int sizeOfRandomString) {
		Random ran =  new Random();
	      StringBuilder sb =  new StringBuilder(sizeOfRandomString);
	      for (int i = 0; i < sizeOfRandomString; i++)
	         sb.append(ALLOWED_CHARACTERS.charAt(ran.nextInt(ALLOWED_CHARACTERS.length())));

	      return sb.toString();
	}

	/** The frame size. */
	int frame_size = 160, frame_rate = 0;

	/** The payload_type. */
	private Codecs.Map payload_type = null;
	
	/** The codec. */
	private Codec codec = null;

	/** The record. */
	AudioRecord record = null;
	
	/** The track. */
	AudioTrack track;

	/** The min. */
	int min = 0;

	/**
	 * Starts the sending and the receiving audio threads.
	 */
	public void start() {

		senderThread = false;
		receiveThread = false;
		cnt = 0;
		new Thread(new Runnable() {
			public void run() {

				short lin[] = new short[2048];

				int num;
				byte encdata[] = new byte[2048];

				// Read-size setting: values 1, 2 and 3 map to 5, 7 and 9 frames, and any other
				// value is used as it is. For example, the default "6" gives 6 × 160 = 960 samples
				// per read.
				int opt = Integer.parseInt(sharedPreferences.getString(LIST_PREFERENCE,"6"));
				
				
				if(opt == 1)
					opt = 5;
				else if(opt == 2)
					opt = 7;
				else if(opt == 3)
					opt = 9;
					
				
				if(SettingsActivity.LOG)
					Log.e("optimization  len 1 ", " d:: " + opt+ "++++++++++++>  "+ opt * frame_size);
				
				// A value above 12 would exceed the 2048-sample buffer, since 13 × 160 = 2080.
				opt = opt * frame_size;
				
				while (isRunning) {

					if (isMute) {

						num = record.read(lin, 0, opt);

						if(SettingsActivity.LOG)
							Log.e("optimization  len 2 ", " d:: " + opt + "++++++++++++>  "+ num);

						// Each sample is scaled and then clamped to the 16-bit range. For example,
						// 20000 × 2 = 40000 becomes 32767.
						if (SettingsActivity.enable_mic_vol_boost && num > 0) {
							for (int i = 0; i < num; i++) {
									lin[i] = (short) Math.max(Math
											.min((int) (lin[i] * SettingsActivity.volume_boost), Short.MAX_VALUE), Short.MIN_VALUE);
									
							}
						}
						encode(handle, lin, 0, encdata, num, num, 0);

					} else {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {

						}
					}
				}
				// The sender releases the recorder itself, once its last read is done, as the
				// receiver does with the track.
				try {
					record.release();
				} catch (Exception ex) {
					Log.e("stop", ex.toString());
				}
				// The native session closes only after both threads have exited. See closeJNI().
				senderClosed();
				Log.e("stop", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@Sending closed");
			}
		}).start();

		new Thread(new Runnable() {
			public void run() {
				/** The lin. */
				short lin2[] = new short[2048];

				/** The size. */
				int size;
				
				/** The encdata. */
				byte encdata[] = new byte[2048];

				while (isRunning) {

					// Returns how many samples were decoded. A size of zero or less writes nothing
					// to the track.
					size = decode(handle, encdata, lin2, 0);
					
					
					if(SettingsActivity.enable_spk_vol_boost){
						
						for (int i = 0; i < size; i++) {
							lin2[i] = (short) Math.max(Math.min((int) (lin2[i] * SettingsActivity.spk_volume_boost), Short.MAX_VALUE), Short.MIN_VALUE);
						}
						if(SettingsActivity.LOG)
							Log.e("rtp spk", " d:: " + SettingsActivity.spk_volume_boost);
					}

					if (size > 0)
						track.write(lin2, 0, size);
				}
				// The receiver releases the track itself, as the sender does the recorder.
				track.release();
				
				receiverClosed(); 
			}
		}).start();

	}

	/** The sender thread. */
	boolean senderThread = false, receiveThread = false;
	
	/** The cnt. */
	int cnt = 0;

	/**
	 * Sender closed.
	 */
	public void senderClosed() {
		senderThread = true;
		closeJNI();
	}

	/**
	 * Receiver closed.
	 */
	public void receiverClosed() {
		receiveThread = true;
		closeJNI();
	}
	
	/** The is close jni. */
	boolean isCloseJNI = false;

	/**
	 * Close jni.
	 */
	synchronized private void closeJNI() {
		// Closes the native handle once, and only when both threads are done and stop() has been
		// called. Resetting the flag prevents a second close.
		if (senderThread && receiveThread && isCloseJNI) {
			isCloseJNI = false;
			try {
				close(handle);				
			} catch (Exception ex) {
				Log.e("stop", ex.toString());
			}
		}
	}

	/**
	 * Stop Audio recorder.
	 */
	public void stop() {
		// Ending the loops lets both threads finish, and they release the recorder and the track.
		// Setting isCloseJNI before the loops end lets the last thread out close the native session.
		isCloseJNI = true;
		isRunning = false;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			RtpStreamSenderNew_SDK16.releaseObj(null);
		}
	}
	
	/** The is running. */
	public volatile boolean isRunning = true;

	/**
	 * Native Functions
	 * 
	 * @param opts
	 *            the opts
	 * @param localport
	 *            the localport
	 * @param remoteport
	 *            the remoteport
	 * @param remotehost
	 *            the remotehost
	 * @return the int
	 */
	public native int open(int opts, int localport, int remoteport,
			String remotehost);

	/**
	 * Encode.
	 *
	 * @param handle the handle
	 * @param lin the lin
	 * @param offset the offset
	 * @param encoded the encoded
	 * @param size the size
	 * @param max the max
	 * @param skip the skip
	 * @return the int
	 */
	public native int encode(int handle, short[] lin, int offset,
			byte[] encoded, int size, int max, int skip);

	/**
	 * Decode.
	 *
	 * @param handle the handle
	 * @param encoded the encoded
	 * @param lin the lin
	 * @param offset the offset
	 * @return the int
	 */
	public native int decode(int handle, byte[] encoded, short[] lin,
			int offset);

	/**
	 * Close.
	 *
	 * @param handle the handle
	 * @return the int
	 */
	public native int close(int handle);

	/**
	 * Senddtmf.
	 *
	 * @param handle the handle
	 * @param payloadType the payload type
	 * @param digit the event code of the digit
	 * @param duration the duration
	 * @param endFlag the end flag
	 * @param volume the volume
	 * @return the int
	 */
	public native int senddtmf(int handle, int payloadType, short digit,
			char duration, byte endFlag, byte volume);
	
	/**
	 * Senddtmf.
	 *
	 * @param handle the handle
	 * @param payloadType the payload type
	 * @param timestamp the timestamp
	 * @param duration the duration
	 * @param endFlag the end flag
	 * @return the int
	 */
	public native int senddtmf(int handle, char payloadType, char timestamp, byte duration, byte endFlag);
		
	/**
	 * Digits queue up here, and sendDTMF() sends them one per call.
	 */
	public static void setDTMF(String dtmfStr){
		dtmfString += dtmfStr;
	}

	/**
	 * Sends the first queued DTMF digit as a series of RTP events and removes
	 * it from the queue.
	 */
	public void sendDTMF() {
		if (dtmfString.length() != 0) {
			// A character that is not in rtpEventMap returns null here and throws a
			// NullPointerException.
			short digit = rtpEventMap.get(dtmfString.charAt(0)).shortValue();
			// The event is sent six times at 20 ms intervals: a start packet with duration 160,
			// then 320, 480, 640 and 800, and a final packet at 960 with end flag 1.
			char duration = 160;
			byte volume = 30;
			try {
				byte endFlag = 2;
				senddtmf(handle, 101, digit, duration, endFlag, volume);
				Thread.sleep(20);
				duration = 320;
				endFlag = 0;
				senddtmf(handle, 101, digit, duration, endFlag, volume);
				Thread.sleep(20);
				duration += 160;
				senddtmf(handle, 101, digit, duration, endFlag, volume);
				Thread.sleep(20);
				duration += 160;
				senddtmf(handle, 101, digit, duration, endFlag, volume);
				Thread.sleep(20);
				duration += 160;
				senddtmf(handle, 101, digit, duration, endFlag, volume);
				Thread.sleep(20);
				duration += 160;
				endFlag = 1;
				senddtmf(handle, 101, digit, duration, endFlag, volume);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The digit is removed even if sending it was interrupted.
			dtmfString = dtmfString.substring(1);
		}
	}

	/* dtmf */
	private final static HashMap<Character, Short> rtpEventMap =
			new HashMap<Character, Short>() {{
		put('0', (short)0);
		put('1', (short)1);
		put('2', (short)2);
		put('3', (short)3);
		put('4', (short)4);
		put('5', (short)5);
		put('6', (short)6);
		put('7', (short)7);
		put('8', (short)8);
		put('9', (short)9);
		put('*', (short)10);
		put('#', (short)11);
		put('A', (short)12);
		put('B', (short)13);
		put('C', (short)14);
		put('D', (short)15);
	}};
	
		@SuppressLint("NewApi")
		public static class RtpStreamSenderNew_SDK16{					
					
				/**
				 * Kept static so that releaseObj() can free them.
				 */
				static AcousticEchoCanceler aec;
				static NoiseSuppressor noise;
				static AutomaticGainControl gc;
						
						public static void aec(AudioRecord ar)
						{	
							if (echoPref) {
								if ( AcousticEchoCanceler.isAvailable() ) {
									aec = AcousticEchoCanceler.create( ar.getAudioSessionId() );
									if ( aec != null ) {
										if ( !aec.getEnabled() ) {
											aec.setEnabled( true );
										}
									}
								}
							}

							if (noisePref) {
								if ( NoiseSuppressor.isAvailable() ) {
									noise = NoiseSuppressor.create( ar.getAudioSessionId() );
									if ( noise != null ) {
										if ( !noise.getEnabled() ) {
											noise.setEnabled( true );
										}
									}
								}
							}
							
							if(gaintPref){
								if ( AutomaticGainControl.isAvailable() ) {
									gc = AutomaticGainControl.create( ar.getAudioSessionId() );
									if ( gc != null ) {
										if ( !gc.getEnabled() ) {
											gc.setEnabled( true );
										}
									}
								}
							}
						}
						
						@SuppressLint("NewApi")
						public static void releaseObj(AudioRecord ar){
							if(aec!=null)
								aec.release();
							if(noise!=null)
								noise.release();
							if(gc!=null)
								gc.release();
							if(ar!=null)
								ar.release();
						}
		}

	/**
	 * inits the tracks and media.
	 */
	@SuppressLint("NewApi")
	private void init() {

		// The buffer size is computed for 44100 Hz, not the codec rate, and is used as the record
		// buffer size.
		min = AudioRecord.getMinBufferSize(44100,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		// Frames per second at 160 samples per frame, then scaled by 1.5. For example, 8000 / 160
		// = 50, and 50 × 1.5 = 75.
		frame_rate = payload_type.codec.samp_rate() / frame_size;
		frame_rate *= 1.5;

		record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
				codec.samp_rate(), AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, min);

		int maxJitter = AudioTrack.getMinBufferSize(44100,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		track = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
				codec.samp_rate(), AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, maxJitter,
				AudioTrack.MODE_STREAM);
		
		
		// The audio effects are attached before recording starts and only on JELLY_BEAN or later,
		// because the effect classes need that API level.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			RtpStreamSenderNew_SDK16.aec(record);
		}

		record.startRecording();

		track.play();

	}

}

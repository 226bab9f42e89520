package com.selsafen.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen off while the phone is held to the ear during a call.
 */
public class ProximityServiceHelper {

	/**
	 * One lock shared by every caller, created on the first startService.
	 */
	private static PowerManager.WakeLock wakeLock = null;

	public static synchronized void startService(Context context) {
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
					"dialer:proximity");
		}
		// The isHeld check keeps a repeated start from stacking acquires, so one stopService
		// releases it. A stop before any start does nothing.
		if (!wakeLock.isHeld())
			wakeLock.acquire();
	}

	public static synchronized void stopService(Context context) {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
	}
}

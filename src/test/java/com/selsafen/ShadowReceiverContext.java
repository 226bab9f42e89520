package com.selsafen;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric adds a receiver each time it is registered: this ignores a second registration
 * of the same receiver with an equal filter from the same context, as the device does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowReceiverContext extends ShadowContextImpl {

	@RealObject
	private Context context;

	@Implementation
	@Override
	protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
		for (ShadowApplication.Wrapper held : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (held.context == context && held.broadcastReceiver == receiver
					&& IntentFilter.filterEquals(held.intentFilter, filter))
				return null;
		}
		return super.registerReceiver(receiver, filter, flags);
	}
}

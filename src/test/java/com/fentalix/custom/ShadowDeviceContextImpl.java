package com.fentalix.custom;

import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * On a phone a receiver gets the context it was registered on (the activity or service);
 * Robolectric hands it the sender's. This shadow gives it the component that registered it.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowDeviceContextImpl extends ShadowContextImpl {
	private static final Map<BroadcastReceiver, BroadcastReceiver> forwarders =
			new IdentityHashMap<BroadcastReceiver, BroadcastReceiver>();

	@Implementation
	@Override
	protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
		final Context owner = Phone.registeringComponent();
		BroadcastReceiver forwarder = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				receiver.onReceive(owner != null ? owner : context, intent);
			}
		};
		forwarders.put(receiver, forwarder);
		return super.registerReceiver(forwarder, filter);
	}

	@Implementation
	@Override
	protected void unregisterReceiver(BroadcastReceiver receiver) {
		BroadcastReceiver forwarder = forwarders.remove(receiver);
		super.unregisterReceiver(forwarder != null ? forwarder : receiver);
	}
}

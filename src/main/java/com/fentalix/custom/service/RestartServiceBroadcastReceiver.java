package com.fentalix.custom.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MobiService's alarm target: starts the service again.
 */
public class RestartServiceBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, MobiService.class));
	}
}

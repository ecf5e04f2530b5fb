/*
 * Base type for the app's broadcast receivers, carrying a MobiService field.
 */
package com.fentalix.custom.receiver;

import android.content.BroadcastReceiver;

import com.fentalix.custom.service.MobiService;

public abstract class ActionReceiver extends BroadcastReceiver {
  protected MobiService mService = null;
}

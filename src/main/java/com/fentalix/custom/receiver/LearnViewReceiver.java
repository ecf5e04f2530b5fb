/*
 * Refreshes the LearnView's pager adapter when the show-category action arrives, logging every
 * action received. Each call casts the context to LearnView, so the receiver must be registered on
 * one. It also re-reads the stored "learn_category" names from "PrefName", using "" when none are
 * stored.
 */
package com.fentalix.custom.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.view.LearnView;

public class LearnViewReceiver extends ActionReceiver {
  private LearnView mLearnView;
  private SharedPreferences mPrefs;
  private String categoryNames;
  private static final String TAG = "LearnViewReceiver";

  public void onReceive(Context context, Intent intent) {
    mLearnView = (LearnView)context;
    mPrefs = context.getSharedPreferences("PrefName", Context.MODE_PRIVATE);
    categoryNames = mPrefs.getString("learn_category", "");
    String action = intent.getAction();
    MyLog.d(TAG, "action=" + action);
    if (action.equals(ActionType.ACTION_SHOW_CATEGORY))
      mLearnView.refreshWavePagerAdapter();
  }
}

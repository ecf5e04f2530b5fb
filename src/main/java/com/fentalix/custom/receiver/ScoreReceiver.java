/*
 * Casts the receiving context to CalculateScore and calls loadView() on the load-wheel-view
 * action. Every action received is logged.
 */
package com.fentalix.custom.receiver;

import android.content.Context;
import android.content.Intent;

import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.view.CalculateScore;

public class ScoreReceiver extends ActionReceiver {
  private CalculateScore mCalculateScore;
  private static final String TAG = "ScoreReceiver";

  public void onReceive(Context context, Intent intent) {
    mCalculateScore = (CalculateScore)context;
    String action = intent.getAction();
    MyLog.d(TAG, "action=" + action);
    if (action.equals(ActionType.ACTION_LOAD_WELVIEW))
      mCalculateScore.loadView();
  }
}

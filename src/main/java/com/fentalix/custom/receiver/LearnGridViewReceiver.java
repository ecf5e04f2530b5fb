/*
 * Refreshes the LearnGridView's view counts on the video-view-count action. The receiving context
 * must be a LearnGridView, or the cast fails.
 */
package com.fentalix.custom.receiver;

import android.content.Context;
import android.content.Intent;

import com.fentalix.custom.view.LearnGridView;

public class LearnGridViewReceiver extends ActionReceiver {
  private LearnGridView mLearnGridView;

  public void onReceive(Context context, Intent intent) {
    mLearnGridView = (LearnGridView)context;
    String action = intent.getAction();
    if (action.equals(ActionType.ACTION_REFRESH_VIDEO_VIEW_COUNT)) {
      mLearnGridView.refreshViewCount();
    }
  }
}

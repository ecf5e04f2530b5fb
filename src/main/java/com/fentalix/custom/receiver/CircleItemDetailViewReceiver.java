/*
 * Reloads the CircleItemDetailView on the refresh-item-detail action. The context passed to
 * onReceive must be that view, or the cast throws ClassCastException.
 */
package com.fentalix.custom.receiver;

import android.content.Context;
import android.content.Intent;

import com.fentalix.custom.view.CircleItemDetailView;

public class CircleItemDetailViewReceiver extends ActionReceiver {
  private CircleItemDetailView mCircleItemDetailView;

  public void onReceive(Context context, Intent intent) {
    mCircleItemDetailView = (CircleItemDetailView)context;
    String action = intent.getAction();
    if (action.equals(ActionType.ACTION_REFRESH_CIRCLE_ITEM_DETAIL)) {
      mCircleItemDetailView.load();
    }
  }
}

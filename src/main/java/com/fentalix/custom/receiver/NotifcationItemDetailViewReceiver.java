/*
 * Reloads the NotificationItemView's WebView on the refresh-item-detail action. Every other
 * action, including network-fail, is ignored. The context must be a NotificationItemView.
 */
package com.fentalix.custom.receiver;

import android.content.Context;
import android.content.Intent;

import com.fentalix.custom.notifacation.NotificationItemView;

public class NotifcationItemDetailViewReceiver extends ActionReceiver {
  private NotificationItemView mNotificationItemView;

  public void onReceive(Context context, Intent intent) {
    mNotificationItemView = (NotificationItemView)context;
    String action = intent.getAction();
    if (action.equals(ActionType.ACTION_REFRESH_CIRCLE_ITEM_DETAIL)) {
      mNotificationItemView.load();
    }
  }
}

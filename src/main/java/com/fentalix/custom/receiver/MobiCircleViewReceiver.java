/*
 * Handles circle-list results and count updates for a MobiCircleView, to which the context is
 * cast. On a list refresh, the "request" extra chooses between reloading a list and showing the
 * failure layout. The counts-info action refreshes only the item counts.
 */
package com.fentalix.custom.receiver;

import android.content.Context;
import android.content.Intent;

import com.fentalix.custom.view.MobiCircleView;

public class MobiCircleViewReceiver extends ActionReceiver {
  private MobiCircleView mMobiCircleView;

  public void onReceive(Context context, Intent intent) {
    mMobiCircleView = (MobiCircleView)context;
    String action = intent.getAction();
    if (action.equals(ActionType.ACTION_REFRESH_CIRCLE_LIST)) {
      boolean request = intent.getBooleanExtra("request", false);
      if (request) {
        // A missing "list_type" defaults to 1. Types 1 to 3 refresh that list, passing the
        // "is_all" flag; any other value refreshes nothing.
        int type = intent.getIntExtra("list_type", 1);
        boolean is_all = intent.getBooleanExtra("is_all", false);
        switch (type) {
          case 1:
            mMobiCircleView.refresh(1, is_all);
            break;
          case 2:
            mMobiCircleView.refresh(2, is_all);
            break;
          case 3:
            mMobiCircleView.refresh(3, is_all);
            break;
        }
      }
      else {
        //请求失败的情况
        mMobiCircleView.showRequestFailRl();
      }
      // Reached on success, failure and unknown types alike, so the pull-to-refresh and load-more
      // indicators always stop.
      mMobiCircleView.stopRefresh();
      mMobiCircleView.stopLoadMore();
    }
    else if (action.equals(ActionType.ACTION_REFRESH_CIRCLE_ITEM_COUNTS_INFO)) {
      mMobiCircleView.refreshCircleItemCountsInfo();
    }
  }
}

/*
 * Maps an ActionType code to a new receiver instance, creating a new object on every call. For
 * example, create(107) yields a NotifcationItemDetailViewReceiver and create(104) a
 * CircleItemDetailViewReceiver. A code with no case, such as DOWNLOAD_BACKGROUND (3), logs an
 * error and returns null.
 */
package com.fentalix.custom.receiver;

import com.fentalix.custom.log.MyLog;

public class ReceiverFactory {
  private static final String TAG = "ReceiverFactory";
  public static ActionReceiver create(int type) {
    ActionReceiver actionReceiver = null;
    switch (type) {
      case ActionType.UI_ACTION:
        actionReceiver = new UIActionReceiver();
        break;
      case ActionType.REFRESH_LEARNVIEW:
        actionReceiver = new LearnViewReceiver();
        break;
      case ActionType.REFRESH_SCOREBOARD:
        actionReceiver = new ScoreReceiver();
        break;
      case ActionType.REFRESH_CIRCLE_LIST:
        actionReceiver = new MobiCircleViewReceiver();
        break;
      case ActionType.REFRESH_CIRCLE_ITEM_DETAIL:
        actionReceiver = new CircleItemDetailViewReceiver();
        break;
      case ActionType.REFRESH_VIDEO_VIEW_COUNT:
        actionReceiver = new LearnGridViewReceiver();
        break;
      case ActionType.REFRESH_VIDEO_DOWNLOADED_STATUS:
        actionReceiver = new VideoViewerReceiver();
        break;
      case ActionType.REFRESH_NOTIFACATION_ITEM_DETAIL:
        actionReceiver = new NotifcationItemDetailViewReceiver();
        break;
      default:
        MyLog.e(TAG, "ReceiverFactory - create(): unsolved action type!");
        break;
    }
    return actionReceiver;
  }
}

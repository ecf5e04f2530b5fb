/*
 * Holds the broadcast action strings and the receiver type codes. Every action string is prefixed
 * with APP_NAME, so ACTION_UIACTION is "mobicustomUIAction"; these strings serve as intent actions
 * and as IntentFilter entries. The int codes select a receiver subclass in ReceiverFactory.create.
 */
package com.fentalix.custom.receiver;

public class ActionType {
  public static final String APP_NAME = "mobicustom";

  // action name
  public static final String ACTION_UIACTION = APP_NAME + "UIAction";
  public static final String ACTION_NETWORK_FAIL = APP_NAME + "ActionNetworkFail";
  public static final String ACTION_SHOW_CATEGORY = APP_NAME + "ActionShowCategory";
  public static final String ACTION_LOAD_WELVIEW = APP_NAME + "ActionLoadWeelview";
  public static final String ACTION_REFRESH_CIRCLE_LIST = APP_NAME + "actionrefreshcirclelist";
  public static final String ACTION_REFRESH_VIDEO_VIEW_COUNT = APP_NAME + "actionrefreshvideoviewcount";
  public static final String ACTION_REFRESH_CIRCLE_ITEM_DETAIL = APP_NAME + "actionrefreshcircleitemdetail";
  public static final String ACTION_REFRESH_CIRCLE_ITEM_COUNTS_INFO = APP_NAME + "actionrefreshcircleitemcountsinfo";
  public static final String ACTION_REFRESH_VIDEO_DOWNLOADED_STATUS = APP_NAME + "actionrefreshvideodownloadedstatus";
  public static final String ACTION_GRID_AVATAR_REFRESH = APP_NAME + "ActionDownloadBackgroundStatus";

  // action type
  public static final String DOWNLOAD_AVATAR = "DownloadAvatar";
  public static final int DOWNLOAD_BACKGROUND = 3;

  /**
   * These codes are case labels in ReceiverFactory's switch, so they must stay distinct; duplicate
   * labels would not compile. Their order in this list does not matter, as 107 sitting between 104
   * and 105 shows.
   */
  public static final int UI_ACTION = 100;
  public static final int REFRESH_LEARNVIEW = 101;
  public static final int REFRESH_SCOREBOARD = 102;
  public static final int REFRESH_CIRCLE_LIST = 103;
  public static final int REFRESH_CIRCLE_ITEM_DETAIL = 104;
  public static final int REFRESH_NOTIFACATION_ITEM_DETAIL = 107;
  public static final int REFRESH_VIDEO_VIEW_COUNT = 105;
  public static final int REFRESH_VIDEO_DOWNLOADED_STATUS = 106;
}

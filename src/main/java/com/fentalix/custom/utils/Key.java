/*
 * Holds constant string keys and small int codes shared across the program; the comment further
 * down marks most of the strings as JSON field names. Nothing here is computed: a key only works
 * while its value matches the one used where the data is written and where it is read, so changing
 * a value cuts off data saved or sent under the old one.
 */
package com.fentalix.custom.utils;

/**
 * 用于所有的 key
 */
public class Key {

	public static final String CALLED_FROM_ABOUT = "CalledFromAbout";

	public static final String JSON_STRING_RESULT = "JsonStringResult";

	/**
	 * Same value, "time", as TIME further down, so both names reach one and the same entry in any
	 * map or JSON object that holds it.
	 */
	public static final String PUSH_MESSAGE_TIME = "time";

	public static final String PREF_NAME = "PrefName";

	public static final String IS_FIRST_LOGIN = "IsFirstLogin";

	public static final String IS_FIRST_READJSON = "is_first_readjson";

	public static final String NO_WIFI_TIP = "no_wifi_tip";

	// json数据key的定义

	public static final String GAME_NAME = "game_name";
	public static final String GAME_URL = "game_url";

	public final static String CATEGORY_NAME = "category_name";
	public final static String CATEGORY = "category";
	public final static String ALL_VIDEO_CATEVIEW_COUNT = "all_video_cateview_count";

	public final static String LEARN_NUM = "learn_num";
	public final static String LEARN_CATEGORY_NUM = "learn_category_num";
	public final static String LEARN_CATEGORY = "learn_category";
	public final static String VIDEO_NUM = "video_num";
	public final static String VIDEO_NAME = "video_name";
	public final static String TRICK_CONTENT = "trick_content";
	public final static String VIDEO_DURATION = "video_duration";
	public final static String YOUKU_ID = "youku_id";

	public final static String GIF_URL = "gif_url";
	public final static String GIF_TEXT = "gif_text";
	public final static String VIDEO_URL = "video_url";
	public final static String VIEW_TITLE = "view_title";
	public final static String VIDEO_TEXT = "video_text";

	public final static String VIEW = "view";
	public final static String FAVOR = "favor";
	public final static String SCAN = "scan";
	public final static String DOWNLOAD = "download";

	public final static String TITLE = "title";
	public final static String THUMB = "thumb";
	public final static String DOWNLOAD_URL = "download_url";

	public final static String ERROR = "error";
	/**
	 * The numbered names don't match their values: TRAIN_ONE holds "primary" and TRAIN_FOUR holds
	 * "star", so search for the value, not the name, when tracing where a level is read.
	 */
	public final static String TRAIN_ONE = "primary";
	public final static String TRAIN_TWO = "middle";
	public final static String TRAIN_THREE = "advance";
	public final static String TRAIN_FOUR = "star";

	public final static String TRAIN_POSITION = "position";
	public final static String TRAIN_NUM = "num";
	public final static String TRAIN_CUSTOM_DAY = "train_day";
	/**
	 * The three log codes are 1, 2 and 3; as plain ints they differ only by value, so a new log
	 * type needs a number not yet in this set.
	 */
	public final static int VIEW_VIDEO_LOG = 1;
	public final static int FAVOR_VIDEO_LOG = 2;
	public final static int SHARE_VIDEO_LOG = 3;

	public final static String TIME = "time";
	public final static String ID = "id";
	public final static String CONTENTS = "contents";
	public final static String PORTRAIT = "portrait";
	public final static String ACTION_TYPE = "ActionType";

	public static final String CIRCLE_ITEM_TITLE = "circle_item_title";
	public static final String CIRCLE_ITEM_THUMB_URL = "circle_item_thumb_url";
	public static final String CIRCLE_ITEM_URL = "circle_item_url";
	public static final String CIRCLE_ITEM_SHARE_THUMB_URL = "circle_item_share_thumb_url";

	/**
	 * 圈子几个页面的 list的json数据
	 */
	public static final String CIRCLE_COMMENT_JSON_STRING = "circle_comment_json_string";
	public static final String CIRCLE_HOT_JSON_STRING = "circle_hot_json_string";
	public static final String CIRCLE_NEW_JSON_STRING = "circle_new_json_string";

	/**
	 * A size, not a key: it holds 10, unlike the string keys around it.
	 */
	public static final int CIRCLE_LIST_COUNT = 10;

	public static final String LOG_TYPE = "log_type";
	
	public static final String CIRCLE_LEVEL = "circle_level";
	public static final String ANDROID_ID = "android_id";
	public static final String ANDPACKAGE = "andpackage";
	/**
	 * Takes 1, so the four member types fill 1 to 4 in the order the comment below lists them.
	 */
	public static final int MEMBERS_TYPE_PERIPHERY = 1;
	// 4种查按钮 1 查查附近 2 官方签到 3城市 4话题
	public static final int MEMBERS_TYPE_POI_CHECKIN = 2;
	public static final int MEMBERS_TYPE_POI = 3;
	public static final int MEMBERS_TYPE_TOPIC = 4;
	
	public static final String TARGET_ID = "target_id";
	public static final String TARGET_URL = "target_url";
	public static final String FILE_SRC = "file_src";

}

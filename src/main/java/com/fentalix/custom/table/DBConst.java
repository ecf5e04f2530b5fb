/*
 * Holds the fixed names used across the database code: the database and app file paths, the column
 * names, and the table names that the table wrappers create and query.
 */
package com.fentalix.custom.table;

import android.os.Environment;

public class DBConst {
	public final static String APP_NAME="mobicustom";
	public final static String PACKAGE_NAME = "com.fentalix.custom";
	/**
	 * These fixed paths are built from the package name. PATH_DB_FILE resolves to
	 * "/data/data/com.fentalix.custom/databases/data.db".
	 */
	public final static String PATH_FILE_DIR = "/data/data/"
			+ PACKAGE_NAME + "/files";
	public final static String PATH_APK_FILE = "/data/app/"
			+ PACKAGE_NAME + ".apk";
	public final static String PATH_DB_DIR = "/data/data/"
			+ PACKAGE_NAME + "/databases";
	public final static String PATH_DB_FILE = PATH_DB_DIR + "/data.db";
	/**
	 * Relative, with no leading slash, unlike the absolute paths above.
	 */
	public final static String PATH_IMAGE ="mobicustom/mobicustom image";
	/**
	 * Read once, when the class is first loaded, from the external storage directory at that
	 * moment.
	 */
	public final static String PATH_VIDEO = Environment.getExternalStorageDirectory()+"/MobiBadminton";
	public final static String COLUMN_TITLE = "title";
	public final static String COLUMN_THUMB = "thumb";
	public final static String COLUMN_VIDEO_URL = "video_url";
	public final static String COLUMN_VIDEO_COUNT = "view_count";
	public final static String COLUMN_FAVOR = "favor";
	public final static String COLUMN_SCAN = "scan";
	public final static String COLUMN_ANDPACKAGE = "andpackage";
	public final static String COLUMN_TIME = "time";
	
	
	
	public final static String COLUMN_GIF_URL = "gif_url";
	public final static String COLUMN_GIF_TEXT = "gif_text";
	public final static String COLUMN_UPDATE_COUNT = "update_count";
	public final static String COLUMN_VIDEO_NAME = "video_name";
	public final static String COLUMN_VIDEO_TEXT = "video_text";

	/**
	 * Android's CursorAdapter expects a column named _id, and the table wrappers use this name for
	 * their integer primary key.
	 */
	public final static String COLUMN_LOCAL_ID = "_id";

	public final static String TABLE_VIDEO = "video";
	public final static String TABLE_FAVORITE ="favorite";
	public final static String TABLE_HELP ="help";
	public final static String TABLE_PUSH ="push";
	/**
	 * Same string as COLUMN_TIME, so either constant names the same column.
	 */
	public final static String COLUMN_PUSH_TIME = "time";
	
	public final static String COLUMN_ERROR = "gif_error";
	
	//用户新增训练列表
	public final static String TABLE_TRAIN_ADD ="train_add";
	
	
	/**
	 * Each circle table's loadTable creates its table under one of these names.
	 */
	public final static String TABLE_CIRCLE_COMMENT = "circle_comment";
	public final static String TABLE_CIRCLE_FAVOR = "circle_favor";
	public final static String TABLE_CIRCLE_NEW = "circle_new";
	public final static String TABLE_CIRCLE_HOT = "circle_hot";
	public final static String TABLE_CIRCLE_SHARE = "circle_share";
	

}

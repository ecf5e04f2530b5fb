package com.fentalix.custom.net;

/**
 * Every endpoint is built on one server address, read from the system property
 * "mobicustom.server" (default http://203.0.113.10:9999), so moving the server means setting it.
 */
public class HttpUrls {
	public final static String SERVER = System.getProperty("mobicustom.server", "http://203.0.113.10:9999");

	public final static String VIDEO_LIST_VIEW_NUM = SERVER + "/client/view_video_summary";
	public final static String VIDEO_CATELIST_VIEW_NUM = SERVER + "/client/video_category_summary";
	public final static String VIDEO_VIEW_NUM = SERVER + "/client/view_video_num";
	public final static String VIDEO_CATE_VIEW_NUM = SERVER + "/client/video_category_num";
	public final static String VIDEO_VIEW_LOG = SERVER + "/client/view_video_log";
	public final static String VIDEO_FAVOR_LOG = SERVER + "/client/collect_video_log";
	public final static String VIDEO_SHARE_LOG = SERVER + "/client/share_video_log";

	public final static String CIRCLE_LIST = SERVER + "/client/post_list";
	/**
	 * Ends in "postid=" so the caller appends the post id directly.
	 */
	public final static String CIRCLE_ITEM_SHARE = SERVER + "/client/poster_share?postid=";
	/**
	 * A content-type value, not a URL.
	 */
	public final static String CIRCLE_LIST_HEADER = "application/json";
	public final static String CIRCLE_ITEM_INFO_COUNTS = SERVER + "/client/get_post_goods";
	public final static String CIRCLE_ITEM_COMMENT = SERVER + "/client/submit_comment";
	/**
	 * The page of the first post, for a pushed post that names none.
	 */
	public final static String CIRCLE_ITEM_DEFAULT = SERVER + "/client/post_two?postid=1";
	/**
	 * Ends in "?" so the caller appends the query.
	 */
	public final static String VIDEO_SHARE = SERVER + "/client/bd_video_share?";
	public final static String SHARE_DEFAULT_PAGE = SERVER + "/static/badshare.html";
	/**
	 * Ends in "province=" so the caller appends the encoded province, city and region.
	 */
	public final static String GYMS_LIST = SERVER + "/client/gyms_list?province=";
	public final static String MOBI_ACTIVITY = SERVER + "/client/mobi_activity";
}

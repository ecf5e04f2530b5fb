package com.fentalix.custom.net;

/**
 * Every endpoint uses the same host and port, so moving the server means editing each constant.
 */
public class HttpUrls {
	public final static String VIDEO_LIST_VIEW_NUM = "http://203.0.113.10:9999/client/view_video_summary";
	public final static String VIDEO_CATELIST_VIEW_NUM = "http://203.0.113.10:9999/client/video_category_summary";
	public final static String VIDEO_VIEW_NUM = "http://203.0.113.10:9999/client/view_video_num";
	public final static String VIDEO_CATE_VIEW_NUM = "http://203.0.113.10:9999/client/video_category_num";
	public final static String VIDEO_VIEW_LOG = "http://203.0.113.10:9999/client/view_video_log";
	public final static String VIDEO_FAVOR_LOG = "http://203.0.113.10:9999/client/collect_video_log";
	public final static String VIDEO_SHARE_LOG = "http://203.0.113.10:9999/client/share_video_log";

	public final static String CIRCLR_LIST = "http://203.0.113.10:9999/client/post_list";
	/**
	 * Ends in "postid=" so the caller appends the post id directly.
	 */
	public final static String CIRCLR_ITEM_SHARE = "http://203.0.113.10:9999/client/poster_share?postid=";
	/**
	 * A content-type value, not a URL.
	 */
	public final static String CIRCLE_LIST_HEADER = "application/json";
	public final static String CIRCLE_ITEM_INFO_COUNTS = "http://203.0.113.10:9999/client/get_post_goods";
	public final static String CIRCLE_ITEM_COMMENT = "http://203.0.113.10:9999/client/submit_comment";
}

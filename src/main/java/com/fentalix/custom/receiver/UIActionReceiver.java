/*
 * Dispatches broadcasts with the "mobicustomUIAction" action according to their ActionType extra.
 * Most types copy that type and the case's own extras into a ContentValues, then start an
 * UploadConn with the service, that ContentValues and the context. DOWNLOAD_VIDEO instead fetches
 * a file with FinalHttp into the video directory and reports progress through
 * "mobicustomactionrefreshvideodownloadedstatus" broadcasts. The receiving context is taken to be
 * the MobiService that registered this receiver, and any exception thrown while dispatching is
 * logged and swallowed.
 */
package com.fentalix.custom.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.net.UploadConn;
import com.fentalix.custom.service.MobiService;
import com.fentalix.custom.table.DBConst;
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 处理UI界面发出的intent广播,比如UI中button的动作
 */
public class UIActionReceiver extends ActionReceiver {
	private static final String TAG = "UIActionReceiver";
	/**
	 * UIAction的类型(内部)
	 * 命名规则 TYPE_*自己目前模块名字所使用的*功能*（请用英文）
	 * 例如：TYPE_$ReadJson_$ReadAll
	 */
	public static final int TYPE_DOWNLOAD_AVATAR = 0;
	public static final int TEST_YOUKU = 100;
	public static final int READ_JSON = 1;
	public static final int DOWNLOAD_VIDEO = 2;
	public static final int TYPE_CIRCLE_LIST = 3;  //圈子, 请求一页数据
	public static final int TYPE_CIRCLE_ITEM_SHARE = 4; //圈子,用户单击了一条微博的分享按钮
	
	/**
	 *  TYPE_VIDEO_LOG 采集视频播放时使用到的视频相关参数
	 *  video_log_type 视频播放状态（点击视频标题的时间，视频开始播放的时间，视频播放完毕的时间）
	 */
	public static final int TYPE_VIDEO_LOG = 5;
	public static final int TYPE_CIRCLE_ITEM_COMMENT = 6; //圈子  发表评论发送评论内容和微博ID
	public static final int TYPE_VIDEO_CATEGORY_SUMMARY  = 7;//游客 取视频个数
	public static final int TYPE_VIDEO_CATEGORY_NUM = 8;	//游客 取各个分类摘要
	public static final int TYPE_VIDEO_SUMMARY = 9; 	//已登陆用户取各个分类摘要
	public static final int TYPE_VIDEO_VIEW_COUNT = 10;  //发送视频ID, 反回当前视频观看次数
	public static final int TYPE_CIRCLE_ITEM_INFO_COUNTS=11;
	public static final int TYPE_NOTIFACATION_ITEM_SHARE=12;

	/**
	 * Extra key for the action type. onReceive reads it with default -1, so a broadcast without
	 * this extra falls to the default branch and is only logged.
	 */
	public static final String ACTION_TYPE = "ActionType";
	private Context mContext;

	@Override
	public void onReceive(final Context context, Intent intent) {
		try{
			// The cast assumes MobiService registered this receiver; any other context throws
			// ClassCastException, which the outer catch logs, so nothing is dispatched.
			mService = (MobiService) context;
			mContext = context;
			String UIAction = intent.getAction();
			MyLog.d(TAG, "UIAction=" + UIAction);

			int type;
			if (UIAction.equals("mobicustomUIAction")){
				type = intent.getIntExtra(ACTION_TYPE, -1);
				MyLog.d(TAG, "type=" + type);
				switch (type) {
				case TYPE_DOWNLOAD_AVATAR:
					break;
				case READ_JSON:
					ContentValues res = new ContentValues();
					res.put(ACTION_TYPE,READ_JSON );
					new UploadConn(mService, res,mContext).start();
					break;
					
				case DOWNLOAD_VIDEO: 
					 final String youku_id = StringUtil.parseNull(intent.getStringExtra("download_url"));
					 final File dir=new File(DBConst.PATH_VIDEO);
					 if(!dir.exists()){
						 // mkdir creates only the last directory level, so the parent of
						 // DBConst.PATH_VIDEO must already exist for the download target to be
						 // writable.
						 dir.mkdir();
					 }
					 // The name is the URL-decoded text after the last slash, so a URL ending in
					 // /clip%20one.mp4 gives "clip one.mp4"; with no slash the whole string is
					 // used, and a malformed percent escape makes decode throw into the outer
					 // catch.
					 final String fileName=URLDecoder.decode(youku_id.substring(youku_id.lastIndexOf("/")+1, youku_id.length()), "UTF-8");
					 // Decoding can produce separators, such as ../ from %2E%2E%2F, so both the
					 // temp name and the final name must resolve inside the video directory;
					 // otherwise the request is logged and dropped.
					 if (!isInsideDir(dir, new File(dir, fileName + ".temp"))
							 || !isInsideDir(dir, new File(dir, fileName))) {
						 MyLog.e(TAG, "invalid download file name: " + fileName);
						 break;
					 }
					 
					 FinalHttp fh=new FinalHttp();
					 // 先下载到 .temp 文件，完成后再重命名
					 fh.download(youku_id, DBConst.PATH_VIDEO+File.separator+fileName+".temp", true, new AjaxCallBack<File>(){
						
						@Override
						public void onLoading(long count, long current) {
							MyLog.e("download", "download:"+count);
							// Sent on every progress callback; status 1 makes VideoViewerReceiver
							// show the loading state.
							Intent it=new Intent("mobicustomactionrefreshvideodownloadedstatus");
							it.putExtra("status", 1);
							mService.sendBroadcast(it);
						}

					 	@Override
					 	public void onSuccess(File t) {
					 		MyLog.e("download", "sucess");
					 		super.onSuccess(t);
					 		File f=new File(DBConst.PATH_VIDEO,fileName);
					 		// If the rename succeeds, t no longer exists and delete does nothing;
					 		// if the rename fails, delete removes the temp file instead.
					 		t.renameTo(f);
					 		t.delete();
					 		BitmapUtil.showToast(mContext,fileName+"下载完成");
					 		Intent it=new Intent("mobicustomactionrefreshvideodownloadedstatus");
							it.putExtra("status", 2);
							mService.sendBroadcast(it);
					 	}
					 	@Override
					 	public void onFailure(Throwable t, int errorNo, String strMsg) {
					 		MyLog.e("download", "faile:"+strMsg);
					 		super.onFailure(t, errorNo, strMsg);
					 		// Failure sends no status broadcast, so listeners keep the last state
					 		// that onLoading sent.
					 		BitmapUtil.showToast(mContext,fileName+"下载失败");
					 	}
					 });
					 break;	
				case TYPE_CIRCLE_LIST:
					// res was declared in the READ_JSON case and stays in scope for the whole
					// switch, but each case must assign a fresh ContentValues before using it.
					res = new ContentValues();
					res.put(ACTION_TYPE, type);
					// Defaults when extras are absent: type 1, start_position 0, circle_level 0.
					final int type_circle = intent.getIntExtra("type", 1);
					final int start_position = intent.getIntExtra("start_position", 0);
					final int circle_level = intent.getIntExtra("circle_level", 0);
					res.put("type", type_circle);
					res.put("start_position", start_position);
					res.put("circle_level", circle_level);
					new UploadConn(mService, res,mContext).start();
					MyLog.e(TAG, "TYPE_CIRCLE_LIST receiver");
					break;
				case TYPE_CIRCLE_ITEM_SHARE:
				case TYPE_NOTIFACATION_ITEM_SHARE:
					res = new ContentValues();
					// Both share types send the same postid payload; ACTION_TYPE records which of
					// the two was received.
					res.put(ACTION_TYPE, type);
					final String postid = intent.getStringExtra("postid");
					res.put("postid", postid);
					new UploadConn(mService, res,mContext).start();
					break;
				case TYPE_VIDEO_LOG:
					 res = new ContentValues();
					 res.put(ACTION_TYPE, type);
					 final int log_type = intent.getIntExtra("log_type",0);
					 final int video_id = intent.getIntExtra("video_id",0);
					 // Unlike the int extras, video_url has no default and may be put as null.
					 final String video_url = intent.getStringExtra("video_url");
					 final int video_category=intent.getIntExtra("video_category", 0);
					 res.put("log_type", log_type);
					 res.put("video_id", video_id);
					 res.put("video_url", video_url);
					 res.put("video_category", video_category);
					 new UploadConn(mService, res,mContext).start();
					break;	
				case TYPE_CIRCLE_ITEM_COMMENT: //圈子  发表评论发送评论内容和微博ID
					res = new ContentValues();
					res.put(ACTION_TYPE, type);
					final String _postid = intent.getStringExtra("postid");
					final String _comment = intent.getStringExtra("comment");
					res.put("postid", _postid);
					res.put("comment", _comment);
					new UploadConn(mService, res,mContext).start();
					break;
				case TYPE_VIDEO_CATEGORY_SUMMARY  :    //游客 取视频个数
					res = new ContentValues();
					res.put(ACTION_TYPE, type);
					final int category_max_number=intent.getIntExtra("category_max_number", 0);
					res.put("category_max_number", category_max_number);
					new UploadConn(mService, res,mContext).start();
					break;
				case TYPE_VIDEO_CATEGORY_NUM     :	 //游客 取各个分类摘要
				case TYPE_VIDEO_SUMMARY:    //已登陆用户取各个分类摘要
					res = new ContentValues();
					res.put(ACTION_TYPE, type);
					final int video_category2=intent.getIntExtra("video_category", 0);
					res.put("video_category", video_category2);
					new UploadConn(mService, res,mContext).start();
					break;
				case TYPE_VIDEO_VIEW_COUNT :  //发送视频ID, 反回当前视频观看次数
					res = new ContentValues();
					res.put(ACTION_TYPE, type);
					final int video_id2 = intent.getIntExtra("video_id", 0);
					res.put("video_id", video_id2);
					new UploadConn(mService, res,mContext).start();
					break;
					
				case TYPE_CIRCLE_ITEM_INFO_COUNTS:
					res=new ContentValues();
					res.put(ACTION_TYPE, type);
					String post_url=intent.getStringExtra("post_url");
					res.put("post_url", post_url);
					new UploadConn(mService, res,mContext).start();
					break;
				default:
					MyLog.e(TAG,
							"UIActionReceiver - unsolved UIAction Type " + type);
					break;
				}
			}
		} catch (Throwable t) {
			// Catching Throwable stops a bad broadcast, such as one with no action or from an
			// unexpected context, from crashing the receiver; the error is only logged.
			MyLog.e(TAG, "onReceive", t);
		}
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links. The appended separator stops
	 * a sibling such as /data/videos2/a from matching the base /data/videos. An IOException from
	 * canonicalization propagates to onReceive's catch.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
}

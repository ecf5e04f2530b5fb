/*
 * Maps a UI action type to a fixed broadcast action string and sends that Intent through the
 * MobiService passed in as the context. Only the circle-list and comment cases copy values from
 * the ContentValues into extras; the other cases send a bare Intent. Any Throwable is caught and
 * logged, including a failed cast when the context is not a MobiService, so callers never see an
 * exception.
 */
package com.fentalix.custom.service.action;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.fentalix.custom.log.MyLog;
import com.fentalix.custom.receiver.UIActionReceiver;
import com.fentalix.custom.service.MobiService;

/**
 * 策略类
 *
 */
public class ActionFactory {
	private final static String TAG = "ActionFactory";
	
	/**
	 * Overwritten on every handleAction call with the latest context.
	 */
	private static MobiService mService;
	
	public static void handleAction(ContentValues res,int type, Context ct){
		try{
			mService = (MobiService)ct;
			switch(type){
						case UIActionReceiver.TYPE_CIRCLE_LIST:
							Intent myIntent = new Intent("mobicustomactionrefreshcirclelist");
							// getAsBoolean and getAsInteger return null for a missing key.
							// Unboxing that null throws, the outer catch logs it, and no broadcast
							// is sent.
							boolean request = res.getAsBoolean("request");
							int list_type = res.getAsInteger("type");
							if(request){
								boolean is_all = res.getAsBoolean("is_all");
								myIntent.putExtra("is_all", is_all);
							}
							myIntent.putExtra("list_type", list_type);
							myIntent.putExtra("request", request);
							mService.sendBroadcast(myIntent);
							break;
						case UIActionReceiver.TYPE_CIRCLE_ITEM_COMMENT:
							 myIntent = new Intent("mobicustomactionrefreshcircleitemdetail");
							int status_code = res.getAsInteger("status_code");
							myIntent.putExtra("status_code", status_code);
							mService.sendBroadcast(myIntent);
							break;
						case UIActionReceiver.TYPE_CIRCLE_ITEM_INFO_COUNTS:
							myIntent = new Intent("mobicustomactionrefreshcircleitemcountsinfo");
							mService.sendBroadcast(myIntent);
							break;
						case UIActionReceiver.TYPE_VIDEO_SUMMARY:
						case UIActionReceiver.TYPE_VIDEO_VIEW_COUNT:
							myIntent = new Intent("mobicustomactionrefreshvideoviewcount");
							mService.sendBroadcast(myIntent);
							break;
						case UIActionReceiver.TYPE_VIDEO_CATEGORY_NUM:
							myIntent = new Intent("mobicustomActionShowCategory");
							mService.sendBroadcast(myIntent);
							break;
						default:
							MyLog.e(TAG, "ActionFactory - createAction(): unsolved type!"+type);
							break;
														

			}	
		}catch(Throwable t){
			MyLog.e(TAG, "ActionFactory - createAction()", t);
		}
	}
	

}

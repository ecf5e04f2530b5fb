/*
 * Turns download-status broadcasts into VideoViewer updates: status 2 marks the download loaded,
 * and status 1 (also the default when the extra is missing) marks it loading; other values are
 * ignored.
 */
package com.fentalix.custom.receiver;

import android.content.Context;
import android.content.Intent;

import com.fentalix.custom.view.VideoViewer;

public class VideoViewerReceiver extends ActionReceiver {
	private VideoViewer mVideoViewer;
	@Override
	public void onReceive(Context context, Intent intent) {
		mVideoViewer=(VideoViewer)context;
		String action=intent.getAction();
		int status=intent.getIntExtra("status", 1);
		if(action.equals("mobicustomactionrefreshvideodownloadedstatus")){
			if(status==2){
				mVideoViewer.changeDownloadStatusLoaded();
			}else if(status==1){
				mVideoViewer.changeDownloadStatusLoading();
			}
		}
	}

}

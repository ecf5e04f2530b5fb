/*
 * Builds a video thumbnail off the UI thread and puts it into an ImageView. The caller runs
 * execute(path, tag) and sets the view's content description to the same tag. The background step
 * makes a small thumbnail from the file and scales it to w by h. The result is shown only if the
 * view still carries that tag; otherwise, or when no frame could be made, a download icon is
 * shown.
 */
package com.fentalix.custom.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore.Video.Thumbnails;
import android.widget.ImageView;

import com.fentalix.custom.R;
import com.fentalix.custom.log.MyLog;

import java.io.File;

public class GetVideoThumbAsyncTask extends AsyncTask<String, Void, Bitmap> {
	private static final String TAG = "GetVideoThumbAsyncTask";
	private ImageView mImageView;
	private Activity mContext;
	private File filePath;
	private int w;
	private int h;
	private String tag;

	public GetVideoThumbAsyncTask(Activity context, ImageView imageView, int w, int h) {
		mContext = context;
		mImageView = imageView;
		this.w = w;
		this.h = h;

	}

	@Override
	protected Bitmap doInBackground(String... params) {

		// Both parameters are required: index 0 is the video path and index 1 is the tag to match.
		String path = params[0];
		tag = params[1];
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MICRO_KIND);
		// Recycles the intermediate bitmap once the scaled copy exists.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;

	}

	@Override
	protected void onPostExecute(Bitmap result) {
		MyLog.d(TAG, "result=" + (result == null));
		if (result != null) {
			// Assumes the description was set as a String.
			String contentDes = (String) mImageView.getContentDescription();
			// only show the thumbnail if the view still belongs to the same video
			if (contentDes.equals(tag)) {
				mImageView.setImageBitmap(result);
			}else{
				mImageView.setImageResource(R.drawable.video_download_icon);
			}
		} else {
			mImageView.setImageResource(R.drawable.video_download_icon);
		}

	}

}

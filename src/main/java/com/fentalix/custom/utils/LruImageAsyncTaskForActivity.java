/*
 * Same download as LruImageAsyncTask for views in an Activity: fetch the URL with a GET that
 * follows redirects, copy it to the file named by StringUtil.encodeByMD5 under external storage,
 * decode that file, and show it only if the view's tag still matches.
 */
package com.fentalix.custom.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.fentalix.custom.log.MyLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LruImageAsyncTaskForActivity extends AsyncTask<String, Void, Bitmap> {

	private Activity mContext;
	private ImageView mImageView;
	private String imageUrl;
	private File imagefile;
	private int w;
	private int h;

	public LruImageAsyncTaskForActivity(Activity context, ImageView imageView, LruCache<String, Bitmap> bitmapCache,int w,int h) {
		mContext = context;
		mImageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Stored so onPostExecute can match it against the view's tag.
		imageUrl = params[0];
		Bitmap result = null;
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setAllowUserInteraction(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			String imageName = StringUtil.encodeByMD5(imageUrl);
			File path = new File(Environment.getExternalStorageDirectory(), "mobicustom/mobicustom image");
			imagefile = new File(path, imageName);
			if (!path.exists()) {
				path.mkdirs();
			}
			BitmapUtil.copy(inputStream, imagefile);
			result = BitmapFactory.decodeFile(imagefile.getAbsolutePath());
		} catch (Exception e) {
			// Any failure, network or file, ends with a null result, so the view keeps what it
			// had.
			MyLog.d("LruImageAsyncTask", imageUrl);
			e.printStackTrace();
		} 
		return result;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		MyLog.d("LruImageAsyncTaskForAcitivity",  "result="+(result == null));
		// A null result or a tag that now names another URL leaves the view untouched.
		if (result != null && imageUrl.equals(mImageView.getTag())) {
			mImageView.setImageBitmap(result);
		} 
	}

}

/*
 * Downloads one image URL in the background, saves it to the file the loaders look for, decodes
 * it, and on the main thread puts it on the ImageView only if the view's tag still equals that
 * URL.
 */
package com.fentalix.custom.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.fentalix.custom.log.MyLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LruImageAsyncTask extends AsyncTask<String, Void, Bitmap> {

	private Fragment mContext;
	private ImageView mImageView;
	private String imageUrl;

	private File imagefile;

	public LruImageAsyncTask(Fragment context, ImageView imageView) {
		mContext = context;
		mImageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Kept in a field because onPostExecute needs it to compare with the view's tag.
		imageUrl = params[0];
		Bitmap result = null;
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setAllowUserInteraction(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			String imageName = StringUtil.encodeByMD5(imageUrl);
			File path = new File(Environment.getExternalStorageDirectory(),
					"mobicustom/mobicustom image");
			imagefile = new File(path, imageName);
			if (!path.exists()) {
				path.mkdirs();
			}
			BitmapUtil.copy(inputStream, imagefile);
			// Decoded at full size from the saved file, not at the width and height the loader
			// asks for.
			result = BitmapFactory.decodeFile(imagefile.getAbsolutePath());
		} catch (Exception e) {
			MyLog.d("LruImageAsyncTask", imageUrl);
			e.printStackTrace();
		} 
		return result;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// If the view was reused for URL B before A finished, its tag is B and A's bitmap is
		// dropped.
		if (result != null && imageUrl.equals(mImageView.getTag())) {
			mImageView.setImageBitmap(result);
			
		} 
		MyLog.d("LruImageAsyncTask", "result is null!");

	}

}

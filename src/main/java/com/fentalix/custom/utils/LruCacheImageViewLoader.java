/*
 * Shows the image for a URL in an ImageView by trying three sources in turn: the LruCache passed
 * in, then a file under external storage named by StringUtil.encodeByMD5 of the URL, then a
 * download through LruImageAsyncTask. A null or empty URL gets the default bitmap and nothing
 * else.
 */
package com.fentalix.custom.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.fentalix.custom.log.MyLog;

import java.io.File;
import java.util.HashMap;

public class LruCacheImageViewLoader {

	/**
	 * Keyed by the absolute file path, not the URL; only presence is checked, so a listed path
	 * starts no second download.
	 */
	private static HashMap<String, Boolean> urlAlreadyInDownload = new HashMap<String, Boolean>();

	public static void loadImage(Fragment mContext, ImageView mImageView,
			String imageUrl, LruCache<String, Bitmap> bitmapCache,
			Bitmap defaultBitmap, int width, int height) {
		// A list reuses its views: the tag names the image the view shows now, so a late download
		// of an earlier one is not set on it.
		mImageView.setTag(imageUrl);
		if (imageUrl == null || "".equals(imageUrl)) {
			mImageView.setImageBitmap(defaultBitmap);
			return;
		}

		Bitmap bitmapRef = bitmapCache.get(imageUrl);
		// A recycled bitmap can't be drawn, so it counts as a miss and the file is tried next.
		if (bitmapRef != null && !bitmapRef.isRecycled()) {
			mImageView.setImageBitmap(bitmapRef);
			MyLog.d("LruCacheImageViewLoader", "use bitmapcache");
		} else {
			File path = new File(Environment.getExternalStorageDirectory(),
							"mobicustom/mobicustom image");
			String imageName = StringUtil.encodeByMD5(imageUrl);
			if (!path.exists()) {
				path.mkdirs();
			}
			File imagefile = new File(path, imageName);
			// 文件已经下好了
			if (imagefile.exists()) {
				Bitmap bitmap = BitmapUtil
						.getBitmapFromFileWithWandH(width, height,
								imagefile.getAbsolutePath());
				if(bitmap != null){

					MyLog.d("LruCacheImageViewLoader",
									"LOCALDATA   imagepath= "
									+ imagefile.getAbsolutePath());
					// 从文件读出来以后，放到bitmapCache中，等下次读就从cache中读出
					mImageView.setImageBitmap(bitmap);
					// Only this disk path fills the cache; the task sets its downloaded bitmap on
					// the view without caching it, so the next call for that URL reads the file.
					bitmapCache.put(imageUrl, bitmap);
				}else {
					if (!urlAlreadyInDownload.containsKey(imagefile.getAbsolutePath())) {
						MyLog.d("LruCacheImageViewLoader", "download~~~~~1");
						new LruImageAsyncTask(mContext, mImageView)
								.execute(imageUrl);
						urlAlreadyInDownload.put(imagefile.getAbsolutePath(),
								true);
					}
				}

			} else {
				if (!urlAlreadyInDownload.containsKey(imagefile
						.getAbsolutePath())) {
					MyLog.d("LruCacheImageViewLoader", "download~~~~~2");
					new LruImageAsyncTask(mContext, mImageView)
							.execute(imageUrl);
					urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);
				}
			}
		}

	}
}

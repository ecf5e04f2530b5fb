/*
 * Same three-step lookup as the Fragment loader (cache, then the file named by
 * StringUtil.encodeByMD5 of the URL, then a download), but for an Activity and through
 * LruImageAsyncTaskForActivity. Its urlAlreadyInDownload map is its own, so a file already
 * downloading through one loader can be requested again through the other.
 */
package com.fentalix.custom.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.fentalix.custom.log.MyLog;

import java.io.File;
import java.util.HashMap;

public class LruCacheImageViewLoaderForActivity {
	/**
	 * Maps an absolute file path to true; while a path is listed, a further call for that URL
	 * leaves the view as it was, with neither the default bitmap nor a new download.
	 */
	private static HashMap<String, Boolean> urlAlreadyInDownload = new HashMap<String, Boolean>();

	public static void loadImage(Activity mContext, ImageView mImageView, String imageUrl, LruCache<String, Bitmap> bitmapCache, Bitmap defaultBitmap, int width, int height) {
		// A list reuses its views: the tag names the image the view shows now, so a late download
		// of an earlier one is not set on it.
		mImageView.setTag(imageUrl);
		if (imageUrl == null || "".equals(imageUrl)) {
			mImageView.setImageBitmap(defaultBitmap);
			return;
		}
		MyLog.d("LruCacheImageViewLoaderForActivity", "  imageUrl=" + imageUrl);
		Bitmap bitmapRef = bitmapCache.get(imageUrl);
		if (bitmapRef != null && !bitmapRef.isRecycled()) {
			mImageView.setImageBitmap(bitmapRef);
			MyLog.d("LruCacheImageViewLoaderForActivity", "use bitmapcache");
		} else {
			File path = new File(Environment.getExternalStorageDirectory(), "mobicustom/mobicustom image");
			String imageName = StringUtil.encodeByMD5(imageUrl);
			if (!path.exists()) {
				path.mkdirs();
			}
			File imagefile = new File(path, imageName);
			// 文件已经下好了
			if (imagefile.exists()) {
				// Sized decode of the saved file; a null bitmap falls to the download branch
				// instead of showing the default.
				Bitmap bitmap = BitmapUtil.getBitmapFromFileWithWandH(width, height, imagefile.getAbsolutePath());
				if(bitmap != null){
					MyLog.d("LruCacheImageViewLoaderForActivity", "LOCALDATA  imagefilepath =" + imagefile.getAbsolutePath());
					// 从文件读出来以后，放到bitmapCache中，等下次读就从cache中读出
					mImageView.setImageBitmap(bitmap);
					// Cached under the URL, not the file name, matching the lookup at the top.
					bitmapCache.put(imageUrl, bitmap);
				}else{
					if (!urlAlreadyInDownload.containsKey(imagefile.getAbsolutePath())) {
						MyLog.d("LruCacheImageViewLoaderForActivity", "download~~~~~1");
						new LruImageAsyncTaskForActivity(mContext, mImageView ,bitmapCache ,width,height).execute(imageUrl);
						urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);
					}
				}

			} else {
				if (!urlAlreadyInDownload.containsKey(imagefile.getAbsolutePath())) {
					MyLog.d("LruCacheImageViewLoaderForActivity", "download~~~~~2");
					new LruImageAsyncTaskForActivity(mContext, mImageView ,bitmapCache ,width,height).execute(imageUrl);
					urlAlreadyInDownload.put(imagefile.getAbsolutePath(), true);
				}
			}
		}

	}
}

/* Stand-in for the Sina Weibo SDK's WebpageObject: a web page link as a Weibo message's media. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WebpageObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	/** The thumbnail as PNG bytes, set by setThumbImage. */
	public byte[] thumbData;

	public void setThumbImage(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			thumbData = null;
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		thumbData = out.toByteArray();
	}
}

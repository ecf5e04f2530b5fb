package com.fentalix.custom.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.fentalix.custom.R;
import com.fentalix.custom.log.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen started by {@link Crop}. It loads the image given as the Intent's data, shows
 * the largest centred area of the asked ratio (a square for asSquare; the whole image when no
 * ratio is given), and on "done" writes that area as a JPEG to the EXTRA_OUTPUT Uri and returns
 * RESULT_OK with the same Uri in EXTRA_OUTPUT. Cancel, back or a failure return RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "CropImageActivity";

	/** Larger images are decoded at a reduced size, so the longer side stays at most this. */
	private static final int MAX_DECODE_SIZE = 2048;
	private static final int JPEG_QUALITY = 90;

	private Uri mOutputUri;
	private Bitmap mCropped;

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_layout);
		findViewById(R.id.done_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);

		Intent intent = getIntent();
		Uri source = intent.getData();
		mOutputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (mOutputUri == null) {
			mOutputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
		}
		int aspectX = intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0);
		int aspectY = intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0);

		Bitmap bitmap = null;
		try {
			bitmap = loadBitmap(source);
		} catch (IOException e) {
			MyLog.e(TAG, "cannot read " + source, e);
		} catch (SecurityException e) {
			MyLog.e(TAG, "cannot read " + source, e);
		} catch (OutOfMemoryError e) {
			MyLog.e(TAG, "image too large " + source, e);
		}
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mCropped = cropCentre(bitmap, aspectX, aspectY);
		if (mCropped != bitmap) {
			bitmap.recycle();
		}
		((ImageView) findViewById(R.id.crop_iv)).setImageBitmap(mCropped);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done_btn:
			if (mCropped != null && save(mCropped, mOutputUri)) {
				Intent result = new Intent();
				result.putExtra(MediaStore.EXTRA_OUTPUT, mOutputUri);
				setResult(RESULT_OK, result);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
			break;
		case R.id.cancel_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	/** Decodes the image, halving its size until the longer side is at most MAX_DECODE_SIZE. */
	private Bitmap loadBitmap(Uri uri) throws IOException {
		if (uri == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			close(in);
		}
		int sampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_DECODE_SIZE) {
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			close(in);
		}
	}

	/**
	 * Returns the largest centred area of the ratio aspectX:aspectY, or the bitmap itself when no
	 * ratio is given. For example, 400x300 with 1:1 gives the 300x300 area starting at x 50.
	 */
	private static Bitmap cropCentre(Bitmap bitmap, int aspectX, int aspectY) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (aspectX <= 0 || aspectY <= 0) {
			return bitmap;
		}
		int cropWidth = width;
		int cropHeight = (int) ((long) width * aspectY / aspectX);
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = (int) ((long) height * aspectX / aspectY);
		}
		cropWidth = Math.max(1, cropWidth);
		cropHeight = Math.max(1, cropHeight);
		return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
				cropWidth, cropHeight);
	}

	/** Writes the bitmap as JPEG; a file Uri is written directly, replacing any old file. */
	private boolean save(Bitmap bitmap, Uri uri) {
		OutputStream out = null;
		try {
			if ("file".equals(uri.getScheme())) {
				File file = new File(uri.getPath());
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				out = new FileOutputStream(file);
			} else {
				out = getContentResolver().openOutputStream(uri);
			}
			if (out == null) {
				throw new FileNotFoundException(uri.toString());
			}
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
				MyLog.e(TAG, "JPEG compression failed for " + uri);
				return false;
			}
			out.flush();
			return true;
		} catch (IOException e) {
			MyLog.e(TAG, "cannot write " + uri, e);
			return false;
		} catch (SecurityException e) {
			MyLog.e(TAG, "cannot write " + uri, e);
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				MyLog.e(TAG, "close failed", e);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mCropped != null) {
			ImageView iv = (ImageView) findViewById(R.id.crop_iv);
			if (iv != null) {
				iv.setImageDrawable(null);
			}
			mCropped.recycle();
			mCropped = null;
		}
		super.onDestroy();
	}
}

package com.fentalix.custom.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.fentalix.custom.R;
import com.fentalix.custom.log.MyLog;

/**
 * Builder for a crop of a picked image. pickImage opens the system picker (result request 9162);
 * a Crop built on the picked Uri starts {@link CropImageActivity} (result request 6709), which
 * writes the cropped JPEG to the output Uri; getOutput reads that Uri back from the result.
 */
public class Crop {

	private static final String TAG = "Crop";

	private static final int REQUEST_CROP = 6709;
	private static final int REQUEST_PICK = 9162;

	/** Extras read by CropImageActivity: the wanted width to height ratio. */
	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";

	private final Intent mCropIntent;

	/** @param source the image to crop */
	public Crop(Uri source) {
		mCropIntent = new Intent();
		mCropIntent.setData(source);
	}

	/** Sets where the cropped JPEG is written. */
	public Crop output(Uri output) {
		mCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return this;
	}

	/** Asks for a square crop. */
	public Crop asSquare() {
		mCropIntent.putExtra(EXTRA_ASPECT_X, 1);
		mCropIntent.putExtra(EXTRA_ASPECT_Y, 1);
		return this;
	}

	/** Starts the crop screen; its result comes back to the activity with request code 6709. */
	public void start(Activity activity) {
		mCropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(mCropIntent, REQUEST_CROP);
	}

	/** Returns the Uri of the cropped image from the crop screen's result, or null. */
	@SuppressWarnings("deprecation")
	public static Uri getOutput(Intent result) {
		if (result == null) {
			return null;
		}
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	/** Opens the system image picker; its result comes back with request code 9162. */
	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		try {
			activity.startActivityForResult(intent, REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			MyLog.e(TAG, "no image picker", e);
			Toast.makeText(activity, R.string.crop_pick_error, Toast.LENGTH_SHORT).show();
		}
	}
}

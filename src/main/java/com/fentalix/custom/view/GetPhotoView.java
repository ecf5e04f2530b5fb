/*
 * Gets a head portrait from the gallery or the camera, chosen by the intent action. The image is
 * saved as a JPEG in the portrait folder on external storage, and its file URI is stored through
 * Utils.setUserHeadPortrait. onCreate starts the picker or the camera with startActivityForResult,
 * and onActivityResult writes the file and finishes this activity, which sets no layout of its
 * own. mFile is shared between the two: for the camera, onCreate names it and onActivityResult
 * writes it.
 */
package com.fentalix.custom.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.fentalix.custom.R;
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class GetPhotoView extends FragmentActivity {

	public static final String NEED_CROP = "need_crop";
	public static final String ACTION_PICK_PHOTO = "pick_photo";
	public static final String ACTION_TAKE_PHOTO = "take_photo";

	/**
	 * These request codes tell the two kinds of result apart in onActivityResult.
	 */
	public static final int CODE_PICK_PHOTO = 998;
	public static final int CODE_TAKE_PHOTO = 999;

	private GetPhotoView mContext;
	private SharedPreferences mPrefs;
	private boolean needCrop = false;
	private Uri mImageCaptureUri;
	private File mFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mPrefs = getSharedPreferences("PrefName", MODE_PRIVATE);

		if (getIntent() == null) {
			return;
		}
		needCrop = getIntent().getBooleanExtra(NEED_CROP, false);
		String action = getIntent().getAction();
		if (ACTION_PICK_PHOTO.equals(action)) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra("return-data", true);
			this.startActivityForResult(intent, CODE_PICK_PHOTO);
		} else if (ACTION_TAKE_PHOTO.equals(action)) {
			try {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				String path = Environment.getExternalStorageDirectory() + "/mobicustom/mobicustom image/portrait/";
				File photoPath = new File(path);
				// Creates the portrait folder on first use.
				if(!photoPath.exists()){
					photoPath.mkdirs();
				}
				// The file is named after the current time in milliseconds, for example
				// 1700000000000.jpg. It is written, and its path stored as the head portrait, only
				// in onActivityResult.
				mFile = new File(photoPath, String.valueOf(System.currentTimeMillis()) + ".jpg");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, CODE_TAKE_PHOTO);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while preparing the camera shows a toast and closes the activity.
				BitmapUtil.showToast(mContext, R.string.take_picture);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// On cancel nothing is written and the head portrait stays as it was.
		if(resultCode==RESULT_CANCELED){
			// 用户取消了图片的选择
		}else{
			switch (requestCode) {
			case CODE_PICK_PHOTO:
				if (data != null) {
					if (data.getData() != null) {
						mImageCaptureUri = data.getData();
						Bitmap bit=null;
						try{
							// The content URI is resolved to a file path, decoded and re-encoded
							// as JPEG at quality 100 under a new time-based name. If decoding
							// returns null, compress throws, the catch logs it, and the portrait
							// stays unchanged.
							bit=BitmapFactory.decodeFile(BitmapUtil.getRealPathFromURI(mImageCaptureUri,getContentResolver()));
							/*将相册上传需要压缩后的文件，保存到本地*/
							long mCurrentTime=System.currentTimeMillis();
							String fileName=Long.toString(mCurrentTime)+".jpg";
							String path = Environment.getExternalStorageDirectory() + "/mobicustom/mobicustom image/portrait";
							File photoPath = new File(path);
				            photoPath.mkdirs();
							mFile = new File(photoPath, fileName);
							FileOutputStream fos=new FileOutputStream(mFile);
							bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.close();
							new Utils(this).setUserHeadPortrait(Uri.fromFile(mFile));
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				break;
			case CODE_TAKE_PHOTO:
				if (data != null && data.getExtras() != null) {
					// The camera's bitmap is read from the "data" extra of the result.
					Bitmap bitmap = data.getExtras().getParcelable("data"); // 解析返回的Bitmap
					final int w=100;
					final int h=100;
					final BitmapFactory.Options mOptions=new BitmapFactory.Options();
					mOptions.inJustDecodeBounds=true;
					int rw=mOptions.outWidth;
					int rh=mOptions.outHeight;
					int scale=0;
					if(rw/w>rh/h){
						scale=rw/w;
					}else{
						scale=rh/h;
					}
					if(scale>1){
						mOptions.inSampleSize=scale;
					}else{
						mOptions.inSampleSize=1;
					}
					mOptions.inJustDecodeBounds=false;
					try{
						// Writes the camera bitmap to the file named in onCreate and stores its path.
						FileOutputStream fos=new FileOutputStream(mFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
						new Utils(this).setUserHeadPortrait(Uri.fromFile(mFile));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
		// Runs on every path, including cancel and unknown request codes.
		finish();
	}

}

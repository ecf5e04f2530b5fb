/*
 * Profile edit screen for portrait, province and city, nickname, signature and sex. onResume
 * reloads every field from Utils storage, and saveInfo writes nickname, signature and sex back to
 * it. Changing the portrait runs a chain of activity results: the dialog starts the camera or the
 * gallery, onActivityResult sends the image to startZoom for a square crop, and pickPhoto or
 * takePhoto writes the cropped JPEG to external storage. That file's Uri is then stored as the
 * head portrait, which onResume draws as a circle. mFile carries the target file from the camera
 * request to its result.
 */
package com.fentalix.custom.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.utils.Constants;
import com.fentalix.custom.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class PersonalDataEditView  extends AbstractView implements View.OnClickListener{
		
	private ImageView mBackIconIv;
	private RelativeLayout mLocationInfoRl;
	private ImageView mPortraitIv;//头像控件
	private TextView mProvinceNameTv;//省份名称
	private TextView mCityNameTv;//城市名称
	private EditText mNicknameEt;//昵称
	private EditText mSigntureEt;//个性签名
	private ImageView mManIconIv;//男性标志控件
	private ImageView mWomanIconIv;//女性标志控件
	/**
	 * Always this activity; the dialog reads its item strings through it.
	 */
	private PersonalDataEditView mContext;
	private SharedPreferences mPrefs;
	
	/**
	 * Built once in onCreateDialog; it is also what that method returns for ids it does not
	 * handle.
	 */
	private AlertDialog setImageDialog;
	private Uri mImageCaptureUri;
	
	/**
	 * CODE_PICK_PHOTO and CODE_TAKE_PHOTO tag results from the image sources; the two RESIZE codes
	 * tag the crop results that follow them.
	 */
	public static final int CODE_PICK_PHOTO = 996;
	public static final int CODE_TAKE_PHOTO = 997;
	public static final String NEED_CROP = "need_crop";
	public static final int CODE_RESIZE_PICK_PHOTO = 998;
	public static final int CODE_RESIZE_TAKE_PHOTO = 999;
	/**
	 * Passed to showDialog and matched in onCreateDialog.
	 */
	public static final int IMAGE_DIALOG = 0x0001; 
	/**
	 * Reads and writes the stored profile values this screen shows.
	 */
	private Utils mUtils = new Utils(this);
	/**
	 * JPEG file shared by the camera request, the CODE_TAKE_PHOTO result, takePhoto and pickPhoto.
	 */
	private File mFile;
	/**
	 * 3001 marks man and 3002 woman, as the icon handling in onClick and onResume shows; it is
	 * stored only when saveInfo runs.
	 */
	private int sex = 0;//默认没选择性别
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Restoring mFile lets the CODE_TAKE_PHOTO result find the camera's file if the activity
		// was recreated while the camera was open.
		if (savedInstanceState != null) {
			mFile = (File) savedInstanceState.getSerializable("mFile");
		}
		setContentView(R.layout.activity_personal_data_edit_layout);
		mPortraitIv = (ImageView)findViewById(R.id.portrait_iv);
		mProvinceNameTv = (TextView)findViewById(R.id.province_name_tv);
		mCityNameTv = (TextView)findViewById(R.id.city_name_tv);
		mNicknameEt = (EditText)findViewById(R.id.nickname_et);
		mSigntureEt = (EditText)findViewById(R.id.signture_et);
		mBackIconIv = (ImageView)findViewById(R.id.back_icon_iv);
		mBackIconIv.setOnClickListener(this);
		mManIconIv = (ImageView)findViewById(R.id.man_icon_iv);
		mWomanIconIv = (ImageView)findViewById(R.id.woman_icon_iv);
		mLocationInfoRl = (RelativeLayout)findViewById(R.id.edit_location_rl);
		mLocationInfoRl.setOnClickListener(this);
		mPortraitIv.setOnClickListener(this);
		mManIconIv.setOnClickListener(this);
		mWomanIconIv.setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera writes into mFile, and the screen may be recreated before it returns.
		outState.putSerializable("mFile", mFile);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume refills the fields from storage, so what is typed is saved whenever the screen
		// leaves the front.
		saveInfo();
	}

	@Override
	public void onBackPressed() {
		saveInfo();
		super.onBackPressed();
	}


	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_icon_iv:
			// Going through onBackPressed means the back icon also saves before finishing.
			onBackPressed();
			break;

		case R.id.portrait_iv://修改头像
			// onResume reloads every field from storage when this screen returns, so the typing
			// is saved first (onPause saves it again).
			saveInfo();
			showDialog(IMAGE_DIALOG);
			break;
			
		case R.id.edit_location_rl://修改位置信息
			saveInfo();
			// onActivityResult has no case for REQUEST_ADDRESS, so the province and city shown
			// here come from storage when onResume runs on return.
			Intent intent=new Intent(this,CitiesView.class);
			startActivityForResult(intent, Constants.REQUEST_ADDRESS);
			break;
			
		case R.id.man_icon_iv:
			// Only the field and the two icons change here; the choice reaches storage on the next
			// saveInfo.
			sex = 3001;
			mManIconIv.setBackgroundResource(R.drawable.sex_man_press);
			mWomanIconIv.setBackgroundResource(R.drawable.sex_woman_unpress);
			break;
			
		case R.id.woman_icon_iv:
			sex = 3002;
			mManIconIv.setBackgroundResource(R.drawable.sex_man_unpress);
			mWomanIconIv.setBackgroundResource(R.drawable.sex_woman_press);
			break;

		default:
			break;
		}
	}
	/**
	 * Portrait and location are not written here: pickPhoto and takePhoto store the portrait.
	 */
	private void saveInfo() {
		mUtils.setUserNickname(mNicknameEt.getText().toString());
		mUtils.setUserSignture(mSigntureEt.getText().toString());
		mUtils.setUserSex(sex);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bitmap bitmap = null;
		try {
			// The portrait is stored as a Uri string and decoded through the content resolver,
			// with the circle sized to the bitmap width. A missing or unreadable image is caught
			// and printed, and the text fields below still load.
			String headPortrait = mUtils.getUserHeadPortrait();
			if(!Utils.isEmpty(headPortrait)){
				Uri uri = Uri.parse(headPortrait);
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
				int width = bitmap.getWidth();
				mPortraitIv.setImageBitmap(Utils.createCircleImage(bitmap, width));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		mProvinceNameTv.setText(mUtils.getUserProvince());
		mCityNameTv.setText(mUtils.getUserCity());
		mNicknameEt.setText(mUtils.getUserNickName());
		mSigntureEt.setText(mUtils.getUserSignture());
		sex = mUtils.getUserSex();
		// Only the stored choice's icon is switched to pressed; with 0 neither icon changes.
		switch (sex) {
		case 3001:
			mManIconIv.setBackgroundResource(R.drawable.sex_man_press);
			break;
			
		case 3002:
			mWomanIconIv.setBackgroundResource(R.drawable.sex_woman_press);
			break;
		}
		
	}


	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case IMAGE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.self_portrait)
				.setItems(new String[] {(String)mContext.getText(R.string.take_picture), (String)mContext.getText(R.string.album)}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// The camera is asked through EXTRA_OUTPUT to write into a new file named
						// by the current milliseconds, inside a portrait folder created if absent.
						case 0:
							try {
								String pa =Environment.getExternalStorageDirectory()+"/mobicustom/mobicustom image/portrait/";
									File photoPath = new File(pa);
									if(!photoPath.exists()){
										photoPath.mkdirs();
									}
									mFile = new File(photoPath, String.valueOf(System.currentTimeMillis()) + ".jpg");
									Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
									it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
									it.putExtra("return-data", true);
									startActivityForResult(it, CODE_TAKE_PHOTO);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;

						case 1:
							// Any image type from any content provider that answers GET_CONTENT.
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, CODE_PICK_PHOTO);
							break;

						default:
							break;
						}
					}
				});
			setImageDialog = builder.create();
			setImageDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				);
			return setImageDialog;
		}
		// For any other id this returns the last built dialog, or null if none has been built yet.
		return setImageDialog;
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result other than cancel is handled. The flow is pick or take, then crop
		// (startZoom), then pickPhoto or takePhoto.
		if (resultCode != RESULT_CANCELED) {
			Uri uri = null;
			switch (requestCode) {
			case CODE_RESIZE_PICK_PHOTO://裁剪照片后或者不裁减照片都会返回
				pickPhoto(data);
				break;
			case CODE_RESIZE_TAKE_PHOTO:
				takePhoto(data);
				break;
			case CODE_PICK_PHOTO:
				// With no data or no Uri the pick is dropped and nothing is cropped.
				if (data != null) {
					uri = data.getData();
					if(uri != null)
						startZoom(uri, CODE_RESIZE_PICK_PHOTO);
				}
				break;
			case CODE_TAKE_PHOTO:
				// The camera result is found through mFile, not through data.
				startZoom(Uri.fromFile(mFile), CODE_RESIZE_TAKE_PHOTO);
				break;
			default:
				break;
			}

		}
	}


	/**
	 * Asks a crop activity for a 1:1 crop scaled to 200 by 200 and returned as a bitmap under the
	 * "data" extra, which pickPhoto and takePhoto read. For any code other than the two RESIZE
	 * codes nothing is started.
	 */
	public void startZoom(Uri uri, int code) {
		Intent it = new Intent("com.android.camera.action.CROP");
		it.setDataAndType(uri, "image/jpeg");
		it.putExtra("crop", "true");
		it.putExtra("aspectX", 1);
		it.putExtra("aspectY", 1);
		it.putExtra("outputX", 200);
		it.putExtra("outputY", 200);
		it.putExtra("return-data", true);
		switch (code) {
		case CODE_RESIZE_PICK_PHOTO:
			startActivityForResult(it, CODE_RESIZE_PICK_PHOTO);
			break;
		case CODE_RESIZE_TAKE_PHOTO:
			startActivityForResult(it, CODE_RESIZE_TAKE_PHOTO);
			break;
		}

	}
	
	/**
	 * Shows the cropped bitmap as a circle, saves it as a JPEG at quality 100 under a new
	 * millisecond-named file, and stores that file's Uri. Any exception, such as missing extras or
	 * a failed write, is printed and the stored portrait stays as it was.
	 */
	public void pickPhoto(Intent intent) {
		if (intent == null) {
			return;
		}
		try {
			Bitmap bit = intent.getExtras().getParcelable("data");
			int width = bit.getWidth();
			mPortraitIv.setImageBitmap(Utils.createCircleImage(bit, width));
			long mCurrentTime = System.currentTimeMillis();
			String fileName = Long.toString(mCurrentTime) + ".jpg";
			String path = Environment.getExternalStorageDirectory()+"/mobicustom/mobicustom image/portrait";
			File photoPath = new File(path);
			photoPath.mkdirs();
			mFile = new File(photoPath, fileName);
			FileOutputStream fos = new FileOutputStream(mFile);
			bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			Utils util = new Utils(this);
			util.setUserHeadPortrait(Uri.fromFile(mFile));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Writes the cropped bitmap over mFile, decodes the file back with opt, shows it as a circle
	 * and stores the file's Uri.
	 */
	public void takePhoto(Intent intent){
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		Bitmap bitmap = intent.getExtras().getParcelable("data");   //对通过getExtras()从data中获得的数据进行解码
		BitmapFactory.Options opt = new BitmapFactory.Options();   
		opt.inJustDecodeBounds = true;
		int rw = opt.outWidth;
		int rh = opt.outHeight;
		int w = 200;  			//解码时的缩放宽度
		int h = 200;  			//解码时的缩放高度
		int scale = 1;  
		// scale is the larger whole-number ratio of size to 200. For 800 by 600, 800/200=4 beats
		// 600/200=3, so inSampleSize becomes 4; any ratio below 2 leaves 1.
		if (rw/w>rh/h) {    
			scale=rw/w;    
		} else {    
			scale=rh/h;    
		}    
		if(scale>1){    
			opt.inSampleSize=scale;    
		}else{    
			opt.inSampleSize=1;    
		}    
		// Turned off so decodeFile below returns pixels rather than only bounds.
		opt.inJustDecodeBounds = false;  

		try {
			// The file must be written first because decodeFile reads the image back from mFile.
			FileOutputStream fos = new FileOutputStream(mFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			
			bitmap=BitmapFactory.decodeFile(mFile.getAbsolutePath(), opt);
			int width = bitmap.getWidth();
			mPortraitIv.setImageBitmap(Utils.createCircleImage(bitmap, width));
			Utils util = new Utils(this);
			util.setUserHeadPortrait(Uri.fromFile(mFile));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}

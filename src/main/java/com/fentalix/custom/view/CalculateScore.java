/*
 * Runs a two-player score screen: two wheels pick each side's score from 30 down to 0, text fields
 * hold the player names and two image views hold their portraits. While the checkbox is on, the
 * checkbox handler and the wheel listeners test the scores for a finished game, and inWinStatus
 * locks the wheels and offers a dialog. Confirming that dialog, or the next button, stores the
 * game through updateDate into DBManager and the newest-first list, then resets both wheels to 0.
 * Portraits come from the gallery through Crop or from the camera through the system crop screen,
 * are routed by request code in onActivityResult, and are saved as JPEG files that initViewData
 * reloads on each resume. Wheel indexes and names are written to preferences in onStop and read
 * back in onResume.
 */
package com.fentalix.custom.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.custom.R;
import com.fentalix.custom.adapter.ScoreListViewAdapter;
import com.fentalix.custom.adapter.ScrollUtility;
import com.fentalix.custom.component.MyScrollView;
import com.fentalix.custom.component.MyScrollView.ScrollViewListener;
import com.fentalix.custom.crop.Crop;
import com.fentalix.custom.db.DBManager;
import com.fentalix.custom.entity.DataEntity;
import com.fentalix.custom.receiver.ActionReceiver;
import com.fentalix.custom.utils.BitmapUtil;
import com.fentalix.custom.view.WheelView.OnWheelViewListener;
import com.fentalix.custom.view.WheelView.ParentScrollListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener: onClick dispatches on view id for back, both portraits,
 * both name fields, clear and next.
 */
@SuppressWarnings("deprecation")
public class CalculateScore extends AbstractView implements View.OnClickListener {

	/**
	 * Both wheels use the same item list, and every win test below works on their indexes, not on
	 * the displayed text.
	 */
	private WheelView mLeftScoreWheel;
	private WheelView mRightScoreWheel;
	private DBManager mDBManager;
	private ScoreListViewAdapter adapter;
	private RelativeLayout mTitleBarLayout;
	private LinearLayout mBottomBarLayout;
	private MyScrollView mScrollView;
	private ListView mListView;
	/**
	 * Score labels "30" down to "0", filled in loadView; index i shows 30 - i, so index 30 is 0,
	 * index 9 is 21 and index 0 is 30.
	 */
	private List<String> list;
	private EditText mLeftPlayerEditText;
	private EditText mRightPlayerEditText;
	private CheckBox mCheckBox;
	
	/**
	 * Target file of the current portrait: onActivityResult sets it to the camera file before
	 * starting the crop, takePhoto writes the cropped bitmap into it, and pickPhoto reassigns it.
	 */
	private File mFile;
	private TextView mClearDataTV;
	private TextView mNextTV;
	private RelativeLayout mCropLayout;
	
	private ImageView mLeftPortrait;
	private ImageView mRightPortrait;
	
	/**
	 * The portrait ids go to showDialog and come back as the id in onCreateDialog; the camera and
	 * crop ids come back in onActivityResult to tell which side and which step a result belongs
	 * to.
	 */
	private final int LEFT_PORTRAIT = 111;//头像选取左边
	private final int LEFT_CAMERA = 112;//相机拍照左边
	private final int LEFT_CAMERA_CROP = 113;//相机拍照左边裁剪
	private final int RIGHT_PORTRAIT = 222;//头像选取右边
	private final int RIGHT_CAMERA = 223;//相机拍照右边
	private final int RIGHT_CAMERA_CROP = 224;//相机拍照右边裁剪
	
	/**
	 * Same object as this; used as the context for the toasts in onClick.
	 */
	private CalculateScore mContext;
	private ActionReceiver mReceiver = null;
	/**
	 * Gate for the win dialog: inWinStatus shows a dialog only while this is true and then clears
	 * it, so repeated triggers don't stack dialogs; the next-game actions and checking the box set
	 * it back.
	 */
	private boolean isDialogShow = true;
	/**
	 * Mirrors the checkbox; the wheel listeners run their win tests only while this is true.
	 */
	private boolean isChecked = false;
	
	/**
	 * Game records in the order DBManager.query returned them, with new games appended;
	 * reversedList holds the same records reversed and is the list the adapter shows.
	 */
	private List<DataEntity> mDataList;
	private List<DataEntity> reversedList;
	
	private final String PORTRAIT_PATH = Environment.getExternalStorageDirectory()+ "/MobiBadminton/portrait/";
	private final String LEFT_NAME = "left.jpg";
	private final String RIGHT_NAME = "right.jpg";
	
	/**
	 * Which portrait a gallery pick is for; set in onCreateDialog and read by pickPhoto when the
	 * cropped image returns.
	 */
	private int mAlbumSelectType;

	/**
	 *init the view
	 */
	public void loadView() {
		
		setContentView(R.layout.score);		
		// The database opened here is closed in onDestroy.
		mDBManager = new DBManager(this);
		mCropLayout = (RelativeLayout) findViewById(R.id.crop_layout);
		mTitleBarLayout = (RelativeLayout) findViewById(R.id.title_bar);
		mBottomBarLayout = (LinearLayout) findViewById(R.id.bottom_bar);
		mCheckBox = (CheckBox) findViewById(R.id.checkbox);
		mLeftScoreWheel = (WheelView) findViewById(R.id.left_score_wheel);
		mRightScoreWheel = (WheelView) findViewById(R.id.right_score_wheel);
		mScrollView = (MyScrollView) findViewById(R.id.scrollview);
		mScrollView.smoothScrollTo(0, 20);
		mClearDataTV = (TextView) findViewById(R.id.clear_tv);
		mClearDataTV.setOnClickListener(this);
		mNextTV = (TextView) findViewById(R.id.next_tv);
		mNextTV.setOnClickListener(this);
		mLeftPortrait = (ImageView) findViewById(R.id.left_portrait);
		mLeftPortrait.setOnClickListener(this);
		mRightPortrait = (ImageView) findViewById(R.id.right_portrait);
		mRightPortrait.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview);
		mLeftPlayerEditText = (EditText) findViewById(R.id.left_player_et);
		mRightPlayerEditText = (EditText) findViewById(R.id.right_player_et);
		// Takes the checkbox's starting state, since the change listener only fires on later
		// changes.
		isChecked = mCheckBox.isChecked();
		mCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				CalculateScore.this.isChecked = isChecked;
				// Unchecking unlocks wheels that a win left locked; checking re-arms the dialog
				// and tests the current score at once, first for a left win, then for a right win.
				if(isChecked == false){
					mLeftScoreWheel.setScroll(true);
					mRightScoreWheel.setScroll(true);
				}else {
					isDialogShow = true;
					int right = mRightScoreWheel.getSelectedIndex();
					int left = mLeftScoreWheel.getSelectedIndex();
					// In score terms, the first test is left at 21 or more with right at 19 or
					// less, which snaps left to 21. The second is left at 22 or more, right at 20
					// or more and a lead of two or more, which snaps left to exactly right plus
					// two. For example, right index 8 (22) and left index 5 (25) set left to index
					// 6, a score of 24. The third is left at 30, as at 30:29.
					if(left <= 9 && right > 10)
						inWinStatus(9, "left");
					else if(left < 9 && (right-left >= 2) && right < 11)
						inWinStatus(right - 2, "left");
					else if(left == 0)
						inWinStatus(0, "left");
						
					// Mirror of the left tests for the right wheel, e.g. left index 12 (18) with
					// right index 0 (30) hits the first test and snaps right to 21. If both sides
					// match, the second call still moves its wheel and locks scrolling, but
					// isDialogShow, cleared by the first call, stops a second dialog.
					if(right <= 9 && left > 10)
						inWinStatus(9, "right");
					else if(right < 9 && (left-right >= 2) && left < 11)
						inWinStatus(left - 2, "right");
					else if(right == 0)
						inWinStatus(0, "right");
					
				}
			}
			
		});
		
		// Any scroll of the page hides the name cursors and the keyboard.
		mScrollView.setScrollViewListener(new ScrollViewListener() {

			public void onScrollChanged(MyScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				setEditNoCursor();
			}

			public void setNoKeyBoard() {
				setEditNoCursor();
			}

		});
		
		
		list = new ArrayList<String>();
		for(int i = 30; i >= 0; i -- ){
			list.add(i+"");
		}
		// A null result becomes an empty list, so the later add and clear calls always have a list
		// to work on.
		mDataList = mDBManager.query();
		if(mDataList == null)
			mDataList = new ArrayList<DataEntity>();
		reversedList = new ArrayList<DataEntity>();
		reversedList.addAll(mDataList);
		Collections.reverse(reversedList);
		// The adapter keeps reversedList itself; later changes refill that list in place and call
		// notifyDataSetChanged.
		adapter = new ScoreListViewAdapter(this, reversedList);
		mListView.setAdapter(adapter);
		// The list's height is recomputed from its rows; the same call follows each later change
		// to the records.
		ScrollUtility.setListViewHeightBasedOnChildren(mListView);
		mLeftPlayerEditText.setOnClickListener(this);
		mLeftPlayerEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mLeftPlayerEditText.setCursorVisible(true);
				}
				else{
					mLeftPlayerEditText.setCursorVisible(false);
				}
			}
			
		});
		mRightPlayerEditText.setOnClickListener(this);
		mRightPlayerEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mRightPlayerEditText.setCursorVisible(true);
				}
				else{
					mRightPlayerEditText.setCursorVisible(false);
				}
			}
			
		});
		// Starting at index 30 shows a score of 0.
		mLeftScoreWheel.setOffset(0);
		mLeftScoreWheel.setItems(list);
		mLeftScoreWheel.setSelection(30);
		mLeftScoreWheel.setOnWheelViewListener(new OnWheelViewListener() {
				
			// The first three tests look for a left win as in the checkbox handler; the rest look
			// for a right win caused by the new left score. Left index 5 (25) with right at index
			// 0 (30) passes the right == 0 test with an index between 3 and 11 and snaps right to
			// index 3, 27, two ahead; left index 1 (29) with right at 30 reaches the plain right
			// == 0 test and keeps right at 30.
			public void onSelected(int selectedIndex, String item) {
				setEditNoCursor();
				if(isChecked){
					int right = mRightScoreWheel.getSelectedIndex();
					if(selectedIndex <= 9 && right > 10)
						inWinStatus(9, "left");
					else if(selectedIndex < 9 && (right-selectedIndex >= 2) && right < 11)
						inWinStatus(right - 2, "left");
					else if(selectedIndex == 0)
						inWinStatus(0, "left");
					else if(selectedIndex > 10 && right <= 9)
						inWinStatus(9, "right");
					else if(right == 0 && selectedIndex > 2 && selectedIndex < 12)
						inWinStatus(selectedIndex-2, "right");
					else if(right == 0)
						inWinStatus(0, "right");
					else if(right < 9 && (selectedIndex-right >= 2) && selectedIndex < 11)
						inWinStatus(selectedIndex - 2, "right");
				}
			}
		});
		// Stops the page's scroll view from taking over touch events while this wheel is dragged.
		mLeftScoreWheel.setOnParentScrollListener(new ParentScrollListener() {
			
			public void setOne() {
				mScrollView.requestDisallowInterceptTouchEvent(true);
			}
		});
		mRightScoreWheel.setOffset(0);
		mRightScoreWheel.setItems(list);
		mRightScoreWheel.setSelection(30);
		mRightScoreWheel.setOnWheelViewListener(new OnWheelViewListener() {
			
			// Same tests as the left listener with the sides swapped.
			public void onSelected(int selectedIndex, String item) {
				setEditNoCursor();
				if(isChecked){
					int left = mLeftScoreWheel.getSelectedIndex();
					if(selectedIndex <= 9 && left > 10)
						inWinStatus(9, "right");
					else if(selectedIndex < 9 && (left-selectedIndex >= 2) && left < 11)
						inWinStatus(left - 2, "right");
					else if(selectedIndex == 0)
						inWinStatus(0, "right");
					else if(left <= 9 && selectedIndex > 10)
						inWinStatus(9, "left");
					else if(left == 0 && selectedIndex > 2 && selectedIndex < 12)
						inWinStatus(selectedIndex-2, "left");
					else if(left == 0)
						inWinStatus(0, "left");
					else if(left < 9 && (selectedIndex-left >= 2) && selectedIndex < 11)
						inWinStatus(selectedIndex - 2, "left");
				}
			}
		});
		mRightScoreWheel.setOnParentScrollListener(new ParentScrollListener() {
					
			public void setOne() {
				mScrollView.requestDisallowInterceptTouchEvent(true);
			}
		});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		loadView();
	}
	
	private void inWinStatus(int selectedIndex, String type){
		// Both wheels are locked even when the dialog is suppressed; they unlock through the
		// next-game button, the next button's confirm or unchecking the box, but not through the
		// back button of this dialog.
		mLeftScoreWheel.setScroll(false);
		mRightScoreWheel.setScroll(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("胜负已分！");
		if("left".equals(type)){
			builder.setMessage(mLeftPlayerEditText.getText().toString() + " 赢啦！");
			// selectedIndex is a wheel index, so the winner's wheel moves to the snapped score,
			// e.g. 9 shows 21.
			mLeftScoreWheel.setSelection(selectedIndex);
		}
		else if("right".equals(type)){
			builder.setMessage(mRightPlayerEditText.getText().toString() + " 赢啦！");
			mRightScoreWheel.setSelection(selectedIndex);
		}
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("下一局", new OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				mLeftScoreWheel.setScroll(true);
				mRightScoreWheel.setScroll(true);
				isDialogShow = true;
				// updateDate reads both wheels, so it has to run before they are reset to index 30
				// (score 0).
				updateDate();
				ScrollUtility.setListViewHeightBasedOnChildren(mListView);
				mRightScoreWheel.setSelection(30);
				mLeftScoreWheel.setSelection(30);
			}
		});
		builder.setNegativeButton("返回", new OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Only the first trigger since the last reset shows a dialog.
		if(isDialogShow){
			builder.show();
			isDialogShow = false;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.left_portrait:
			setEditNoCursor();
			showDialog(LEFT_PORTRAIT);
			break;
		// Clicking a name field shows its cursor, which setEditNoCursor hides again on most other
		// actions.
		case R.id.left_player_et:
			mLeftPlayerEditText.setCursorVisible(true);
			break;
		case R.id.right_portrait:
			setEditNoCursor();
			showDialog(RIGHT_PORTRAIT);
			break;
		case R.id.right_player_et:
			mRightPlayerEditText.setCursorVisible(true);
			break;
		case R.id.clear_tv:
			setEditNoCursor();
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("确认清空所有数据吗？");
			builder1.setIcon(R.drawable.ic_launcher);
			builder1.setPositiveButton("确认", new OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					// Both lists are cleared in place. The adapter holds reversedList itself, so
					// replacing the list object would leave the adapter showing old rows.
					reversedList.clear();
					mDataList.clear();
					adapter.notifyDataSetChanged();
					mDBManager.deleteAll();
					ScrollUtility.setListViewHeightBasedOnChildren(mListView);
				}
			});
			builder1.setNegativeButton("取消", new OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder1.show();
			break;
		case R.id.next_tv:
			setEditNoCursor();
			// Both names must be filled and the score must not be 0:0 before a game can be stored;
			// either failed check ends with a toast and no dialog.
			if("".equals(mLeftPlayerEditText.getText().toString()) || "".equals(mRightPlayerEditText.getText().toString())){
				BitmapUtil.showToast(mContext, "您还没有输入完姓名哦");
				break;
			}
			String left_score = mLeftScoreWheel.getSelectedItem();
			String right_score = mRightScoreWheel.getSelectedItem();
			if(left_score.equals("0") && right_score.equals("0")){
				BitmapUtil.showToast(mContext, "现在已经是全新的一局");
				break;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确认进行下一局吗？");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setPositiveButton("确认", new OnClickListener() {
				
				// Same steps as the win dialog's next-game button: unlock, re-arm, store, resize
				// the list, reset to 0:0.
				public void onClick(DialogInterface dialog, int which) {
					mLeftScoreWheel.setScroll(true);
					mRightScoreWheel.setScroll(true);
					isDialogShow = true;
					updateDate();
					ScrollUtility.setListViewHeightBasedOnChildren(mListView);
					mRightScoreWheel.setSelection(30);
					mLeftScoreWheel.setSelection(30);
				}
			});
			builder.setNegativeButton("取消", new OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides both name cursors and, when some view has focus, the soft keyboard; with nothing
	 * focused the keyboard call is skipped.
	 */
	private void setEditNoCursor(){
		mRightPlayerEditText.setCursorVisible(false);
		mLeftPlayerEditText.setCursorVisible(false);
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if(focus != null)
			im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
 	/**
 	 * Returns the window's drawing with the status bar and title bar cut from the top and the
 	 * bottom bar's height cut from the bottom. For a 1920-pixel-high screen with a 72 status bar,
 	 * a 144 title bar and a 150 bottom bar, the crop starts at y 216 and is 1554 high.
 	 */
 	public  Bitmap ScreenCut(Activity activity){
		    View view = activity.getWindow().getDecorView();
		    view.setDrawingCacheEnabled(true);
		    view.buildDrawingCache();
		    Bitmap b1 = view.getDrawingCache();
		    int statusHeight = getStatusHeight();
		    
		    int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		    int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		    int titlebar_height = mTitleBarLayout.getHeight();
		    int bottombar_height = mBottomBarLayout.getHeight();
		    Bitmap b2 = Bitmap.createBitmap(b1, 0, statusHeight+titlebar_height,width, height-titlebar_height-bottombar_height-statusHeight);
			Bitmap b = Bitmap.createBitmap(b2);
		    view.destroyDrawingCache();
		    
		    return b;
  }
	/**
	 * 新对话框选择图片
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id given to showDialog arrives here; Activity keeps the built dialog per id, so each
		// portrait has its own dialog whose listener keeps that id.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("头像选取")
				.setItems(new String[] { "图库", "照相" }, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// Gallery choice: starts Crop's picker and records the side, since the
						// returning result does not carry which portrait it is for.
						case 0:
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							if(id == LEFT_PORTRAIT){
								Crop.pickImage(CalculateScore.this);
								mAlbumSelectType = LEFT_PORTRAIT;
							}
							if(id == RIGHT_PORTRAIT){
								Crop.pickImage(CalculateScore.this);
								mAlbumSelectType = RIGHT_PORTRAIT;
							}
							break;

						case 1:
							// Camera choice: the photo is written straight to the left or right
							// file in the portrait folder, which is created first if absent.
							File photoPath = new File(PORTRAIT_PATH);
							if(!photoPath.exists()){
								photoPath.mkdirs();
							}
							if(id == LEFT_PORTRAIT){
								// This local file is not kept. onActivityResult rebuilds the same
								// path from PORTRAIT_PATH and the file name, so the two must stay
								// in step.
								File mFile = new File(photoPath, LEFT_NAME);
								Intent camera = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								camera.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(mFile));
								camera.putExtra("return-data", true);
								
								startActivityForResult(camera, LEFT_CAMERA);
							}
							if(id == RIGHT_PORTRAIT){
								File mFile = new File(photoPath, RIGHT_NAME);
								Intent camera = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								camera.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(mFile));
								camera.putExtra("return-data", true);
								
								startActivityForResult(camera, RIGHT_CAMERA);
							}
							break;
						}
					}
				});
		return builder.create();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		
		// A camera shot is cropped only on RESULT_OK; mFile is set here and is the file takePhoto
		// later writes the cropped image into.
		case LEFT_CAMERA:
			if(resultCode == RESULT_OK){
				mFile = new File(PORTRAIT_PATH + LEFT_NAME);
				startZoom(Uri.fromFile(mFile), LEFT_CAMERA_CROP);
			}
			break;
		// Crop results go to takePhoto whatever the result code; it does nothing when no data came
		// back.
		case LEFT_CAMERA_CROP:
			takePhoto(data, "left");
			break;
		case RIGHT_CAMERA:
			if(resultCode == RESULT_OK){
				mFile = new File(PORTRAIT_PATH + RIGHT_NAME);
				startZoom(Uri.fromFile(mFile), RIGHT_CAMERA_CROP);
			}
			break;
		case RIGHT_CAMERA_CROP:
			takePhoto(data, "right");
			break;
		
		// This result goes to pickPhoto, which reads the cropped image's Uri through
		// Crop.getOutput.
		case 6709:
			pickPhoto(data);
			break;
		case 9162:
			// On success the picked image's Uri is handed to Crop, which writes a square crop to
			// the cache file named cropped.
			if(resultCode == RESULT_OK){
				Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
		        new Crop(data.getData()).output(outputUri).asSquare().start(this);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 裁剪照片
	 * @param uri
	 */
	public void startZoom(Uri uri,int code){
		// Asks the system crop screen for a square 200 by 200 image returned in the result's data
		// extra, which takePhoto reads; codes other than the two crop ids launch nothing.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);// 输出图片大小
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		if(code == LEFT_CAMERA_CROP){
			startActivityForResult(intent, LEFT_CAMERA_CROP);
		}
		if(code == RIGHT_CAMERA_CROP){
			startActivityForResult(intent, RIGHT_CAMERA_CROP);
		}
		
	}
	
	
	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	public void pickPhoto(Intent data) {
		String fileName = null;
		try {
			if (data != null) {
				Uri uri = Crop.getOutput(data);
				mCropBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
				mCropBitmap.getWidth();
				// fileName follows mAlbumSelectType, so the saved file is the one initViewData
				// loads for that side.
				if(mAlbumSelectType == LEFT_PORTRAIT){
					mLeftPortrait.setImageBitmap(mCropBitmap);
					fileName = LEFT_NAME;
				}
				if(mAlbumSelectType == RIGHT_PORTRAIT){
					mRightPortrait.setImageBitmap(mCropBitmap);
					fileName = RIGHT_NAME;
				}
				
				File photoPath = new File(PORTRAIT_PATH);
				if(!photoPath.exists()){
					photoPath.mkdirs();
				}
				mFile = new File(photoPath, fileName);
				// Saved at JPEG quality 100, replacing any earlier portrait for that side.
				FileOutputStream fos = new FileOutputStream(mFile);
				// 保存成png的话，得到的就是透明的图片,保存jpg得到不是透明的图片
				mCropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			// Any exception from reading or writing is printed and swallowed, with no message to
			// the user.
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	public void takePhoto(Intent data, String type) {
		// Needs the data extra that startZoom's return-data asks for; without it nothing changes.
		if (data != null && data.getExtras() != null) {
			mCropBitmap = data.getExtras().getParcelable("data");
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			int rw = opt.outWidth;
			int rh = opt.outHeight;
			int w = 200; // 新的长宽
			int h = 200;
			int scale ;
			// scale is the larger whole-number ratio of rw and rh to 200, e.g. 800 by 600 gives 4
			// and 3, so 4; a ratio of 1 or less becomes a sample size of 1.
			if (rw / w > rh / h) {
				scale = rw / w;
			} else {
				scale = rh / h;
			}
			if (scale > 1) {
				opt.inSampleSize = scale;
			} else {
				opt.inSampleSize = 1;
			}
			opt.inJustDecodeBounds = false;
			
			FileOutputStream fos = null;
			try {
				// mFile has to point at the camera file that onActivityResult set for this side.
				fos = new FileOutputStream(mFile);
				// 保存成png的话，得到的就是透明的图片,保存jpg得到不是透明的图片
				mCropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				// The stored file is decoded again with the sample size, and that bitmap is the
				// one shown.
				mCropBitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), opt);
				mCropBitmap.getWidth();
				if(type.equals("left")){//修改leftPortrait
					mLeftPortrait.setImageBitmap(mCropBitmap);
				}
				if(type.equals("right")){//修改rightPortrait
					mRightPortrait.setImageBitmap(mCropBitmap);
				}
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception closeError) {
					}
				}
			}

		}
	}
	
	
	/**
	 * Builds one game record from the clock, both names and both wheel texts, stores it through
	 * DBManager and in mDataList, then refreshes the shown list.
	 */
	private void updateDate(){
		String[] times = formatTime(System.currentTimeMillis()).split(" ");
		String year = times[0].split("-")[0];
		String month_day = times[0].split("-")[1];
		String month = month_day.split("/")[0];
		if(Integer.parseInt(month) < 10)
			month = "0"+Integer.parseInt(month);
		String day = month_day.split("/")[1];
		if(Integer.parseInt(day) < 10)
			day = "0"+Integer.parseInt(day);
		month_day = month + "/" + day;
		String[] time = times[1].split(":");
		String minute = time[1];
		// The 24-hour hour becomes 12-hour text: 14:05 gives 2:05pm, 00:30 gives 12:30am and 12:10
		// gives 12:10pm.
		int hour = Integer.parseInt(time[0]);
		String s;
		if(hour >= 12){
			hour = hour-12;
			s = (hour == 0 ? 12 : hour) + ":" + minute + "pm";
		}
		else
			s = (hour == 0 ? 12 : hour) + ":" + minute + "am";
		String left_score = mLeftScoreWheel.getSelectedItem();
		String right_score = mRightScoreWheel.getSelectedItem();
		DataEntity data = new DataEntity(year, month_day, s, mLeftPlayerEditText.getText().toString(), left_score, mRightPlayerEditText.getText().toString(), right_score);
		mDBManager.addOne(data);
		mDataList.add(data);
		// reversedList is rebuilt from mDataList in reverse, so the newest game is listed first.
		reversedList.clear();
		reversedList.addAll(mDataList);
		Collections.reverse(reversedList);
		adapter.notifyDataSetChanged();
	}
	
	private String formatTime(long time) { 
		// The pattern yyyy-MM/dd HH:mm is what updateDate splits on its space, dash, slash and
		// colon, so both must change together.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM/dd HH:mm");
		return format.format(time);
	}
	
	
	
	/**
	 * Draws a width-sized square with corner radius width / 5 (integer, so 200 gives 40), then
	 * SRC_IN keeps source pixels only where that shape was drawn. The source is drawn at its own
	 * size from the top-left corner, so parts beyond width are cut off and a smaller source leaves
	 * the rest empty.
	 */
	public static Bitmap createRoundRectImage(Bitmap source, int width) {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		canvas.drawRoundRect(new RectF(0, 0, width * 1.0f, width * 1.0f), width / 5, width / 5, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		canvas.drawBitmap(source, 0, 0, paint);
		
		return target;
	}
	
	private Bitmap mCropBitmap;
    /**
     * Writes the bitmap as PNG to a time-named file in a folder under external storage, toasts the
     * outcome, and in finally shows the title and bottom bars again whether or not the write
     * worked.
     */
    private void saveBitmap(Context context, Bitmap bitmap) {
        try {
        	SimpleDateFormat simple = new SimpleDateFormat("yyyyMMddhhmmss");    
        	String time = simple.format(new Date());
        	String path = Environment.getExternalStorageDirectory().toString() + File.separator + "GDQ" + File.separator+ "fuck"+File.separator;
        	File sddir = new File(path);
        	if(!sddir.exists()){
        		sddir.mkdirs();
        	}
        	File file = new File(path + time +".png");
            file.getAbsolutePath().toString();
            FileOutputStream fos = new FileOutputStream(file);
            if (null != fos) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            }
            Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "保存异常", Toast.LENGTH_LONG).show();
        }
        finally{
        	mBottomBarLayout.setVisibility(View.VISIBLE);
        	mTitleBarLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Finds the status bar height resource id by reflection on the platform's internal dimen class
     * and converts it to pixels; any failure leaves 0, so ScreenCut then cuts no status bar.
     */
    public int getStatusHeight() {
    	int sbar=0;
    	try {
    		Class<?> c = Class.forName("com.android.internal.R$dimen"); 
    		Object obj = c.newInstance();
    		Field field = c.getField("status_bar_height");
    		int resourceId = Integer.parseInt(field.get(obj).toString());
    		sbar = getResources().getDimensionPixelSize(resourceId);
    	}
    	catch (Exception e1) {
    		e1.printStackTrace();
    	}
    	return sbar;
    }
    
    @Override
    protected void onDestroy() {
    	// Closes the database opened in loadView.
    	mDBManager.closeDB();
    	super.onDestroy();
    }
    
    /**
     * Returns null when the file is absent, which initViewData takes as a sign to keep the
     * layout's default image.
     */
    public Bitmap loadBitmap(String path){
    	File mFile = new File(path);
    	if(mFile.exists()){
    		return BitmapFactory.decodeFile(path);
    	}
    	return null;
    }

	@Override
	protected void onResume() {
		// Runs on every resume, so portraits saved by the crop paths and the state written in
		// onStop are shown again.
		initViewData();
		super.onResume();
	}

	public void initViewData() {
		Bitmap left = loadBitmap(PORTRAIT_PATH+"left.jpg");
		if(left != null){
			left.getWidth();
			mLeftPortrait.setImageBitmap(left);
		}
		Bitmap right = loadBitmap(PORTRAIT_PATH+"right.jpg");
		if(right != null){
			right.getWidth();
			mRightPortrait.setImageBitmap(right);
		}
		
		SharedPreferences preferences = getSharedPreferences("gdq", MODE_PRIVATE);
		// Preferences hold wheel indexes, not scores, so a stored 25 shows a score of 5; -1 means
		// nothing was saved.
		int left_score = preferences.getInt("left_score", -1);
		if(left_score != -1)
			mLeftScoreWheel.setSelection(left_score);
		int right_score = preferences.getInt("right_score", -1);
		if(right_score != -1)
			mRightScoreWheel.setSelection(right_score);
		String left_name = preferences.getString("left_name", null);
		if(left_name != null)
			mLeftPlayerEditText.setText(left_name);
		String right_name = preferences.getString("right_name", null);
		if(right_name != null)
			mRightPlayerEditText.setText(right_name);
	}
	
	@Override
	protected void onStop() {
		SharedPreferences preferences = getSharedPreferences("gdq", MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Saves indexes so initViewData can pass them straight to setSelection; commit writes
		// before the activity stops.
		editor.putInt("left_score", mLeftScoreWheel.getSelectedIndex());
		editor.putInt("right_score", mRightScoreWheel.getSelectedIndex());
		editor.putString("left_name", mLeftPlayerEditText.getText().toString());
		editor.putString("right_name", mRightPlayerEditText.getText().toString());
		editor.commit();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		// Hides cursors and keyboard when the user comes back to this screen.
		setEditNoCursor();
		super.onRestart();
	}
	
}

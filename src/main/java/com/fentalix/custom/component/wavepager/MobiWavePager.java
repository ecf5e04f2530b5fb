/*
 * Draws an animated sine wave with category marks spaced a quarter of the width apart along it,
 * lets the user drag sideways to step one category at a time, and prints counts and names for the
 * current category. A six-slot window, mMark, holds the marks around the adapter's current index,
 * with slot 3 as the current item; setAdapter or notifyAdapter fill it, and drawWave keeps it in
 * step as the view scrolls. A drag only moves mOffsetTarget by whole segments; each drawWave call
 * eases mOffsetX toward it and, once mOffsetX passes a full segment, changes the current index and
 * shifts the window by one. Fields read by both the touch methods and drawWave are guarded by
 * synchronized(this). onSurfaceChanged must run before drawWave, since it sets the sizes and the
 * shared Path the waves draw into.
 */
package com.fentalix.custom.component.wavepager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.fentalix.custom.R;
import com.fentalix.custom.view.MobiApplication;

/**
 * WavePager custom for 分类
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class MobiWavePager extends WavePager{
	final boolean MARK_GLOW_3TH = false;
	/**
	 * With a 300 px canvas the wave swings 20 px above and below its baseline.
	 */
	final int HEIGHT_DIVIDER = 15; // Wave height = (Canvas height/ HEIGHT_DIVIDER)
	/**
	 * Fraction of one sine period added to the phase on each drawWave call, so one full period
	 * passes in about 333 frames.
	 */
	final float WAVE_SPEED = 0.003f; // Wave speed
	boolean mEnableRouteHighlight = true; // if true, route under mark will be highlighted
	/**
	 * Spacing between adjacent marks as a fraction of the width, and also the length of each
	 * highlighted route piece; a 1080 px wide view gives 270 px per step.
	 */
	final static float SEGMENT_RATIO = 0.25f;
	private GestureDetector mGestureDetector;
	
	private SineWave mSineWave, mSineFollower;
	private Paint mPaintWave, mPaintMark, mPaintTransparent;
	/**
	 * mOriginalX is the X where the current drag step started; mSegment is the pixel width of one
	 * step, set in onSurfaceChanged.
	 */
	private float mOriginalX, mSegment;
	/**
	 * mOffsetX is how far the marks are drawn shifted now and mOffsetTarget is where they are
	 * heading; scroll changes only the target by whole segments, and drawWave moves mOffsetX
	 * toward it.
	 */
	private float mOffsetX = 0, mOffsetTarget = 0;
	private boolean mTouching = false;
	/**
	 * True while mOffsetX is still moving toward mOffsetTarget; it also picks which slot drawWave
	 * lights up.
	 */
	private boolean mShifting = true;
	/**
	 * Cleared whenever a touch or shift is in progress and set again once both stop, so
	 * mAdapter.onSelected runs once per settle rather than every frame.
	 */
	private boolean mSelected = true;
	public static final int MARK_NUM = 6;
	/**
	 * Slot 3 holds the adapter's current item, slots 0 to 2 the three before it and slots 4 and 5
	 * the two after, with null where the list has no item.
	 */
	public MobiWaveMark[] mMark = new MobiWaveMark[MARK_NUM];
	private boolean mTouchable = true;	
	private int mWidth;
	private int mHeight; // Canvas height
	/**
	 * Horizontal pixel gap between neighbouring wave samples.
	 */
	private float mInterval;
	private Activity mContext;
	/**
	 * Single Path shared by both SineWave instances; each getPath call resets it, so a returned
	 * path must be drawn before the next getPath call.
	 */
	private Path mPath;	
	private Bitmap mWaveMark; // Bitmap of mark.
	private Bitmap mWaveMarkLight;
	/**
	 * Height of the highlighted mark bitmap, used to place each category name just below its mark.
	 */
	private int mTagHeight;
	private Bitmap scanBitmap;

	private Paint mPaintMarkGlow;
	private Paint mPaintMarkHighlight;
	
	//Paint for cate tag num
	private final int mTagTimeTextHeight;
	private final int mTagStepTextHeight;
	private Paint mPaintTagTime; 
	private Paint mPaintTagStep;
	
	//Paint for cate title
	private final int mTitleTagTextHeight;
	private Paint mPaintTitleTag;
	
	// Paint for video info tag
	private final int mVideoNumTextHeight;
	private Paint mPaintVideoNumTag;
	private final int mVideowordTextHeight;
	private Paint mPaintVideowordTag;
	private Paint mPaintVideonameTag;
	
	/** Adapter for wave pager to display. **/
	private WaveAdapter mAdapter;

	/**
	 * Constructor called by Java
	 */
	public MobiWavePager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be an Activity or this cast throws ClassCastException.
		mContext = (Activity) context;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mGestureDetector = new GestureDetector(mContext, new MyOnGestureListener());
		
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Empty paint used for transparent
		mPaintTransparent = new Paint();
		// CLEAR mode makes drawPaint erase the whole canvas to transparent instead of painting a
		// colour.
		mPaintTransparent.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// Paint for sine wave
		mPaintWave = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintWave.setStyle(Paint.Style.STROKE);
		mPaintWave.setStrokeWidth(5);
		mPaintWave.setColor(0xFFFFFFFF);

		// Paint for mark wave
		mPaintMark = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintMark.setStyle(Paint.Style.STROKE);
		mPaintMark.setStrokeWidth(5);
		mPaintMark.setColor(0xFFFFFFFF);
		mPaintMark.setAlpha(128);

		mSineWave = new SineWave();
		mSineFollower = new SineWave();
		// Starts the follower 0.05 of a period ahead; both waves then advance by the same
		// WAVE_SPEED, so the lead stays fixed.
		mSineFollower.changePhase(0.05f);

		if (mWaveMark != null) {
			mWaveMark.recycle();
		}
		if (mWaveMarkLight != null) {
			mWaveMarkLight.recycle();
		}
		mWaveMark = BitmapFactory.decodeResource(this.getResources(), R.drawable.point);
		mWaveMarkLight = BitmapFactory.decodeResource(this.getResources(), R.drawable.wave_mark_highlight);
		mTagHeight = mWaveMarkLight.getHeight();

		if (scanBitmap != null) {
			scanBitmap.recycle();
		}
		scanBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.scan);

		mPaintMarkGlow = new Paint();
		mPaintMarkGlow.setAlpha(255);

		// Draw mark for highlight
		mPaintMarkHighlight = new Paint();
		mPaintMarkHighlight.setAlpha(255);


		//初始化cate_tag的绘画器 
		final float scale = context.getResources().getDisplayMetrics().density;
		mTagTimeTextHeight = (int) (18 * scale);
		mTagStepTextHeight = (int) (13 * scale);

		// Replaces the stroke width of 5 set above with 2 dp.
		mPaintMark.setStrokeWidth((int)(2 * scale));

		//分类名的画笔
		mPaintTagTime = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintTagTime.setTypeface(Typeface.SANS_SERIF);
		mPaintTagTime.setColor(mContext.getResources().getColor(R.color.mobiwavepager_cate_title));
		mPaintTagTime.setTextSize(mTagTimeTextHeight);
		mPaintTagTime.setTextAlign(Paint.Align.CENTER);
		
		//球捡了多少个视频
		mPaintTagStep = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintTagStep.setTypeface(Typeface.SANS_SERIF);
		mPaintTagStep.setColor(mContext.getResources().getColor(R.color.mobiwavepager_cate_des));
		mPaintTagStep.setTextSize(mTagStepTextHeight);
		mPaintTagStep.setTextAlign(Paint.Align.CENTER);
		Rect  rect  = new Rect ();
		String str = "99999";
		mPaintTagStep.getTextBounds(str, 0, str.length(), rect);

		//猫狗的标题
		mTitleTagTextHeight = (int) (18 * scale);
		mPaintTitleTag = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintTitleTag.setTypeface(Typeface.SANS_SERIF);
		mPaintTitleTag.setColor(getResources().getColor(R.color.mobiwavepager_cate_title));
		mPaintTitleTag.setTextSize(mTitleTagTextHeight);
		mPaintTitleTag.setTextAlign(Paint.Align.CENTER);
		
		//捡到个猫
		mVideoNumTextHeight = (int) (36 * scale);
		mPaintVideoNumTag = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintVideoNumTag.setColor(mContext.getResources().getColor(R.color.mobiwavepager_cate_des));
		mPaintVideoNumTag.setTextSize(mVideoNumTextHeight);
		mPaintVideoNumTag.setTextAlign(Paint.Align.CENTER);
		
		//视频
		mVideowordTextHeight = (int) (16.5f * scale);
		mPaintVideowordTag = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintVideowordTag.setTypeface(Typeface.SANS_SERIF);
		mPaintVideowordTag.setColor(mContext.getResources().getColor(R.color.mobiwavepager_cate_des));
		mPaintVideowordTag.setTextSize(mVideowordTextHeight);
		mPaintVideowordTag.setTextAlign(Paint.Align.CENTER);
		
		mPaintVideonameTag = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintVideonameTag.setTypeface(Typeface.DEFAULT_BOLD);
		mPaintVideonameTag.setColor(mContext.getResources().getColor(R.color.mobiwavepager_cate_title));
		mPaintVideonameTag.setTextSize((int) (18 * scale));
		mPaintVideonameTag.setTextAlign(Paint.Align.LEFT);
		

		// Gives mAdapter a value before setAdapter is called.
		mAdapter = new WaveAdapter();
	}

	/**
	 * Constructor called by Java
	 */
	public MobiWavePager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = (Activity) context;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * Constructor called by Java
	 */
	public MobiWavePager(Context context) {
		this(context, null);
		mContext = (Activity) context;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Only the one-argument constructor publishes the screen size to MobiApplication.
		MobiApplication.screenWidth = dm.widthPixels;
		MobiApplication.screenHeight = dm.heightPixels;
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		mWidth = width;
		mHeight = height;
		// 51 samples leave 50 gaps, so the last sample lands exactly at the right edge; 1080 px
		// gives 21.6 px per gap.
		mInterval = (float) width / (SineWave.WAVE_LENGTH - 1);
		mPath = new Path();
		// One step between marks in pixels, e.g. 270 for a 1080 px width.
		mSegment = width * SEGMENT_RATIO;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void drawWave(Canvas canvas) {
		boolean isTouching;
		boolean isRouteHighlight;
		// Takes one snapshot of the touch and highlight flags so the whole frame uses consistent
		// values.
		synchronized (this) {
			isTouching = mTouching;
			isRouteHighlight = mEnableRouteHighlight;
		}

		// When the adapter reports a change, all six slots are reloaded from indices current-3 to
		// current+2; near the ends these indices fall outside the list and are passed to
		// getItemMark as they are.
		if (mAdapter.cleanDirt()) {
			for (int i = mAdapter.getCurrentIndex() - 3, j = 0; i <= mAdapter.getCurrentIndex() + 2; i++, j++) {
				mMark[j] = (MobiWaveMark) mAdapter.getItemMark(i);
			}
		}
		
		// Clear canvas
		canvas.drawPaint(mPaintTransparent);

		// Move X toward mOffsetTarget
		synchronized (this) {
			if (mOffsetX != mOffsetTarget) {
				mShifting = true;
				// Eases 30% of the remaining distance per frame and snaps once that step is at
				// most 1 px; from 0 toward 270 it goes 81, 137, 176 and so on, snapping when
				// within about 3 px.
				float speed = 0.3f * (mOffsetTarget - mOffsetX);
				if (Math.abs(speed) <= 1) {
					mOffsetX = mOffsetTarget;
				} else {
					mOffsetX += 0.3f * (mOffsetTarget - mOffsetX);
					mOffsetX = (int)mOffsetX;
				}
			} else {
				mShifting = false;
			}

			// Shifting is done, rearrange marks
			if (mOffsetX >= mSegment) {
				// Subtracting a segment from both keeps the distance still to travel, so the mark
				// window can shift by one without a visible jump.
				mOffsetX -= mSegment;
				mOffsetTarget -= mSegment;
				synchronized (this) {
					// The current index changes only when a segment is crossed, so several quick
					// drags can stack more than one segment into the target; at the first item
					// this branch drops the extra and resets both offsets to zero.
					if (mAdapter.getCurrentIndex() == 0) {
						mOffsetX = 0;
						mOffsetTarget = 0;
						mAdapter.setCurrentIndex(0);
						mMark[0] = null;
						mMark[1] = null;
						mMark[2] = null;
					} else if (mAdapter.getCurrentIndex() > 3) {
						mAdapter.setCurrentIndex(mAdapter.getCurrentIndex() - 1);
						pushPrevMark(mAdapter.getItemMark(mAdapter.getCurrentIndex() - 3));
					} else if (mAdapter.getCurrentIndex() == 3) {
						// From index 3 the new index is 2; pushing item 0 duplicates it into slots
						// 0 and 1, so slot 0 is then cleared to leave null, 0, 1, 2, 3, 4.
						mAdapter.setCurrentIndex(mAdapter.getCurrentIndex() - 1);
						pushPrevMark(mAdapter.getItemMark(mAdapter.getCurrentIndex() - 2));
						mMark[0] = null;
					} else if (mAdapter.getCurrentIndex() == 2) {
						// From index 2, slots 1 to 4 move right by one and slots 0 and 1 are
						// cleared, giving null, null, 0, 1, 2, 3.
						mAdapter.setCurrentIndex(mAdapter.getCurrentIndex() - 1);
						synchronized (this) {
							for (int i = mMark.length - 1; i > 1; i--) {
								mMark[i] = mMark[i - 1];
							}
							mMark[0] = null;
							mMark[1] = null;
						}
					} else if (mAdapter.getCurrentIndex() == 1) {
						// From index 1, slots 2 to 4 move right and slots 0 to 2 are cleared,
						// giving null, null, null, 0, 1, 2, with item 0 in slot 3.
						mAdapter.setCurrentIndex(mAdapter.getCurrentIndex() - 1);
						synchronized (this) {
							for (int i = mMark.length - 1; i > 2; i--) {
								mMark[i] = mMark[i - 1];
							}
							mMark[0] = null;
							mMark[1] = null;
							mMark[2] = null;
						}
					}
				}
			} else if (mOffsetX <= -mSegment) {
				mOffsetX += mSegment;
				mOffsetTarget += mSegment;
				synchronized (this) {
					// At the last item the forward overshoot is dropped and the two slots after it
					// stay empty.
					if (mAdapter.getCurrentIndex() == mAdapter.getCount() - 1) {
						mOffsetX = 0;
						mOffsetTarget = 0;
						mAdapter.setCurrentIndex(mAdapter.getCount() - 1);
						mMark[4] = null;
						mMark[5] = null;
					} else if (mAdapter.getCurrentIndex() < mAdapter.getCount() - 3) {
						// Moving forward from index k, pushNextMark appends item k+3 in slot 5 and
						// drops slot 0, so slot 3 holds k+1.
						mAdapter.setCurrentIndex(mAdapter.getCurrentIndex() + 1);
						pushNextMark(mAdapter.getItemMark(mAdapter.getCurrentIndex() + 2));
					} else if (mAdapter.getCurrentIndex() == mAdapter.getCount() - 2) {
						// Near the end there is no item to append, so the window shifts left and
						// the last two slots are left empty.
						mAdapter.setCurrentIndex(mAdapter.getCurrentIndex() + 1);
						synchronized (this) {
							for (int i = 0; i < mMark.length - 2; i++) {
								mMark[i] = mMark[i + 1];
							}
							mMark[mMark.length - 1] = null;
							mMark[mMark.length - 2] = null;
						}
					} else if (mAdapter.getCurrentIndex() == mAdapter.getCount() - 3) {
						mAdapter.setCurrentIndex(mAdapter.getCurrentIndex() + 1);
						synchronized (this) {
							for (int i = 0; i < mMark.length - 1; i++) {
								mMark[i] = mMark[i + 1];
							}
							mMark[mMark.length - 1] = null;
						}
					}
				}
			}
		}
		
		//显示捡到了多少个视频
		canvas.drawText(String.valueOf(mMark[3].video_nums), mWidth/2, mVideoNumTextHeight + 30, mPaintVideoNumTag);
		//个猫（狗）视频
		canvas.drawText(
				String.valueOf(mContext.getString(R.string.ge) + mMark[3].categoryNameStr + mContext.getString(R.string.video_word)),
				mWidth/2, mVideoNumTextHeight + mVideowordTextHeight + 45, mPaintVideowordTag);
		//看过个W视频
		canvas.drawText(
				String.valueOf(mContext.getString(R.string.have) + mMark[3].view_count + mContext.getString(R.string.scan_w)),
				mWidth/2, mVideoNumTextHeight + mVideowordTextHeight*2 + 55, mPaintVideowordTag);
				

		// Touch event occurs or under scrolling
		if (!mSelected) {
			// Any touch or movement clears mSelected; the frame where both have stopped sets it
			// again and fires onSelected once.
			if (isTouching || mShifting) {
				mSelected = false;

			} else {
				mSelected = true;
				mAdapter.onSelected();
			}
		} else {
			if (isTouching || mShifting) {
				mSelected = false;
			}
		}

		// This colour has zero alpha, so setAlpha must follow setColor or the stroke is invisible.
		mPaintWave.setColor(0x30C182);
		mPaintWave.setAlpha(128);
		mPaintWave.setStrokeWidth(3);
		// The follower is drawn first, thinner and half transparent, so the main wave is painted
		// over it.
		mSineFollower.changePhase(WAVE_SPEED);
		mSineFollower.updateWave();
		canvas.drawPath(mSineFollower.getPath(), mPaintWave);

		// Advance the main wave
		mSineWave.changePhase(WAVE_SPEED);
		mSineWave.updateWave();

		// Show 2 line section for this route
		if (isRouteHighlight) {
			// For each mark, a route piece one segment long is thickened on the main wave: before
			// the mark for TYPE_ENTER, after it for TYPE_EXIT.
			mPaintWave.setColor(0x8029E5FF);
			mPaintWave.setStrokeWidth(15);
			for (int i = 0; i < MARK_NUM; i++) {
				if (mMark[i] != null) {
					// The mark's X as a fraction of the width; slot 3 at rest on a 1080 px view
					// gives (-135 + 810 + 0) / 1080 = 0.625.
					float x = (-mSegment / 2 + mSegment * i + mOffsetX) / mWidth;
					if (mMark[i].type == MobiWaveMark.TYPE_ENTER) {
						canvas.drawPath(mSineWave.getPath(x - SEGMENT_RATIO, x), mPaintWave);
					} else if (mMark[i].type == MobiWaveMark.TYPE_EXIT) {
						canvas.drawPath(mSineWave.getPath(x, x + SEGMENT_RATIO), mPaintWave);
					}
				}
			}
		}

		// Resets colour, alpha and width after the highlight pass so the main wave keeps its own
		// look.
		mPaintWave.setColor(0x30C182);
		mPaintWave.setAlpha(255);
		mPaintWave.setStrokeWidth(5);
		canvas.drawPath(mSineWave.getPath(), mPaintWave);
		
		mPaintWave.setAlpha(255);
		for (int i = 0; i < MARK_NUM; i++) {
			if (mMark[i] != null) {
				// Slot i sits at -mSegment/2 + i*mSegment plus the offset; with 270 px steps slots
				// 0 to 5 lie at -135, 135, 405, 675, 945 and 1215, so slots 0 and 5 start off
				// screen.
				final float cx = (-mSegment / 2 + mSegment * i + mOffsetX);
				final float cr = cx/mWidth;
				// Places the mark on the wave line: the baseline at 11/15 of the height plus the
				// wave value at that X.
				final float cy = 11*mHeight/15 + mSineWave.getWaveAt(cr);
				
				boolean isHighlight = false;
				if (mMark[i].colorType != WaveMark.COLOR_NONE) {
					switch(mMark[i].colorType){
					default:
						break;
					}
				}
				
				//居中
				if((!mShifting && i == 3) 
						|| (mShifting && mOffsetX == mOffsetTarget && i == 3)
						|| (mShifting && mOffsetX < mOffsetTarget && i == 2)
						|| (mShifting && mOffsetX > mOffsetTarget && i == 4)){
					// At rest slot 3 is lit; while moving, the slot heading into position 3 is lit
					// instead, slot 2 when the offset grows and slot 4 when it shrinks; the equal
					// case covers the frame where the offset has just snapped.
					canvas.drawBitmap(mWaveMarkLight,  cx -(mWaveMarkLight.getWidth()/2), 
							cy -(mWaveMarkLight.getHeight()/2), null);
					isHighlight = true;					
				}else{
					canvas.drawBitmap(mWaveMark,  cx -(mWaveMark.getWidth()/2), 
							cy -(mWaveMark.getHeight()/2), null);
					isHighlight = false;
				}
				
				//点点UP上的Icon
				if(isHighlight){
					// Icons sit 40 px above the top of their own bitmap height over the mark's
					// centre.
					canvas.drawBitmap(mMark[i].iconlights,  cx - mMark[i].iconlights.getWidth()/2, 
							cy - mMark[i].iconlights.getHeight() - 40, null);
				}else{
					canvas.drawBitmap(mMark[i].icons,  cx - mMark[i].icons.getWidth()/2, 
							cy - mMark[i].icons.getHeight() - 40, null);
				}
				
				
				
				if(isHighlight){
					// Names go below the mark, 10 px lower when the mark is highlighted.
					canvas.drawText(mMark[i].categoryNameStr, cx , mTagHeight + cy + 25, mPaintTagTime);
				}else{
					canvas.drawText(mMark[i].categoryNameStr, cx , mTagHeight + cy + 15, mPaintTagTime);
				}
				
				
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		boolean ret = false;
		// The gesture detector sees every event first, even when touch is disabled, so taps still
		// reach clickListener.
		mGestureDetector.onTouchEvent(event);
		// When touch is disabled the event is not consumed, but the detector above has already
		// seen it.
		if (!mTouchable) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			synchronized (this) {
				mTouching = true;
			}
			// Anchor for measuring how far this drag has travelled.
			mOriginalX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			synchronized (this) {
				mTouching = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The anchor moves only when scroll reports a full step, so with 270 px segments each
			// further 135 px of travel asks for one more step.
			ret = scroll(event.getX() - mOriginalX);
			if (ret) {
				mOriginalX = event.getX();
			}
			break;
		}

		// Every event is consumed while touch is enabled.
		return result;
	}

	@Override
	public void setTouchable(boolean touchable) {
		mTouchable = touchable;
	}

	@Override
	public void setTouch(boolean touch) {
		synchronized (this) {
			mTouching = touch;
		}
	}

	@Override
	public boolean scroll(float deltaX) {
		boolean result = true;
		boolean isMoved = false;
		// A drag past half a segment in either direction counts as one step; a rightward drag
		// raises the offset and moves back to the previous item.
		if (deltaX > mSegment / 2) {
			/* 左滑动 */
			synchronized (this) {
				// Refuses to go past the first item; the target is not changed and no feedback
				// plays.
				if (mAdapter.getCurrentIndex() > 0) {
					mOffsetTarget += mSegment;
					isMoved = true;
				} 
			}
			if (isMoved) {
				playSoundEffect();
			}
		} else if (deltaX < -mSegment / 2) {
			/* 右滑动 */
			synchronized (this) {
				// Refuses to go past the last item.
				if (mAdapter.getCurrentIndex() < mAdapter.getCount() - 1) {
					mOffsetTarget -= mSegment;
					isMoved = true;
				}
			}
			if (isMoved) {
				playSoundEffect();
			}
		} else {
			// False tells onTouchEvent the drag has not yet covered half a segment, so it keeps
			// its anchor.
			result = false;
		}

		return result;
	}

    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning true lets the detector go on to deliver onSingleTapConfirmed.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if(MobiWavePager.this.clickListener != null){
            	MobiWavePager.this.clickListener.onClick();
            }
            return true;
        }

    }

	@Override
	public void setAdapter(WaveAdapter adapter) {
		synchronized (this) {
			// Three pushNextMark calls slide items 0, 1 and 2 into slots 3, 4 and 5; slots 0 to 2
			// then hold old marks and are cleared, since index 0 has nothing before it.
			mAdapter = adapter;
			for (int i = 0; i < MARK_NUM / 2; i++) {
				pushNextMark(adapter.getItemMark(i));
			}
			for (int i = 0; i < MARK_NUM / 2; i++) {
				mMark[i] = null;
			}
			mAdapter.setCurrentIndex(0);
		}
	}

	/**
	 * Notify when data set changed
	 */
	public void notifyAdapter(WaveAdapter adapter) {
		synchronized (this) {
			// Keeps the old adapter's position so the view stays on the same item with the new
			// data.
			int 		currentIndex 	= mAdapter.getCurrentIndex();
			mAdapter = adapter;
			mAdapter.setCurrentIndex(currentIndex);
			int i =0;
			
			// These position checks are not exclusive, so for short lists a later block overwrites
			// slots set by an earlier one.
			if (mAdapter.getCurrentIndex() == 0) {
				for (i = 0; i < 3; i++) {
					mMark[i] = null;
				}
				for (i = 3; i < MARK_NUM; i++) {
					mMark[i] = (MobiWaveMark) mAdapter.getItemMark(i - 3);
				}
			}

			if (mAdapter.getCurrentIndex() == 1) {
				for (i = 0; i < 2; i++) {
					mMark[i] = null;
				}
				for (i = 2; i < MARK_NUM; i++) {
					mMark[i] = (MobiWaveMark) mAdapter.getItemMark(i - 2);
				}
			}

			if (mAdapter.getCurrentIndex() == 2) {
				mMark[0] = null;
				for (i = 1; i < MARK_NUM; i++) {
					mMark[i] = (MobiWaveMark) mAdapter.getItemMark(i - 1);
				}
			}
			/**
			 * 最后一个
			 */
			if (mAdapter.getCurrentIndex() == mAdapter.getCount() - 1) {
				// On the last item slots 4 and 5 are empty and the three items before it fill
				// slots 0 to 2.
				for (i = 4; i < MARK_NUM; i++) {
					mMark[i] = null;
				}
				mMark[0] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex() - 3);
				mMark[1] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex() - 2);
				mMark[2] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex() - 1);
				mMark[3] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex());
			}

			/**
			 * 倒数第二
			 */
			if (mAdapter.getCurrentIndex() == mAdapter.getCount() - 2) {
				// On the second-to-last item only slot 5 has nothing to show.
				mMark[5] = null;
				mMark[0] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex() - 3);
				mMark[1] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex() - 2);
				mMark[2] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex() - 1);
				mMark[3] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex());
				mMark[4] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex() + 1);
			}

			/**
			 * 其余
			 */
			if (mAdapter.getCurrentIndex() >= 3 && mAdapter.getCurrentIndex() < mAdapter.getCount() - 2) {
				// Away from both ends the window is items current-3 to current+2.
				mMark[0] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex() - 3);
				mMark[1] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex() - 2);
				mMark[2] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex() - 1);
				mMark[3] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex());
				mMark[4] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex() + 1);
				mMark[5] = (MobiWaveMark) mAdapter.getItemMark(mAdapter
						.getCurrentIndex() + 2);
			}
		}
	}

	@Override
	public void pushNextMark(WaveMark mark) {
		synchronized (this) {
			// Shifts every slot left by one, dropping slot 0 and putting the new mark in slot 5.
			for (int i = 0; i < mMark.length - 1; i++) {
				mMark[i] = mMark[i + 1];
			}
			mMark[mMark.length - 1] = (MobiWaveMark) mark;
		}
	}

	@Override
	public void pushPrevMark(WaveMark mark) {
		synchronized (this) {
			// Shifts every slot right by one, dropping slot 5 and putting the new mark in slot 0.
			for (int i = mMark.length - 1; i > 0; i--) {
				mMark[i] = mMark[i - 1];
			}
			mMark[0] = (MobiWaveMark) mark;
		}
	}

	private void playSoundEffect() {
		// A 20 ms vibration and a click sound mark each step.
		Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(20);
		MediaPlayer mp = MediaPlayer.create(getContext(), R.raw.click);
		// A new MediaPlayer is created for each click and releases itself when playback ends.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
	}

	/**
	 * Called from onSingleTapConfirmed, so only a tap that is not part of a double tap reaches it.
	 */
	private OnMyClickLinster clickListener;

	public void setClickListener(OnMyClickLinster clickListener) {
		this.clickListener = clickListener;
	}
	public interface OnMyClickLinster{
		void onClick();
	}

	public WaveAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Inner class for creating sine wave.
	 */
	private class SineWave {
		/**
		 * Number of samples across the width, giving 50 equal gaps.
		 */
		public static final int WAVE_LENGTH = 51;
		float magnitude = 1;
		float phase = 0;
		/**
		 * Vertical offsets from the baseline, one per sample, refreshed by updateWave.
		 */
		float wave[] = new float[WAVE_LENGTH];

		public SineWave() {

		}

		/**
		 * Phase is in whole periods, so adding 1 leaves the wave unchanged.
		 */
		void changePhase(float shift) {
			phase += shift;
		}

		void updateWave() {
			// Samples are taken at rx = i/50, the fraction of the width getPath draws sample i at,
			// so one full sine period spans the width.
			float interval = 1.0f / (wave.length - 1);
			float rx = 0;
			for (int i = 0; i < wave.length; i++) {
				wave[i] = getWaveAt(rx);
				rx += interval;
			}
		}

		float getWaveAt(float rx) {
			// With a 300 px height, phase 0 and rx 0.25 the result is sin(pi/2) * 300 / 15 = 20
			// px, positive meaning downward on the canvas.
			return (float) (magnitude * Math.sin(2 * Math.PI * (phase + rx)) * mHeight / HEIGHT_DIVIDER);
		}

		public Path getPath() {

			// Builds in the shared mPath, so the result is only valid until the next getPath call.
			mPath.reset();
			float x = 0;
			mPath.moveTo(x, wave[0]);
			for (int i = 1; i < wave.length; i++) {
				x += mInterval;
				mPath.lineTo(x, wave[i]);
			}
			// Moves the wave from y = 0 down to its baseline at 11/15 of the height.
			mPath.offset(0, 11 * mHeight / 15);
			return mPath;
		}

		public Path getPath(float x1, float x2) {

			mPath.reset();
			// Maps width fractions to sample indices; 0.375 and 0.625 become 19 and 31.
			int startIndex = (int) (x1 * SineWave.WAVE_LENGTH);
			int endIndex = (int) (x2 * SineWave.WAVE_LENGTH);
			if (startIndex < 0)
				startIndex = 0;
			// The start is kept at most 49 so it can still be followed by at least one sample.
			if (startIndex >= SineWave.WAVE_LENGTH - 1)
				startIndex = SineWave.WAVE_LENGTH - 2;
			if (endIndex < 0)
				endIndex = 0;
			if (endIndex >= SineWave.WAVE_LENGTH)
				endIndex = SineWave.WAVE_LENGTH - 1;

			float x = startIndex * mInterval;
			mPath.moveTo(x, wave[startIndex]);
			// If the end index is not after the start, the path holds only the starting point.
			for (int i = startIndex + 1; i <= endIndex; i++) {
				x += mInterval;
				mPath.lineTo(x, wave[i]);
			}
			mPath.offset(0, 11 * mHeight / 15);
			return mPath;
		}
	}

}

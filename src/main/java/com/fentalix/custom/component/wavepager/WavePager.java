package com.fentalix.custom.component.wavepager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.fentalix.custom.log.MyLog;

/**
 * Base of a pager that shows a strip of marks on an animated wave. While resumed, a render
 * thread calls drawWave about 30 times a second into an offscreen, transparent bitmap, and
 * onDraw shows the last finished frame. onSurfaceChanged runs on the same thread, before the
 * first drawWave and again whenever the view's size changes, so the two never overlap.
 *
 * A frame whose drawWave throws (for example before the subclass has any marks) is dropped, so
 * the view keeps its previous frame, or stays blank, until drawing succeeds.
 */
public abstract class WavePager extends View {

	private static final String TAG = "WavePager";

	/** Pause between frames, in ms. */
	private static final long FRAME_DELAY = 30;

	/** Guards mPendingWidth/Height, written by the UI thread and read by the render thread. */
	private final Object mSizeLock = new Object();
	private int mPendingWidth;
	private int mPendingHeight;

	/** Size last passed to onSurfaceChanged; only touched on the render thread. */
	private int mSurfaceWidth;
	private int mSurfaceHeight;

	/** Guards mFrontBitmap, drawn by onDraw and swapped by the render thread. */
	private final Object mFrameLock = new Object();
	private Bitmap mFrontBitmap;
	/** Bitmap the render thread draws the next frame into. */
	private Bitmap mBackBitmap;

	private RenderThread mRenderThread;

	public WavePager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Starts the render thread. Does nothing if it is already running.
	 */
	public void onResume() {
		if (mRenderThread != null) {
			return;
		}
		mRenderThread = new RenderThread();
		mRenderThread.start();
	}

	/**
	 * Stops the render thread and waits for it to end.
	 */
	public void onPause() {
		RenderThread thread = mRenderThread;
		if (thread == null) {
			return;
		}
		mRenderThread = null;
		thread.mRunning = false;
		thread.interrupt();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Called on the render thread with the drawing size, before the first drawWave and after
	 * every size change.
	 */
	public abstract void onSurfaceChanged(int width, int height);

	/**
	 * Draws one frame on the render thread. The canvas starts transparent.
	 */
	protected abstract void drawWave(Canvas canvas);

	public abstract void setTouchable(boolean touchable);

	public abstract void setTouch(boolean touch);

	/**
	 * Handles a horizontal drag of deltaX pixels; returns whether it moved the strip.
	 */
	public abstract boolean scroll(float deltaX);

	public abstract void setAdapter(WaveAdapter adapter);

	/** Adds a mark after the last one shown. */
	public abstract void pushNextMark(WaveMark mark);

	/** Adds a mark before the first one shown. */
	public abstract void pushPrevMark(WaveMark mark);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		synchronized (mSizeLock) {
			mPendingWidth = w;
			mPendingHeight = h;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (mFrameLock) {
			if (mFrontBitmap != null) {
				canvas.drawBitmap(mFrontBitmap, 0, 0, null);
			}
		}
	}

	/**
	 * Draws one frame if the size is known. Returns false when there is nothing to draw yet.
	 */
	private boolean renderFrame() {
		int width;
		int height;
		synchronized (mSizeLock) {
			width = mPendingWidth;
			height = mPendingHeight;
		}
		if (width <= 0 || height <= 0 || getVisibility() != View.VISIBLE) {
			return false;
		}
		if (width != mSurfaceWidth || height != mSurfaceHeight) {
			mBackBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			synchronized (mFrameLock) {
				mFrontBitmap = null;
			}
			onSurfaceChanged(width, height);
			mSurfaceWidth = width;
			mSurfaceHeight = height;
		}

		mBackBitmap.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(mBackBitmap);
		drawWave(canvas);

		// Shows the finished frame and draws the next one into the previous front bitmap.
		synchronized (mFrameLock) {
			Bitmap shown = mFrontBitmap;
			mFrontBitmap = mBackBitmap;
			mBackBitmap = shown != null ? shown
					: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		postInvalidate();
		return true;
	}

	/**
	 * Draws frames until stopped. It holds no lock on the pager while sleeping.
	 */
	private class RenderThread extends Thread {

		volatile boolean mRunning = true;

		RenderThread() {
			super("WavePager");
		}

		@Override
		public void run() {
			boolean failing = false;
			while (mRunning) {
				try {
					renderFrame();
					failing = false;
				} catch (RuntimeException e) {
					// Logged once per run of failures, e.g. while the subclass has no marks yet.
					if (!failing) {
						MyLog.e(TAG, "frame dropped: " + e, e);
						failing = true;
					}
				}
				try {
					Thread.sleep(FRAME_DELAY);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}

/*
 * Pages through its visible children, laid out side by side one page wide, by changing the
 * horizontal scroll offset. onInterceptTouchEvent takes a gesture from the children once it proves
 * horizontal, or at once if a touch lands during a snap. onTouchEvent then drags the offset, and
 * on release it picks a target page from the measured velocity. snapToPage sets mCurrentPage, then
 * animates with a Scroller that a Runnable steps each frame, and onSnapSettled pins the offset and
 * reports the page.
 */
package com.fentalix.custom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row of pages, one per child view, each as wide as this layout. A horizontal drag moves the
 * pages; on release they snap to a page (the next or previous one after a quick swipe, else the
 * nearest), and the {@link PageListener} is told the page once the snap has settled.
 */
public class DynamicHorizontalScrollLayout extends ViewGroup {

	/** Told the page index each time the pages come to rest on a new page. */
	public interface PageListener {
		void page(int page);
	}

	/** Swipe speed, in dips per second, above which a release moves to the neighbouring page. */
	private static final int SNAP_VELOCITY_DIP = 600;
	/**
	 * Upper bound, in ms, of a snap; shorter snaps take two ms per pixel of travel.
	 */
	private static final int MAX_SNAP_DURATION = 500;

	/**
	 * Runs only snaps. Whether it is finished decides if a down catches a snap and if onLayout may
	 * reset the offset.
	 */
	private final Scroller mScroller;
	private final int mTouchSlop;
	/**
	 * SNAP_VELOCITY_DIP in pixels per second, e.g. 1200 at density 2.
	 */
	private final int mSnapVelocity;
	private VelocityTracker mVelocityTracker;

	/**
	 * Index among non-GONE children. snapToPage sets it before animating, so it may lead the
	 * visible offset.
	 */
	private int mCurrentPage = 0;
	/**
	 * Starts at 0, so settling on the first page before any other is never reported.
	 */
	private int mReportedPage = 0;
	private boolean mOutBoundary = true;
	private boolean mDragging = false;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private PageListener mPageListener;

	/**
	 * One frame of a snap: follow the scroller and repost until it finishes, then settle.
	 */
	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			} else {
				onSnapSettled();
			}
		}
	};

	public DynamicHorizontalScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mSnapVelocity = (int) (SNAP_VELOCITY_DIP * context.getResources().getDisplayMetrics().density);
	}

	/** With false the pages cannot be dragged past the first or the last page. */
	public void setOutBoundary(boolean outBoundary) {
		mOutBoundary = outBoundary;
	}

	public void setPageListener(PageListener listener) {
		mPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With a known width, each child is forced to exactly that width so a page fills the view.
		// With an unspecified width, children size themselves and this view takes the widest.
		boolean widthKnown = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int maxChildWidth = 0;
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			int childWidthSpec = widthKnown
					? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					getPaddingTop() + getPaddingBottom(), lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		int measuredWidth = widthKnown ? width : maxChildWidth;
		int measuredHeight = resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pageWidth = r - l;
		int page = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// GONE children take no page, so indices match getPageCount; e.g. a width of 720 puts
			// the third visible child at 1440.
			int left = page * pageWidth;
			child.layout(left, getPaddingTop(), left + pageWidth,
					getPaddingTop() + child.getMeasuredHeight());
			page++;
		}
		// On a size change with no snap or drag running, realign to the page, clamped in case
		// pages were removed.
		if (changed && mScroller.isFinished() && !mDragging) {
			mCurrentPage = clampPage(mCurrentPage);
			scrollTo(mCurrentPage * pageWidth, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastX = mDownX;
			// A touch during a snap catches the pages where they are.
			mDragging = !mScroller.isFinished();
			if (mDragging) {
				stopSnap();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the gesture proves horizontal, returning true hands the rest of it to
			// onTouchEvent.
			if (!mDragging && isHorizontalDrag(ev)) {
				startDrag(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastX = mDownX;
			if (!mScroller.isFinished()) {
				stopSnap();
				mDragging = true;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && isHorizontalDrag(ev)) {
				startDrag(ev);
			}
			if (mDragging) {
				// startDrag set mLastX to this x, so the first step is 0 rather than the slop
				// distance. A finger moving left gives a positive dx and brings in the next page.
				dragBy(mLastX - ev.getX());
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// Units of 1000 give pixels per second, and a positive value means the finger
				// moved right, toward the previous page. E.g. 1500 against a threshold of 1200 on
				// page 2 snaps to page 1.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocityX = mVelocityTracker.getXVelocity();
				if (velocityX > mSnapVelocity && mCurrentPage > 0) {
					snapToPage(mCurrentPage - 1);
				} else if (velocityX < -mSnapVelocity && mCurrentPage < getPageCount() - 1) {
					snapToPage(mCurrentPage + 1);
				} else {
					snapToPage(nearestPage());
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				snapToPage(nearestPage());
			}
			endTouch();
			return true;
		}
		return true;
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		return dx > mTouchSlop && dx > dy;
	}

	private void startDrag(MotionEvent ev) {
		mDragging = true;
		mLastX = ev.getX();
		if (getParent() != null) {
			// Keeps a scrolling parent from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void dragBy(float dx) {
		int target = (int) (getScrollX() + dx);
		if (!mOutBoundary) {
			// Offset of the last page, e.g. 1440 for three pages 720 wide; 0 when there are no
			// pages.
			int max = Math.max(0, (getPageCount() - 1) * getWidth());
			target = Math.max(0, Math.min(target, max));
		}
		scrollTo(target, 0);
	}

	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private int nearestPage() {
		int width = getWidth();
		if (width <= 0) {
			return mCurrentPage;
		}
		// An offset of 1100 at width 720 gives 1.53, which rounds to page 2.
		return clampPage(Math.round(getScrollX() / (float) width));
	}

	/** Animates to the page; the listener is told once the animation ends. */
	private void snapToPage(int page) {
		mCurrentPage = clampPage(page);
		int dx = mCurrentPage * getWidth() - getScrollX();
		removeCallbacks(mScrollStep);
		// Already in place: settle at once so that a page change is still reported.
		if (dx == 0) {
			mScroller.forceFinished(true);
			onSnapSettled();
			return;
		}
		// E.g. 180 px takes 360 ms, while 400 px would take 800 and is capped at 500.
		int duration = Math.min(MAX_SNAP_DURATION, Math.abs(dx) * 2);
		mScroller.startScroll(getScrollX(), 0, dx, 0, duration);
		postOnAnimation(mScrollStep);
	}

	private void stopSnap() {
		removeCallbacks(mScrollStep);
		mScroller.forceFinished(true);
	}

	private void onSnapSettled() {
		scrollTo(mCurrentPage * getWidth(), 0);
		if (mCurrentPage != mReportedPage) {
			mReportedPage = mCurrentPage;
			if (mPageListener != null) {
				mPageListener.page(mCurrentPage);
			}
		}
	}

	private int getPageCount() {
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				count++;
			}
		}
		return count;
	}

	private int clampPage(int page) {
		// With no visible children the upper bound is -1, and the result is 0.
		return Math.max(0, Math.min(page, getPageCount() - 1));
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops a pending snap frame so it does not run after detach.
		stopSnap();
		super.onDetachedFromWindow();
	}
}

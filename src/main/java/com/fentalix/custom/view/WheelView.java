package com.fentalix.custom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of strings: a ScrollView holding a column of TextViews. The view is
 * (offset * 2 + 1) items high and the middle slot holds the selected item. When a user's drag or
 * fling comes to rest the wheel snaps to the nearest item and reports it through
 * {@link OnWheelViewListener#onSelected}. Indices are positions in the list given to setItems.
 */
public class WheelView extends ScrollView {

	/** Delay between the checks that decide whether a user scroll has come to rest. */
	private static final int SETTLE_CHECK_DELAY = 50;
	/** Time after which a snap that has not arrived (its animation did not run) is completed. */
	private static final int SNAP_FINISH_DELAY = 400;

	/** Called when a user scroll settles on an item. */
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	/** Called when the wheel is touched, so a scrolling parent can be told to leave the touch alone. */
	public interface ParentScrollListener {
		void setOne();
	}

	private LinearLayout mContainer;
	private final List<String> mItems = new ArrayList<String>();
	/** Number of blank slots above and below the items, so the first and last can reach the middle. */
	private int mOffset = 1;
	private int mSelectedIndex = 0;
	private int mItemHeight = 0;
	private boolean mScrollEnabled = true;
	/** True from a user's touch until the scroll it started has settled. */
	private boolean mUserScrolling = false;
	private int mLastCheckedY = -1;

	private OnWheelViewListener mOnWheelViewListener;
	private ParentScrollListener mParentScrollListener;

	private final Runnable mSettleCheck = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			if (y != mLastCheckedY) {
				mLastCheckedY = y;
				postDelayed(this, SETTLE_CHECK_DELAY);
				return;
			}
			settle();
		}
	};

	private final Runnable mSnapFinish = new Runnable() {
		@Override
		public void run() {
			if (!mUserScrolling) {
				scrollToSelection();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Sets how many items are shown above and below the selected one. Call before setItems. */
	public void setOffset(int offset) {
		mOffset = Math.max(0, offset);
		if (!mItems.isEmpty()) {
			rebuild();
		}
	}

	/** Replaces the items. The selection stays at its index, clamped to the new list. */
	public void setItems(List<String> items) {
		mItems.clear();
		if (items != null) {
			mItems.addAll(items);
		}
		rebuild();
	}

	private void rebuild() {
		mContainer.removeAllViews();
		mItemHeight = 0;
		for (int i = 0; i < mOffset; i++) {
			mContainer.addView(createItemView(""));
		}
		for (String item : mItems) {
			mContainer.addView(createItemView(item));
		}
		for (int i = 0; i < mOffset; i++) {
			mContainer.addView(createItemView(""));
		}
		mSelectedIndex = clampIndex(mSelectedIndex);
		refreshItemColors();
		requestLayout();
		scrollToSelection();
	}

	private TextView createItemView(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setGravity(Gravity.CENTER);
		int padding = dip2px(12);
		tv.setPadding(padding, padding, padding, padding);
		tv.setText(text);
		return tv;
	}

	/**
	 * Selects the item at index and moves the wheel to it. getSelectedIndex changes at once; the
	 * listener is not called. Works before the view is laid out.
	 */
	public void setSelection(int index) {
		removeCallbacks(mSettleCheck);
		removeCallbacks(mSnapFinish);
		mUserScrolling = false;
		mSelectedIndex = clampIndex(index);
		refreshItemColors();
		scrollToSelection();
		// A zero scroll replaces any fling or snap still running, so it cannot carry the wheel
		// away from the new selection.
		smoothScrollBy(0, 0);
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/** Returns the selected item, or null when there are no items. */
	public String getSelectedItem() {
		if (mItems.isEmpty()) {
			return null;
		}
		return mItems.get(mSelectedIndex);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mOnWheelViewListener = listener;
	}

	public void setOnParentScrollListener(ParentScrollListener listener) {
		mParentScrollListener = listener;
	}

	/** With false the wheel ignores the user's drags; setSelection still moves it. */
	public void setScroll(boolean enabled) {
		mScrollEnabled = enabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mScrollEnabled && mParentScrollListener != null) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
				mParentScrollListener.setOne();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mScrollEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mScrollEnabled) {
			// The touch is taken so it does nothing, and the wheel keeps its place.
			return true;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			removeCallbacks(mSettleCheck);
			removeCallbacks(mSnapFinish);
			mUserScrolling = true;
		}
		boolean handled = super.onTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mUserScrolling = true;
			mLastCheckedY = getScrollY();
			removeCallbacks(mSettleCheck);
			postDelayed(mSettleCheck, SETTLE_CHECK_DELAY);
		}
		return handled;
	}

	/** Snaps to the item nearest the current scroll position and reports it. */
	private void settle() {
		if (!mUserScrolling) {
			return;
		}
		mUserScrolling = false;
		int itemHeight = getItemHeight();
		if (mItems.isEmpty() || itemHeight <= 0) {
			return;
		}
		mSelectedIndex = clampIndex(Math.round(getScrollY() / (float) itemHeight));
		refreshItemColors();
		int target = mSelectedIndex * itemHeight;
		if (getScrollY() != target) {
			// smoothScrollTo also replaces what is left of a fling.
			smoothScrollTo(0, target);
			postDelayed(mSnapFinish, SNAP_FINISH_DELAY);
		}
		// The listener may call setSelection on this wheel; that stops the snap started above.
		if (mOnWheelViewListener != null) {
			mOnWheelViewListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex));
		}
	}

	private void scrollToSelection() {
		int itemHeight = getItemHeight();
		if (itemHeight > 0) {
			scrollTo(0, mSelectedIndex * itemHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemHeight = getItemHeight();
		if (itemHeight > 0) {
			// The wheel is always exactly as high as its visible slots.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (mOffset * 2 + 1),
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A selection made before layout could not be scrolled to; it is applied here.
		if (!mUserScrolling) {
			scrollToSelection();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mSettleCheck);
		removeCallbacks(mSnapFinish);
		super.onDetachedFromWindow();
	}

	/** The height of one item, measured from the first item view; 0 when there is none. */
	private int getItemHeight() {
		if (mItemHeight <= 0 && mContainer.getChildCount() > 0) {
			View first = mContainer.getChildAt(0);
			if (first.getHeight() > 0) {
				mItemHeight = first.getHeight();
			} else {
				first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				mItemHeight = first.getMeasuredHeight();
			}
		}
		return mItemHeight;
	}

	private void refreshItemColors() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			View child = mContainer.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(i == mSelectedIndex + mOffset ? Color.BLACK : Color.GRAY);
			}
		}
	}

	private int clampIndex(int index) {
		if (mItems.isEmpty()) {
			return 0;
		}
		return Math.max(0, Math.min(index, mItems.size() - 1));
	}

	private int dip2px(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}

package com.fentalix.custom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.fentalix.custom.R;

/**
 * ListView of the circle: a pull-to-refresh header, then a header row with the first post's
 * picture and the new / hot / comment tabs, then the posts and a load-more footer.
 *
 * Pulling the top down past the header's height and releasing calls onRefresh; stopRefresh
 * hides the header again. Scrolling to the end, pulling the end up, or tapping the footer calls
 * onLoadMore when load-more is enabled and setAll has not been called since the last refresh or
 * adapter change; stopLoadMore ends it. Both header rows report id -1 to item clicks.
 */
public class PullDownListview extends ListView {

	/** Callbacks for the two gestures. */
	public interface PullDownListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	private static final int STATE_ALL = 3;

	/** Finger travel is divided by this, so the header follows the pull with resistance. */
	private static final float OFFSET_RATIO = 1.8f;
	/** Pull-up distance past the end, in dp, that loads more on release. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 400;

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;

	private PullDownListViewListener mListener;
	private OnScrollListener mScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private final Scroller mScroller;
	private int mScrollBack;
	private float mLastY = -1;

	// Pull-to-refresh header
	private final LinearLayout mHeaderView;
	private final RelativeLayout mHeaderContent;
	private final ImageView mHeaderArrow;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderHint;
	private int mHeaderState = STATE_NORMAL;
	private boolean mPullRefreshing = false;

	// Picture and tabs header
	private final RelativeLayout mRelativeLayoutOne;
	private final ImageView mImageView;
	private final TextView mTextView;
	private final RelativeLayout mNewRl;
	private final RelativeLayout mHotRl;
	private final RelativeLayout mCommentRl;
	private final TextView mTextViewNew;
	private final TextView mTextViewHot;
	private final TextView mTextViewComment;

	// Load-more footer
	private final View mFooterContent;
	private final ProgressBar mFooterProgress;
	private final TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mAllLoaded = false;

	public PullDownListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, this, false);
		// A list lays out a row of height 0 as wrap-content: the header's pulled height is set
		// inside a holder row, which wraps it.
		LinearLayout headerHolder = new LinearLayout(context);
		headerHolder.addView(mHeaderView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		addHeaderView(headerHolder, null, false);

		View topView = inflater.inflate(R.layout.refresh_listview_header, this, false);
		mRelativeLayoutOne = (RelativeLayout) topView.findViewById(R.id.rl_one);
		mImageView = (ImageView) topView.findViewById(R.id.iv_one);
		mTextView = (TextView) topView.findViewById(R.id.tv_one);
		mNewRl = (RelativeLayout) topView.findViewById(R.id.rl_new);
		mHotRl = (RelativeLayout) topView.findViewById(R.id.rl_hot);
		mCommentRl = (RelativeLayout) topView.findViewById(R.id.rl_commment);
		mTextViewNew = (TextView) topView.findViewById(R.id.tv_new);
		mTextViewHot = (TextView) topView.findViewById(R.id.tv_hot);
		mTextViewComment = (TextView) topView.findViewById(R.id.tv_comment);
		addHeaderView(topView, null, false);

		View footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLoadMore()) {
					startLoadMore();
				}
			}
		});
		addFooterView(footerView, null, false);
		setFooterState(STATE_NORMAL);
		mFooterContent.setVisibility(View.GONE);

		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Only a scroll by the user loads more, not a layout pass after new data.
				if (mScrollState != SCROLL_STATE_IDLE
						&& firstVisibleItem + visibleItemCount >= totalItemCount && canLoadMore()) {
					startLoadMore();
				}
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
			}
		});
	}

	public void setXListViewListener(PullDownListViewListener listener) {
		mListener = listener;
	}

	/** Shows the footer and allows loading more, or hides it. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(mAllLoaded ? STATE_ALL : STATE_NORMAL);
		} else {
			mPullLoading = false;
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** The header row holding the first post's picture and title. */
	public RelativeLayout getRelativeLayoutOne() {
		return mRelativeLayoutOne;
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public TextView getTextView() {
		return mTextView;
	}

	public RelativeLayout getNewRl() {
		return mNewRl;
	}

	public RelativeLayout getHotRl() {
		return mHotRl;
	}

	public RelativeLayout getCommentRl() {
		return mCommentRl;
	}

	public TextView getTextViewNew() {
		return mTextViewNew;
	}

	public TextView getTextViewHot() {
		return mTextViewHot;
	}

	public TextView getTextViewComment() {
		return mTextViewComment;
	}

	/**
	 * Everything is loaded: ends loading more, and the footer says so until the next
	 * stopRefresh or setAdapter.
	 */
	public void setAll() {
		mAllLoaded = true;
		mPullLoading = false;
		setFooterState(STATE_ALL);
	}

	/** Ends a refresh and hides the header. A refresh also clears setAll. */
	public void stopRefresh() {
		mAllLoaded = false;
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
		if (!mPullLoading) {
			setFooterState(STATE_NORMAL);
		}
	}

	/** Ends loading more. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		setFooterState(mAllLoaded ? STATE_ALL : STATE_NORMAL);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAllLoaded = false;
		if (!mPullLoading) {
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		default:
			// Up or cancel
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && getHeaderVisibleHeight() > getHeaderContentHeight()) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (getFooterBottomMargin() > dp(PULL_LOAD_MORE_DELTA) && canLoadMore()) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	/** Whether a load-more may start: enabled, idle, not all loaded, and the list has rows. */
	private boolean canLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mAllLoaded || mListener == null) {
			return false;
		}
		return getCount() > getHeaderViewsCount() + getFooterViewsCount();
	}

	private void startLoadMore() {
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		mListener.onLoadMore();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	// Header

	private int getHeaderContentHeight() {
		int height = mHeaderContent.getHeight();
		return height > 0 ? height : dp(60);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > getHeaderContentHeight()
					? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its top while the header is pulled.
		setSelection(0);
	}

	/** Scrolls the header back: to its full height while refreshing, otherwise away. */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		if (mPullRefreshing && height <= getHeaderContentHeight()) {
			return;
		}
		int finalHeight = mPullRefreshing ? getHeaderContentHeight() : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		switch (state) {
		case STATE_READY:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderArrow.setRotation(180);
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			break;
		case STATE_LOADING:
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderArrow.setRotation(0);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			break;
		}
		mHeaderState = state;
	}

	// Footer

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent
				.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		setFooterBottomMargin(getFooterBottomMargin() + (int) delta);
		if (!mPullLoading && !mAllLoaded) {
			setFooterState(getFooterBottomMargin() > dp(PULL_LOAD_MORE_DELTA)
					? STATE_READY : STATE_NORMAL);
		}
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void setFooterState(int state) {
		switch (state) {
		case STATE_READY:
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			break;
		case STATE_LOADING:
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setVisibility(View.INVISIBLE);
			break;
		case STATE_ALL:
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.already_all);
			break;
		default:
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			break;
		}
	}
}

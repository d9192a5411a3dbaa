/*
 * Wraps a scrollable view built by the subclass between two pull indicators and turns vertical
 * over-pulls into refresh requests. onInterceptTouchEvent watches each gesture and, through
 * startDragIfPulled, takes it from the child once it is a vertical pull in an allowed direction
 * with the child at that end. onTouchEvent then sizes the indicator with updatePull, and
 * finishPull decides on release. mRefreshing blocks further pulls until onRefreshComplete resets
 * the state, and mPullDirection tells every step which indicator is in use.
 */
package com.oa.library.pulltorefresh.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.library.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * A vertical container: a pull indicator on top, the refreshable view (with its empty view) in
 * the middle, and a second pull indicator at the bottom. Dragging down while the refreshable view
 * shows its first row (Mode PULL_FROM_START or BOTH), or up while it shows its last row
 * (PULL_FROM_END or BOTH), opens the matching indicator. Releasing once it is pulled past the
 * threshold keeps it open with the refreshing label and calls OnRefreshListener.onRefresh; the
 * screen closes it with onRefreshComplete. Both directions call the same onRefresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Which pull directions start a refresh.
	 */
	public enum Mode {
		/**
		 * DISABLED turns pulling off entirely. isPullEnabled checks it before any touch handling.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {

		/**
		 * Called on the UI thread once a pull is released past the threshold. The indicator stays
		 * open until onRefreshComplete is called.
		 */
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The indicator opens by half the distance the finger travels. */
	private static final float FRICTION = 2.0f;

	/** How far (in dp, after friction) the indicator must be pulled for a release to refresh. */
	private static final int REFRESH_THRESHOLD_DP = 40;

	/**
	 * Which indicator the current pull uses. getPullLayout reads it, and it is kept through a
	 * refresh.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = 2;

	private T mRefreshableView;
	/**
	 * Holds the refreshable view and the empty view stacked in one frame, so the empty view takes
	 * the list's place.
	 */
	private FrameLayout mRefreshableViewWrapper;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private View mEmptyView;
	/**
	 * Created on first use by getLoadingLayoutProxy.
	 */
	private ILoadingLayout mLoadingLayoutProxy;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	/**
	 * While true, isPullEnabled is false, so no new pull starts until onRefreshComplete.
	 */
	private boolean mRefreshing = false;

	private int mTouchSlop;
	/**
	 * In pixels, derived from REFRESH_THRESHOLD_DP and the screen density.
	 */
	private int mRefreshThreshold;
	/**
	 * Where the gesture went down. Every pull distance is measured from here, not from the
	 * previous event.
	 */
	private float mInitialX, mInitialY;
	private boolean mDragging = false;
	private int mPullDirection = PULL_NONE;
	/**
	 * Indicator height in px after friction, zero outside a pull.
	 */
	private int mPullDistance = 0;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Creates the view that scrolls inside this container. It is built in code; attrs are the
	 * container's own XML attributes and are only passed for subclasses that copy a few of them.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Rounded to the nearest pixel. At density 2.75 this gives 40 × 2.75 + 0.5 = 110.5,
		// truncated to 110.
		mRefreshThreshold = (int) (REFRESH_THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);

		// Runs inside the superclass constructor, before a subclass's own field initialisers, so
		// createRefreshableView cannot rely on those fields.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Each indicator gets its own pull, release and refreshing labels, and the proxy can
		// replace them later.
		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载", "正在加载...");

		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 gives the frame all the space the two indicators leave.
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Both start GONE, so at rest only the refreshable view shows.
		mHeaderLayout.hide();
		mFooterLayout.hide();
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final Mode getMode() {
		return mMode;
	}

	/**
	 * A null mode counts as DISABLED. Changing the mode does not end a refresh in progress.
	 */
	public final void setMode(Mode mode) {
		mMode = mode == null ? Mode.DISABLED : mode;
		// During a refresh the open indicator and the direction are kept, so onRefreshComplete
		// still closes them.
		if (!mRefreshing) {
			mDragging = false;
			mPullDirection = PULL_NONE;
			mHeaderLayout.hide();
			mFooterLayout.hide();
		}
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Closes the open indicator. Safe to call when no refresh is running.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mDragging = false;
		mPullDirection = PULL_NONE;
		mPullDistance = 0;
		// Both indicators are hidden, so it does not matter which direction started the refresh.
		mHeaderLayout.hide();
		mFooterLayout.hide();
	}

	/**
	 * The returned object changes the labels and drawable of both indicators at once.
	 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		if (mLoadingLayoutProxy == null) {
			mLoadingLayoutProxy = new ILoadingLayout() {

				@Override
				public void setLoadingDrawable(Drawable drawable) {
					// A drawable can have one owner view, so the footer gets its own copy.
					mHeaderLayout.setLoadingDrawable(drawable);
					// When the drawable has no constant state, both indicators share the one
					// instance.
					Drawable copy = drawable;
					if (drawable != null && drawable.getConstantState() != null) {
						copy = drawable.getConstantState().newDrawable();
					}
					mFooterLayout.setLoadingDrawable(copy);
				}

				@Override
				public void setPullLabel(CharSequence pullLabel) {
					mHeaderLayout.setPullLabel(pullLabel);
					mFooterLayout.setPullLabel(pullLabel);
				}

				@Override
				public void setRefreshingLabel(CharSequence refreshingLabel) {
					mHeaderLayout.setRefreshingLabel(refreshingLabel);
					mFooterLayout.setRefreshingLabel(refreshingLabel);
				}

				@Override
				public void setReleaseLabel(CharSequence releaseLabel) {
					mHeaderLayout.setReleaseLabel(releaseLabel);
					mFooterLayout.setReleaseLabel(releaseLabel);
				}

				@Override
				public void setTextTypeface(Typeface tf) {
					mHeaderLayout.setTextTypeface(tf);
					mFooterLayout.setTextTypeface(tf);
				}

				@Override
				public void setLastUpdatedLabel(CharSequence label) {
					mHeaderLayout.setLastUpdatedLabel(label);
					mFooterLayout.setLastUpdatedLabel(label);
				}
			};
		}
		return mLoadingLayoutProxy;
	}

	/**
	 * Shows newEmptyView in place of the refreshable view while its adapter is empty. The view is
	 * moved out of any parent it already has (screens often add it to this container's parent
	 * first) into the frame that holds the refreshable view, filling it.
	 */
	public final void setEmptyView(View newEmptyView) {
		// Only a different old empty view is taken out of the frame. Passing the same view again
		// keeps it in place.
		if (mEmptyView != null && mEmptyView != newEmptyView) {
			mRefreshableViewWrapper.removeView(mEmptyView);
		}
		if (newEmptyView != null) {
			ViewParent parent = newEmptyView.getParent();
			// A view already in the frame needs no move.
			if (parent != mRefreshableViewWrapper) {
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(newEmptyView);
				}
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				mRefreshableViewWrapper.addView(newEmptyView, lp);
			}
		}
		mEmptyView = newEmptyView;

		// A list that routes its own setEmptyView back here implements the accessor. Calling its
		// public setEmptyView instead would re-enter this method.
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
		} else if (mRefreshableView instanceof AdapterView) {
			((AdapterView<?>) mRefreshableView).setEmptyView(newEmptyView);
		}
	}

	/**
	 * True when a downward drag should open the top indicator: the refreshable view is hidden
	 * (its empty view shows), or it is scrolled to its very top.
	 */
	protected boolean isReadyForPullStart() {
		T view = mRefreshableView;
		// A hidden refreshable view means the empty view shows, so either end counts as reached.
		if (view.getVisibility() != View.VISIBLE) {
			return true;
		}
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			// A list with no rows cannot scroll, so it is at its top.
			if (list.getChildCount() == 0) {
				return true;
			}
			// The first row must be fully shown, with its top at or below the top padding.
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		// Other views ask the platform whether they can still scroll up (the negative direction).
		return !view.canScrollVertically(-1);
	}

	/**
	 * True when an upward drag should open the bottom indicator: the refreshable view is hidden,
	 * or it shows its last row completely.
	 */
	protected boolean isReadyForPullEnd() {
		T view = mRefreshableView;
		if (view.getVisibility() != View.VISIBLE) {
			return true;
		}
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			int childCount = list.getChildCount();
			if (childCount == 0) {
				return true;
			}
			// The last adapter position must be visible, and its row's bottom must be inside the
			// bottom padding. On a 500 px list with 10 px bottom padding, the last row must end at
			// 490 or above.
			return list.getLastVisiblePosition() >= list.getCount() - 1
					&& list.getChildAt(childCount - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		return !view.canScrollVertically(1);
	}

	private boolean isPullEnabled() {
		// A disabled view, DISABLED mode or a running refresh leaves all touches to the child.
		return isEnabled() && mMode != Mode.DISABLED && !mRefreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isPullEnabled()) {
			mDragging = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down is recorded in both handlers because it reaches only one of them when a
			// child takes it.
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfPulled(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the child: the child gets
		// ACTION_CANCEL and further events go to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isPullEnabled()) {
			mDragging = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. over the empty view.
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mDragging = false;
			// Consuming the down keeps the gesture coming here, so a pull can start over an area
			// no child handles.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfPulled(ev);
			}
			if (mDragging) {
				// The indicator height tracks the total distance from the down point, not
				// per-event deltas.
				updatePull(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				// The release point counts too, so the final distance decides.
				updatePull(ev.getY());
				mDragging = false;
				finishPull();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// A cancelled gesture never refreshes. A zero distance makes finishPull only hide
				// the indicator.
				mPullDistance = 0;
				finishPull();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * Starts a drag once the finger has moved mostly vertically past the touch slop, in a
	 * direction the mode allows, with the refreshable view at that end.
	 */
	private void startDragIfPulled(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		// A drag needs more than the slop vertically and more vertical than horizontal travel.
		// With a slop of 16, a move of dy = 20 and dx = 25 is left to the child as a sideways
		// gesture.
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		// Positive dy is a downward move, which opens the top indicator.
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPullDirection = PULL_START;
			mDragging = true;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPullDirection = PULL_END;
			mDragging = true;
		}
		if (mDragging) {
			ViewParent parent = getParent();
			if (parent != null) {
				// Stops scrolling ancestors from taking the gesture once the pull has started.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private LoadingLayout getPullLayout() {
		// PULL_NONE falls back to the header.
		return mPullDirection == PULL_END ? mFooterLayout : mHeaderLayout;
	}

	private void updatePull(float y) {
		// Positive when the finger moves from the down point in the opening direction. Moving back
		// past that point goes negative and is clamped to zero below.
		float travelled = mPullDirection == PULL_END ? mInitialY - y : y - mInitialY;
		// A 230 px downward drag gives round(230 / 2) = 115 px, past a 110 px threshold, so the
		// release label shows.
		mPullDistance = Math.max(0, Math.round(travelled / FRICTION));
		getPullLayout().showPull(mPullDistance, mPullDistance >= mRefreshThreshold);
	}

	private void finishPull() {
		LoadingLayout layout = getPullLayout();
		// A pull past the threshold with no listener closes like a short one.
		if (mPullDistance >= mRefreshThreshold && mOnRefreshListener != null) {
			// Set before onRefresh, so a listener that calls onRefreshComplete inside onRefresh
			// leaves the state cleared.
			mRefreshing = true;
			layout.showRefreshing();
			mOnRefreshListener.onRefresh(this);
		} else {
			layout.hide();
			// The direction is kept while refreshing, and onRefreshComplete clears it.
			mPullDirection = PULL_NONE;
		}
		mPullDistance = 0;
	}

	/**
	 * Copies the list-looking XML attributes of this container (divider, dividerHeight,
	 * listSelector, cacheColorHint) to the list built in code.
	 */
	protected static void applyListAttributes(ListView list, Context context, AttributeSet attrs) {
		// Without XML attributes the list keeps its defaults.
		if (attrs == null) {
			return;
		}
		// Each attribute is read into its own TypedArray at index 0 and recycled before the next
		// one. Only attributes actually set are copied.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.divider });
		if (a.hasValue(0)) {
			list.setDivider(a.getDrawable(0));
		}
		a.recycle();
		a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.dividerHeight });
		if (a.hasValue(0)) {
			list.setDividerHeight(a.getDimensionPixelSize(0, 0));
		}
		a.recycle();
		a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.listSelector });
		if (a.hasValue(0)) {
			list.setSelector(a.getDrawable(0));
		}
		a.recycle();
		a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.cacheColorHint });
		if (a.hasValue(0)) {
			list.setCacheColorHint(a.getColor(0, Color.TRANSPARENT));
		}
		a.recycle();
	}

	/**
	 * One indicator: an optional drawable, the state label, and the last-updated label.
	 */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {

		private final ImageView mImage;
		private final TextView mLabel;
		private final TextView mSubLabel;
		private CharSequence mPullLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mRefreshingLabel;
		/**
		 * True while the refreshing label is shown, so setRefreshingLabel can update the visible
		 * text.
		 */
		private boolean mShowingRefreshing = false;

		LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel, CharSequence refreshingLabel) {
			super(context);
			mPullLabel = pullLabel;
			mReleaseLabel = releaseLabel;
			mRefreshingLabel = refreshingLabel;
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER);
			// 8 dp, rounded to pixels.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
			setPadding(padding, padding, padding, padding);

			mImage = new ImageView(context);
			mImage.setVisibility(View.GONE);
			addView(mImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			mLabel = new TextView(context);
			mLabel.setGravity(Gravity.CENTER);
			mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mLabel.setTextColor(Color.GRAY);
			addView(mLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			mSubLabel = new TextView(context);
			mSubLabel.setGravity(Gravity.CENTER);
			mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mSubLabel.setTextColor(Color.GRAY);
			mSubLabel.setVisibility(View.GONE);
			addView(mSubLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		/** Open by distance pixels, with the release label once it is past the threshold. */
		void showPull(int distance, boolean pastThreshold) {
			mShowingRefreshing = false;
			mLabel.setText(pastThreshold ? mReleaseLabel : mPullLabel);
			// A fixed pixel height makes the indicator grow with the finger. At 0 px it is visible
			// but takes no space.
			setHeight(distance);
			setVisibility(View.VISIBLE);
		}

		/** Open at its natural height with the refreshing label. */
		void showRefreshing() {
			mShowingRefreshing = true;
			mLabel.setText(mRefreshingLabel);
			// WRAP_CONTENT returns to the height the icon and labels need.
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setVisibility(View.VISIBLE);
		}

		void hide() {
			mShowingRefreshing = false;
			setVisibility(View.GONE);
			// The height is reset so the next showing starts from the natural size.
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		private void setHeight(int height) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			// Skips the change when the view has no layout params yet or the height is unchanged,
			// avoiding a needless relayout.
			if (lp != null && lp.height != height) {
				lp.height = height;
				setLayoutParams(lp);
			}
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
			mImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			// Takes effect at the next showPull. The text shown now is not changed.
			mPullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
			if (mShowingRefreshing) {
				mLabel.setText(refreshingLabel);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			// Takes effect at the next showPull past the threshold.
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mLabel.setTypeface(tf);
			mSubLabel.setTypeface(tf);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubLabel.setText(label);
			// An empty or null label hides the sub-label line.
			mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}
	}
}

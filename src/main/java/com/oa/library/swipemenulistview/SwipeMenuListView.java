/*
 * Adds swipe menus to a ListView. setAdapter wraps the adapter in MenuAdapter, which puts each row
 * view in a MenuRow whose horizontal scroll is the menu offset. onInterceptTouchEvent and
 * onTouchEvent classify each gesture through mTouchState, with checkSwipeStart choosing between a
 * swipe and a list scroll; both share mDownX, mDownY, mTouchRow and mOpenRow. Only mOpenRow is
 * tracked as open, and any ACTION_DOWN outside its menu closes it first, so at most one row stays
 * open. Offsets change at once through setOffset, without animation.
 */
package com.oa.library.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows can be dragged left to show a menu of buttons on their right.
 *
 * setAdapter wraps the adapter so that each row view sits in a container with the row's menu
 * (built by the SwipeMenuCreator for the row's view type) laid out just past its right edge.
 * A mostly horizontal drag to the left on a row with at least one menu item scrolls the container
 * and opens the menu on release; a drag to the right closes it. Tapping a button calls
 * OnMenuItemClickListener with the row's adapter position (header rows not counted) and closes the
 * menu unless the listener returns true. Touching anywhere outside the open menu closes it and is
 * otherwise ignored.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * position is the index MenuAdapter.getView bound the row with; index is the button's place in
	 * menu.getMenuItems().
	 */
	public interface OnMenuItemClickListener {

		/**
		 * @return true to keep the menu open, false to close it
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * onSwipeStart fires once checkSwipeStart classifies a gesture as a swipe. onSwipeEnd fires on
	 * up or cancel after the row has snapped, and it fires even when the row closes.
	 */
	public interface OnSwipeListener {

		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	/**
	 * Not yet classified. Every ACTION_DOWN resets to this, and so does the end of a swipe.
	 */
	private static final int TOUCH_NONE = 0;
	/**
	 * onTouchEvent moves mTouchRow with the finger and keeps the move events from the ListView.
	 */
	private static final int TOUCH_SWIPE = 1;
	/** Scrolling vertically, or a horizontal drag that opens nothing: left to the ListView. */
	private static final int TOUCH_OTHER = 2;
	/** The gesture that closed an open menu: swallowed. */
	private static final int TOUCH_CLOSED_MENU = 3;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;

	/**
	 * The platform's scaled distance in pixels that the finger must move before a gesture counts
	 * as a drag.
	 */
	private final int mTouchSlop;
	private int mTouchState = TOUCH_NONE;
	/**
	 * Drag distances are always measured from the down point, never from the previous move.
	 */
	private float mDownX, mDownY;
	/**
	 * The row's offset when the swipe began, so dragging an open row continues from the menu width
	 * instead of from 0.
	 */
	private int mStartOffset;
	private MenuRow mTouchRow;
	/**
	 * Cleared when the menu is closed by closeOpenMenu, by a button tap, or when getView rebinds
	 * the row.
	 */
	private MenuRow mOpenRow;

	public SwipeMenuListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The open row belongs to the old adapter's rows, so it is scrolled back and forgotten
		// before the swap.
		closeOpenMenu();
		// A null adapter is passed on unwrapped so that ListView clears its adapter. Every other
		// call builds a new wrapper.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * Rows already on screen get their menu the next time they are bound.
	 */
	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	private void closeOpenMenu() {
		if (mOpenRow != null) {
			mOpenRow.setOffset(0);
			mOpenRow = null;
		}
	}

	/** The wrapped row under the point, or null for header/footer rows and empty space. */
	private MenuRow findRow(float x, float y) {
		// pointToPosition returns a flat position that counts headers. Subtracting the first
		// visible position gives the child index.
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_NONE;
			mTouchRow = findRow(mDownX, mDownY);
			// Only a row that is actually scrolled open counts. An open row at offset 0 is
			// ignored.
			if (mOpenRow != null && mOpenRow.getOffset() > 0) {
				// The menu covers the right-hand offset pixels of the row. For example, with a row
				// 1080 wide and offset 300, a down at x 780 or more is on the menu and leaves it
				// open.
				boolean onOpenMenu = mOpenRow == mTouchRow && mDownX >= mOpenRow.getWidth() - mOpenRow.getOffset();
				if (!onOpenMenu) {
					closeOpenMenu();
					mTouchState = TOUCH_CLOSED_MENU;
					// Intercepting on the down keeps the whole gesture from the children, and
					// onTouchEvent then swallows it up to the next down.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepting once the swipe starts sends ACTION_CANCEL to the child under the
			// finger, and the rest of the gesture arrives in onTouchEvent.
			if (checkSwipeStart(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Swallows the rest of the closing gesture, including ACTION_UP, so it causes no item
		// click or scroll.
		if (mTouchState == TOUCH_CLOSED_MENU) {
			return true;
		}
		int action = ev.getActionMasked();
		// When no child took the down, moves come straight here without passing through
		// onInterceptTouchEvent, so the gesture is classified here as well.
		if (mTouchState == TOUCH_NONE && action == MotionEvent.ACTION_MOVE) {
			checkSwipeStart(ev);
		}
		if (mTouchState != TOUCH_SWIPE) {
			return super.onTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Dragging left makes dx negative and raises the offset. For example, start 0 and a
			// finger moved from 600 to 450 give 150, which setOffset clamps to the menu width.
			mTouchRow.setOffset(mStartOffset - (int) (ev.getX() - mDownX));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel's coordinates are not applied; the row settles from its last move.
			if (action == MotionEvent.ACTION_UP) {
				mTouchRow.setOffset(mStartOffset - (int) (ev.getX() - mDownX));
			}
			// Further left than at the start opens, further right closes.
			int offset = mTouchRow.getOffset();
			// For example, start 0 and a release at 40 open the menu; start 300 and a release at
			// 290 close it. With no change, the row keeps its state at the start.
			boolean open = offset == mStartOffset ? mStartOffset > 0 : offset > mStartOffset;
			mTouchRow.setOffset(open ? mTouchRow.getMenuWidth() : 0);
			// Any other open row was already closed by this gesture's ACTION_DOWN, so one field is
			// enough.
			mOpenRow = open ? mTouchRow : null;
			mTouchState = TOUCH_NONE;
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeEnd(mTouchRow.position);
			}
			break;
		default:
			break;
		}
		// Every event of a swipe is consumed, so the list does not scroll during it.
		return true;
	}

	/**
	 * Decides, once the finger has moved past the touch slop, whether this gesture swipes the row
	 * under it. Returns true while it does.
	 */
	private boolean checkSwipeStart(MotionEvent ev) {
		// Once classified, the answer holds until the next ACTION_DOWN.
		if (mTouchState != TOUCH_NONE) {
			return mTouchState == TOUCH_SWIPE;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Vertical wins ties past the slop. For example, dx 20, dy 20 and slop 16 give
		// TOUCH_OTHER, and the list scrolls.
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
			mTouchState = TOUCH_OTHER;
			return false;
		}
		// Still inside the slop, or more vertical than horizontal: the gesture stays undecided and
		// waits for more moves.
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		// There is no row, the row has no measured menu, or the drag goes right on a closed row
		// that has nothing to close; in each case the list keeps the gesture.
		if (mTouchRow == null || mTouchRow.getMenuWidth() == 0 || (dx > 0 && mTouchRow.getOffset() == 0)) {
			mTouchState = TOUCH_OTHER;
			return false;
		}
		mTouchState = TOUCH_SWIPE;
		mStartOffset = mTouchRow.getOffset();
		// The list may have started a press or a tap on the row: end it.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		// The copy comes from the MotionEvent pool, so it goes back once it is used.
		cancel.recycle();
		ViewParent parent = getParent();
		if (parent != null) {
			// Keeps a parent such as the pull-to-refresh container from taking over the swipe. The
			// framework clears this request when the gesture ends.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		if (mOnSwipeListener != null) {
			mOnSwipeListener.onSwipeStart(mTouchRow.position);
		}
		return true;
	}

	private void onMenuButtonClick(MenuRow row, int index) {
		// With no listener the tap always closes the menu.
		boolean keepOpen = false;
		if (mOnMenuItemClickListener != null) {
			keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
		}
		if (!keepOpen) {
			row.setOffset(0);
			// The row may already have stopped being mOpenRow, for example after a rebind, so it
			// is only cleared when it matches.
			if (mOpenRow == row) {
				mOpenRow = null;
			}
		}
	}

	/**
	 * Builds the button strip for a menu: one vertical cell per item with its background, width,
	 * icon and title.
	 */
	private LinearLayout createMenuView(final MenuRow row, SwipeMenu menu) {
		Context context = getContext();
		LinearLayout menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		// Loop index i is the index reported on click and matches getMenuItems.
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			LinearLayout button = new LinearLayout(context);
			button.setOrientation(LinearLayout.VERTICAL);
			button.setGravity(Gravity.CENTER);
			button.setBackground(item.getBackground());
			if (item.getIcon() != null) {
				ImageView icon = new ImageView(context);
				icon.setImageDrawable(item.getIcon());
				button.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// A button with neither an icon nor a title shows only its background.
			if (item.getTitle() != null && item.getTitle().length() > 0) {
				TextView title = new TextView(context);
				title.setText(item.getTitle());
				title.setGravity(Gravity.CENTER);
				if (item.getTitleSize() > 0) {
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				}
				title.setTextColor(item.getTitleColor());
				button.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// The anonymous listener needs a final copy of the loop index.
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onMenuButtonClick(row, index);
				}
			});
			// MATCH_PARENT height makes each button fill the strip, which MenuRow measures at
			// exactly the content's height.
			int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
			menuView.addView(button, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return menuView;
	}

	/**
	 * One list row: the adapter's view filling the width, and the menu strip laid out to its
	 * right. The menu is shown by scrolling the row to the left.
	 */
	private class MenuRow extends ViewGroup {

		/**
		 * The adapter's view, always kept as child 0 ahead of the menu strip.
		 */
		View content;
		/**
		 * Null until the first bind that has a creator. After that it stays for the row's
		 * lifetime.
		 */
		SwipeMenu menu;
		LinearLayout menuView;
		/**
		 * The adapter position from the latest bind, passed to both listeners.
		 */
		int position;

		MenuRow(Context context) {
			super(context);
		}

		void setContent(View view) {
			// A recycled row whose content the adapter returned again needs no change.
			if (content == view) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = view;
			// A view that still has a parent would make addView throw IllegalStateException, so it
			// is detached first.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, 0);
		}

		void setMenu(SwipeMenu menu) {
			this.menu = menu;
			// getView calls this only while menu is null, so a row never gets a second strip.
			menuView = createMenuView(this, menu);
			addView(menuView);
		}

		int getMenuWidth() {
			// The measured width is 0 until the row has been measured, and checkSwipeStart treats
			// 0 as no menu.
			return menuView == null ? 0 : menuView.getMeasuredWidth();
		}

		int getOffset() {
			// A positive scroll moves the content left and brings into view the strip laid out
			// past the right edge.
			return getScrollX();
		}

		/** Scrolls the row left by offset pixels, kept between 0 and the menu width. */
		void setOffset(int offset) {
			// For example, with a menu 300 wide, 450 becomes 300 and -20 becomes 0.
			int clamped = Math.max(0, Math.min(offset, getMenuWidth()));
			scrollTo(clamped, 0);
		}

		@Override
		protected LayoutParams generateDefaultLayoutParams() {
			// Used for content that has no LayoutParams of its own.
			return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			LayoutParams lp = content.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			int contentWidthSpec;
			// Unless the width is unspecified, the content is forced to the row's exact width, so
			// the menu starts right at the screen edge.
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				contentWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
			} else {
				contentWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
			}
			content.measure(contentWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? content.getMeasuredWidth()
					: MeasureSpec.getSize(widthMeasureSpec);
			// The row is as tall as its content; the menu never changes the height.
			int height = content.getMeasuredHeight();
			if (menuView != null) {
				// The strip gets an unconstrained width, so it is as wide as its buttons together,
				// and the content's height exactly.
				menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			content.layout(0, 0, width, height);
			if (menuView != null) {
				// Laid out just past the content. For example, width 1080 and menu 300 give 1080
				// to 1380, out of view until scrolled.
				menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
			}
			// Pulls the scroll back if the strip became narrower than the current offset.
			if (getScrollX() > getMenuWidth()) {
				scrollTo(getMenuWidth(), 0);
			}
		}
	}

	/**
	 * Wraps the screen's adapter: every row view is put in a MenuRow (reused with the row), and
	 * everything else is passed through.
	 */
	private class MenuAdapter implements WrapperListAdapter {

		/**
		 * The screen's adapter. Every data call and observer goes straight to it.
		 */
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a MenuRow is reused. Any other convert view is ignored and a new row is made.
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			// Hands over the inner content as convertView, so the wrapped adapter's own view
			// recycling still works.
			View content = mAdapter.getView(position, row == null ? null : row.content, parent);
			if (row == null) {
				row = new MenuRow(getContext());
			}
			row.setContent(content);
			row.position = position;
			// A row is only reused for rows of the same view type, so its menu stays valid.
			if (row.menu == null && mMenuCreator != null) {
				SwipeMenu menu = new SwipeMenu(getContext());
				// The view type is set before create, so the creator can build a different menu
				// for each type.
				menu.setViewType(mAdapter.getItemViewType(position));
				mMenuCreator.create(menu);
				row.setMenu(menu);
			}
			// A recycled row may still be scrolled open from the item it showed before.
			row.scrollTo(0, 0);
			// The open row now shows another item, so it no longer counts as open.
			if (mOpenRow == row) {
				mOpenRow = null;
			}
			return row;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types pass through unchanged so that ListView recycles MenuRows only within a
			// type, which keeps each row's menu right for its type.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}

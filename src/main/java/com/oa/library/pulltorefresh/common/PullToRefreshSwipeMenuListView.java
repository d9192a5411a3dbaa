/*
 * Supplies PullToRefreshBase with its refreshable view. createRefreshableView builds an
 * InternalListView, applies the layout attributes to it, and adds the zero-height header before
 * returning it. InternalListView overrides setEmptyView so that calls made on the list go to the
 * container, while setEmptyViewInternal still reaches the plain ListView method.
 */
package com.oa.library.pulltorefresh.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.oa.library.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.oa.library.swipemenulistview.SwipeMenuListView;

/**
 * Pull-to-refresh around a SwipeMenuListView built in code.
 *
 * The list always holds one header row of zero height, so OnItemClickListener positions of the
 * data rows start at 1 (screens subtract one). setEmptyView on the list itself goes through this
 * container, so the empty view is placed where the list is.
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshBase<SwipeMenuListView> {

	public PullToRefreshSwipeMenuListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView list = new InternalListView(context);
		applyListAttributes(list, context, attrs);
		View headerRow = new View(context);
		headerRow.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Passing false for isSelectable makes the header neither clickable nor focusable. It is
		// added here, before any adapter is set, because older ListView versions require header
		// views to be added before setAdapter.
		list.addHeaderView(headerRow, null, false);
		// Without this a divider would be drawn under the invisible header.
		list.setHeaderDividersEnabled(false);
		return list;
	}

	private class InternalListView extends SwipeMenuListView implements EmptyViewMethodAccessor {

		InternalListView(Context context) {
			super(context);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Sends the call to the outer container instead of the ListView, so the container
			// decides where the empty view goes.
			PullToRefreshSwipeMenuListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Reaches ListView.setEmptyView itself, which the override above no longer does.
			super.setEmptyView(emptyView);
		}
	}
}

/*
 * Holds one row's buttons and that row's view type. MenuAdapter sets the type, the
 * SwipeMenuCreator adds the items, and SwipeMenuListView builds the button strip from them.
 */
package com.oa.library.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one row's menu. SwipeMenuListView makes one per row and hands it to the
 * SwipeMenuCreator, with the row's adapter view type already set.
 */
public class SwipeMenu {

	private final Context mContext;
	/**
	 * The order here is the button order from left to right and the index passed to
	 * OnMenuItemClickListener. getMenuItems hands out this same list.
	 */
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
	private int mViewType;

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	/**
	 * The adapter's getItemViewType for the row this menu belongs to.
	 */
	public int getViewType() {
		return mViewType;
	}

	void setViewType(int viewType) {
		mViewType = viewType;
	}
}

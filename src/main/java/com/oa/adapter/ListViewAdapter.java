/*
 * Adapts a list for Android list views: row count, item lookup and item id all come from the held
 * list, while subclasses build each row in getView.
 */
package com.oa.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list it holds a reference to (not a copy). Subclasses write getView.
 *
 * When a screen assigns a new list to its own field, it must hand that list over with
 * notifyDataSetChangedEx, or the row count keeps following the old list. A null list counts as
 * empty.
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {

	protected List<T> list;

	public ListViewAdapter(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is only the position, so it follows the slot rather than the item; for
		// example, row 3 has id 3 whatever item sits there.
		return position;
	}

	/**
	 * Replaces the list and redraws the rows.
	 */
	public void notifyDataSetChangedEx(List<T> list) {
		this.list = list;
		// Only the reference changes before the notify, so the redraw reads getCount and getView
		// from the new list.
		notifyDataSetChanged();
	}
}

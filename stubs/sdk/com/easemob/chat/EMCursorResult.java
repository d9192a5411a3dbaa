/*
 * Stand-in for the Easemob chat SDK's EMCursorResult: one page of a paged list and the cursor of
 * the next page (null after the last page).
 */
package com.easemob.chat;

import java.util.List;

public class EMCursorResult<T> {
	private final List<T> data;
	private final String cursor;

	EMCursorResult(List<T> data, String cursor) {
		this.data = data;
		this.cursor = cursor;
	}

	public List<T> getData() {
		return data;
	}

	public String getCursor() {
		return cursor;
	}
}

/*
 * Stand-in helper for the Easemob demo's database classes: reads and writes rows of the user
 * table for EmployeeDao and UserDao (SQLiteDatabase does the locking between threads).
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserTable {
	private final DbOpenHelper helper;

	UserTable(DbOpenHelper helper) {
		this.helper = helper;
	}

	void save(User user) {
		if (user == null || user.getUsername() == null) {
			return;
		}
		helper.getWritableDatabase().insertWithOnConflict(DbOpenHelper.TABLE_USER, null, values(user),
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Replaces the whole table with these users. */
	void replaceAll(List<User> users) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(DbOpenHelper.TABLE_USER, null, null);
			for (User user : users) {
				if (user != null && user.getUsername() != null) {
					db.insertWithOnConflict(DbOpenHelper.TABLE_USER, null, values(user), SQLiteDatabase.CONFLICT_REPLACE);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** All users by user name, in the order they were stored. */
	Map<String, User> readAll() {
		Map<String, User> users = new LinkedHashMap<String, User>();
		Cursor cursor = helper.getReadableDatabase().query(DbOpenHelper.TABLE_USER, null, null, null, null, null,
				"rowid");
		try {
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUsername(cursor.getString(cursor.getColumnIndexOrThrow(DbOpenHelper.COLUMN_USERNAME)));
				user.setNick(cursor.getString(cursor.getColumnIndexOrThrow(DbOpenHelper.COLUMN_NICK)));
				user.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow(DbOpenHelper.COLUMN_AVATAR)));
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	private static ContentValues values(User user) {
		ContentValues values = new ContentValues();
		values.put(DbOpenHelper.COLUMN_USERNAME, user.getUsername());
		values.put(DbOpenHelper.COLUMN_NICK, user.getNick() == null ? "" : user.getNick());
		values.put(DbOpenHelper.COLUMN_AVATAR, user.getAvatar() == null ? "" : user.getAvatar());
		return values;
	}
}

/*
 * Stand-in for the Easemob demo's db.DbOpenHelper: the SQLite database of the chat users. In this
 * app every employee is a chat contact, so EmployeeDao and UserDao share its one user table.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbOpenHelper extends SQLiteOpenHelper {
	static final String TABLE_USER = "chat_user";
	static final String COLUMN_USERNAME = "username";
	static final String COLUMN_NICK = "nick";
	static final String COLUMN_AVATAR = "avatar";

	private static final String DATABASE_NAME = "chat_users.db";
	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new DbOpenHelper(app != null ? app : context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the user table is created here, while the Easemob demo's helper also creates a
		// table of invitation messages.
		db.execSQL("CREATE TABLE " + TABLE_USER + " (" + COLUMN_USERNAME + " TEXT PRIMARY KEY, " + COLUMN_NICK
				+ " TEXT, " + COLUMN_AVATAR + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		onCreate(db);
	}
}

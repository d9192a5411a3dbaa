/*
 * Stand-in for the Easemob demo's db.UserDao: the chat contacts, kept in SQLite. Every employee is
 * a contact here, so it shares EmployeeDao's table: saveContact adds or updates one (e.g. a new
 * avatar), getContactList reads them back.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * This class has no list save or contact delete, which the Easemob demo's UserDao has.
 */
public class UserDao {
	private final UserTable table;

	public UserDao(Context context) {
		table = new UserTable(DbOpenHelper.getInstance(context));
	}

	public void saveContact(User user) {
		table.save(user);
	}

	public Map<String, User> getContactList() {
		return table.readAll();
	}
}

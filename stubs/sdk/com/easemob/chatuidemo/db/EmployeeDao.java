/*
 * Stand-in for the Easemob demo's db.EmployeeDao: the enterprise's employees as chat users, kept
 * in SQLite. saveEmployeeList replaces the stored list (a new enterprise's users), saveEmployee
 * adds or updates one, getEmployeeList reads them back.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.easemob.chatuidemo.domain.User;

import java.util.List;
import java.util.Map;

public class EmployeeDao {
	private final UserTable table;

	public EmployeeDao(Context context) {
		table = new UserTable(DbOpenHelper.getInstance(context));
	}

	public void saveEmployeeList(List<User> employeeList) {
		table.replaceAll(employeeList);
	}

	public void saveEmployee(User user) {
		table.save(user);
	}

	public Map<String, User> getEmployeeList() {
		return table.readAll();
	}
}

/*
 * Stand-in for the Easemob demo's DemoHXSDKHelper: the app's glue to the chat stand-in. It keeps
 * the chat login (user name and password) in SharedPreferences, restores the chat session at
 * onInit when a login is stored, holds the employee and contact maps (read from SQLite through
 * EmployeeDao / UserDao when asked to refresh or still empty), and logs out. At onInit it adds the
 * app's group listener: when a join the app asked the OA platform for (request 301 joinIMGroup) is
 * accepted, it posts a message (what 0, obj the group id) to the handlers the waiting screen set
 * on the application (resourceHandler, enterpriseCardHandler).
 */
package com.easemob.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chatuidemo.db.EmployeeDao;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.qx.oa.OfficeApplication;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DemoHXSDKHelper {
	private static final String PREFS_NAME = "hx_sdk_helper";
	private static final String PREF_HXID = "hxid";
	private static final String PREF_PASSWORD = "password";

	private static DemoHXSDKHelper instance;

	private Context appContext;
	private Map<String, User> employeeList;
	private Map<String, User> contactList;

	private final GroupChangeListener groupChangeListener = new GroupChangeListener() {
		@Override
		public void onApplicationAccept(String groupId, String groupName, String accepter) {
			OfficeApplication app = OfficeApplication.getInstance();
			if (app != null) {
				post(app.resourceHandler, groupId);
				post(app.enterpriseCardHandler, groupId);
			}
		}
	};

	public DemoHXSDKHelper() {
		instance = this;
	}

	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	public synchronized void onInit(Context context) {
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
		if (isLogined()) {
			EMChatManager.getInstance().login(getHXId(), getPassword(), null);
		}
	}

	/** True when a chat login (user name and password) is stored. */
	public boolean isLogined() {
		String id = getHXId();
		String password = getPassword();
		return id != null && id.length() > 0 && password != null && password.length() > 0;
	}

	public String getHXId() {
		return prefs() == null ? null : prefs().getString(PREF_HXID, null);
	}

	public void setHXId(String hxId) {
		if (prefs() != null) {
			prefs().edit().putString(PREF_HXID, hxId).commit();
		}
	}

	public String getPassword() {
		return prefs() == null ? null : prefs().getString(PREF_PASSWORD, null);
	}

	public void setPassword(String password) {
		if (prefs() != null) {
			prefs().edit().putString(PREF_PASSWORD, password).commit();
		}
	}

	/** The employees by chat user name; read again from the database on refresh or while empty. */
	public synchronized Map<String, User> getEmployeeList(boolean refresh) {
		if ((refresh || employeeList == null || employeeList.isEmpty()) && appContext != null) {
			employeeList = Collections.synchronizedMap(new LinkedHashMap<String, User>(
					new EmployeeDao(appContext).getEmployeeList()));
		}
		if (employeeList == null) {
			employeeList = Collections.synchronizedMap(new LinkedHashMap<String, User>());
		}
		return employeeList;
	}

	/** The contacts by chat user name, read from the database the first time. */
	public synchronized Map<String, User> getContactList() {
		if ((contactList == null || contactList.isEmpty()) && appContext != null) {
			contactList = Collections.synchronizedMap(new LinkedHashMap<String, User>(
					new UserDao(appContext).getContactList()));
		}
		if (contactList == null) {
			contactList = Collections.synchronizedMap(new LinkedHashMap<String, User>());
		}
		return contactList;
	}

	public synchronized void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/** Ends the chat session, forgets the stored password and the in-memory lists, then answers onSuccess. */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		setPassword(null);
		synchronized (this) {
			employeeList = null;
			contactList = null;
		}
		if (callback != null) {
			// The SDK's logout answers later, from its own thread. Here onSuccess runs on the
			// caller's thread before logout returns.
			callback.onSuccess();
		}
	}

	private static void post(Handler handler, String groupId) {
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(0, groupId));
		}
	}

	private SharedPreferences prefs() {
		return appContext == null ? null : appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}

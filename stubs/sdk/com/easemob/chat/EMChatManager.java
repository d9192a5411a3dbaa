/*
 * Stand-in for the Easemob chat SDK's EMChatManager: the chat server is not rebuilt, so this keeps
 * the session and the conversations in this process. login(user, password, callback) answers
 * onSuccess for a non-empty user name (onError otherwise) on a worker thread, as the
 * SDK answers from its own thread; the logged-in user then owns a set of conversations that
 * sendMessage adds to. createAccountOnServer records accounts (a taken name is refused).
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	/** onError code: the user name (or, for a new account, the password) is empty. */
	public static final int ERROR_INVALID_USER = 1;
	/** createAccountOnServer: the user name is taken. */
	public static final int ERROR_USER_EXISTS = 2;

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, String> accounts = new HashMap<String, String>();
	/** Conversations by owner (chat user name), then by user name or group id. */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private String currentUser = null;
	private String currentUserNick = "";

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Unlike the SDK, which checks the user name and password with the chat server, this stub
	 * never reads the password. It accepts any non-empty user name, even one that
	 * createAccountOnServer never recorded.
	 */
	public void login(final String userName, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (userName == null || userName.trim().length() == 0) {
					if (callback != null) {
						callback.onError(ERROR_INVALID_USER, "invalid user name");
					}
					return;
				}
				synchronized (EMChatManager.this) {
					if (!userName.equals(currentUser)) {
						currentUserNick = "";
					}
					currentUser = userName;
				}
				if (callback != null) {
					callback.onSuccess();
				}
			}
		}, "EMChatManager-login").start();
	}

	public synchronized void logout() {
		currentUser = null;
		currentUserNick = "";
	}

	/** The logged-in chat user name, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Sets the logged-in user's nick; false when nobody is logged in. */
	public synchronized boolean updateCurrentUserNick(String nick) {
		if (currentUser == null || nick == null) {
			return false;
		}
		currentUserNick = nick;
		return true;
	}

	/**
	 * Loads the logged-in user's conversations. They live in this process and are read directly,
	 * so there is nothing to load.
	 */
	public void loadAllConversations() {
	}

	/**
	 * The SDK registers the account on the chat server. This stub only records the name and
	 * password in this process's map, and login never consults that map.
	 */
	public synchronized void createAccountOnServer(String userName, String password) throws EaseMobException {
		if (userName == null || userName.trim().length() == 0 || password == null || password.length() == 0) {
			throw new EaseMobException(ERROR_INVALID_USER, "invalid user name or password");
		}
		if (accounts.containsKey(userName)) {
			throw new EaseMobException(ERROR_USER_EXISTS, "user already exists: " + userName);
		}
		accounts.put(userName, password);
	}

	/** The one-to-one conversation with this user, made empty if there is none yet. */
	public EMConversation getConversation(String userName) {
		return getConversation(userName, false);
	}

	/** The conversation with a user or in a group (by group id), made empty if there is none yet. */
	public synchronized EMConversation getConversation(String id, boolean group) {
		Map<String, EMConversation> mine = myConversations();
		EMConversation conversation = mine.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id, group);
			mine.put(id, conversation);
		}
		return conversation;
	}

	/** The logged-in user's conversations that hold messages, the most recent first. */
	public synchronized List<EMConversation> getAllConversations() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : myConversations().values()) {
			if (conversation.getMsgCount() > 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		return list;
	}

	/** Sends as the logged-in user: the message joins the conversation of its receiver. */
	public synchronized void sendMessage(EMMessage message) throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		if (message.getTo() == null || message.getTo().length() == 0) {
			throw new EaseMobException("no receiver");
		}
		message.setFrom(currentUser);
		// The SDK delivers the message to the receiver. Here it joins only the sender's own
		// conversation, under the sender's name, so another logged-in account never sees it. The
		// SDK sends asynchronously; here it is added at once.
		EMConversation conversation = getConversation(message.getTo(), message.isGroup());
		EMMessage last = conversation.getLastMessage();
		if (last != null && message.getMsgTime() <= last.getMsgTime()) {
			message.setMsgTime(last.getMsgTime() + 1);
		}
		conversation.addMessage(message);
	}

	private Map<String, EMConversation> myConversations() {
		String owner = currentUser == null ? "" : currentUser;
		Map<String, EMConversation> mine = conversations.get(owner);
		if (mine == null) {
			mine = new LinkedHashMap<String, EMConversation>();
			conversations.put(owner, mine);
		}
		return mine;
	}
}

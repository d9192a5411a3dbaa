/*
 * Stand-in for the Easemob chat SDK's EMGroupManager: an in-process registry of chat groups in
 * place of the chat server. createOrUpdateLocalGroup registers or updates a group (this is also
 * how a run seeds groups); getGroupFromServer and getPublicGroupsFromServer read the whole
 * registry; getGroup and getAllGroups give only the groups the logged-in chat user (EMChatManager)
 * is owner or member of, as a phone's local group list would. acceptApplication (what the group's
 * owner, here the OA platform answering joinIMGroup, does with a user's application to join) makes
 * the user a member; when that user is the one logged in here, the listeners added with
 * addGroupChangeListener hear onApplicationAccept, as the SDK tells a phone.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

	private EMGroupManager() {
	}

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * Loads the logged-in user's groups. The registry lives in this process and getGroup and
	 * getAllGroups read it directly, so there is nothing to load.
	 */
	public void loadAllGroups() {
	}

	/** The logged-in user's group with this id, or null if there is none or the user is not in it. */
	public synchronized EMGroup getGroup(String groupId) {
		EMGroup group = groupId == null ? null : groups.get(groupId);
		return group != null && isMine(group) ? group : null;
	}

	/** The groups the logged-in user is owner or member of. */
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> mine = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (isMine(group)) {
				mine.add(group);
			}
		}
		return mine;
	}

	public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = groupId == null ? null : groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("group not found: " + groupId);
		}
		return group.copy();
	}

	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		if (group == null || group.getGroupId() == null) {
			return;
		}
		EMGroup known = groups.get(group.getGroupId());
		if (known == null) {
			groups.put(group.getGroupId(), group);
		} else if (known != group) {
			known.copyFrom(group);
		}
	}

	/** Adds a listener of the logged-in user's group events (a listener already added is kept once). */
	public synchronized void addGroupChangeListener(GroupChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Accepts the user's application to join the group: the user becomes a member. When the user
	 * is the logged-in one, the group listeners hear onApplicationAccept (on the caller's thread).
	 */
	public void acceptApplication(String username, String groupId) throws EaseMobException {
		EMGroup group;
		List<GroupChangeListener> toTell;
		synchronized (this) {
			group = groupId == null ? null : groups.get(groupId);
			if (group == null) {
				throw new EaseMobException("group not found: " + groupId);
			}
			group.addMember(username);
			toTell = new ArrayList<GroupChangeListener>(listeners);
		}
		if (username != null && username.equals(EMChatManager.getInstance().getCurrentUser())) {
			for (GroupChangeListener listener : toTell) {
				listener.onApplicationAccept(groupId, group.getGroupName(), group.getOwner());
			}
		}
	}

	/**
	 * A page of all registered groups. The cursor is the index of the page's first group (null for
	 * the first page); the result carries the next page's cursor, or null after the last page.
	 */
	public synchronized EMCursorResult<EMGroupInfo> getPublicGroupsFromServer(int pageSize, String cursor)
			throws EaseMobException {
		int start = 0;
		if (cursor != null && cursor.length() > 0) {
			try {
				start = Integer.parseInt(cursor);
			} catch (NumberFormatException e) {
				throw new EaseMobException("invalid cursor: " + cursor);
			}
		}
		// The SDK lists only public groups. This stub pages through every registered group,
		// whether public or not.
		List<EMGroup> all = new ArrayList<EMGroup>(groups.values());
		int size = pageSize > 0 ? pageSize : all.size();
		int end = Math.min(all.size(), start + size);
		List<EMGroupInfo> page = new ArrayList<EMGroupInfo>();
		for (int i = Math.max(0, start); i < end; i++) {
			page.add(new EMGroupInfo(all.get(i).getGroupId(), all.get(i).getGroupName()));
		}
		return new EMCursorResult<EMGroupInfo>(page, end < all.size() ? String.valueOf(end) : null);
	}

	private static boolean isMine(EMGroup group) {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null || user.length() == 0) {
			return false;
		}
		return user.equals(group.getOwner()) || group.getMembers().contains(user);
	}
}

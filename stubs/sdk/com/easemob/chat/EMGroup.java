/*
 * Stand-in for the Easemob chat SDK's EMGroup: a chat group (id, name, owner, members) as kept in
 * the EMGroupManager stand-in's in-process registry.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private String groupName;
	private String owner;
	private final List<String> members = new ArrayList<String>();

	public EMGroup(String groupId, String groupName, String owner, List<String> members) {
		this.groupId = groupId;
		this.groupName = groupName == null ? groupId : groupName;
		this.owner = owner == null ? "" : owner;
		if (members != null) {
			this.members.addAll(members);
		}
		if (this.owner.length() > 0 && !this.members.contains(this.owner)) {
			this.members.add(0, this.owner);
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	/** A copy of the member user names. */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized void addMember(String username) {
		if (username != null && username.length() > 0 && !members.contains(username)) {
			members.add(username);
		}
	}

	synchronized void copyFrom(EMGroup other) {
		this.groupName = other.groupName;
		this.owner = other.owner;
		this.members.clear();
		this.members.addAll(other.members);
	}

	EMGroup copy() {
		return new EMGroup(groupId, groupName, owner, getMembers());
	}

	@Override
	public String toString() {
		return groupName;
	}
}

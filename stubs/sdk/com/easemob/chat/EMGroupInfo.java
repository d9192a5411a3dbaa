/*
 * Stand-in for the Easemob chat SDK's EMGroupInfo: one row of the public group list
 * (EMGroupManager.getPublicGroupsFromServer).
 */
package com.easemob.chat;

public class EMGroupInfo {
	private final String groupId;
	private final String groupName;

	public EMGroupInfo(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	@Override
	public String toString() {
		return groupName;
	}
}

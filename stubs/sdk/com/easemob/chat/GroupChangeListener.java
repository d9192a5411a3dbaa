/*
 * Stand-in for the Easemob chat SDK's GroupChangeListener: what the SDK tells the app about the
 * logged-in user's groups. Only the event the app listens for is here: the user's application to
 * join a group was accepted (EMGroupManager.acceptApplication), so the user is now a member.
 */
package com.easemob.chat;

public interface GroupChangeListener {
	void onApplicationAccept(String groupId, String groupName, String accepter);
}

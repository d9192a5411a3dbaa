/*
 * Stand-in for the Easemob demo's domain.User: a chat contact, i.e. an employee of the enterprise
 * (user name = the OA user id as text, nick = real name, avatar = image URL or "").
 */
package com.easemob.chatuidemo.domain;

/**
 * This class has no header letter or unread count, which the Easemob demo's User keeps.
 */
public class User {
	private String username;
	private String nick;
	private String avatar;

	public User() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public String toString() {
		return nick != null && nick.length() > 0 ? nick : username;
	}
}

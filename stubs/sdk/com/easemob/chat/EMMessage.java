/*
 * Stand-in for the Easemob chat SDK's EMMessage: one text message of a one-to-one or group
 * conversation (sender, receiver, text, time), as the chat stand-in keeps it.
 */
package com.easemob.chat;

public class EMMessage {
	private String from = "";
	private final String to;
	private final String text;
	private final boolean group;
	private long msgTime;

	private EMMessage(String to, String text, boolean group) {
		this.to = to;
		this.text = text == null ? "" : text;
		this.group = group;
		this.msgTime = System.currentTimeMillis();
	}

	/** A text message to a user (group false) or a group (group true), sent as the current user. */
	public static EMMessage createTxtSendMessage(String text, String to, boolean group) {
		return new EMMessage(to, text, group);
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from == null ? "" : from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public boolean isGroup() {
		return group;
	}

	public long getMsgTime() {
		return msgTime;
	}

	void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}
}

/*
 * Holds a receiver's name, reply time, reply text and a status code for one notice receipt.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One receiver's receipt of a notice (request 55, InformReplyListActivity).
 */
public class InformReply implements Serializable {

	private static final long serialVersionUID = 4855937502279073930L;
	private String receiverName;
	/** Reply time as "yyyy-MM-dd HH:mm:ss", or "" when not yet replied. */
	private String replyTime;
	private String reply;
	/** Values above 1 mean the receiver liked the notice. */
	private int status;

	public InformReply() {
		this.receiverName = "";
		// A default receipt therefore reads as not yet replied, with reply also empty.
		this.replyTime = "";
		this.reply = "";
		// For example, 0 or 1 means not liked and 2 or more means liked, so the default 0 reads as
		// not liked.
		this.status = 0;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

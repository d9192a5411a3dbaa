/*
 * Holds the current user's receipt of one notice as a mutable pair of feedback text and status,
 * both non-null after construction.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * The current user's receipt of a notice (InformDetail.reply): the feedback text and the receipt
 * status.
 */
public class InformReceiverBean implements Serializable {

	private static final long serialVersionUID = 3967691011087327286L;
	/** Feedback text; "" when none was given. */
	private String reply;
	/** Receipt status; values above 1 mean the receiver liked the notice. */
	private Integer status;

	public InformReceiverBean() {
		this.reply = "";
		// A status of 0 is not above 1, so a fresh receipt counts as not liked.
		this.status = 0;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}

/*
 * A serializable mail holder. The no-argument constructor fills every field, using 0 for both ids
 * and the time of construction for createTime.
 */
package com.oa.model.data.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * The mail itself inside EmailDetail. The id is a boxed Integer because EmailDetailActivity
 * compares it with equals against the first and last ids of the folder.
 */
public class EmailBean implements Serializable {

	private static final long serialVersionUID = -8115374752634638500L;
	/**
	 * Boxed, so ids must be compared with equals: == on two Integer objects compares references,
	 * which only matches reliably from -128 to 127.
	 */
	private Integer id;
	private String theme;
	private String content;
	private Integer createUserId;
	private Date createTime;

	public EmailBean() {
		this.id = 0;
		this.theme = "";
		this.content = "";
		this.createUserId = 0;
		// Date is mutable and the getter returns this same object, so changing the returned Date
		// changes the bean.
		this.createTime = new Date();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Integer createUserId) {
		this.createUserId = createUserId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}

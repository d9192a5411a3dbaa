/*
 * Assembles one email for display from the email bean, its creator and receivers as entity
 * digests, and its attachment beans, all in one serializable object.
 */
package com.oa.model.data.vo.digest;

import com.oa.model.data.vo.EmailAnnexBean;
import com.oa.model.data.vo.EmailBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邮件详情
 */
public class EmailDetail implements Serializable {

	private static final long serialVersionUID = 4229173291670368684L;

	// 邮件
	private EmailBean email;

	// 创建人
	private EntityDigest createUser;

	// 接收人
	private List<EntityDigest> recievers;

	// 附件
	private List<EmailAnnexBean> emailAnnexList;

	/**
	 * Creates a fresh email bean, an empty creator digest and two empty mutable lists, so no field
	 * of a default instance is null.
	 */
	public EmailDetail() {
		this.email = new EmailBean();
		this.createUser = new EntityDigest();
		this.recievers = new ArrayList<EntityDigest>();
		this.emailAnnexList = new ArrayList<EmailAnnexBean>();
	}

	/**
	 * Stores all four references as passed, without copying or null checks.
	 */
	public EmailDetail(EmailBean email, EntityDigest createUser, List<EntityDigest> recievers, List<EmailAnnexBean> emailAnnexList) {
		this.email = email;
		this.createUser = createUser;
		this.recievers = recievers;
		this.emailAnnexList = emailAnnexList;
	}

	public EmailBean getEmail() {
		return email;
	}

	public void setEmail(EmailBean email) {
		this.email = email;
	}

	public EntityDigest getCreateUser() {
		return createUser;
	}

	public void setCreateUser(EntityDigest createUser) {
		this.createUser = createUser;
	}

	/**
	 * Returns the stored receiver list itself, so adding to it changes this detail.
	 */
	public List<EntityDigest> getRecievers() {
		return recievers;
	}

	public void setRecievers(List<EntityDigest> recievers) {
		this.recievers = recievers;
	}

	public List<EmailAnnexBean> getEmailAnnexList() {
		return emailAnnexList;
	}

	public void setEmailAnnexList(List<EmailAnnexBean> emailAnnexList) {
		this.emailAnnexList = emailAnnexList;
	}

}

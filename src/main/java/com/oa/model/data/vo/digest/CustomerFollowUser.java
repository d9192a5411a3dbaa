/*
 * Holds one follower's id, display name and head-portrait path. The no-argument constructor fills
 * in 0 and empty strings, so a bean built without values never starts with nulls.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One user following a customer (CustomerDetail.followUserList, OfficeApplication.followUserList).
 */
public class CustomerFollowUser implements Serializable {

	private static final long serialVersionUID = -6621915713479475212L;
	private Integer userId;
	private String userName;
	private String headPortrait;

	public CustomerFollowUser() {
		this.userId = 0;
		this.userName = "";
		this.headPortrait = "";
	}

	/**
	 * Stores the three arguments as given, null included, with no checks.
	 */
	public CustomerFollowUser(Integer userId, String userName, String headPortrait) {
		this.userId = userId;
		this.userName = userName;
		this.headPortrait = headPortrait;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}
}

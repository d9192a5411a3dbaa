/*
 * Serializable user record with a boxed id, a name and an avatar string; it has the same shape as
 * UserMini but is a separate type. Only a no-argument constructor exists, defaulting to 0 and "",
 * and the setters replace values as given.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * A user of the enterprise as loaded into the Easemob contact list (listAllUser 113). headPortrait
 * starts as "" because callers call equals("") on it.
 */
public class UserMini4Easemob implements Serializable {

	private static final long serialVersionUID = -203881900218122919L;
	private Integer id;
	private String realName;
	private String headPortrait;

	public UserMini4Easemob() {
		this.id = 0;
		this.realName = "";
		this.headPortrait = "";
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}
}

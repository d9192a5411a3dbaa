/*
 * Serializable minimal user made of a boxed id, a name and an avatar string. The no-argument
 * constructor defaults them to 0 and "". The three-argument constructor stores its values as
 * given, so a null passed there stays null.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * A user in a like list (BizMomentsDetail.likeList, CustomerVisitDetail.likeList).
 */
public class UserMini implements Serializable {

	private static final long serialVersionUID = -8505571441921202564L;
	/**
	 * Integer rather than int: compare ids with equals, since == on boxed values outside the small
	 * cached range compares object identity.
	 */
	private Integer id;
	private String realName;
	private String headPortrait;

	public UserMini() {
		this.id = 0;
		this.realName = "";
		this.headPortrait = "";
	}

	public UserMini(Integer id, String realName, String headPortrait) {
		this.id = id;
		this.realName = realName;
		this.headPortrait = headPortrait;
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

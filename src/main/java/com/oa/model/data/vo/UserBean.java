/*
 * Represents one user, with login, profile, contact and enterprise data, as mutable properties.
 * The constructor fills every field but mixes boxed and primitive types: id, sex and enterpriseId
 * are Integer, while isMyVip is a primitive int and can never be null. A default instance is a
 * placeholder user with id 0 and empty text.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * One user record (UserExtend.user after login, the getUserById reply 8 and listUser). The id and
 * sex are boxed because callers unbox them with intValue(). The string fields start as "" because
 * the contact screens call equals("") on them directly.
 */
public class UserBean implements Serializable {

	/**
	 * Fixed version id; as long as it stays the same, serialized users remain readable after
	 * compatible changes such as added fields.
	 */
	private static final long serialVersionUID = -3383744616670046732L;
	private Integer id;
	private String loginName;
	private String loginPassword;
	private String realName;
	/** Avatar file suffix; the image URL is .../headimage/{id}{headPortrait}. */
	private String headPortrait;
	/** 0 is shown as male by the contact detail screen. */
	private Integer sex;
	private String phone;
	private String officeTel;
	private String homeTel;
	private String email;
	private String address;
	/**
	 * Boxed like id, so setEnterpriseId(null) is accepted and any later unboxing then throws
	 * NullPointerException.
	 */
	private Integer enterpriseId;
	/** 1 when the current user keeps this user among the favourite contacts, else 0. */
	private int isMyVip;

	/**
	 * Numbers start at 0 and strings at "", so no getter returns null on a fresh bean.
	 */
	public UserBean() {
		// With id 0 and an empty headPortrait, the avatar path of a fresh bean ends in headimage/0
		// with no suffix.
		this.id = 0;
		this.loginName = "";
		this.loginPassword = "";
		this.realName = "";
		this.headPortrait = "";
		// Because sex defaults to 0, a user whose sex was never set is shown as male.
		this.sex = 0;
		this.phone = "";
		this.officeTel = "";
		this.homeTel = "";
		this.email = "";
		this.address = "";
		this.enterpriseId = 0;
		this.isMyVip = 0;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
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

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		// Accepts null, which removes the constructor's non-null guarantee for getSex.
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOfficeTel() {
		return officeTel;
	}

	public void setOfficeTel(String officeTel) {
		this.officeTel = officeTel;
	}

	public String getHomeTel() {
		return homeTel;
	}

	public void setHomeTel(String homeTel) {
		this.homeTel = homeTel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public int getIsMyVip() {
		return isMyVip;
	}

	public void setIsMyVip(int isMyVip) {
		this.isMyVip = isMyVip;
	}
}

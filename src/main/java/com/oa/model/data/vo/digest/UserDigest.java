/*
 * Serializable view of one user: a numeric id, the name, department, duty and post strings, a
 * phone, an avatar suffix, a boxed order and an email, each with a plain getter and setter. The
 * no-argument constructor sets every string to "" and order to 0. The nine-argument constructor
 * stores its arguments as given, so a null string passed to it stays null.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * A user as shown in the contact lists and pickers, and the approver of a flow. The nine-argument
 * constructor is used for the current user (ProfileFragment) and for an approver picked by hand
 * (FlowApplyActivity). order is the next flow template node of an approver; FlowApplyActivity
 * treats null as 0.
 */
public class UserDigest implements Serializable {

	private static final long serialVersionUID = 3513386831374429775L;
	private int id;
	private String realName;
	private String firstDepName;
	private String firstDutiesName;
	private String firstPostName;
	private String phone;
	/** Avatar file suffix; "" when the user has none. */
	private String headPortrait;
	/**
	 * Boxed Integer, so setOrder can store null even though both constructors store a plain int
	 * through autoboxing; unboxing a null getOrder() into an int throws NullPointerException.
	 */
	private Integer order;
	private String email;

	public UserDigest() {
		this.id = 0;
		this.realName = "";
		this.firstDepName = "";
		this.firstDutiesName = "";
		this.firstPostName = "";
		this.phone = "";
		this.headPortrait = "";
		this.order = 0;
		this.email = "";
	}

	/**
	 * Arguments are assigned in declaration order: id, realName, firstDepName, firstDutiesName,
	 * firstPostName, phone, headPortrait, order, email. Several adjacent parameters are Strings,
	 * so swapping two of them still compiles.
	 */
	public UserDigest(int id, String realName, String firstDepName, String firstDutiesName,
			String firstPostName, String phone, String headPortrait, int order, String email) {
		this.id = id;
		this.realName = realName;
		this.firstDepName = firstDepName;
		this.firstDutiesName = firstDutiesName;
		this.firstPostName = firstPostName;
		this.phone = phone;
		this.headPortrait = headPortrait;
		this.order = order;
		this.email = email;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getFirstDepName() {
		return firstDepName;
	}

	public void setFirstDepName(String firstDepName) {
		this.firstDepName = firstDepName;
	}

	public String getFirstDutiesName() {
		return firstDutiesName;
	}

	public void setFirstDutiesName(String firstDutiesName) {
		this.firstDutiesName = firstDutiesName;
	}

	public String getFirstPostName() {
		return firstPostName;
	}

	public void setFirstPostName(String firstPostName) {
		this.firstPostName = firstPostName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}

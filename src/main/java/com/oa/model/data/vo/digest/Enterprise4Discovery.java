/*
 * Holds one enterprise as the discovery lists show it: name, main business, address, phone, a
 * group id string, a click count and the current user's like flag. Every field gets a non-null
 * default, and the setters store values without checks, so changing click or like here touches
 * only that field.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One enterprise in business discovery (requests 112, 128, 130, 145). groupid is the Easemob group
 * of the enterprise; the list screens change click and like locally after a like or visit.
 */
public class Enterprise4Discovery implements Serializable {

	private static final long serialVersionUID = -7422511548564796576L;
	private int id;
	private String name;
	private String majorBiz;
	private String address;
	private String tel;
	/**
	 * A string id, empty when absent.
	 */
	private String groupid;
	/**
	 * A plain int; an increment past Integer.MAX_VALUE wraps to a negative value.
	 */
	private int click;
	/** 1 when the current user liked the enterprise. */
	private int like;

	public Enterprise4Discovery() {
		this.id = 0;
		this.name = "";
		this.majorBiz = "";
		this.address = "";
		this.tel = "";
		this.groupid = "";
		this.click = 0;
		this.like = 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMajorBiz() {
		return majorBiz;
	}

	public void setMajorBiz(String majorBiz) {
		this.majorBiz = majorBiz;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}
}

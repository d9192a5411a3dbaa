/*
 * Holds one time-sheet record: an id, an enterprise id, a name and three integer flags, with
 * getters and setters and no logic.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

public class CheckInTimeSheetBean implements Serializable {

	private static final long serialVersionUID = -4086415145798590832L;

	private Integer id;
	private Integer enterpriseId;
	private String name;
	/**
	 * The three is-prefixed fields are Integers, not booleans, so they can hold any number or
	 * null; this bean does not limit them to zero and one.
	 */
	private Integer isFlextime;
	private Integer isSameSheet;
	private Integer isNeedPhoto;

	/**
	 * Starts with zeroed ids and flags and an empty name, so no getter returns null until a setter
	 * or the full constructor stores one.
	 */
	public CheckInTimeSheetBean() {
		this.id = 0;
		this.enterpriseId = 0;
		this.name = "";
		this.isFlextime = 0;
		this.isSameSheet = 0;
		this.isNeedPhoto = 0;
	}

	public CheckInTimeSheetBean(Integer id, Integer enterpriseId, String name,
			Integer isFlextime, Integer isSameSheet, Integer isNeedPhoto) {
		super();
		this.id = id;
		this.enterpriseId = enterpriseId;
		this.name = name;
		this.isFlextime = isFlextime;
		this.isSameSheet = isSameSheet;
		this.isNeedPhoto = isNeedPhoto;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getIsFlextime() {
		return isFlextime;
	}

	public void setIsFlextime(Integer isFlextime) {
		this.isFlextime = isFlextime;
	}

	public Integer getIsSameSheet() {
		return isSameSheet;
	}

	public void setIsSameSheet(Integer isSameSheet) {
		this.isSameSheet = isSameSheet;
	}

	public Integer getIsNeedPhoto() {
		return isNeedPhoto;
	}

	public void setIsNeedPhoto(Integer isNeedPhoto) {
		this.isNeedPhoto = isNeedPhoto;
	}
}

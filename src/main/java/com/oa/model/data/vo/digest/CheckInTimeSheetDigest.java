/*
 * Describes one attendance configuration of an enterprise: its name, three integer switches for
 * flexible clocking, identical times across days and required photos, and the list of work days,
 * each of which holds its own clock points. It is a serializable holder whose getter returns the
 * stored work-day list itself, so edits made through getWorkDayList change this object.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考勤设置
 */
public class CheckInTimeSheetDigest implements Serializable {
	private static final long serialVersionUID = 7962347796624176647L;
	/**
	 * 主键
	 */
	private Integer id;
	/**
	 * 所属企业
	 */
	private Integer enterpriseId;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 是否自由打卡 0 -- 否 1--是
	 */
	private Integer isFlextime;
	/**
	 * 是否考勤时间相同 0-不相同
	 */
	private Integer isSameSheet;
	/**
	 * 是否需要拍照
	 */
	private Integer isNeedPhoto;
	
	/**
	 * 周时间集合
	 */
	private List<CheckInWorkDayDigest> workDayList;

	/**
	 * Sets all ids and switches to 0 and gives an empty name and an empty mutable work-day list.
	 * By the field comments, 0 means not flexible and not the same sheet.
	 */
	public CheckInTimeSheetDigest() {
		this.id = 0;
		this.enterpriseId = 0;
		this.name = "";
		this.isFlextime = 0;
		this.isSameSheet = 0;
		this.isNeedPhoto = 0;
		this.workDayList = new ArrayList<CheckInWorkDayDigest>();
	}

	/**
	 * Stores the values by reference in parameter order. The switches are boxed Integers, so a
	 * null passed here stays null and throws if it is later unboxed.
	 */
	public CheckInTimeSheetDigest(Integer id, Integer enterpriseId,
			String name, Integer isFlextime, Integer isSameSheet,
			Integer isNeedPhoto, List<CheckInWorkDayDigest> workDayList) {
		this.id = id;
		this.enterpriseId = enterpriseId;
		this.name = name;
		this.isFlextime = isFlextime;
		this.isSameSheet = isSameSheet;
		this.isNeedPhoto = isNeedPhoto;
		this.workDayList = workDayList;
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

	public List<CheckInWorkDayDigest> getWorkDayList() {
		return workDayList;
	}

	public void setWorkDayList(List<CheckInWorkDayDigest> workDayList) {
		this.workDayList = workDayList;
	}

}

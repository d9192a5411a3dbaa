/*
 * Holds one meeting room record as a serializable bean: its identity, name and text, the area and
 * office area it belongs to, its sort position, capacity, occupancy flag, creator, enterprise and
 * creation time. Callers build it in one of two ways. The empty constructor gives every field a
 * non-null default, and the other constructor takes all eleven values at once. After that, fields
 * are read and changed through plain getters and setters that do no checks.
 */
package com.oa.model.data.vo;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 会议室基本信息表(ConferenceRoom)
 * 
 *
 */
public class ConferenceRoomBean implements Serializable{

	/**
	 * This value is fixed so that instances serialized earlier still deserialize after the class
	 * is recompiled; changing it makes those older forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -6665598796485640692L;
	// 会议室编号 
	private Integer id;
	// 会议室名称
	private String name;
	// 描述
	private String demo;
	// 会议室所在区域
	private Integer areaId;
	// 会议室所在办公区
	private Integer officeAreaId;
	// 排列顺序
	private Integer order;
	// 容纳人数
	private String personNumber;
	// 是否占用
	private Integer occupy;
	// 创建人id
	private Integer createPerson;
	// 企业Id
	private Integer enterpriseId;
	// 创建时间
	private Timestamp createTime;
	
	/**
	 * Fills every field so that nothing starts null: numbers become 0, text becomes the empty
	 * string, and createTime is stamped with the current clock. That timestamp is the moment of
	 * construction unless setCreateTime replaces it.
	 */
	public ConferenceRoomBean() {
		this.id = 0;
		this.name = "";
		this.demo = "";
		this.areaId = 0;
		this.officeAreaId = 0;
		this.order = 0;
		this.personNumber = "";
		this.occupy = 0;
		this.createPerson = 0;
		this.enterpriseId = 0;
		this.createTime = new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Stores each argument exactly as given, nulls included, and supplies no defaults the way the
	 * empty constructor does, so a null Integer passed here only surfaces when a caller unboxes
	 * it.
	 */
	public ConferenceRoomBean(Integer id, String name, String demo,
			Integer areaId, Integer officeAreaId, Integer order,
			String personNumber, Integer occupy, Integer createPerson,
			Integer enterpriseId, Timestamp createTime) {
		super();
		this.id = id;
		this.name = name;
		this.demo = demo;
		this.areaId = areaId;
		this.officeAreaId = officeAreaId;
		this.order = order;
		this.personNumber = personNumber;
		this.occupy = occupy;
		this.createPerson = createPerson;
		this.enterpriseId = enterpriseId;
		this.createTime = createTime;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	} 

	public String getDemo() {
		return demo;
	}

	public void setDemo(String demo) {
		this.demo = demo;
	}

	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public Integer getOfficeAreaId() {
		return officeAreaId;
	}

	public void setOfficeAreaId(Integer officeAreaId) {
		this.officeAreaId = officeAreaId;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	} 
	
	public String getPersonNumber() {
		return personNumber;
	} 

	public void setPersonNumber(String personNumber) {
		this.personNumber = personNumber;
	}

	public Integer getOccupy() {
		return occupy;
	}

	public void setOccupy(Integer occupy) {
		this.occupy = occupy;
	}  
 
	public Integer getCreatePerson() {
		return createPerson;
	}

	public void setCreatePerson(Integer createPerson) {
		this.createPerson = createPerson;
	} 
	
	public Integer getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}     
	
}

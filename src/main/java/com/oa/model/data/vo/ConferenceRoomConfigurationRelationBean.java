/*
 * Links one room to one configuration item by their two ids, with an optional text note, as a
 * serializable bean. Each pairing is its own instance, and nothing here stops the same pair from
 * appearing twice.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 *  会议室与配备关联表(ConferenceRoomConfigurationRelation)
 *  
 * 
 */
public class ConferenceRoomConfigurationRelationBean implements Serializable{

	private static final long serialVersionUID = -7976018558546804597L;
	//编号 
	private Integer id;
	// 配置ID 
	private Integer configurationId;
	// 会议室ID 
	private Integer conferenceRoomId;
	// 描述
	private String demo;
	
	/**
	 * Starts every id at 0 and demo at the empty string, so no field is null until a setter or the
	 * other constructor supplies one.
	 */
	public ConferenceRoomConfigurationRelationBean() {
		this.id = 0;
		this.configurationId = 0;
		this.conferenceRoomId = 0;
		this.demo = "";
	}

	public ConferenceRoomConfigurationRelationBean(Integer id,
			Integer configurationId, Integer conferenceRoomId, String demo) {
		super();
		this.id = id;
		this.configurationId = configurationId;
		this.conferenceRoomId = conferenceRoomId;
		this.demo = demo;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getConfigurationId() {
		return configurationId;
	}

	public void setConfigurationId(Integer configurationId) {
		this.configurationId = configurationId;
	}

	public Integer getConferenceRoomId() {
		return conferenceRoomId;
	}

	public void setConferenceRoomId(Integer conferenceRoomId) {
		this.conferenceRoomId = conferenceRoomId;
	}

	public String getDemo() {
		return demo;
	}

	public void setDemo(String demo) {
		this.demo = demo;
	}
	
}

/*
 * Holds one conference record: a topic, a user id, start and end timestamps, a room id, several
 * free-text fields and an enterprise id, all mutable through getters and setters. Values pass in
 * and out unchanged. Nothing here checks that the end comes after the start or that the room id
 * refers to anything.
 */
package com.oa.model.data.vo;

import java.io.Serializable;
import java.sql.Timestamp;

public class ConferenceBean implements Serializable{
	private static final long serialVersionUID = -6787882606059873719L;
	private Integer id; 
	private String topic;
	private Integer userId;
	private Timestamp startTime;
	private Timestamp endTime;
	private Integer conferenceRoomId;
	private String schedule;
	private String attention;
	private String annex;
	private String place;
	private String person;
	private Integer enterpriseId;
	
	/**
	 * Fills text fields with empty strings and ids with zero, and sets both times to now.
	 */
	public ConferenceBean() {
		this.id = 0; 
		this.topic = "";
		this.userId = 0;
		// startTime and endTime read the clock separately, so on a fresh bean they can differ by a
		// millisecond or more; callers should not expect them to be equal.
		this.startTime = new Timestamp(System.currentTimeMillis());
		this.endTime = new Timestamp(System.currentTimeMillis());
		this.conferenceRoomId = 0;
		this.schedule = "";
		this.attention = "";
		this.annex = "";
		this.place = "";
		this.person = "";
		this.enterpriseId = 0;
	}
	
	/**
	 * Stores all twelve arguments unchanged, so a caller may pass null times or an endTime earlier
	 * than startTime.
	 */
	public ConferenceBean(Integer id, String topic, Integer userId,
			Timestamp startTime, Timestamp endTime, Integer conferenceRoomId,
			String schedule, String attention, String annex, String place,
			String person, Integer enterpriseId) {
		super();
		this.id = id;
		this.topic = topic;
		this.userId = userId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.conferenceRoomId = conferenceRoomId;
		this.schedule = schedule;
		this.attention = attention;
		this.annex = annex;
		this.place = place;
		this.person = person;
		this.enterpriseId = enterpriseId;
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	/**
	 * Returns the stored Timestamp itself; mutating it, for example with setTime, changes this
	 * bean.
	 */
	public Timestamp getStartTime() {
		return startTime;
	}
	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}
	public Timestamp getEndTime() {
		return endTime;
	}
	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}
	public Integer getConferenceRoomId() {
		return conferenceRoomId;
	}
	public void setConferenceRoomId(Integer conferenceRoomId) {
		this.conferenceRoomId = conferenceRoomId;
	}
	public String getSchedule() {
		return schedule;
	}
	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}
	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	public String getAnnex() {
		return annex;
	}
	public void setAnnex(String annex) {
		this.annex = annex;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public Integer getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	} 
}

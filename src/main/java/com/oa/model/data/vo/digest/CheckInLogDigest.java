/*
 * Records one attendance event as a serializable value: the event kind, the reported position as
 * text coordinates with the locating provider and an address description, a memo, up to three
 * picture references, the upload time, and the location and time status codes with the late or
 * early amount. The no-argument constructor builds a complete default record, and the full
 * constructor stores whatever it is given. The status codes therefore only follow the tables in
 * the field comments if the code that fills them does.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 考勤信息实体
 */
public class CheckInLogDigest implements Serializable {

	private static final long serialVersionUID = -1066276897594963110L;
	
	/**
	 * 主键
	 */
	private Integer id;
	
	/**
	 * 事件类型：0-签到 1-签退 2-签到QR 3-签退QR
	 */
	private Integer eventType;
	
	/**
	 * 经度
	 */
	private String longitude;
	
	/**
	 * 纬度
	 */
	private String latitude;
	
	/**
	 * 定位接口提供商
	 */
	private String gpsApiVender;
	
	/**
	 * 地址描述
	 */
	private String geoCoder;
	
	/**
	 * 备注信息
	 */
	private String memo;
	
	/**
	 * 图片 1
	 */
	private String pic1;

	/**
	 * 图片 2
	 */
	private String pic2;

	/**
	 * 图片 3
	 */
	private String pic3;
	
	/**
	 * 上传时间
	 */
	private Timestamp submitTime;
	
	/**
	 * 地点状态：0-正常 1-地点异常
	 */
	private Integer locStatus;
	
	/**
	 * 时间状态：0-正常 1-迟到 2-早退
	 */
	private Integer timeStatus;
	
	/**
	 * 迟到早退时间
	 */
	private Integer exTime;
	
	/**
	 * Builds a default record that reads as a normal sign-in: event type 0, location and time
	 * status 0, and no late or early amount, at position "0","0". Every text field is an empty
	 * string, so none is null.
	 */
	public CheckInLogDigest() {
		this.id = 0;
		this.eventType = 0;
		this.longitude = "0";
		this.latitude = "0";
		this.gpsApiVender = "";
		this.geoCoder = "";
		this.memo = "";
		this.pic1 = "";
		this.pic2 = "";
		this.pic3 = "";
		// The submit time comes from the system clock at construction, so two default records
		// created at different moments carry different times.
		this.submitTime = new Timestamp(System.currentTimeMillis());
		this.locStatus = 0;
		this.timeStatus = 0;
		this.exTime = 0;
	}
	
	/**
	 * Stores all fourteen values in the order they are listed, with no range checks on the status
	 * codes; a caller passing timeStatus 3, for example, gets 3 stored as is.
	 */
	public CheckInLogDigest(Integer id, Integer eventType, String longitude, String latitude,
			String gpsApiVender, String geoCoder, String memo, String pic1, 
			String pic2, String pic3, Timestamp submitTime, Integer locStatus,
			Integer timeStatus, Integer exTime) {
		this.id = id;
		this.eventType = eventType;
		this.longitude = longitude;
		this.latitude = latitude;
		this.gpsApiVender = gpsApiVender;
		this.geoCoder = geoCoder;
		this.memo = memo;
		this.pic1 = pic1;
		this.pic2 = pic2;
		this.pic3 = pic3;
		this.submitTime = submitTime;
		this.locStatus = locStatus;
		this.timeStatus = timeStatus;
		this.exTime = exTime;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getEventType() {
		return eventType;
	}

	public void setEventType(Integer eventType) {
		this.eventType = eventType;
	}

	/**
	 * Coordinates are kept as strings, so any conversion to numbers is left to the caller.
	 */
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getGpsApiVender() {
		return gpsApiVender;
	}

	public void setGpsApiVender(String gpsApiVender) {
		this.gpsApiVender = gpsApiVender;
	}

	public String getGeoCoder() {
		return geoCoder;
	}

	public void setGeoCoder(String geoCoder) {
		this.geoCoder = geoCoder;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getPic3() {
		return pic3;
	}

	public void setPic3(String pic3) {
		this.pic3 = pic3;
	}

	public Timestamp getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(Timestamp submitTime) {
		this.submitTime = submitTime;
	}

	public Integer getLocStatus() {
		return locStatus;
	}

	public void setLocStatus(Integer locStatus) {
		this.locStatus = locStatus;
	}

	public Integer getTimeStatus() {
		return timeStatus;
	}

	public void setTimeStatus(Integer timeStatus) {
		this.timeStatus = timeStatus;
	}

	public Integer getExTime() {
		return exTime;
	}

	public void setExTime(Integer exTime) {
		this.exTime = exTime;
	}
}

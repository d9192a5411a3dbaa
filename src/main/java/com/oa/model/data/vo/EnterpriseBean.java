/*
 * A serializable card holder with getters and setters. The no-argument constructor starts every
 * text field as "" and isShowCard as 0, so a new card is not shown in discovery.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * The enterprise card edited in BusinessCardInfoActivity (reply of request 134). Coordinates are
 * text, "" when unset.
 */
public class EnterpriseBean implements Serializable {

	/**
	 * While this stays the same, serialized cards remain readable; changing it makes older ones
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4075028309189686750L;
	private String name;
	private String tradeType;
	private String majorBiz;
	private String weiWeb;
	private String contactName;
	private String contactPhone;
	private String province;
	private String address;
	private String memo;
	/**
	 * Like latitude, this is text rather than a number, so a reader must parse it and handle ""
	 * before use.
	 */
	private String longitude;
	private String latitude;
	/** 1 when the card is shown in business discovery. */
	private int isShowCard;

	public EnterpriseBean() {
		// Empty strings rather than null let a fresh card's fields go into text views and
		// comparisons without null checks. The setters still accept null.
		this.name = "";
		this.tradeType = "";
		this.majorBiz = "";
		this.weiWeb = "";
		this.contactName = "";
		this.contactPhone = "";
		this.province = "";
		this.address = "";
		this.memo = "";
		this.longitude = "";
		this.latitude = "";
		// Any value other than 1 leaves the card out of business discovery.
		this.isShowCard = 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getMajorBiz() {
		return majorBiz;
	}

	public void setMajorBiz(String majorBiz) {
		this.majorBiz = majorBiz;
	}

	public String getWeiWeb() {
		return weiWeb;
	}

	public void setWeiWeb(String weiWeb) {
		this.weiWeb = weiWeb;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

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

	public int getIsShowCard() {
		return isShowCard;
	}

	public void setIsShowCard(int isShowCard) {
		this.isShowCard = isShowCard;
	}
}

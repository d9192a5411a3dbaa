/*
 * Holds one customer: id, name, type code and type name, address with geocoded text and text
 * coordinates, plus the contact and follow-user lists. The constructor leaves nothing null:
 * strings are "", numbers 0 and both lists new and empty. Getters and setters pass the lists by
 * reference, so edits made through getContactList change this customer.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A customer with its contacts and follow users (request 102). Passed between the customer screens
 * as the extra customerDetail. The id is a primitive int because it is put into Intents with
 * putExtra.
 */
public class CustomerDetail implements Serializable {

	private static final long serialVersionUID = 341313609981319145L;
	private int id;
	private String name;
	/**
	 * type and typeName are separate fields, and nothing here keeps them consistent; setting one
	 * leaves the other unchanged.
	 */
	private int type;
	private String typeName;
	private String address;
	private String geoCoder;
	private String longitude;
	private String latitude;
	private List<CustomerContactDigest> contactList;
	private List<CustomerFollowUser> followUserList;

	public CustomerDetail() {
		this.id = 0;
		this.name = "";
		this.type = 0;
		this.typeName = "";
		this.address = "";
		this.geoCoder = "";
		this.longitude = "";
		this.latitude = "";
		// A new list per instance, so customers built here never share a contact list.
		this.contactList = new ArrayList<CustomerContactDigest>();
		this.followUserList = new ArrayList<CustomerFollowUser>();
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGeoCoder() {
		return geoCoder;
	}

	public void setGeoCoder(String geoCoder) {
		this.geoCoder = geoCoder;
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

	public List<CustomerContactDigest> getContactList() {
		return contactList;
	}

	public void setContactList(List<CustomerContactDigest> contactList) {
		// Stores the given list itself; passing null makes getContactList return null.
		this.contactList = contactList;
	}

	public List<CustomerFollowUser> getFollowUserList() {
		return followUserList;
	}

	public void setFollowUserList(List<CustomerFollowUser> followUserList) {
		this.followUserList = followUserList;
	}
}

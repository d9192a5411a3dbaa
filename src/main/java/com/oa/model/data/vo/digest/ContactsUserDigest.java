/*
 * Summarises one phone contact as an id, a name, and lists of phone numbers and email addresses,
 * so a contact with several numbers or emails fits in one serializable object.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录摘要
 */
public class ContactsUserDigest implements Serializable{
	private static final long serialVersionUID = -1830116965621376036L;
	
	/**
	 * 联系人ID
	 */
	private String mContactsId;
	
	/**
	 * 联系人姓名
	 */
	private String mContactsName;
	
	/**
	 * 联系人电话
	 */
	private List<String> mContactsNumber;
	
	/**
	 * 联系人邮件
	 */
	private List<String> mContactsEmail;
	
	/**
	 * Uses empty strings and empty mutable lists, so callers can append numbers and emails
	 * straight to the returned lists.
	 */
	public ContactsUserDigest(){
		this.mContactsId = "";
		this.mContactsName = "";
		this.mContactsNumber = new ArrayList<String>();
		this.mContactsEmail = new ArrayList<String>();
	}

	/**
	 * Keeps the given lists by reference without copying, so the caller and this object share
	 * them.
	 */
	public ContactsUserDigest(String mContactsId, String mContactsName,
			List<String> mContactsNumber, List<String> mContactsEmail) {
		this.mContactsId = mContactsId;
		this.mContactsName = mContactsName;
		this.mContactsNumber = mContactsNumber;
		this.mContactsEmail = mContactsEmail;
	}

	public String getmContactsId() {
		return mContactsId;
	}

	public void setmContactsId(String mContactsId) {
		this.mContactsId = mContactsId;
	}

	public String getmContactsName() {
		return mContactsName;
	}

	public void setmContactsName(String mContactsName) {
		this.mContactsName = mContactsName;
	}

	/**
	 * Returns the stored list itself; adding to it changes this contact.
	 */
	public List<String> getmContactsNumber() {
		return mContactsNumber;
	}

	public void setmContactsNumber(List<String> mContactsNumber) {
		this.mContactsNumber = mContactsNumber;
	}
	
	public List<String> getmContactsEmail() {
		return mContactsEmail;
	}

	public void setmContactsEmail(List<String> mContactsEmail) {
		this.mContactsEmail = mContactsEmail;
	}

}

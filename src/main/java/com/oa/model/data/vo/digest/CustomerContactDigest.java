/*
 * Holds one customer contact with id, name, mobile, telephone, duties and email. The no-argument
 * constructor sets zeros and empty strings, while the six-argument one stores its arguments
 * unchecked, so nulls passed in stay null.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One contact person of a customer. CustomerAddActivity sends the list as a fastjson array in
 * param.str1, so every property has a getter.
 */
public class CustomerContactDigest implements Serializable {

	private static final long serialVersionUID = 4962220917460754087L;
	private Integer id;
	private String name;
	private String mobile;
	private String tel;
	private String duties;
	private String email;

	public CustomerContactDigest() {
		// The id defaults to 0, so a contact built without arguments also counts as new.
		this.id = 0;
		this.name = "";
		this.mobile = "";
		this.tel = "";
		this.duties = "";
		this.email = "";
	}

	/**
	 * Stores the six values as given; id 0 marks a new contact.
	 */
	public CustomerContactDigest(Integer id, String name, String mobile, String tel, String duties,
			String email) {
		// Assigned in parameter order; mobile and tel are both plain strings, so passing them
		// swapped stores them swapped.
		this.id = id;
		this.name = name;
		this.mobile = mobile;
		this.tel = tel;
		this.duties = duties;
		this.email = email;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		// Boxed, so null is accepted here.
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDuties() {
		return duties;
	}

	public void setDuties(String duties) {
		this.duties = duties;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}

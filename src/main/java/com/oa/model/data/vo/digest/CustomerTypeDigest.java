/*
 * Serializable id and name pair for one customer type, defaulting to id 0 and an empty name.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One customer type (request 100). CustomerTypeListActivity inserts the local entry (0, "无").
 */
public class CustomerTypeDigest implements Serializable {

	private static final long serialVersionUID = -5392827893578161994L;
	private Integer id;
	private String name;

	public CustomerTypeDigest() {
		this.id = 0;
		this.name = "";
	}

	/**
	 * Stores both values as given; unlike the no-argument constructor, it lets a null id or name
	 * through.
	 */
	public CustomerTypeDigest(Integer id, String name) {
		this.id = id;
		this.name = name;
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
}

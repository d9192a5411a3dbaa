/*
 * Holds one department's id, name and tree depth, plus an untyped payload for its users.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One department in the department pickers and browsers. obj holds the department's users exactly
 * as fastjson parsed them (a JSONArray), so the pickers can put it into an ExecuteResult and read
 * it with Util.listUserDigestBean.
 */
public class DepartmentDigest implements Serializable {

	private static final long serialVersionUID = -1564979283005261328L;
	/**
	 * A primitive int, so a missing id reads as 0 rather than null.
	 */
	private int id;
	private String name;
	/** Depth of the department in the tree. */
	private int level;
	/**
	 * The constructor does not set it, so it is null until setObj runs; readers must check for
	 * null before converting it.
	 */
	private Object obj;

	public DepartmentDigest() {
		this.id = 0;
		this.name = "";
		this.level = 0;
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

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}

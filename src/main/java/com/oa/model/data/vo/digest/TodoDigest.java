/*
 * Serializable record of one to-do: two integer ids and four strings, each with a plain getter and
 * setter. The constructor sets every field to 0 or "", so a freshly built instance can be read at
 * once without null checks.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One to-do (TodoMerge.todoList, searchTodo). state selects the target screen (inform, email,
 * flow_approve, ...); TodoActivity inserts a local row with state "" at the top. state and time
 * start as "" because callers switch on state and call equals on time.
 */
public class TodoDigest implements Serializable {

	private static final long serialVersionUID = -556040265786151440L;
	/**
	 * Id of the to-do row itself, kept apart from entityId; it is 0 until set.
	 */
	private int id;
	/** Id of the inform, mail, flow, goal... the to-do points at. */
	private int entityId;
	private String name;
	private String state;
	private String theme;
	/** Time as "yyyy-MM-dd HH:mm:ss", or "" for none. */
	private String time;

	public TodoDigest() {
		this.id = 0;
		this.entityId = 0;
		this.name = "";
		this.state = "";
		this.theme = "";
		this.time = "";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEntityId() {
		return entityId;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Stored as given: nothing here checks the format, so any string, or null, replaces the ""
	 * default.
	 */
	public void setTime(String time) {
		this.time = time;
	}
}

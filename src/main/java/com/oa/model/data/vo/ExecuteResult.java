/*
 * A plain holder of the envelope fields. Only code and desc get defaults, so data stays null until
 * something calls setData.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * The JSON envelope of every server reply: {code, desc, data}. ExecuteResultRequest parses it with
 * fastjson, so data first holds a JSONObject or JSONArray and is then replaced through setData
 * with the typed bean or list for the request id. Code 0 is success; 301 and 401 are relogin
 * signals, negative and other codes are errors whose text is in desc.
 */
public class ExecuteResult implements Serializable {

	private static final long serialVersionUID = 356373545622269834L;
	private int code;
	private String desc;
	/**
	 * Declared as Object so the same envelope can carry a bean, a list or raw JSON; readers must
	 * check for null and cast to whatever type was stored.
	 */
	private Object data;

	/**
	 * Code 0 with an empty desc and no data. desc starts as "" because callers call equals and split
	 * on it.
	 */
	public ExecuteResult() {
		// An untouched result therefore reads as success, code 0.
		this.code = 0;
		this.desc = "";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}

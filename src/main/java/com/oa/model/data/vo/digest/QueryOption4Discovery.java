package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * Reply type of the discovery query options (request 127). No code reads its members.
 */
public class QueryOption4Discovery implements Serializable {

	private static final long serialVersionUID = 199973677962751475L;

	public QueryOption4Discovery() {
	}
}

/*
 * Empty serializable type with only a no-argument constructor; instances carry no data of their
 * own.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * Reply type of getTodoTip (request 78). No code reads its members.
 */
public class TodoTip implements Serializable {

	private static final long serialVersionUID = 5153811270480081248L;

	public TodoTip() {
	}
}

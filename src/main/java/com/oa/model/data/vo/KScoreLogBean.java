/*
 * Empty serializable type with no data, so deserialised elements of it cannot be told apart.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * Element type of the K-score log reply (request id mapped in ExecuteResultRequest,
 * Util.listKScoreLog). No code reads its members.
 */
public class KScoreLogBean implements Serializable {

	private static final long serialVersionUID = 8339455902130299464L;

	public KScoreLogBean() {
	}
}

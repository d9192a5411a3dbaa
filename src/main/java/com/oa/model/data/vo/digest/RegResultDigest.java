/*
 * Serializable pair of a login name and a password, carried between screens. Both fields start as
 * "" rather than null, so a caller can call equals or length on them before any setter runs.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * Result of the web registration page, returned to LoginActivity as the extra regResultDigest.
 */
public class RegResultDigest implements Serializable {

	private static final long serialVersionUID = -3037824290087896916L;
	private String loginName;
	private String loginPass;

	public RegResultDigest() {
		this.loginName = "";
		this.loginPass = "";
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPass() {
		return loginPass;
	}

	public void setLoginPass(String loginPass) {
		this.loginPass = loginPass;
	}
}

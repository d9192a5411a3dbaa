/*
 * Holds the logo path and short name of the user's enterprise, both defaulting to empty strings.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * The enterprise of the logged-in user (UserExtend.enterprise). logo and shortName start as ""
 * because they are compared with the stored preferences.
 */
public class EnterpriseDigest implements Serializable {

	private static final long serialVersionUID = 8747432633634932703L;
	private String logo;
	private String shortName;

	public EnterpriseDigest() {
		this.logo = "";
		this.shortName = "";
	}

	public String getLogo() {
		return logo;
	}

	/**
	 * Accepts null, which replaces the empty-string default that comparisons expect.
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
}

package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * Version information reply (getVersionInfo, Util.getUpdataInfo). No code reads its members.
 */
public class UpdataInfoBean implements Serializable {

	private static final long serialVersionUID = 125863615131892826L;

	public UpdataInfoBean() {
	}
}

/*
 * Holds one point-scoring rule for an enterprise as a serializable bean: the item text, a time
 * limit in hours, the point value and an enabled flag. The bean stores these values as given and
 * applies none of them itself.
 */
package com.oa.model.data.vo;

import java.io.Serializable;

/**
 * KM积分项目设置表
 * 
 *
 */
public class KScoreItemSetBean implements Serializable{

	private static final long serialVersionUID = -4113937372647342852L;
	// 编号
	private Integer id;
	// 企业ID
	private Integer enterpriseId;
	// 项目
	private String item;
	// 限制时长(小时)
	private Integer limitHour;
	// 积分值
	private Integer point;
	// 是否启用
	private Integer enabled;
	
	/**
	 * All numbers start at 0 and item at the empty string, so a default rule has zero points, zero
	 * hours and enabled 0.
	 */
	public KScoreItemSetBean() {
		this.id = 0;
		this.enterpriseId = 0;
		this.item = "";
		this.limitHour = 0;
		this.point = 0;
		this.enabled = 0;
	}

	/**
	 * Assigns the six values without checking that limitHour or point are non-negative.
	 */
	public KScoreItemSetBean(Integer id, Integer enterpriseId, String item,
			Integer limitHour, Integer point, Integer enabled) {
		super();
		this.id = id;
		this.enterpriseId = enterpriseId;
		this.item = item;
		this.limitHour = limitHour;
		this.point = point;
		this.enabled = enabled;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public Integer getLimitHour() {
		return limitHour;
	}

	public void setLimitHour(Integer limitHour) {
		this.limitHour = limitHour;
	}

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	public Integer getEnabled() {
		return enabled;
	}

	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}
	
	
}

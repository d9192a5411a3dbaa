/*
 * Bundles the filters and paging of one discovery search: province, trade and business type lists,
 * a latitude/longitude point, a keyword, an ordering key, an option code, and page index and size.
 * The constructor leaves every string empty, both lists empty, the coordinates at 0.0 and the ints
 * at 0. A query serialized straight away therefore sends neutral values rather than nulls.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Query of the business-discovery enterprise lists. The finding screens serialise it with fastjson
 * into param.commonStr, so every property has a getter.
 */
public class EnterpriseQuery4Discovery implements Serializable {

	private static final long serialVersionUID = 3875023602002434483L;
	private String province;
	/**
	 * The getter returns this list itself, so adding to the result changes the query.
	 */
	private List<String> tradeTypeList;
	private List<String> bizTypeList;
	/**
	 * 0.0 also serves as the unset value, which cannot be told apart from a real point at latitude
	 * 0.
	 */
	private double latitude;
	private double longitude;
	private String keyword;
	private String orderby;
	private int option;
	/**
	 * Both paging ints start at 0; nothing here checks that either is non-negative or that
	 * pageSize is above 0.
	 */
	private int pageIndex;
	private int pageSize;

	public EnterpriseQuery4Discovery() {
		this.province = "";
		this.tradeTypeList = new ArrayList<String>();
		this.bizTypeList = new ArrayList<String>();
		this.latitude = 0d;
		this.longitude = 0d;
		this.keyword = "";
		this.orderby = "";
		this.option = 0;
		this.pageIndex = 0;
		this.pageSize = 0;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<String> getTradeTypeList() {
		return tradeTypeList;
	}

	public void setTradeTypeList(List<String> tradeTypeList) {
		this.tradeTypeList = tradeTypeList;
	}

	public List<String> getBizTypeList() {
		return bizTypeList;
	}

	public void setBizTypeList(List<String> bizTypeList) {
		this.bizTypeList = bizTypeList;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public int getOption() {
		return option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}

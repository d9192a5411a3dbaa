/*
 * Pairs a category name with the names of its sub-categories, all as plain strings.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product category with its sub-categories (QueryOption4BizMoments.productTypeList).
 */
public class ProductType implements Serializable {

	private static final long serialVersionUID = -8087394113915437799L;
	private String type;
	/**
	 * Starts as a new empty list. The getter returns it directly, so additions made through
	 * getSubTypeList() change this object.
	 */
	private List<String> subTypeList;

	public ProductType() {
		this.type = "";
		this.subTypeList = new ArrayList<String>();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getSubTypeList() {
		return subTypeList;
	}

	public void setSubTypeList(List<String> subTypeList) {
		this.subTypeList = subTypeList;
	}
}

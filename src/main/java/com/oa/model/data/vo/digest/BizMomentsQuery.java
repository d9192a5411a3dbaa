/*
 * Collects the paging and filter values of a post list query: page index and size, product and
 * trade type lists, and province. All start empty or zero, so a fresh query has page size 0 and no
 * filters.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Query of the business-discovery post lists. NewProductActivity serialises it with fastjson into
 * param.commonStr, so every property has a getter.
 */
public class BizMomentsQuery implements Serializable {

	private static final long serialVersionUID = -4354427359073719783L;
	private int pageIndex;
	private int pageSize;
	private List<String> productTypeList;
	private List<String> tradeTypeList;
	private String province;

	public BizMomentsQuery() {
		this.pageIndex = 0;
		// Both paging values start at 0, and nothing here checks them, so negative values pass
		// through as set.
		this.pageSize = 0;
		// Empty lists rather than null, so fastjson writes [] for an unset filter instead of
		// leaving it out.
		this.productTypeList = new ArrayList<String>();
		this.tradeTypeList = new ArrayList<String>();
		this.province = "";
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

	public List<String> getProductTypeList() {
		return productTypeList;
	}

	public void setProductTypeList(List<String> productTypeList) {
		this.productTypeList = productTypeList;
	}

	public List<String> getTradeTypeList() {
		return tradeTypeList;
	}

	public void setTradeTypeList(List<String> tradeTypeList) {
		this.tradeTypeList = tradeTypeList;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}

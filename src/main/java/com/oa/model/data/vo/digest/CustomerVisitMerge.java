/*
 * Combines a customer list with a map of string-keyed long counts into one return object; unlike
 * the other digests, it is not Serializable.
 */
package com.oa.model.data.vo.digest;

import com.oa.model.data.vo.CustomerDigest;

import java.util.List;
import java.util.Map;

/**
 * 拜访客户返回对象
 */
public class CustomerVisitMerge {
	private List<CustomerDigest> customerList;
	private Map<String, Long> badge;
	
	/**
	 * Leaves both fields null, so callers have to set them or check for null before use.
	 */
	public CustomerVisitMerge() {
		
	}
	
	public CustomerVisitMerge(List<CustomerDigest> customerList, Map<String, Long> badge) {
		this.customerList = customerList;
		this.badge = badge;
	}

	public List<CustomerDigest> getCustomerList() {
		return customerList;
	}

	public void setCustomerList(List<CustomerDigest> customerList) {
		this.customerList = customerList;
	}

	public Map<String, Long> getBadge() {
		return badge;
	}

	public void setBadge(Map<String, Long> badge) {
		this.badge = badge;
	}
	
	
}

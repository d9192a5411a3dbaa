/*
 * Serializable pair of a trade name and its list of type names. The constructor starts them as ""
 * and an empty ArrayList, and setTypes keeps the caller's list reference in place of that default.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A trade with its sub-trades (QueryOption4BizMoments.tradeList).
 */
public class TradeType implements Serializable {

	private static final long serialVersionUID = -2278039799473313103L;
	private String trade;
	private List<String> types;

	public TradeType() {
		this.trade = "";
		this.types = new ArrayList<String>();
	}

	public String getTrade() {
		return trade;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public List<String> getTypes() {
		return types;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}
}

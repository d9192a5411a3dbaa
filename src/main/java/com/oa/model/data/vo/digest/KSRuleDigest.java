/*
 * Serializable scoring rule holder with a raw score, an award score and a list of
 * KScoreItemSetBean entries, defaulting to zero, zero and an empty ArrayList.
 */
package com.oa.model.data.vo.digest;

import com.oa.model.data.vo.KScoreItemSetBean;

import java.util.ArrayList;
import java.util.List;

public class KSRuleDigest  implements java.io.Serializable{
	private static final long serialVersionUID = 906215723670088927L;
	private Integer rawScore;
    private Integer awardScore;
    /**
     * Declared without an access modifier, so classes in this package can read and replace it
     * directly, bypassing the accessors.
     */
    List<KScoreItemSetBean> kScoreItemSetList;
    
    public KSRuleDigest(){
    	this.rawScore = 0;
    	this.awardScore = 0;
    	this.kScoreItemSetList = new ArrayList<KScoreItemSetBean>();
    }
	/**
	 * Stores the arguments as given, and the boxed scores may be null.
	 */
	public KSRuleDigest(Integer rawScore, Integer awardScore,
			List<KScoreItemSetBean> kScoreItemSetList) {
		this.rawScore = rawScore;
		this.awardScore = awardScore;
		this.kScoreItemSetList = kScoreItemSetList;
	}
	public Integer getRawScore() {
		return rawScore;
	}
	public void setRawScore(Integer rawScore) {
		this.rawScore = rawScore;
	}
	public Integer getAwardScore() {
		return awardScore;
	}
	public void setAwardScore(Integer awardScore) {
		this.awardScore = awardScore;
	}
	public List<KScoreItemSetBean> getkScoreItemSetList() {
		return kScoreItemSetList;
	}
	public void setkScoreItemSetList(List<KScoreItemSetBean> kScoreItemSetList) {
		this.kScoreItemSetList = kScoreItemSetList;
	}

}

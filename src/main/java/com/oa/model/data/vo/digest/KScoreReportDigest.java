package com.oa.model.data.vo.digest;

import com.oa.model.data.vo.KScoreBean;
import com.oa.model.data.vo.KScoreLogGroupByBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Serializable report holder combining an int award score, one KScoreBean, a list of
 * KScoreLogGroupByBean groups and a list of KScoreReportInnerRank entries. The default constructor
 * supplies a new KScoreBean and two empty ArrayLists, so none of these start null.
 */
public class KScoreReportDigest  implements java.io.Serializable{
	private static final long serialVersionUID = -9182764736850360660L;
	private int awardScore;
	private KScoreBean kScore;
	/**
	 * The field name starts with a capital K, while the constructor and setter parameters start
	 * with a lowercase k. Because Java is case-sensitive, the unqualified assignments reach this
	 * field. Renaming either side to match would need this. to avoid assigning the parameter to
	 * itself.
	 */
	private List<KScoreLogGroupByBean> KScoreLogGroupByList;
	private List<KScoreReportInnerRank> rankList;
	public KScoreReportDigest(){
		this.awardScore = 0;
		this.kScore = new KScoreBean();
		this.KScoreLogGroupByList = new ArrayList<KScoreLogGroupByBean>();
		this.rankList = new ArrayList<KScoreReportInnerRank>();
	}
	public KScoreReportDigest(int awardScore, KScoreBean kScore,
			List<KScoreLogGroupByBean> kScoreLogGroupByList, List<KScoreReportInnerRank> rankList) {
		super();
		this.awardScore = awardScore;
		this.kScore = kScore;
		KScoreLogGroupByList = kScoreLogGroupByList;
		this.rankList = rankList;
	}
	public int getAwardScore() {
		return awardScore;
	}
	public void setAwardScore(int awardScore) {
		this.awardScore = awardScore;
	}
	public KScoreBean getkScore() {
		return kScore;
	}
	public void setkScore(KScoreBean kScore) {
		this.kScore = kScore;
	}
	public List<KScoreLogGroupByBean> getKScoreLogGroupByList() {
		return KScoreLogGroupByList;
	}
	public void setKScoreLogGroupByList(
			List<KScoreLogGroupByBean> kScoreLogGroupByList) {
		KScoreLogGroupByList = kScoreLogGroupByList;
	}
	public List<KScoreReportInnerRank> getRankList() {
		return rankList;
	}
	public void setRankList(List<KScoreReportInnerRank> rankList) {
		this.rankList = rankList;
	}
	
	
}

/*
 * Serializable pair of ArticleDigest lists, a top list and a regular list, each defaulting to its
 * own empty ArrayList.
 */
package com.oa.model.data.vo.digest;

import java.util.ArrayList;
import java.util.List;

public class MergeArticleDigest  implements java.io.Serializable{
	/**
	 * Fixed version id for Java serialization; changing it stops earlier serialized streams from
	 * being read.
	 */
	private static final long serialVersionUID = -1743347562613276423L;
	private List<ArticleDigest> topListarticle;
	private List<ArticleDigest> articleList;
	
	public MergeArticleDigest(){
		this.topListarticle = new ArrayList<ArticleDigest>();
		this.articleList = new ArrayList<ArticleDigest>();
	}
	
	/**
	 * Keeps both references as passed, so later changes to the caller's lists show up here, and
	 * null is accepted.
	 */
	public MergeArticleDigest(List<ArticleDigest> topListarticle,
			List<ArticleDigest> articleList) {
		super();
		this.topListarticle = topListarticle;
		this.articleList = articleList;
	}

	public List<ArticleDigest> getTopListarticle() {
		return topListarticle;
	}

	public void setTopListarticle(List<ArticleDigest> topListarticle) {
		this.topListarticle = topListarticle;
	}

	public List<ArticleDigest> getArticleList() {
		return articleList;
	}

	public void setArticleList(List<ArticleDigest> articleList) {
		this.articleList = articleList;
	}

}

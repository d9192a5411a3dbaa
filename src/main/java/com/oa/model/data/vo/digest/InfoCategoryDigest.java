/*
 * Serializable category holder with an int id, a name and two ArticleDigest lists, a plain list
 * and an image list. Defaults are 0, an empty string and two separate empty ArrayLists, so adding
 * to one list never affects the other.
 */
package com.oa.model.data.vo.digest;

import java.util.ArrayList;
import java.util.List;

public class InfoCategoryDigest  implements java.io.Serializable{
	private static final long serialVersionUID = -359641376497283973L;
	private int id;
	private String name;
	private List<ArticleDigest> articleList;
	private List<ArticleDigest> articleImgList;
	
	public InfoCategoryDigest(){
		this.id = 0;
		this.name = "";
		this.articleList = new ArrayList<ArticleDigest>();
		this.articleImgList = new ArrayList<ArticleDigest>();
	}
	/**
	 * Stores the given lists without copying, so passing the same list for both parameters makes
	 * the two fields share it.
	 */
	public InfoCategoryDigest(int id, String name,
			List<ArticleDigest> articleList,
			List<ArticleDigest> articleImgList) {
		super();
		this.id = id;
		this.name = name;
		this.articleList = articleList;
		this.articleImgList = articleImgList;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<ArticleDigest> getArticleList() {
		return articleList;
	}
	public void setArticleList(List<ArticleDigest> articleList) {
		this.articleList = articleList;
	}
	public List<ArticleDigest> getArticleImgList() {
		return articleImgList;
	}
	public void setArticleImgList(List<ArticleDigest> articleImgList) {
		this.articleImgList = articleImgList;
	}
	
	
}

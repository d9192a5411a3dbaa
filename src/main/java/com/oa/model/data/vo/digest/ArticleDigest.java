/*
 * Holds one article's id, title, date text and image suffix for list display.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * One news article in the lists of InfoMainPageActivity (InfoCategoryDigest, MergeArticleDigest,
 * request 32). The carousel image is .../upload/article/image/{id}{img}.
 */
public class ArticleDigest implements Serializable {

	/**
	 * Fixed serialization version, so serialized articles stay readable while fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = 1880738576280432997L;
	private int id;
	private String name;
	/** Publication date as text, shown as is. */
	private String date;
	private String img;

	public ArticleDigest() {
		this.id = 0;
		this.name = "";
		this.date = "";
		// With id 12 and img ".jpg", the carousel path ends in upload/article/image/12.jpg; the ""
		// default gives just upload/article/image/12.
		this.img = "";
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}

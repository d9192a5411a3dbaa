/*
 * Carries one article record as a mutable serializable bean: seventeen wrapped fields, two
 * constructors, and a getter and setter per field, with no logic between them. Callers either
 * build an empty bean and fill it through setters, or pass every value at once to the full
 * constructor. In both paths values are stored as given, with no validation or conversion. Because
 * every field is a wrapper type, any of them can hold null once it has been set that way.
 */
package com.oa.model.data.vo;

import java.io.Serializable;
import java.util.Date;

public class ArticleBean implements Serializable {
	/**
	 * Fixed version id keeps serialized instances readable after recompiling, as long as field
	 * changes stay compatible; change it only when old serialized forms must be rejected.
	 */
	private static final long serialVersionUID = -5728640396013912381L;
	private Integer id;
	private String name;
	private String img;
	private Integer customkey;
	private Integer category_id;
	private String video_url;
	private Integer video_flag;
	private Integer priorty;
	private Date date;
	private Integer contentType;
	private String article;
	private Integer user_id;
	private Integer isVertify;
	private String video_url_2;
	private String local_video_name;
	private Integer top;
	private Integer enterpriseId;
	
	/**
	 * Gives every field a non-null starting value, either empty text or zero, so a bean read
	 * before any setter call yields no null wrappers to unbox.
	 */
	public ArticleBean() {
		this.id = 0;
		this.name = "";
		this.img = "";
		this.customkey = 0;
		this.category_id = 0;
		this.video_url = "";
		this.video_flag = 0;
		this.priorty = 0;
		// The default date is the moment of construction rather than a fixed value, so two default
		// beans made at different times differ here.
		this.date = new Date();
		this.contentType = 0;
		this.article = "";
		this.user_id = 0;
		this.isVertify = 0;
		this.video_url_2 = "";
		this.local_video_name = "";
		this.top = 0;
		this.enterpriseId = 0;
	}
	
	/**
	 * Takes all seventeen values in field order and assigns them unchanged; unlike the no-arg
	 * constructor it can leave nulls, for example passing null for top makes getTop() return null.
	 */
	public ArticleBean(Integer id, String name, String img, Integer customkey,
			Integer category_id, String video_url, Integer video_flag,
			Integer priorty, Date date, Integer contentType, String article,
			Integer user_id, Integer isVertify, String video_url_2,
			String local_video_name, Integer top, Integer enterpriseId) {
		super();
		this.id = id;
		this.name = name;
		this.img = img;
		this.customkey = customkey;
		this.category_id = category_id;
		this.video_url = video_url;
		this.video_flag = video_flag;
		this.priorty = priorty;
		this.date = date;
		this.contentType = contentType;
		this.article = article;
		this.user_id = user_id;
		this.isVertify = isVertify;
		this.video_url_2 = video_url_2;
		this.local_video_name = local_video_name;
		this.top = top;
		this.enterpriseId = enterpriseId;
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public Integer getCustomkey() {
		return customkey;
	}
	public void setCustomkey(Integer customkey) {
		this.customkey = customkey;
	}
	public Integer getCategory_id() {
		return category_id;
	}
	public void setCategory_id(Integer category_id) {
		this.category_id = category_id;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public Integer getVideo_flag() {
		return video_flag;
	}
	public void setVideo_flag(Integer video_flag) {
		this.video_flag = video_flag;
	}
	public Integer getPriorty() {
		return priorty;
	}
	public void setPriorty(Integer priorty) {
		this.priorty = priorty;
	}
	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes this bean's date
	 * too.
	 */
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Integer getContentType() {
		return contentType;
	}
	public void setContentType(Integer contentType) {
		this.contentType = contentType;
	}
	public String getArticle() {
		return article;
	}
	public void setArticle(String article) {
		this.article = article;
	}
	public Integer getUser_id() {
		return user_id;
	}
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
	public Integer getIsVertify() {
		return isVertify;
	}
	public void setIsVertify(Integer isVertify) {
		this.isVertify = isVertify;
	}
	public String getVideo_url_2() {
		return video_url_2;
	}
	public void setVideo_url_2(String video_url_2) {
		this.video_url_2 = video_url_2;
	}
	public String getLocal_video_name() {
		return local_video_name;
	}
	public void setLocal_video_name(String local_video_name) {
		this.local_video_name = local_video_name;
	}
	public Integer getTop() {
		return top;
	}
	public void setTop(Integer top) {
		this.top = top;
	}
	public Integer getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
}

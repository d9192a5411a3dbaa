/*
 * Groups the advertising pictures of one discovery page: a page key plus a list of picture and
 * link pairs of the nested PicUrl type. The list starts empty, and the getter returns the stored
 * list itself, so callers that add to it change this object.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The advertising pictures of one business-discovery page (request 129): page is "home", "card" or
 * "res".
 */
public class AdPic4Discovery implements Serializable {

	private static final long serialVersionUID = -735125945592853788L;
	private String page;
	private List<PicUrl> picList;

	public AdPic4Discovery() {
		this.page = "";
		// An empty list rather than null, so iterating a fresh object yields no pictures instead
		// of throwing.
		this.picList = new ArrayList<PicUrl>();
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public List<PicUrl> getPicList() {
		return picList;
	}

	public void setPicList(List<PicUrl> picList) {
		this.picList = picList;
	}

	/**
	 * One advertising picture: pic is the image path below .../oaPlat/, url the page opened on click.
	 * Serializable because the lists are put into Bundles.
	 */
	public static class PicUrl implements Serializable {
		private static final long serialVersionUID = -1134159492681569769L;
		private String pic;
		private String url;

		public PicUrl() {
			this.pic = "";
			this.url = "";
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}

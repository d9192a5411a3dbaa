/*
 * A flag plus a path string; nothing checks that the path matches the flag.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;

/**
 * A picture to show or upload: a local file path (isLocal true) or a server path below .../oaPlat/
 * (isLocal false). Serializable because lists of it are passed to ImagePagerActivity as the extra
 * image_urls.
 */
public class ImageSet implements Serializable {

	private static final long serialVersionUID = 2252848394680891929L;
	private boolean isLocal;
	private String path;

	/**
	 * Defaults to a remote entry with an empty path.
	 */
	public ImageSet() {
		this.isLocal = false;
		this.path = "";
	}

	public ImageSet(boolean isLocal, String path) {
		this.isLocal = isLocal;
		this.path = path;
	}

	/**
	 * Named getIsLocal rather than isIsLocal, so bean introspection sees a property called
	 * isLocal.
	 */
	public boolean getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}

/*
 * Leaf node for a user, carrying an image URL fixed at construction; its leaf expand status means
 * filterVisibleNode never descends below it.
 */
package com.oa.tree;

/**
 * A user: a leaf (expand status 2), unchecked at first, with the URL of the head portrait.
 */
public class UserNode extends TreeNode {

	private static final long serialVersionUID = 1L;

	private final String imgUrl;

	public UserNode(int id, String name, TreeNode parent, int layer, String imgUrl) {
		super(id, name, parent, layer, STATUS_LEAF);
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}

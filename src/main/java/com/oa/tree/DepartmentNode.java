/*
 * Tree node for a department; it is built collapsed, so filterVisibleNode skips its children until
 * it is expanded.
 */
package com.oa.tree;

/**
 * A department: starts collapsed and unchecked.
 */
public class DepartmentNode extends TreeNode {

	private static final long serialVersionUID = 1L;

	public DepartmentNode(int id, String name, TreeNode parent, int layer) {
		super(id, name, parent, layer, STATUS_COLLAPSED);
	}
}

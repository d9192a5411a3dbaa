/*
 * Static helper over TreeNode: it picks the new check status from the node's current one and
 * pushes it down with DownChecked, leaving every ancestor untouched.
 */
package com.oa.tree;

/**
 * Check-box actions shared by the tree pickers.
 */
public class TreeHelper {

	/**
	 * Toggles a node from the check box: a fully checked node and everything under it become
	 * unchecked, otherwise (none or part) they all become checked. The caller then recomputes the
	 * ancestors with getParent().UpChecked().
	 */
	public static void onDepartmentChecked(TreeNode node) {
		node.DownChecked(node.getCheckStatus() == TreeNode.CHECK_ALL ? TreeNode.CHECK_NONE : TreeNode.CHECK_ALL);
	}
}

/*
 * Tree whose identity (id, name, parent, layer) is fixed, with mutable expand and check status.
 * Check state moves in two directions: DownChecked pushes one status through a whole subtree, and
 * UpChecked rebuilds each ancestor from its children. After changing one node, callers run both to
 * keep parents consistent. filterVisibleNode flattens the expanded part into display order, and
 * the three collectors walk the tree depth first, each node before its children.
 */
package com.oa.tree;

import com.oa.model.data.vo.digest.EntityDigest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the department/user tree shown by the pickers.
 *
 * Expand status: 0 collapsed, 1 expanded, 2 a user (leaf, never expands).
 * Check status: 0 none, 1 all, 2 part (some of the children are checked).
 *
 * The whole tree goes along when a node is serialized (parent and children are fields).
 */
public abstract class TreeNode implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-private, so only this package's subclasses and helpers use these values.
	 */
	static final int STATUS_COLLAPSED = 0;
	static final int STATUS_EXPANDED = 1;
	static final int STATUS_LEAF = 2;

	static final int CHECK_NONE = 0;
	static final int CHECK_ALL = 1;
	static final int CHECK_PART = 2;

	private final int id;
	private final String name;
	private final TreeNode parent;
	private final int layer;
	/**
	 * Only grows, since nothing here removes a child; its order is both the display order and the
	 * order the collectors report in.
	 */
	private final List<TreeNode> children = new ArrayList<TreeNode>();
	private int expandStatus;
	/**
	 * Every node starts unchecked; subclasses pass an expand status but never a check status.
	 */
	private int checkStatus = CHECK_NONE;

	protected TreeNode(int id, String name, TreeNode parent, int layer, int expandStatus) {
		this.id = id;
		this.name = name;
		this.parent = parent;
		this.layer = layer;
		this.expandStatus = expandStatus;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The parent given at construction; null for the root. */
	public TreeNode getParent() {
		return parent;
	}

	/** Depth in the tree: 0 for the root. */
	public int getLayer() {
		return layer;
	}

	/** The number of direct children. */
	public int getChilds() {
		return children.size();
	}

	public int getExpandStatus() {
		return expandStatus;
	}

	public void setExpandStatus(int expandStatus) {
		this.expandStatus = expandStatus;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	/** Appends a child; the child's parent is the one it was constructed with. */
	public void add(TreeNode child) {
		children.add(child);
	}

	/**
	 * Recomputes this node's check status from its direct children (all 1 gives 1, all 0 gives 0,
	 * anything else 2), then does the same for each ancestor. A node without children keeps its
	 * status.
	 */
	public void UpChecked() {
		// Example: children with 1, 1, 0 give 2, and children with 1, 1 give 1. Any child at 2
		// clears both flags, so its parent also becomes 2.
		if (!children.isEmpty()) {
			boolean allChecked = true;
			boolean noneChecked = true;
			for (TreeNode child : children) {
				if (child.checkStatus != CHECK_ALL) {
					allChecked = false;
				}
				if (child.checkStatus != CHECK_NONE) {
					noneChecked = false;
				}
			}
			checkStatus = allChecked ? CHECK_ALL : noneChecked ? CHECK_NONE : CHECK_PART;
		}
		// Climbs one level per call, so the cost is the child count summed along the path to the
		// root.
		if (parent != null) {
			parent.UpChecked();
		}
	}

	/** Sets status on this node and every node below it. */
	public void DownChecked(int status) {
		// The value is stored without a range check, and a user leaf has no children to visit.
		checkStatus = status;
		for (TreeNode child : children) {
			child.DownChecked(status);
		}
	}

	/**
	 * Appends, in display order, this node and every node under it whose ancestors (up to this
	 * node) are all expanded.
	 */
	public void filterVisibleNode(ArrayList<TreeNode> visibleNodes) {
		// This node is always added, even when collapsed; only whether its children are added
		// depends on its expand status.
		visibleNodes.add(this);
		// Leaves (status 2) and collapsed nodes stop the descent here.
		if (expandStatus == STATUS_EXPANDED) {
			for (TreeNode child : children) {
				child.filterVisibleNode(visibleNodes);
			}
		}
	}

	/**
	 * Appends (id, name) of every fully checked department at or under this node, in tree order.
	 */
	public void getCheckedDepNode(ArrayList<EntityDigest> checkedDeps) {
		// Only CHECK_ALL counts, but the walk continues below a part-checked department, so fully
		// checked sub-departments under it are still reported.
		if (this instanceof DepartmentNode && checkStatus == CHECK_ALL) {
			checkedDeps.add(new EntityDigest(id, name, null));
		}
		for (TreeNode child : children) {
			child.getCheckedDepNode(checkedDeps);
		}
	}

	/**
	 * Appends the check status (0, 1 or 2) of every department under this node, this node
	 * excluded, in tree order. For a tree built in the order of its department list, entry i - 1
	 * belongs to department i of that list (the root being department 0).
	 */
	public void getAllCheckedDepNode(ArrayList<Integer> checkStatuses) {
		for (TreeNode child : children) {
			// User children are neither recorded nor walked, and each department is recorded
			// before its own subtree.
			if (child instanceof DepartmentNode) {
				checkStatuses.add(child.checkStatus);
				child.getAllCheckedDepNode(checkStatuses);
			}
		}
	}

	/**
	 * Appends (id, name) of every checked user at or under this node, in tree order.
	 */
	public void getCheckedUserNode(ArrayList<EntityDigest> checkedUsers) {
		// A user leaf never gets status 2 from UpChecked, because it has no children, so it is
		// either 0 or 1.
		if (this instanceof UserNode && checkStatus == CHECK_ALL) {
			checkedUsers.add(new EntityDigest(id, name, null));
		}
		// Walks every child, so a user ticked alone under an unchecked department is still found.
		for (TreeNode child : children) {
			child.getCheckedUserNode(checkedUsers);
		}
	}
}

/*
 * Forms a tree of id/name nodes: each node's obj list holds its children. The default constructor
 * gives a new empty list, so walking down from a default-built node never meets a null.
 */
package com.oa.model.data.vo.digest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A generic id/name pair: flow categories with their templates in obj, flow templates, form menu
 * items, mail receivers and selected users. toString() returns the name, which is the text the
 * form spinner (an ArrayAdapter of EntityDigest) shows.
 */
public class EntityDigest implements Serializable {

	private static final long serialVersionUID = 2421790948558114824L;
	/**
	 * equals and hashCode are not overridden, so list lookups match by identity, not by id.
	 */
	private int id;
	private String name;
	/** Child entries, e.g. the templates of a flow category. */
	private List<EntityDigest> obj;

	public EntityDigest() {
		this.id = 0;
		this.name = "";
		this.obj = new ArrayList<EntityDigest>();
	}

	/**
	 * Stores the given child list as it is; passing null leaves obj null, unlike the default
	 * constructor.
	 */
	public EntityDigest(int id, String name, List<EntityDigest> obj) {
		this.id = id;
		this.name = name;
		this.obj = obj;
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

	public List<EntityDigest> getObj() {
		return obj;
	}

	public void setObj(List<EntityDigest> obj) {
		this.obj = obj;
	}

	/**
	 * Returns the name, as shown by ArrayAdapter.
	 */
	@Override
	public String toString() {
		return name;
	}
}

/*
 * Plain serializable bean that pairs a label id with its display name and a selection flag, each
 * read and written only through its getter and setter.
 */
package com.prilanex.meigua.data.pojo;

import java.io.Serializable;

/**
 * Interest label (fastjson: {"id","name"}); select is UI state only.
 */
public class LableInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Defaults to false, so every freshly parsed label starts unselected until the UI sets it.
	 */
	private boolean select;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}

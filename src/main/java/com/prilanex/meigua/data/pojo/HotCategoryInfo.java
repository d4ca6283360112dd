/*
 * Holds one hot topic category as a plain serializable bean: four strings, each read and written
 * only through its own getter and setter, with no checks, so any of them is null until set.
 */
package com.prilanex.meigua.data.pojo;

import java.io.Serializable;

/**
 * Hot topic category.
 */
public class HotCategoryInfo implements Serializable {

	/**
	 * A fixed serial version, so serialized instances stay readable while the field set does not
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String className;
	private String location;
	private String memo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}

/*
 * Generic name and value pair with a comment; AppData uses it for systems, roles keyed by name,
 * and module listings whose name is "system/module".
 */
package com.brivovia.framework.model;

public class ItemModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String comment;
	private String name;
	private String value;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

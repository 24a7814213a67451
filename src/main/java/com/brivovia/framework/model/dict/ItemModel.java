/*
 * Serializable key, name and value strings with plain accessors; CatalogModel holds these in
 * arrays, and each field stays null until set.
 */
package com.brivovia.framework.model.dict;

public class ItemModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String name;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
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

/*
 * Serializable triple of strings, field, type and value, with plain accessors; nothing here checks
 * or combines them, and each is null until set.
 */
package com.brivovia.framework.model.db;

public class ConditionModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String field;
	private String type;
	private String value;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

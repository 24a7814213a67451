/*
 * Serializable bean of three strings: a name, a business value and a fieldSet value. fieldSet is
 * kept as plain text, not as a FieldSetModel reference.
 */
package com.brivovia.framework.model.view;

public class HandlerModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String business;
	private String fieldSet;
	private String name;

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getFieldSet() {
		return fieldSet;
	}

	public void setFieldSet(String fieldSet) {
		this.fieldSet = fieldSet;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

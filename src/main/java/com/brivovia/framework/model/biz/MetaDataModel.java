/*
 * Serializable holder of four strings, catalog, code, item and type, each read and written through
 * a plain getter and setter with no validation; every field is null until it is set.
 */
package com.brivovia.framework.model.biz;

public class MetaDataModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String catalog;
	private String code;
	private String item;
	private String type;

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

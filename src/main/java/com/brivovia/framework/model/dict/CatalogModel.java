/*
 * Serializable description of a dictionary catalog: string settings such as id, name, type,
 * module, business, dsn, script, params and field alias, plus an array of ItemModel entries. The
 * accessors only store and return values.
 */
package com.brivovia.framework.model.dict;

public class CatalogModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String business;
	/**
	 * dsn is only a string, not a DsnModel reference.
	 */
	private String dsn;
	private String fieldAlias;
	private String id;
	/**
	 * Items are held in a plain array that the getter returns as is, and nothing here keeps their
	 * keys unique.
	 */
	private ItemModel[] items;
	private String module;
	private String name;
	/**
	 * params and script are opaque strings in this class; nothing here parses or runs them.
	 */
	private String params;
	private String script;
	private String type;

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getDsn() {
		return dsn;
	}

	public void setDsn(String dsn) {
		this.dsn = dsn;
	}

	public String getFieldAlias() {
		return fieldAlias;
	}

	public void setFieldAlias(String fieldAlias) {
		this.fieldAlias = fieldAlias;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ItemModel[] getItems() {
		return items;
	}

	public void setItems(ItemModel[] items) {
		this.items = items;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

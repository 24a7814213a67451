/*
 * Bean for one navigator entry, read and written by XMLEncoder and XMLDecoder through its getter
 * and setter pairs. Entries nest through items, so a navigator is a tree of these.
 */
package com.brivovia.framework.model;

public class AppItemModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String client;
	/**
	 * With type S, code names the module that AppData.existing looks up as a view of the system in
	 * sys.
	 */
	private String code;
	private String icon;
	private String id;
	/**
	 * Child entries; AppData.existing walks them recursively and stores null instead of an empty
	 * array.
	 */
	private AppItemModel[] items;
	private String name;
	private String params;
	private String roles;
	/**
	 * Compared with the system passed to refreshSystemNavigator; only entries of that system can
	 * be pruned.
	 */
	private String sys;
	/**
	 * Type "S" marks entries that AppData.existing checks against the loaded module views; entries
	 * of other types are never pruned there.
	 */
	private String type;
	private String url;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AppItemModel[] getItems() {
		return items;
	}

	public void setItems(AppItemModel[] items) {
		this.items = items;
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

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getSys() {
		return sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Serializable bean for one layout: code, name, a style string and an array of LayoutItemModel
 * entries. Utilities.getLayout calls equals on each stored layout's code, so every layout in a
 * view needs a non-null code for that lookup.
 */
package com.brivovia.framework.model.view;

public class LayoutModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private LayoutItemModel[] items;
	private String name;
	private String style;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public LayoutItemModel[] getItems() {
		return items;
	}

	public void setItems(LayoutItemModel[] items) {
		this.items = items;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}

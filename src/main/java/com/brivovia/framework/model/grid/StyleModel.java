/*
 * Serializable code, name, align and width strings with plain accessors; TempletModel keeps an
 * array of these. Width is text rather than a number, and every field is null until set.
 */
package com.brivovia.framework.model.grid;

public class StyleModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String align;
	private String code;
	private String name;
	private String width;

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}

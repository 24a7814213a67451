/*
 * Serializable template description: code, mode and columns strings plus an array of StyleModel
 * entries.
 */
package com.brivovia.framework.model.grid;

public class TempletModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * columns is a single String here, unlike the column arrays in GridModel; this class never
	 * splits it.
	 */
	private String columns;
	private String mode;
	private StyleModel[] styles;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getColumns() {
		return columns;
	}

	public void setColumns(String columns) {
		this.columns = columns;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public StyleModel[] getStyles() {
		return styles;
	}

	public void setStyles(StyleModel[] styles) {
		this.styles = styles;
	}
}

/*
 * Serializable description of a database table: code, name, serial number and serial-number rule
 * strings, plus an array of db ColumnModel entries.
 */
package com.brivovia.framework.model.db;

public class TableModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * The column array is stored and returned by reference, so changes a caller makes after
	 * setColumns show up in this model; it is null until set.
	 */
	private ColumnModel[] columns;
	private String name;
	private String serialNo;
	private String snRule;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ColumnModel[] getColumns() {
		return columns;
	}

	public void setColumns(ColumnModel[] columns) {
		this.columns = columns;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getSnRule() {
		return snRule;
	}

	public void setSnRule(String snRule) {
		this.snRule = snRule;
	}
}

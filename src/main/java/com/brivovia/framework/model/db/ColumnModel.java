/*
 * Serializable description of a database column: string code, name, type name, default value and
 * mandatory flag, plus integer length and precision. Fields are filled through setters with no
 * validation.
 */
package com.brivovia.framework.model.db;

public class ColumnModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String defaultValue;
	/**
	 * length and precision are primitive ints, so an unset column reports 0 rather than null, and
	 * that 0 cannot be told apart from an explicit zero.
	 */
	private int length;
	/**
	 * mandatory is a free-form string; no allowed value is checked here.
	 */
	private String mandatory;
	private String name;
	private int precision;
	private String typeName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getMandatory() {
		return mandatory;
	}

	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}

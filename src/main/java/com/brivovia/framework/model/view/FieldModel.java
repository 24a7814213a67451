/*
 * Serializable form field description whose values, including length, precision, width and
 * required, are all strings, with plain accessors and no validation.
 */
package com.brivovia.framework.model.view;

public class FieldModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * bandAction is only stored; nothing in this class runs it.
	 */
	private String bandAction;
	private String code;
	private String ctrlType;
	private String dataType;
	private String defaults;
	/**
	 * dict is a plain string rather than a CatalogModel reference.
	 */
	private String dict;
	/**
	 * Unlike the int length and precision in both ColumnModel classes, these are text, so an unset
	 * value is null rather than 0 and the reader must parse any number.
	 */
	private String length;
	private String name;
	private String precision;
	/**
	 * required is free text, and which values mean true is not decided here.
	 */
	private String required;
	private String width;

	public String getBandAction() {
		return bandAction;
	}

	public void setBandAction(String bandAction) {
		this.bandAction = bandAction;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCtrlType() {
		return ctrlType;
	}

	public void setCtrlType(String ctrlType) {
		this.ctrlType = ctrlType;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDefaults() {
		return defaults;
	}

	public void setDefaults(String defaults) {
		this.defaults = defaults;
	}

	public String getDict() {
		return dict;
	}

	public void setDict(String dict) {
		this.dict = dict;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}

/*
 * Serializable description of a grid column that combines data attributes (code, name, type name,
 * data type, length, precision, default, mandatory and not-null flags) with display attributes
 * (title, width, align, show type) and dictionary references. All accessors pass values through
 * without checks.
 */
package com.brivovia.framework.model.grid;

/**
 * Shares its simple name with db.ColumnModel; GridModel in this package uses this one, so imports
 * must be chosen with care when both classes are in scope.
 */
public class ColumnModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String align;
	private String code;
	private String dataType;
	private String defaultValue;
	/**
	 * dictId and dictType are plain strings, not links to a CatalogModel object.
	 */
	private String dictId;
	private String dictType;
	/**
	 * isNotNull and mandatory are separate strings, and nothing here keeps them consistent with
	 * each other.
	 */
	private String isNotNull;
	/**
	 * length and precision are ints that default to 0, while width is a String that stays null
	 * until set.
	 */
	private int length;
	private String mandatory;
	private String name;
	private int precision;
	private String showType;
	private String title;
	private String typeName;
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

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDictId() {
		return dictId;
	}

	public void setDictId(String dictId) {
		this.dictId = dictId;
	}

	public String getDictType() {
		return dictType;
	}

	public void setDictType(String dictType) {
		this.dictType = dictType;
	}

	public String getIsNotNull() {
		return isNotNull;
	}

	public void setIsNotNull(String isNotNull) {
		this.isNotNull = isNotNull;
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

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}

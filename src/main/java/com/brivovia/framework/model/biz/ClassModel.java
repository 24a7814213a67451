/*
 * Serializable bean describing a class: plain string attributes plus arrays of database column
 * models for its fields and of MethodModel entries for its methods. Each accessor stores or
 * returns the value exactly as given, with no checks, copying or defaults, so a field that was
 * never set reads as null.
 */
package com.brivovia.framework.model.biz;

import com.brivovia.framework.model.db.ColumnModel;

/**
 * The serialVersionUID is fixed, so serialized instances stay readable after fields are added; a
 * new field then comes back as null.
 */
public class ClassModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String author;
	private String className;
	private String code;
	private String crc;
	/**
	 * Holds com.brivovia.framework.model.db.ColumnModel, not the grid ColumnModel of the same
	 * simple name; the import above decides which one is used.
	 */
	private ColumnModel[] fields;
	private MethodModel[] methods;
	private String modifyTime;
	private String name;
	private String packages;
	private String remark;
	private String type;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCrc() {
		return crc;
	}

	public void setCrc(String crc) {
		this.crc = crc;
	}

	public ColumnModel[] getFields() {
		// Returns the stored array itself, so changing its elements changes this model.
		return fields;
	}

	public void setFields(ColumnModel[] fields) {
		this.fields = fields;
	}

	public MethodModel[] getMethods() {
		return methods;
	}

	public void setMethods(MethodModel[] methods) {
		this.methods = methods;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackages() {
		return packages;
	}

	public void setPackages(String packages) {
		this.packages = packages;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

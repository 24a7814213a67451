/*
 * Serializable bean describing one method: an array of ArgumentModel entries for its arguments
 * plus string fields for names, remarks, the return class and a serial number. Accessors pass
 * values straight through, so unset fields are null.
 */
package com.brivovia.framework.model.biz;

public class MethodModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ArgumentModel is not imported, so it resolves to the type of that name in this same package.
	 */
	private ArgumentModel[] arguments;
	private String genericName;
	private String method;
	private String name;
	private String remark;
	private String retClass;
	private String retRemark;
	private String serialNo;

	public ArgumentModel[] getArguments() {
		// Returns the stored array itself, so a caller that edits its elements edits this model.
		return arguments;
	}

	public void setArguments(ArgumentModel[] arguments) {
		this.arguments = arguments;
	}

	public String getGenericName() {
		return genericName;
	}

	public void setGenericName(String genericName) {
		this.genericName = genericName;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRetClass() {
		return retClass;
	}

	public void setRetClass(String retClass) {
		this.retClass = retClass;
	}

	public String getRetRemark() {
		return retRemark;
	}

	public void setRetRemark(String retRemark) {
		this.retRemark = retRemark;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
}

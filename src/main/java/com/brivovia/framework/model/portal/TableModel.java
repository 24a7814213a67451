/*
 * Serializable wrapper around one code string; it is a separate class from db.TableModel despite
 * the shared simple name.
 */
package com.brivovia.framework.model.portal;

public class TableModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}

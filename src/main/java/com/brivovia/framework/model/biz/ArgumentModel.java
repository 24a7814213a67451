/*
 * Serializable bean holding the code, name and type strings of one argument, read and written by
 * XMLEncoder and XMLDecoder through its getter and setter pairs.
 */
package com.brivovia.framework.model.biz;

public class ArgumentModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String type;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

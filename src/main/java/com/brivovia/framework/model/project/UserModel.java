/*
 * Serializable user record of code, name, organize, password and status strings, with plain
 * accessors.
 */
package com.brivovia.framework.model.project;

public class UserModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	/**
	 * organize is a plain string, not an OrgModel reference.
	 */
	private String organize;
	/**
	 * The password is held exactly as given in a String field and is written out with the object
	 * when it is serialized.
	 */
	private String password;
	private String status;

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

	public String getOrganize() {
		return organize;
	}

	public void setOrganize(String organize) {
		this.organize = organize;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

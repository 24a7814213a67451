/*
 * Serializable code, name and status strings with plain getters and setters; nothing here
 * validates status or links a task to users or resources.
 */
package com.brivovia.framework.model.project;

public class TaskModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}

/*
 * Serializable holder of connection settings: driver, url, user and password, plus a name and a
 * description, all strings that their accessors pass through unchanged.
 */
package com.brivovia.framework.model.db;

public class DsnModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String driver;
	private String name;
	/**
	 * The password is kept as a plain String field and is written out with the rest of the object
	 * when it is serialized.
	 */
	private String password;
	private String url;
	private String user;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}

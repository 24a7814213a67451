/*
 * Serializable wrapper around a single id string with a plain getter and setter; GridModel keeps
 * an array of these.
 */
package com.brivovia.framework.model.grid;

public class DisplayModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

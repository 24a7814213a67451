/*
 * Serializable layout holder for a record set view: code and name, plus header, group, odd-row and
 * even-row strings, and a map from tag names to string arrays.
 */
package com.brivovia.framework.model.grid;

import java.util.HashMap;

public class RecordsetViewModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String evenRows;
	private String group;
	private String header;
	private String name;
	private String oddRows;
	/**
	 * tags is typed as HashMap, which is Serializable, so the map and its String arrays are
	 * written out with the object; it is stored by reference, is null until set, and its keys and
	 * arrays are not checked.
	 */
	private HashMap<String,String[]> tags;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEvenRows() {
		return evenRows;
	}

	public void setEvenRows(String evenRows) {
		this.evenRows = evenRows;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOddRows() {
		return oddRows;
	}

	public void setOddRows(String oddRows) {
		this.oddRows = oddRows;
	}

	public HashMap<String,String[]> getTags() {
		return tags;
	}

	public void setTags(HashMap<String,String[]> tags) {
		this.tags = tags;
	}
}

/*
 * Serializable holder of two string-to-string maps, one for actions and one for fields. Both start
 * empty rather than null, and RightModel keeps one of these per sub-table key.
 */
package com.brivovia.framework.model.view;

import java.util.HashMap;

public class GridRightModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String,String> actions = new HashMap<>();
	private HashMap<String,String> fields = new HashMap<>();

	public HashMap<String,String> getActions() {
		return actions;
	}

	public void setActions(HashMap<String,String> actions) {
		this.actions = actions;
	}

	public HashMap<String,String> getFields() {
		return fields;
	}

	public void setFields(HashMap<String,String> fields) {
		this.fields = fields;
	}
}

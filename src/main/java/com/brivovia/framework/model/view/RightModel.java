/*
 * Serializable holder of access settings keyed by string: maps for actions and fields, a map from
 * field-set key to its own field map, and a map from sub-table key to a GridRightModel. Every map
 * starts empty, so a fresh instance returns null only after a setter stores null.
 * Utilities.getRight returns a map from role to one of these for a controller.
 */
package com.brivovia.framework.model.view;

import java.util.HashMap;

public class RightModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String,String> actions = new HashMap<>();
	private HashMap<String,String> fields = new HashMap<>();
	private HashMap<String,HashMap<String,String>> fieldset = new HashMap<>();
	private HashMap<String,GridRightModel> subTable = new HashMap<>();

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

	public HashMap<String,HashMap<String,String>> getFieldset() {
		return fieldset;
	}

	public void setFieldset(HashMap<String,HashMap<String,String>> fieldset) {
		this.fieldset = fieldset;
	}

	public HashMap<String,GridRightModel> getSubTable() {
		return subTable;
	}

	public void setSubTable(HashMap<String,GridRightModel> subTable) {
		this.subTable = subTable;
	}
}

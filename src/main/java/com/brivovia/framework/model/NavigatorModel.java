/*
 * Navigator bean serialized to navigator.xml: a list of system entries, plus a map from key to a
 * tree of entries.
 */
package com.brivovia.framework.model;

import java.util.HashMap;

public class NavigatorModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, but setModules can replace it with null, so AppData checks for null before
	 * use.
	 */
	private HashMap<String,AppItemModel[]> modules = new HashMap<>();
	private AppItemModel[] systems;

	public HashMap<String,AppItemModel[]> getModules() {
		return modules;
	}

	public void setModules(HashMap<String,AppItemModel[]> modules) {
		this.modules = modules;
	}

	public AppItemModel[] getSystems() {
		return systems;
	}

	public void setSystems(AppItemModel[] systems) {
		this.systems = systems;
	}
}

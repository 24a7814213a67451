/*
 * Serializable controller description: string settings for action, display, mode, name, roles and
 * the import and export pages, an onSubmit HandlerModel, arrays of HandlerModel for pull and push,
 * and a map of RightModel entries keyed by string. Accessors store and return references as given.
 */
package com.brivovia.framework.model.view;

import java.util.HashMap;

public class ControllerModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String display;
	private String exportPage;
	private String importPage;
	private String mode;
	private String name;
	private HandlerModel onSubmit;
	/**
	 * HandlerModel and RightModel are not imported, so they are the types of those names in this
	 * view package.
	 */
	private HandlerModel[] pull;
	private HandlerModel[] push;
	/**
	 * right is a HashMap, so lookups match the exact key string, each key maps to one RightModel,
	 * and a later put with the same key replaces the earlier entry; the map is null until set.
	 */
	private HashMap<String,RightModel> right;
	/**
	 * roles is a single string, not a list, and nothing here splits it or matches it against
	 * right.
	 */
	private String roles;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getExportPage() {
		return exportPage;
	}

	public void setExportPage(String exportPage) {
		this.exportPage = exportPage;
	}

	public String getImportPage() {
		return importPage;
	}

	public void setImportPage(String importPage) {
		this.importPage = importPage;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HandlerModel getOnSubmit() {
		return onSubmit;
	}

	public void setOnSubmit(HandlerModel onSubmit) {
		this.onSubmit = onSubmit;
	}

	public HandlerModel[] getPull() {
		return pull;
	}

	public void setPull(HandlerModel[] pull) {
		this.pull = pull;
	}

	public HandlerModel[] getPush() {
		return push;
	}

	public void setPush(HandlerModel[] push) {
		this.push = push;
	}

	public HashMap<String,RightModel> getRight() {
		return right;
	}

	public void setRight(HashMap<String,RightModel> right) {
		this.right = right;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}
}

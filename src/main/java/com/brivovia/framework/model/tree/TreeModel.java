/*
 * Serializable tree settings: strings for code, name, box, target, image path, root and run URLs,
 * async, expandAll and expValue, plus two ItemDefineModel references for nodes and nextNode. It
 * holds no NodeModel entries itself, and its accessors pass values through unchanged.
 */
package com.brivovia.framework.model.tree;

public class TreeModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * async and expandAll are strings rather than booleans, so they can be null, and their
	 * accepted spellings are not checked here.
	 */
	private String async;
	private String box;
	private String code;
	private String expValue;
	private String expandAll;
	private String imgPath;
	private String name;
	/**
	 * nextNode and nodes hold ItemDefineModel, an empty class, so these fields carry only object
	 * identity and no data.
	 */
	private ItemDefineModel nextNode;
	private ItemDefineModel nodes;
	/**
	 * rootUrl and runUrl are plain strings; no URL parsing or checking happens.
	 */
	private String rootUrl;
	private String runUrl;
	private String target;

	public String getAsync() {
		return async;
	}

	public void setAsync(String async) {
		this.async = async;
	}

	public String getBox() {
		return box;
	}

	public void setBox(String box) {
		this.box = box;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getExpValue() {
		return expValue;
	}

	public void setExpValue(String expValue) {
		this.expValue = expValue;
	}

	public String getExpandAll() {
		return expandAll;
	}

	public void setExpandAll(String expandAll) {
		this.expandAll = expandAll;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ItemDefineModel getNextNode() {
		return nextNode;
	}

	public void setNextNode(ItemDefineModel nextNode) {
		this.nextNode = nextNode;
	}

	public ItemDefineModel getNodes() {
		return nodes;
	}

	public void setNodes(ItemDefineModel nodes) {
		this.nodes = nodes;
	}

	public String getRootUrl() {
		return rootUrl;
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	public String getRunUrl() {
		return runUrl;
	}

	public void setRunUrl(String runUrl) {
		this.runUrl = runUrl;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}

/*
 * Serializable tree node that carries display strings (title, icon, open icon, target, action,
 * value and others) and an array of child NodeModel entries, so nodes can nest to any depth.
 * Children come either from setNodes, which stores the array as given, or from addSubNode, which
 * grows the array one element at a time.
 */
package com.brivovia.framework.model.tree;

public class NodeModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String box;
	private String boxTag;
	private String defaultv;
	private String icon;
	private String id;
	private String key;
	/**
	 * null means no children yet; addSubNode turns both null and an empty array into a one-element
	 * array.
	 */
	private NodeModel[] nodes;
	private String openIcon;
	private String target;
	private String title;
	private String value;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getBox() {
		return box;
	}

	public void setBox(String box) {
		this.box = box;
	}

	public String getBoxTag() {
		return boxTag;
	}

	public void setBoxTag(String boxTag) {
		this.boxTag = boxTag;
	}

	public String getDefaultv() {
		return defaultv;
	}

	public void setDefaultv(String defaultv) {
		this.defaultv = defaultv;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public NodeModel[] getNodes() {
		return nodes;
	}

	public void setNodes(NodeModel[] nodes) {
		this.nodes = nodes;
	}

	public String getOpenIcon() {
		return openIcon;
	}

	public void setOpenIcon(String openIcon) {
		this.openIcon = openIcon;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 功能: 增加子节点
	 * @param node 子节点
	 */
	public void addSubNode(NodeModel node) {
		// For the first child there is nothing to copy, so a one-element array is created
		// directly; a null node is stored as well.
		if (nodes == null) {
			nodes = new NodeModel[] { node };
			return;
		}
		// Arrays cannot grow, so each add allocates length + 1 and copies. With 2 children,
		// indexes 0 and 1 are copied and the new node goes to index 2, so adding n children this
		// way copies about n squared over 2 elements in all.
		NodeModel[] list = new NodeModel[nodes.length + 1];
		System.arraycopy(nodes, 0, list, 0, nodes.length);
		list[nodes.length] = node;
		// Replacing the field means an array obtained earlier from getNodes does not see the new
		// child.
		nodes = list;
	}
}

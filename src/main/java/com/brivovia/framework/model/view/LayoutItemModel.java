/*
 * Serializable bean holding a single int index, which is zero until set.
 */
package com.brivovia.framework.model.view;

public class LayoutItemModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}

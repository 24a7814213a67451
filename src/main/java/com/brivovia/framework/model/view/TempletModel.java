/*
 * Serializable bean describing one template of a view. templet is the key matched against a
 * controller's export or import page, and page is the code of the PageModel it maps to.
 */
package com.brivovia.framework.model.view;

public class TempletModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String html5;
	/**
	 * Compared with equals against PageModel.getCode in TempletUtil and Utilities.getPageByAction
	 * to find the page to render.
	 */
	private String page;
	private String style;
	private String templet;
	private String templetName;

	public String getHtml5() {
		return html5;
	}

	public void setHtml5(String html5) {
		this.html5 = html5;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTemplet() {
		return templet;
	}

	public void setTemplet(String templet) {
		this.templet = templet;
	}

	public String getTempletName() {
		return templetName;
	}

	public void setTempletName(String templetName) {
		this.templetName = templetName;
	}
}

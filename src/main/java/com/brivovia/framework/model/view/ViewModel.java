/*
 * Serializable root of one module's view definition, holding controllers, layouts, pages and
 * templates plus several plain strings. Lookups in TempletUtil and Utilities go from a
 * controller's action to its export page, then to the templet with that key, then to the page
 * whose code that templet names. Utilities.saveView writes it to view.xml and puts it into
 * AppData's module view map under "system/module".
 */
package com.brivovia.framework.model.view;

public class ViewModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Searched in order by Utilities.getController, where the first controller whose action equals
	 * the request wins, so a later entry with a duplicate action is never returned.
	 */
	private ControllerModel[] control;
	private String flow;
	private String interval;
	private LayoutModel[] layout;
	private String name;
	private PageModel[] pages;
	private TempletModel[] templets;
	private String visible;
	private String welcomeUrl;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ControllerModel[] getControl() {
		return control;
	}

	public void setControl(ControllerModel[] control) {
		this.control = control;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public LayoutModel[] getLayout() {
		return layout;
	}

	public void setLayout(LayoutModel[] layout) {
		this.layout = layout;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PageModel[] getPages() {
		return pages;
	}

	public void setPages(PageModel[] pages) {
		this.pages = pages;
	}

	public TempletModel[] getTemplets() {
		return templets;
	}

	public void setTemplets(TempletModel[] templets) {
		this.templets = templets;
	}

	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	public String getWelcomeUrl() {
		return welcomeUrl;
	}

	public void setWelcomeUrl(String welcomeUrl) {
		this.welcomeUrl = welcomeUrl;
	}
}

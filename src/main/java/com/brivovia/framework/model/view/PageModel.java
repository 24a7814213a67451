/*
 * Serializable bean for one page of a view: code, name, metadata, the page's own fields and
 * actions, and an array of field sets with their own fields. TempletUtil lays out top-level fields
 * first, then one fieldset block per field set, then the actions. HtmlJspUtil replaces
 * placeholders for both levels of fields.
 */
package com.brivovia.framework.model.view;

public class PageModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private ActionModel[] actions;
	private String code;
	/**
	 * Despite the singular name this is an array. Null means the page has no field sets, and both
	 * template builders then skip that part.
	 */
	private FieldSetModel[] fieldSet;
	private FieldModel[] fields;
	private String metaData;
	private String name;

	public ActionModel[] getActions() {
		return actions;
	}

	public void setActions(ActionModel[] actions) {
		this.actions = actions;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public FieldSetModel[] getFieldSet() {
		return fieldSet;
	}

	public void setFieldSet(FieldSetModel[] fieldSet) {
		this.fieldSet = fieldSet;
	}

	public FieldModel[] getFields() {
		return fields;
	}

	public void setFields(FieldModel[] fields) {
		this.fields = fields;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

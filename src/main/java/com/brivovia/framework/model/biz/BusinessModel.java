/*
 * Bean for one business function definition, loaded by AppData from each module's business.xml as
 * an array. Its fields are plain strings set through bean accessors, so XMLEncoder and XMLDecoder
 * can round-trip it without further code.
 */
package com.brivovia.framework.model.biz;

public class BusinessModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String bizType;
	private String catalog;
	/**
	 * AppData keys entries as "system/module/code", so a duplicate code within one module replaces
	 * the earlier entry in the cache.
	 */
	private String code;
	private String item;
	private String metaData;
	private String name;
	private String operand;
	private String params;
	private String script;
	private String type;

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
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

	public String getOperand() {
		return operand;
	}

	public void setOperand(String operand) {
		this.operand = operand;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

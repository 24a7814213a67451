/*
 * Serializable description of a data grid that gathers other models: grid ColumnModel columns,
 * GridControlModel controls, QueryOptModel options, DisplayModel row-display entries, TempletModel
 * templates and view ActionModel actions, together with HandlerModel entries for init, query,
 * insert, update and delete. The remaining settings, such as paging, rows per page, the export
 * flag, state and the row event names, are kept as strings. Each accessor stores or returns the
 * reference as given, so arrays and handlers are shared with callers rather than copied, and
 * anything not set is null.
 */
package com.brivovia.framework.model.grid;

import com.brivovia.framework.model.view.ActionModel;
import com.brivovia.framework.model.view.HandlerModel;

public class GridModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ActionModel and HandlerModel come from the view package through the imports above.
	 */
	private ActionModel[] actions;
	private String aloneOptArea;
	private String box;
	private String code;
	/**
	 * columns uses the grid ColumnModel from this package, not the db ColumnModel that ClassModel
	 * imports.
	 */
	private ColumnModel[] columns;
	private GridControlModel[] controls;
	/**
	 * The five HandlerModel slots, for delete, init, insert, query and update, are independent
	 * fields; setting one does not touch the others.
	 */
	private HandlerModel delete;
	/**
	 * exportXls, aloneOptArea, box and pageControl are settings kept as free strings, and no
	 * allowed values are enforced.
	 */
	private String exportXls;
	private String index;
	private HandlerModel init;
	private HandlerModel insert;
	private String metaData;
	private String name;
	private String onRowChange;
	/**
	 * onRowChange and onRowSelected only hold strings; this class never invokes anything with
	 * them.
	 */
	private String onRowSelected;
	private QueryOptModel[] opts;
	private String pageControl;
	private HandlerModel query;
	private DisplayModel[] rowDisplay;
	/**
	 * rowsPerPage is a String, so whoever reads it must parse it and handle null or non-numeric
	 * text; no parsing happens here.
	 */
	private String rowsPerPage;
	private String state;
	private TempletModel[] templets;
	private HandlerModel update;

	public ActionModel[] getActions() {
		return actions;
	}

	public void setActions(ActionModel[] actions) {
		this.actions = actions;
	}

	public String getAloneOptArea() {
		return aloneOptArea;
	}

	public void setAloneOptArea(String aloneOptArea) {
		this.aloneOptArea = aloneOptArea;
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

	public ColumnModel[] getColumns() {
		return columns;
	}

	public void setColumns(ColumnModel[] columns) {
		this.columns = columns;
	}

	public GridControlModel[] getControls() {
		return controls;
	}

	public void setControls(GridControlModel[] controls) {
		this.controls = controls;
	}

	public HandlerModel getDelete() {
		return delete;
	}

	public void setDelete(HandlerModel delete) {
		this.delete = delete;
	}

	public String getExportXls() {
		return exportXls;
	}

	public void setExportXls(String exportXls) {
		this.exportXls = exportXls;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public HandlerModel getInit() {
		return init;
	}

	public void setInit(HandlerModel init) {
		this.init = init;
	}

	public HandlerModel getInsert() {
		return insert;
	}

	public void setInsert(HandlerModel insert) {
		this.insert = insert;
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

	public String getOnRowChange() {
		return onRowChange;
	}

	public void setOnRowChange(String onRowChange) {
		this.onRowChange = onRowChange;
	}

	public String getOnRowSelected() {
		return onRowSelected;
	}

	public void setOnRowSelected(String onRowSelected) {
		this.onRowSelected = onRowSelected;
	}

	public QueryOptModel[] getOpts() {
		return opts;
	}

	public void setOpts(QueryOptModel[] opts) {
		this.opts = opts;
	}

	public String getPageControl() {
		return pageControl;
	}

	public void setPageControl(String pageControl) {
		this.pageControl = pageControl;
	}

	public HandlerModel getQuery() {
		return query;
	}

	public void setQuery(HandlerModel query) {
		this.query = query;
	}

	public DisplayModel[] getRowDisplay() {
		return rowDisplay;
	}

	public void setRowDisplay(DisplayModel[] rowDisplay) {
		this.rowDisplay = rowDisplay;
	}

	public String getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(String rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public TempletModel[] getTemplets() {
		return templets;
	}

	public void setTemplets(TempletModel[] templets) {
		this.templets = templets;
	}

	public HandlerModel getUpdate() {
		return update;
	}

	public void setUpdate(HandlerModel update) {
		this.update = update;
	}
}

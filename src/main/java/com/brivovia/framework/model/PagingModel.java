/*
 * Paging bean for list calls.
 */
package com.brivovia.framework.model;

/**
 * <p>Description: 分页模型。from/to由当前页和每页行数得出（从1开始，含两端）；
 * 列表之后totalRows/totalPages为全部行数和页数。</p>
 */
public class PagingModel implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int curPage = 1;
	private int pageRows = 10;
	private int totalRows;
	private int totalPages;

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPageRows() {
		return pageRows;
	}

	public void setPageRows(int pageRows) {
		this.pageRows = pageRows;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public int getFrom() {
		// With curPage 3 and pageRows 10 this gives 21, and getTo gives 30.
		return (curPage - 1) * pageRows + 1;
	}

	public int getTo() {
		// Not capped at totalRows, so on the last page it can pass the real row count.
		return curPage * pageRows;
	}
}

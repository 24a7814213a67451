package com.brivovia.framework.util;

import com.brivovia.framework.model.PagingModel;

/**
 * <p>Description: 分页计算。列表之后分页模型记下全部行数和页数。</p>
 */
public class PageControl {

	/**
	 * 功能: 列表之后计算分页
	 * @param page 分页模型，可以为null
	 * @param total 全部行数
	 * @param last 列表停止处的行号（总数与页数只由total得出）
	 */
	public static void calcPage(PagingModel page, int total, int last) {
		if (page != null) {
			setTotal(page, total);
		}
	}

	/**
	 * 功能: 按已校正的当前页列表之后计算分页
	 * @param page 分页模型
	 * @param total 全部行数
	 * @param rows 本页行数
	 */
	public static void calcPageByCurPage(PagingModel page, int total, int rows) {
		setTotal(page, total);
	}

	/**
	 * 功能: 把页号限制在1到总页数之间
	 * @return 当前页号
	 */
	public static int getCurPage(int total, int curPage, int pageRows) {
		int pages = pageRows <= 0 ? 1 : (total + pageRows - 1) / pageRows;
		if (curPage > pages) {
			curPage = pages;
		}
		return curPage < 1 ? 1 : curPage;
	}

	private static void setTotal(PagingModel page, int total) {
		page.setTotalRows(total);
		page.setTotalPages(page.getPageRows() <= 0 ? 1 : (total + page.getPageRows() - 1) / page.getPageRows());
	}
}

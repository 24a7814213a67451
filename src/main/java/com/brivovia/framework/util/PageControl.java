package com.brivovia.framework.util;

import com.brivovia.framework.model.PagingModel;

public class PageControl {
	public static void calcPage(PagingModel page, int total, int last) { }
	public static void calcPageByCurPage(PagingModel page, int total, int rows) { }
	public static int getCurPage(int total, int curPage, int pageRows) { return curPage; }
}

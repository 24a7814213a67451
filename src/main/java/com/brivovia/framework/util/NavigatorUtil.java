package com.brivovia.framework.util;

public class NavigatorUtil {
	public static void refresh() throws Exception { }
}

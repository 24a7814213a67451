/*
 * Formats the current system time as year-month-day and 24-hour time text, to the second.
 */
package com.brivovia.commons;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>Description: 日期时间</p>
 */
public class DateTime {

	/**
	 * 功能: 当前时间，格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}

package com.brivovia.commons;

import java.lang.reflect.Method;

public class MethodParams {
	public static String[][] getMethodParams(Class<?> clazz, Method method) { return null; }
}

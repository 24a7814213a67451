/*
 * Describes a method by reflection as rows of simple type name and name, for code that needs a
 * method's signature as text.
 */
package com.brivovia.commons;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

/**
 * <p>Description: 取方法的返回类型、方法名和参数（参数名需以-parameters编译）</p>
 */
public class MethodParams {

	/**
	 * 功能: 取方法的参数表
	 * @param clazz 类
	 * @param method 方法
	 * @return 第0行为返回类型和方法名，其后每行为一个参数的类型和名称
	 */
	public static String[][] getMethodParams(Class<?> clazz, Method method) {
		Parameter[] params = method.getParameters();
		String[][] result = new String[params.length + 1][];
		// Row 0 holds the return type and method name, e.g. int add(int a, int b) gives
		// {"int","add"}, {"int","a"}, {"int","b"}; without -parameters the names come back as
		// arg0, arg1.
		result[0] = new String[] { method.getReturnType().getSimpleName(), method.getName() };
		for (int i = 0; i < params.length; i++) {
			result[i + 1] = new String[] { params[i].getType().getSimpleName(), params[i].getName() };
		}
		return result;
	}
}

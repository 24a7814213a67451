/*
 * Turns the instance fields of a class and its superclasses into column descriptions. Each uses
 * the field name as both code and name, plus a type name derived from the Java type.
 */
package com.brivovia.framework.util;

import com.brivovia.framework.model.db.ColumnModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p>Description: POJO类的属性映射为数据列</p>
 */
public class PojoMap {

	/**
	 * 功能: 取类（含父类）的非静态属性
	 * @param className 类全称
	 * @return 列数组（编码、名称为属性名，类型如STRING、INTEGER、LONG、DOUBLE、DATE），类无法载入或没有属性时返回null
	 */
	public static ColumnModel[] getClassFields(String className) {
		Class<?> clazz = null;
		try {
			// Throwable is caught, so linkage errors as well as a missing class give null instead
			// of an exception.
			clazz = Class.forName(className);
		} catch (Throwable e) {
			return null;
		}
		ArrayList<ColumnModel> list = new ArrayList<ColumnModel>();
		// Walks from the class upward, stopping before Object, so the class's own fields come
		// first and then each parent's. Order within one class follows getDeclaredFields, which
		// the JDK does not fix.
		for (; clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			Field[] fields = clazz.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				if (Modifier.isStatic(fields[i].getModifiers())) {
					continue;
				}
				ColumnModel col = new ColumnModel();
				col.setCode(fields[i].getName());
				col.setName(fields[i].getName());
				col.setTypeName(getTypeName(fields[i].getType()));
				list.add(col);
			}
		}
		// A class with no instance fields gives null, not an empty array.
		if (list.size() == 0) {
			return null;
		}
		return list.toArray(new ColumnModel[list.size()]);
	}

	/** int、Integer为INTEGER，日期类为DATE，BigDecimal为NUMBER，其余为类型简名的大写，如STRING、LONG、DOUBLE */
	private static String getTypeName(Class<?> type) {
		// Examples: int gives INTEGER, java.sql.Timestamp gives DATE as a Date subclass, long
		// gives LONG, String gives STRING and boolean gives BOOLEAN.
		if (type == int.class || type == Integer.class) {
			return "INTEGER";
		}
		if (Date.class.isAssignableFrom(type)) {
			return "DATE";
		}
		if (type == BigDecimal.class) {
			return "NUMBER";
		}
		return type.getSimpleName().toUpperCase();
	}
}

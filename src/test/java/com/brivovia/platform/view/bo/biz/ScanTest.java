/*
 * Checks the class-path scanners directly. PackageClass lists the classes and sub-packages of a
 * package, both from a jar and from a folder. MethodParams reads a method's return type, name and
 * parameter names, and PojoMap turns a class's instance fields into columns with type names.
 */
package com.brivovia.platform.view.bo.biz;

import com.brivovia.commons.MethodParams;
import com.brivovia.commons.PackageClass;
import com.brivovia.framework.model.db.ColumnModel;
import com.brivovia.framework.model.project.UserModel;
import com.brivovia.framework.util.PojoMap;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ScanTest {
	/**
	 * One static field and five instance fields of different types, for the PojoMap check.
	 */
	static class Pojo {
		static int X;
		String s;
		int i;
		Long l;
		double d;
		java.util.Date t;
	}

	@Test
	void scansJarAndFolders() throws Exception {
		// The list includes classes in sub-packages and leaves out nested classes, whose names
		// contain $.
		ArrayList<String> cls = PackageClass.getClasses("org.apache.log4j");
		assertTrue(cls.contains("org.apache.log4j.Logger"));
		assertTrue(cls.contains("org.apache.log4j.spi.LoggingEvent"));
		assertTrue(cls.stream().noneMatch(c -> c.contains("$")));
		// Sub-packages are listed without the package itself, and a folder holding only images is
		// skipped.
		List<String> pks = Arrays.asList(PackageClass.getPackages("org.apache.log4j"));
		assertTrue(pks.containsAll(List.of("org.apache.log4j.spi", "org.apache.log4j.lf5.viewer")));
		assertFalse(pks.contains("org.apache.log4j"));
		assertFalse(pks.contains("org.apache.log4j.lf5.viewer.images")); // images only

		String p = "com.brivovia.framework.model.project";
		// From a folder the four classes come back in this order; no sub-packages and an unknown
		// package both give null.
		assertEquals(List.of(p + ".OrgModel", p + ".ResourceModel", p + ".TaskModel", p + ".UserModel"),
				PackageClass.getClasses(p));
		assertNull(PackageClass.getPackages(p));
		assertNull(PackageClass.getClasses("no.such.pkg"));
		assertNull(PackageClass.getPackages("no.such.pkg"));
	}

	@Test
	void methodParamsAndPojoFields() throws Exception {
		String[][] ps = MethodParams.getMethodParams(UserModel.class,
				UserModel.class.getMethod("setCode", String.class));
		// The first row holds return type and method name, each further row a parameter's type and
		// name.
		assertArrayEquals(new String[][] { { "void", "setCode" }, { "String", "code" } }, ps);

		ColumnModel[] cs = PojoMap.getClassFields(Pojo.class.getName());
		assertEquals(5, cs.length); // static field skipped
		String[] types = new String[5];
		for (int i = 0; i < 5; i++) types[i] = cs[i].getCode() + ":" + cs[i].getTypeName();
		// Instance fields come in declaration order, typed String STRING, int INTEGER, Long LONG,
		// double DOUBLE and Date DATE; an unknown class gives null.
		assertArrayEquals(new String[] { "s:STRING", "i:INTEGER", "l:LONG", "d:DOUBLE", "t:DATE" }, types);
		assertNull(PojoMap.getClassFields("no.Such"));
	}
}

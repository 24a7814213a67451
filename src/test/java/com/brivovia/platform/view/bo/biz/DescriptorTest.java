/*
 * Writes class descriptor XML by hand under WEB-INF/config/_classes: a package index with three
 * class names and one descriptor per class. It then checks ClassBo, MethodBo and ArgumentBo
 * against those files. Only the first class is typed pojo, and the third sits in a sub-package,
 * which a package listing leaves out.
 */
package com.brivovia.platform.view.bo.biz;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.model.biz.ArgumentModel;
import com.brivovia.framework.model.biz.ClassModel;
import com.brivovia.framework.model.biz.MethodModel;
import com.brivovia.framework.model.db.ColumnModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DescriptorTest {
	/**
	 * ORG is the only descriptor written with type pojo.
	 */
	static final String PK = "com.brivovia.framework.model.project", ORG = PK + ".OrgModel";

	static ArgumentModel arg(String code, String name) {
		ArgumentModel a = new ArgumentModel();
		a.setCode(code);
		a.setName(name);
		return a;
	}

	/** writes descriptors of OrgModel (pojo, one method), UserModel and a sub-package class by hand */
	static void start() throws Exception {
		String dir = TestTree.start() + "WEB-INF/config/_classes/";
		String[] names = { ORG, PK + ".UserModel", PK + ".sub.X" };
		// The index is named after the package and lists all three names, including the
		// sub-package class.
		XmlSerializer.getInstance().toXMLFile(names, dir + PK + "-classes.xml");
		for (int i = 0; i < names.length; i++) {
			ClassModel c = new ClassModel();
			c.setClassName(names[i]);
			// Every descriptor gets the same single method, serial number "1", and one field
			// called name.
			c.setType(i == 0 ? "pojo" : "class");
			MethodModel m = new MethodModel();
			m.setSerialNo("1");
			m.setName("setName");
			m.setArguments(new ArgumentModel[] { arg("name", "n") });
			c.setMethods(new MethodModel[] { m });
			ColumnModel f = new ColumnModel();
			f.setCode("name");
			f.setName("名称");
			c.setFields(new ColumnModel[] { f });
			XmlSerializer.getInstance().toXMLFile(c, dir + names[i] + ".xml");
		}
	}

	@Test
	void classes() throws Exception {
		start();
		ClassBo bo = new ClassBo();
		// getAllClasses counts all three; listClasses(PK) returns only the two directly in PK.
		assertEquals(3, bo.getAllClasses().length);
		assertEquals(2, bo.listClasses(PK).length);
		assertEquals(ORG, bo.listPojoClasses(PK)[0].getClassName());
		assertNull(bo.listClasses("org.other"));
		assertThrows(Exception.class, () -> bo.readClass("../x"));
		ClassModel c = bo.readClass(ORG);
		c.setRemark("orgs");
		c.setMethods(null);
		// The methods were set to null before updating, yet the reread still has methods, so
		// updateClass keeps the stored ones.
		bo.updateClass(c, null, null);
		c = bo.readClass(ORG);
		assertEquals("orgs", c.getRemark());
		assertNotNull(c.getMethods());
		// Three fields come back although the descriptor stores one; the stored label appears at
		// index 1 and index 2 is typed STRING.
		ColumnModel[] fs = bo.getFields(ORG);
		assertEquals(3, fs.length);
		assertEquals("名称", fs[1].getName());
		assertEquals("STRING", fs[2].getTypeName());
		fs[2].setName("状态");
		bo.updateField(ORG, fs[2]);
		assertEquals("状态", bo.getFields(ORG)[2].getName());
		c = bo.readClass(PK + ".UserModel");
		bo.updateClass(c, null, null);
		// After updating a class-typed descriptor, getFields gives null.
		assertNull(bo.getFields(PK + ".UserModel"));
	}

	@Test
	void methodsAndArguments() throws Exception {
		start();
		MethodBo bo = new MethodBo();
		assertEquals(1, bo.listMethods(ORG).length);
		MethodModel m = new MethodModel();
		m.setSerialNo("1");
		m.setRemark("sets the name");
		m.setName("other");
		// Updating method "1" takes the remark but keeps the stored name, so "other" is not
		// applied.
		bo.updateMethod(ORG, m);
		m = bo.getMethod(ORG, "1");
		assertEquals("sets the name", m.getRemark());
		assertEquals("setName", m.getName());
		assertNull(bo.getMethod(ORG, "2"));
		ArgumentBo ab = new ArgumentBo();
		ab.updateArgument(ORG, "1", arg("name", "机构名"));
		assertEquals("机构名", ab.listArgs(ORG, "1")[0].getName());
		// An unknown serial number gives null arguments.
		assertNull(ab.listArgs(ORG, "2"));
	}
}

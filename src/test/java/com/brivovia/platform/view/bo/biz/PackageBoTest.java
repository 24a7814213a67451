/*
 * PackageBo.buildBizModel scans a package and writes descriptors under WEB-INF/config/_classes: a
 * package index plus one file per class, with methods keyed by signature, arguments, fields and a
 * crc. Each test rebuilds the project model package first, then checks ClassBo, MethodBo,
 * ArgumentBo, BusinessBo and the grid ColumnBo against those files. Remarks edited between builds
 * survive a rebuild.
 */
package com.brivovia.platform.view.bo.biz;

import com.brivovia.commons.FileIO;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.ArgumentModel;
import com.brivovia.framework.model.biz.BusinessModel;
import com.brivovia.framework.model.biz.ClassModel;
import com.brivovia.framework.model.biz.MethodModel;
import com.brivovia.framework.model.db.ColumnModel;
import com.brivovia.framework.model.db.TableModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.platform.TestTree;
import com.brivovia.platform.view.bo.grid.ColumnBo;
import com.brivovia.platform.view.bo.grid.GridBo;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.*;

class PackageBoTest {
	static final String P = "com.brivovia.framework.model.project";
	static final String U = P + ".UserModel";
	/**
	 * Method key as stored in descriptors: return type, name and parameter list.
	 */
	static final String SET = "void setCode(String code)";
	String path, dir;

	@BeforeEach
	void build() throws Exception {
		path = TestTree.start();
		dir = path + "WEB-INF/config/_classes/";
		new PackageBo().buildBizModel(P);
	}

	@Test
	void buildBizModel() throws Exception {
		assertTrue(FileIO.existFile(dir + P + "-classes.xml"));
		assertFalse(FileIO.existFile(dir + P + ".xml")); // no sub-package
		ClassModel cl = new ClassBo().readClass(U);
		assertEquals("UserModel", cl.getCode());
		assertEquals(P, cl.getPackages());
		// The crc is stored as a 32-character string.
		assertEquals(32, cl.getCrc().length());
		MethodModel m = new MethodBo().getMethod(U, SET);
		assertEquals("setCode", m.getMethod());
		assertEquals("code", m.getArguments()[0].getCode());
		// UserModel gives ten method entries.
		assertEquals(10, new MethodBo().listMethods(U).length);

		m.setRemark("r");
		new MethodBo().updateMethod(U, m);
		// Rebuilding after the remark edit keeps the remark, so existing descriptors are merged,
		// not replaced.
		new PackageBo().buildBizModel(P);
		assertEquals("r", new MethodBo().getMethod(U, SET).getRemark());
		// A package name containing parent-directory steps is refused.
		assertThrows(Exception.class, () -> new PackageBo().buildBizModel("../x"));
	}

	@Test
	void buildBizModelFromJars() throws Exception {
		new PackageBo().buildBizModel("org.h2.api"); // a jar without directory entries
		// The descriptor is readable even though the jar has no directory entries.
		assertEquals("ErrorCode", new ClassBo().readClass("org.h2.api.ErrorCode").getCode());
		new PackageBo().buildBizModel("org.apache.log4j"); // holds classes that cannot load
		assertTrue(FileIO.existFile(dir + "org.apache.log4j.Logger.xml"));
	}

	@Test
	void packagesAndTrees() throws Exception {
		// Before the config change: the configured package heads the list, it has no sub-packages,
		// and its biz tree node has no children.
		assertEquals(P, new PackageBo().getPackageList()[0].getKey());
		assertNull(new PackageBo().getAllPackages());
		assertNull(new PackageBo().getBizTree().getNodes()[0].getNodes());

		// Swaps the configured package in config.xml for its parent and restarts AppData, so the
		// parent is scanned from now on.
		Path cfg = Path.of(path + "WEB-INF/config/config.xml");
		Files.writeString(cfg, Files.readString(cfg).replace(P, "com.brivovia.framework.model"));
		AppData.getInstance().start(path);
		new PackageBo().buildBizModel("com.brivovia.framework.model");
		// P now shows among the parent's sub-packages and as a biz tree child whose action ends
		// with package=P; getBizTree(parent) returns those children directly.
		assertTrue(java.util.Arrays.stream(new PackageBo().getAllPackages()).anyMatch(i -> i.getKey().equals(P)));
		NodeModel[] subs = new PackageBo().getBizTree().getNodes()[0].getNodes();
		assertTrue(java.util.Arrays.stream(subs).anyMatch(n -> n.getAction().endsWith("package=" + P)));
		assertEquals(subs.length, new PackageBo().getBizTree("com.brivovia.framework.model").getNodes().length);
		assertEquals(4, new ClassBo().listClasses(P).length); // sub-package of the configured one
	}

	@Test
	void classes() throws Exception {
		ClassBo bo = new ClassBo();
		// Four classes from the built package, none typed pojo at first.
		assertEquals(4, bo.getAllClasses().length);
		assertEquals(4, bo.listClasses(P).length);
		assertNull(bo.listPojoClasses(P));

		ClassModel cl = bo.readClass(U);
		// Changing the type to pojo makes the class appear in listPojoClasses.
		cl.setType("pojo");
		bo.updateClass(cl, null, null);
		assertEquals(U, bo.listPojoClasses(P)[0].getClassName());
		assertEquals("organize", bo.getFields(U)[2].getCode());

		ColumnModel c = new ColumnModel();
		c.setCode("ORGANIZE");
		c.setName("机构");
		TableModel t = new TableModel();
		t.setCode("users");
		t.setColumns(new ColumnModel[] { c });
		// Registers table users under data source ds with a labelled ORGANIZE column; updateClass
		// then copies that label onto the field organize, so the column match ignores case.
		AppData.getInstance().setTables("ds", new TableModel[] { t });
		bo.updateClass(cl, "ds", "users");
		assertEquals("机构", bo.getFields(U)[2].getName());
		assertThrows(Exception.class, () -> bo.readClass("../x"));
	}

	@Test
	void arguments() throws Exception {
		ArgumentBo bo = new ArgumentBo();
		// First argument of setCode, renamed and read back.
		ArgumentModel a = bo.listArgs(U, SET)[0];
		a.setName("编码");
		bo.updateArgument(U, SET, a);
		assertEquals("编码", bo.listArgs(U, SET)[0].getName());
		// An unknown signature gives null arguments.
		assertNull(bo.listArgs(U, "void x()"));
	}

	@Test
	void businessParams() throws Exception {
		BusinessModel b = new BusinessModel();
		b.setCode("SC");
		b.setType("class");
		b.setCatalog(U);
		b.setScript(SET);
		BusinessBo bo = new BusinessBo();
		// A class-type entry whose script is a signature gets the method name as item and the
		// argument names as params; the code is stored as "sc".
		bo.saveBiz("platform", "m", b);
		assertEquals("setCode", bo.getBiz("platform", "m", "sc").getItem());
		assertEquals("code", bo.getBiz("platform", "m", "sc").getParams());

		// setCode is already configured as "sc", so the batch skips it
		bo.batchAddMethod("platform", "m", U, "void setName(String name),String getCode()," + SET);
		// Batch codes join the class simple name and method name; a method without arguments gets
		// null params, and the class type now has three entries.
		assertEquals("name", bo.getBiz("platform", "m", "UserModel.setName").getParams());
		assertNull(bo.getBiz("platform", "m", "UserModel.getCode").getParams());
		assertEquals(3, bo.listBizs("platform", "m", "class").length);

		BusinessModel n = new BusinessModel();
		n.setCode("SN");
		n.setType("class");
		// A signature without a return type still yields the method name.
		n.setScript("setName(String name)");
		bo.saveBiz("platform", "m", n);
		assertEquals("setName", bo.getBiz("platform", "m", "sn").getItem());
	}

	@Test
	void gridColumnsFromClass() throws Exception {
		GridModel g = new GridModel();
		g.setCode("g");
		new GridBo().addGrid("platform", "m", g);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "class");
		map.put("classname", "no.Such");
		// An unknown class name imports nothing, so the grid's columns stay null.
		new ColumnBo().impColumns("platform", "m", "g", map);
		assertNull(new GridBo().getGrid("platform", "m", "g").getColumns());
		map.put("classname", U);
		new ColumnBo().impColumns("platform", "m", "g", map);
		assertEquals("code", new GridBo().getGrid("platform", "m", "g").getColumns()[0].getCode());
		// From UserModel five columns are imported, the first being code.
		assertEquals(5, new GridBo().getGrid("platform", "m", "g").getColumns().length);
	}
}

/*
 * Tests ModuleBo on a bare test tree. Each call takes search conditions: a hidden system condition
 * picks the system, here ou, and a text condition filters the list. The module lifecycle is
 * checked both in the AppData singleton and in the ou/code/view.xml files, and any path that
 * leaves the config tree is refused with IOException.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.*;

class ModuleBoTest {
	private final ModuleBo bo = new ModuleBo();

	private static ConditionModel[] cs(String system, String field, String value) {
		ConditionModel h = new ConditionModel();
		h.setType("HIDDEN");
		h.setField("system");
		h.setValue(system);
		ConditionModel c = new ConditionModel();
		c.setType("TEXT");
		c.setField(field);
		c.setValue(value);
		return new ConditionModel[] { h, c };
	}

	private static ViewModel view(String code, String name) {
		ViewModel v = new ViewModel();
		v.setCode(code);
		v.setName(name);
		return v;
	}

	@Test
	void modulesLifecycle() throws Exception {
		String path = TestTree.start();
		ConditionModel[] cs = cs("ou", "name", "");
		// Before the module exists, asking for its build tree throws.
		assertThrows(Exception.class, () -> bo.getBuildTree("ou", "crm"));
		// The code is lower-cased, so Crm is written under ou/crm and later clashes with CRM.
		bo.saveModule(cs, view("Crm", "客户"));
		bo.saveModule(cs, view("order", "订单"));
		assertTrue(new File(path + "WEB-INF/config/ou/crm/view.xml").isFile());
		// The build tree title joins the code and the name with a dot.
		assertEquals("crm.客户", bo.getBuildTree("ou", "crm").getTitle());

		PagingModel page = new PagingModel();
		// With one row per page, page 2 of the two modules returns one module and reports 2 rows
		// over 2 pages.
		page.setPageRows(1);
		page.setCurPage(2);
		assertEquals(1, bo.listModules(cs, page).size());
		assertEquals("2/2", page.getTotalRows() + "/" + page.getTotalPages());
		page.setCurPage(1);
		// Filtering value by 订 leaves only the module named 订单.
		assertEquals("order", bo.listModules(cs("ou", "value", "订"), page).get(0).getCode());
		assertEquals(1, page.getTotalRows());

		ViewModel u = view("crm", "客户管理");
		u.setFlow("Y");
		bo.updateModule(cs, u);
		AppData.getInstance().getView("ou", "crm").setVisible("N");
		// writeView persists the in-memory visible flag, and restarting AppData from disk shows
		// that the name, the flow and the flag all survived.
		ModuleBo.writeView("ou", "crm");
		AppData.getInstance().start(path);
		ViewModel v = bo.getModule(cs, "crm");
		assertEquals("客户管理YN", v.getName() + v.getFlow() + v.getVisible());

		bo.deleteModules(cs, new String[] { "crm" });
		assertNull(AppData.getInstance().getView("ou", "crm"));
		assertFalse(new File(path + "WEB-INF/config/ou/crm").exists());
	}

	@Test
	void refusesMissingSystemDuplicatesAndPathsOutside() throws Exception {
		TestTree.start();
		ConditionModel[] cs = cs("ou", "name", "");
		assertThrows(Exception.class, () -> bo.listModules(cs("", "name", ""), new PagingModel()));
		// A blank module name fails with a RuntimeException.
		assertThrows(RuntimeException.class, () -> bo.saveModule(cs, view("crm", "")));
		bo.saveModule(cs, view("crm", "客户"));
		assertEquals("模块号已经存在！", assertThrows(Exception.class, () -> bo.saveModule(cs, view("CRM", "x"))).getMessage());
		assertThrows(IOException.class, () -> bo.saveModule(cs, view("..", "x")));
		assertThrows(IOException.class, () -> bo.saveModule(cs("../..", "name", ""), view("x", "x")));
		assertThrows(IOException.class, () -> bo.deleteModules(cs, new String[] { "../ou" }));
		// None of the refused calls removed crm.
		assertNotNull(bo.getModule(cs, "crm"));
	}
}

/*
 * Tests NavigatorBo on the fixture system crm: the order of systems and sub-systems, module
 * groups, and system modules that point at a controller, with results checked in memory and in
 * navigator.xml. Module ids join system, module and action with hyphens, such as crm-m-p1. The
 * item helper leaves the name null for type S so that the name comes from the module.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.AppItemModel;
import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.NavigatorModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.model.view.ControllerModel;
import org.junit.jupiter.api.Test;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class NavigatorBoTest {
	NavigatorBo bo = new NavigatorBo();

	static AppItemModel item(String code, String type, String action) {
		AppItemModel i = new AppItemModel();
		i.setCode(code);
		i.setName("S".equals(type) ? null : code);
		i.setSys(S);
		i.setType(type);
		i.setAction(action);
		return i;
	}

	@Test
	void systemsAndSubSystems() throws Exception {
		String path = start();
		AppItemModel sys = item(S, null, null);
		sys.setName("C2");
		bo.updateSystem(sys);
		// Only crm is listed here, although navigator.xml holds more systems.
		assertEquals("crm=C2", keys(bo.listSystems(), s -> s.getCode() + "=" + s.getName()));
		bo.systemUp(S);
		bo.systemUp("ou");
		NavigatorModel disk = (NavigatorModel) disk(path, "navigator.xml");
		// After moving crm up and then ou up, the file holds this order.
		assertEquals("ou,platform,workflow,crm,portal", keys(disk.getSystems(), AppItemModel::getCode));
		bo.saveSub(S, item("S1", "U", null));
		bo.saveSub(S, item("s2", "U", null));
		// Sub-system codes are lower-cased, so s1 clashes with S1, while the tree title keeps the
		// name S1.
		assertThrows(Exception.class, () -> bo.saveSub(S, item("s1", "U", null)));
		bo.subUp(S, "s2");
		// s2 up gives s2,s1; s1 is already last, so moving it down changes nothing.
		bo.subDown(S, "s1");
		assertEquals("s2,s1", keys(bo.listSubSystem(S), AppItemModel::getCode));
		AppItemModel sub = item("s1", "U", null);
		sub.setUrl("u");
		bo.updateSub(S, sub);
		assertEquals("u", bo.getSub(S, "s1").getUrl());
		NodeModel tree = bo.getNavigatorTree();
		assertEquals("C2", keys(tree.getNodes(), NodeModel::getTitle));
		assertEquals("s2,S1", keys(tree.getNodes()[0].getNodes(), NodeModel::getTitle));
		bo.deleteSub(S, new String[] { "s1", "s2" });
		assertNull(bo.listSubSystem(S));
	}

	@Test
	void savedAndDeletedSystemsKeepTheNavigatorOrder() throws Exception {
		String path = start();
		ItemModel hr = new ItemModel(), fin = new ItemModel();
		hr.setName("hr");
		hr.setValue("HR");
		fin.setName("fin");
		fin.setValue("FIN");
		SystemBo sys = new SystemBo();
		sys.saveSystem(hr);
		bo.systemUp("hr");
		sys.saveSystem(fin);
		// A new system is appended, and hr keeps the place above crm it was moved to; restarting
		// from disk after deleting crm shows the order was saved.
		assertEquals("hr,crm,fin", keys(bo.listSystems(), AppItemModel::getCode));
		sys.deleteSystems(new String[] { S });
		AppData.getInstance().start(path);
		assertEquals("hr,fin", keys(bo.listSystems(), AppItemModel::getCode));
	}

	@Test
	void modulesSubModulesAndSystemModules() throws Exception {
		String path = start();
		assertNull(bo.listModules(S));
		ControllerModel c = new ControllerModel();
		c.setAction("p2");
		c.setRoles("boss");
		// The roles set on controller p2 are later copied into the system module that points at
		// it.
		new ControllerBo().updateController(S, M, c);
		bo.saveModule(S, item("Grp", "M", null));
		bo.saveSysModule(S, item(M, "S", "p1"));
		assertThrows(Exception.class, () -> bo.saveModule(S, item("grp", "M", null)));
		// A system module needs an existing controller, so action x is refused.
		assertThrows(Exception.class, () -> bo.saveSysModule(S, item(M, "S", "x")));
		bo.moduleUp(S, "crm-m-p1");
		bo.moduleDown(S, "crm-grp");
		// Moving crm-m-p1 up puts it first, so crm-grp is last and moving it down is a no-op; the
		// null item name falls back to the module name.
		assertEquals("crm-m-p1=Module,crm-grp=Grp", keys(bo.listModules(S), m -> m.getId() + "=" + m.getName()));
		bo.saveSubModule(S, "crm-grp", item(M, "S", "p2"));
		bo.saveSubModule(S, "crm-grp", item("link", "U", null));
		assertThrows(Exception.class, () -> bo.saveSubModule(S, "crm-grp", item(M, "S", "p2")));
		bo.subUp(S, "crm-grp", "link");
		AppItemModel sub = bo.getSubModule(S, "crm-grp", "crm-m-p2");
		assertEquals("boss", sub.getRoles());
		assertEquals("Module", sub.getName());
		bo.deleteSubMod(S, "crm-grp", new String[] { "link" });
		ConditionModel cs = new ConditionModel();
		cs.setType("HIDDEN");
		cs.setField("system");
		cs.setValue(S);
		new ModuleBo().deleteModules(new ConditionModel[] { cs }, new String[] { M });
		// Deleting module m removes its entries from the navigator, including crm-m-p2 inside the
		// group, which leaves only crm-grp.
		NavigatorModel disk = (NavigatorModel) disk(path, "navigator.xml");
		assertEquals("crm-grp", keys(disk.getModules().get(S), AppItemModel::getId));
		assertNull(bo.getSubModule(S, "crm-grp", "crm-m-p2"));
		bo.deleteModule(S, new String[] { "crm-grp" });
		assertNull(bo.listModules(S));
	}
}

/*
 * Checks that DisplayBo lists a column's dictionary items and then a fixed run of placeholder
 * keys. It builds its own tree with a keyed SEX catalog in system crm and a grid "list" whose
 * column "sex" uses that catalog while "memo" uses none.
 */
package com.brivovia.platform.view.bo.grid;

import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.grid.ColumnModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.platform.TestTree;
import com.brivovia.platform.view.bo.DictItemBo;
import com.brivovia.platform.view.bo.DictionaryBo;
import com.brivovia.platform.view.bo.ModuleBo;
import com.brivovia.platform.view.bo.SystemBo;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DisplayDictTest {
	/**
	 * Order matters: the system must exist before the module, the module before the grid, and the
	 * catalog before its items and before the column that names it.
	 */
	private void setUp() throws Exception {
		TestTree.start();
		ItemModel sys = new ItemModel();
		sys.setName("crm");
		sys.setValue("客户");
		new SystemBo().saveSystem(sys);
		ConditionModel c = new ConditionModel();
		c.setType("HIDDEN");
		c.setField("system");
		c.setValue("crm");
		ViewModel v = new ViewModel();
		v.setCode("cust");
		v.setName("客户");
		// The HIDDEN condition on field "system" places module cust under system crm.
		new ModuleBo().saveModule(new ConditionModel[] { c }, v);
		GridModel g = new GridModel();
		g.setCode("list");
		new GridBo().addGrid("crm", "cust", g);
		CatalogModel cat = new CatalogModel();
		cat.setId("SEX");
		cat.setType("KEYVALUE");
		new DictionaryBo().addCatalog("crm", cat);
		for (String k : new String[] { "M", "F" }) {
			com.brivovia.framework.model.dict.ItemModel it = new com.brivovia.framework.model.dict.ItemModel();
			it.setKey(k);
			new DictItemBo().addItem("crm", "SEX", it);
		}
		for (String code : new String[] { "sex", "memo" }) {
			ColumnModel col = new ColumnModel();
			col.setCode(code);
			col.setDictId(code.equals("sex") ? "SEX" : null);
			new ColumnBo().addColumn("crm", "cust", "list", col);
		}
	}

	@Test
	void dictItemsThenPlaceholders() throws Exception {
		setUp();
		DisplayBo bo = new DisplayBo();
		// The six entries are the two SEX items in insertion order, M then F, followed by four
		// placeholders that start with ORGCODE and end with TODAY.
		var items = bo.getFieldDictValues(null, "crm", "cust", "list", "sex");
		assertEquals(6, items.length);
		assertEquals("M", items[0].getKey());
		assertEquals("F", items[1].getKey());
		assertEquals("ORGCODE", items[2].getKey());
		assertEquals("TODAY", items[5].getKey());
		// With no dictionary on memo, only the four placeholders come back, so ORGCODE is first.
		items = bo.getFieldDictValues(null, "crm", "cust", "list", "memo");
		assertEquals(4, items.length);
		assertEquals("ORGCODE", items[0].getKey());
	}
}

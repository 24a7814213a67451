/*
 * Sets up a data source db with generated tables and views written straight into config XML,
 * restarts AppData, and checks listing with paging and filters, updates and deletes through
 * DbTableBo and DbViewBo. Paging results are written back into the PagingModel passed in: total
 * rows, total pages, and a current page pulled back into range.
 */
package com.brivovia.platform.view.bo.db;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.ColumnModel;
import com.brivovia.framework.model.db.DsnModel;
import com.brivovia.framework.model.db.TableModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbTableBoTest {
	/**
	 * Each table gets name "N" plus its code and a single ID column.
	 */
	static TableModel table(String code) {
		TableModel t = new TableModel();
		t.setCode(code);
		t.setName("N" + code);
		ColumnModel c = new ColumnModel();
		c.setCode("ID");
		t.setColumns(new ColumnModel[] { c });
		return t;
	}

	/** data source db with tables T0..T(n-1) and views V0..V(n-1), AppData restarted */
	static void start(int n) throws Exception {
		String path = TestTree.start();
		DsnModel ds = new DsnModel();
		ds.setName("db");
		TableModel[] ts = new TableModel[n], vs = new TableModel[n];
		for (int i = 0; i < n; i++) {
			ts[i] = table("T" + i);
			vs[i] = table("V" + i);
		}
		// All three files are written before AppData.start, which loads them.
		XmlSerializer.getInstance().toXMLFile(new DsnModel[] { ds }, path + "WEB-INF/dsn.xml");
		XmlSerializer.getInstance().toXMLFile(ts, path + "WEB-INF/config/db-dbmodel.xml");
		XmlSerializer.getInstance().toXMLFile(vs, path + "WEB-INF/config/db-view.xml");
		AppData.getInstance().start(path);
	}

	/**
	 * Five rows per page at the given current page.
	 */
	static PagingModel page(int cur) {
		PagingModel p = new PagingModel();
		p.setPageRows(5);
		p.setCurPage(cur);
		return p;
	}

	@Test
	void listAndUpdate() throws Exception {
		start(12);
		DbTableBo bo = new DbTableBo();
		PagingModel p = page(2);
		// Page 2 at 5 rows starts at the sixth table, T5; 12 tables make 3 pages.
		TableModel[] ts = bo.listTables("db", null, "", p);
		assertEquals("T5", ts[0].getCode());
		assertEquals(5, ts.length);
		assertEquals(12, p.getTotalRows());
		assertEquals(3, p.getTotalPages());
		p = page(9);
		// Code filter t1 matches T1, T10 and T11 regardless of case and NT matches every name;
		// page 9 is past the single page, so curPage is set back to 1.
		assertEquals(3, bo.listTables("db", "t1", "NT", p).length);
		assertEquals(1, p.getCurPage());
		assertEquals(3, p.getTotalRows());
		// No match yields null.
		assertNull(bo.listTables("db", "x", null, page(1)));
		assertThrows(Exception.class, () -> bo.listTables("../db"));
		// Saving a code that already exists throws.
		assertThrows(Exception.class, () -> bo.saveTable("db", table("T0")));
		TableModel t = table("T3");
		t.setName("renamed");
		// Columns left null on update keep the stored ones, as the ID check shows.
		t.setColumns(null);
		bo.updateTable("db", t);
		assertEquals("renamed", bo.listTables("db")[3].getName());
		assertEquals("ID", bo.listTables("db")[3].getColumns()[0].getCode());
	}

	@Test
	void views() throws Exception {
		start(7);
		DbViewBo bo = new DbViewBo();
		PagingModel p = page(4);
		// Page 4 is past the end for 7 views at 5 per page, so curPage drops to 2 and the result
		// starts at V5.
		TableModel[] vs = bo.listViews("db", "", null, p);
		assertEquals("V5", vs[0].getCode());
		assertEquals(2, p.getCurPage());
		assertEquals(7, p.getTotalRows());
		assertEquals(2, p.getTotalPages());
		p = page(1);
		assertEquals("V6", bo.listViews("db", "v6", null, p)[0].getCode());
		assertEquals(1, p.getTotalRows());
		TableModel v = table("V2");
		v.setName("renamed");
		bo.updateView("db", v);
		assertEquals("renamed", bo.listViews("db")[2].getName());
		assertThrows(Exception.class, () -> bo.listViews("../db"));
	}

	@Test
	void deleteTables() throws Exception {
		start(3);
		DbTableBo bo = new DbTableBo();
		// Deleting tables leaves the views loaded in AppData, and deleting the last table makes
		// listTables return null.
		bo.deleteTables("db", new String[] { "T0", "T2" });
		assertEquals(1, bo.listTables("db").length);
		assertEquals(1, bo.listTables("db", null, null, page(1)).length);
		assertNull(bo.getTable("db", "T0"));
		assertNotNull(bo.getTable("db", "T1"));
		assertNotNull(AppData.getInstance().getTableProp("db", "V0"));
		bo.deleteTables("db", new String[] { "T1" });
		assertNull(bo.listTables("db"));
		assertNull(bo.getTable("db", "T1"));
		assertNotNull(AppData.getInstance().getTableProp("db", "V2"));
	}
}

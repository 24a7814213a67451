/*
 * Checks TableBo's portal table templates on the Fixture tree: listing, adding, updating, reading
 * and deleting by code. Codes clash regardless of case ("T1" then "t1"), and codes containing a
 * parent-directory step are refused on add and on read.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.model.portal.TableModel;
import org.junit.jupiter.api.Test;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class TableBoTest {
	TableBo bo = new TableBo();

	static TableModel table(String code) {
		TableModel t = new TableModel();
		t.setCode(code);
		return t;
	}

	@Test
	void portalTableTemplates() throws Exception {
		start();
		// null before any table has been added.
		assertNull(bo.listTables());
		bo.addTable(table("T1"));
		bo.addTable(table("t2"));
		assertThrows(Exception.class, () -> bo.addTable(table("t1")));
		assertThrows(Exception.class, () -> bo.addTable(table("../x")));
		// Updating a code that was never added throws instead of creating it.
		assertThrows(Exception.class, () -> bo.updateTable(table("t3")));
		bo.updateTable(table("t1"));
		assertEquals("t1", bo.getTable("t1").getCode());
		assertNull(bo.getTable("t3"));
		bo.deleteTables(new String[] { "t1" });
		// After deleting t1 (stored from "T1"), only t2 remains.
		assertEquals("t2", keys(bo.listTables(), TableModel::getCode));
		assertThrows(Exception.class, () -> bo.getTable("../../config/navigator"));
	}
}

/*
 * Checks ColumnBo on table T0 of the data source from DbTableBoTest.start(1): adding, rejecting a
 * duplicate regardless of case, updating, listing and deleting columns.
 */
package com.brivovia.platform.view.bo.db;

import com.brivovia.framework.model.db.ColumnModel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ColumnBoTest {
	static ColumnModel col(String code, String name) {
		ColumnModel c = new ColumnModel();
		c.setCode(code);
		c.setName(name);
		return c;
	}

	@Test
	void columns() throws Exception {
		DbTableBoTest.start(1);
		ColumnBo bo = new ColumnBo();
		bo.saveColumn("db", "T0", col("NAME", "n"));
		assertThrows(Exception.class, () -> bo.saveColumn("db", "T0", col("name", "again")));
		bo.updateColumn("db", "T0", col("name", "Name"));
		ColumnModel[] cs = bo.listColumns("db", "T0");
		// The fixture's ID column plus name; codes are stored lower-cased, which is why "id"
		// deletes the ID column.
		assertEquals(2, cs.length);
		assertEquals("Name", cs[1].getName());
		bo.deleteColumn("db", "T0", col("id", null));
		assertEquals("name", new DbTableBo().getTable("db", "T0").getColumns()[0].getCode());
		// An unknown table gives null columns.
		assertNull(bo.listColumns("db", "T9"));
	}
}

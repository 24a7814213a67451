/*
 * Checks MetaDataBo on ou/m1: entries keyed by item, listing filtered by a comma-separated list of
 * types, updates and deletes, with parent-directory steps refused. metadata.xml is removed once
 * its last entry is deleted.
 */
package com.brivovia.platform.view.bo.biz;

import com.brivovia.commons.FileIO;
import com.brivovia.framework.model.biz.MetaDataModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MetaDataBoTest {
	static MetaDataModel meta(String item, String type) {
		MetaDataModel m = new MetaDataModel();
		m.setItem(item);
		m.setCode(item);
		m.setType(type);
		return m;
	}

	@Test
	void metaData() throws Exception {
		String file = TestTree.start() + "WEB-INF/config/ou/m1/metadata.xml";
		MetaDataBo bo = new MetaDataBo();
		bo.saveMetaData("ou", "m1", meta("users", "table"));
		bo.saveMetaData("ou", "m1", meta("Org", "pojo"));
		bo.saveMetaData("ou", "m1", meta("v1", "view"));
		assertThrows(Exception.class, () -> bo.saveMetaData("ou", "m1", meta("users", "view")));
		assertThrows(Exception.class, () -> bo.getMetaData("../..", "x"));
		// "table,view" matches users and v1 but not the pojo Org; an empty filter returns all
		// three.
		assertEquals(2, bo.listMetaDatas("ou", "m1", "table,view").length);
		assertEquals(3, bo.listMetaDatas("ou", "m1", "").length);
		MetaDataModel m = meta("Org", "table");
		m.setCatalog("db");
		bo.updateMetaData("ou", "m1", m);
		assertEquals("db", bo.getMetaData("ou", "m1", "Org").getCatalog());
		// Entries keep insertion order, so Org stays second, now with type table.
		assertEquals("table", bo.getMetaData("ou", "m1")[1].getType());
		bo.deleteMetaDatas("ou", "m1", new String[] { "users", "Org" });
		assertNull(bo.getMetaData("ou", "m1", "users"));
		assertEquals("v1", bo.listMetaDatas("ou", "m1", null)[0].getCode());
		bo.deleteMetaDatas("ou", "m1", new String[] { "v1" });
		// Deleting the last entry removes the file rather than leaving it empty.
		assertFalse(FileIO.existFile(file));
		assertNull(bo.getMetaData("ou", "m1", "v1"));
	}
}

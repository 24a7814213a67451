/*
 * Checks DbModelBo's data source handling: saving, updating and deleting entries in
 * WEB-INF/dsn.xml, and the tree built from them. Names are lower-cased on save, so "Main" is later
 * deleted as "main" and "MAIN" is refused as a duplicate.
 */
package com.brivovia.platform.view.bo.db;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.db.DsnModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbModelBoTest {
	static DsnModel dsn(String name, String desc) {
		DsnModel d = new DsnModel();
		d.setName(name);
		d.setDescription(desc);
		return d;
	}

	@Test
	void dataSources() throws Exception {
		String file = TestTree.start() + "WEB-INF/dsn.xml";
		DbModelBo bo = new DbModelBo();
		// No data sources yet, so the tree has no nodes.
		assertNull(bo.getDbModelTree().getNodes());
		bo.saveDsn(dsn("Main", "main db"));
		bo.saveDsn(dsn("log", "log db"));
		assertThrows(Exception.class, () -> bo.saveDsn(dsn("MAIN", "x")));
		bo.updateDsn(dsn("log", "logs"));
		assertEquals("logs", ((DsnModel[]) XmlSerializer.getInstance().fromXMLFile(file))[1].getDescription());
		NodeModel[] nodes = bo.getDbModelTree().getNodes();
		// Each source node is titled by its description, and its child actions carry the
		// lower-cased name, e.g. listview&dsn=main.
		assertEquals("logs", nodes[1].getTitle());
		assertTrue(nodes[0].getNodes()[1].getAction().endsWith("listview&dsn=main"));
		bo.deleteDsn(new String[] { "main" });
		assertEquals(1, AppData.getInstance().getAllDsn().length);
		bo.deleteDsn(new String[] { "log" });
		// After the last delete AppData holds null and dsn.xml reads back as null.
		assertNull(AppData.getInstance().getAllDsn());
		assertNull(XmlSerializer.getInstance().fromXMLFile(file));
	}
}

/*
 * Covers GridBo's grid lifecycle: a grid bound to table metadata gets columns built from the
 * table, and it is renamed, reloaded and deleted. A second test checks that duplicate codes, a
 * missing code and system or grid names with ".." are refused, and that a refused call changes
 * nothing.
 */
package com.brivovia.platform.view.bo.grid;

import static com.brivovia.platform.view.bo.grid.GridFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.MetaDataModel;
import com.brivovia.framework.model.grid.ColumnModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.platform.view.bo.biz.MetaDataBo;
import java.io.File;
import org.junit.jupiter.api.Test;

class GridBoTest {

	@Test
	void gridWithMetadataListGetUpdateDelete() throws Exception {
		String path = start();
		MetaDataModel m = new MetaDataModel();
		m.setType("table");
		m.setCatalog("db");
		m.setItem("CUSTOMER");
		// Records CUSTOMER as table metadata, which addGrid uses to build the grid's columns.
		new MetaDataBo().saveMetaData(S, M, m);
		GridBo bo = new GridBo();
		GridModel g = new GridModel();
		g.setCode(" g-1 ");
		g.setName("List");
		g.setMetaData("CUSTOMER");
		// The code " g-1 " is saved as "g1", and the grid gets one column per table column.
		bo.addGrid(S, M, g);
		assertEquals("g1", keys(bo.listGrids(S, M), GridModel::getCode));
		ColumnModel[] cols = onDisk(path, "g1").getColumns();
		assertEquals("id,name", keys(cols, ColumnModel::getCode));
		assertEquals("INTEGER", cols[0].getDataType());
		// ID was declared with mandatory "NO" in the fixture, yet the column comes out as INTEGER
		// with isNotNull "Y"; VARCHAR NAME becomes STRING with width "64".
		assertEquals("Y", cols[0].getIsNotNull());
		assertEquals("STRING", cols[1].getDataType());
		assertEquals("64", cols[1].getWidth());

		GridModel u = new GridModel();
		u.setCode("g1");
		u.setName("Customers");
		u.setMetaData("CUSTOMER");
		bo.updateGrid(S, M, u);
		assertEquals("Customers", onDisk(path, "g1").getName());
		// Restarting AppData reloads from disk, so the new name and both columns must have been
		// persisted.
		AppData.getInstance().start(path);
		assertEquals("Customers", bo.getGrid(S, M, "g1").getName());
		assertEquals(2, bo.getGrid(S, M, "g1").getColumns().length);

		bo.deleteGrids(S, M, new String[] { "g1" });
		assertNull(bo.getGrid(S, M, "g1"));
		assertNull(bo.listGrids(S, M));
		// Deletion also removes the grid XML file.
		assertFalse(new File(path + "WEB-INF/config/crm/cust/g1-grid.xml").exists());
	}

	@Test
	void duplicatesUnknownAndOutsidePathsRefused() throws Exception {
		start();
		grid("g1");
		GridBo bo = new GridBo();
		// Adding a second grid with code g1 throws.
		assertThrows(Exception.class, () -> grid("g1"));
		assertThrows(Exception.class, () -> bo.updateGrid(S, M, new GridModel()));
		GridModel g = new GridModel();
		g.setCode("g2");
		// A system named ".." is refused, and nothing is registered under the resulting key.
		assertThrows(Exception.class, () -> bo.addGrid("..", M, g));
		assertFalse(AppData.getInstance().getGrids().containsKey("../cust/g2"));
		// A traversing grid code is refused, and g1 is still present afterwards.
		assertThrows(Exception.class, () -> bo.deleteGrids(S, M, new String[] { "../../x" }));
		assertNotNull(bo.getGrid(S, M, "g1"));
		assertThrows(Exception.class, () -> bo.listGrids(S, ""));
	}
}

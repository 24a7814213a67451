/*
 * Exercises SystemBo on the tree made by TestTree.start: icon listing, then creating, updating and
 * deleting a system, and how each change shows in the config folder, config.xml and AppData's
 * navigator. It also covers paged listing and the validation messages on save. AppData.start is
 * called again before values are read back through AppData, so the reads see the saved
 * configuration.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.AppItemModel;
import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static com.brivovia.platform.view.bo.Fixture.keys;
import static org.junit.jupiter.api.Assertions.*;

class SystemBoTest {
	/**
	 * Shared by the tests; each test calls TestTree.start before using it.
	 */
	private final SystemBo bo = new SystemBo();

	private static ItemModel item(String name, String value) {
		ItemModel i = new ItemModel();
		i.setName(name);
		i.setValue(value);
		return i;
	}

	private static ConditionModel cond(String field, String value) {
		ConditionModel c = new ConditionModel();
		c.setField(field);
		c.setValue(value);
		return c;
	}

	/**
	 * Navigator system codes joined by Fixture.keys into one comma-separated string, e.g.
	 * "ou,platform,workflow,portal".
	 */
	private static String nav() {
		return keys(AppData.getInstance().getNavigator().getSystems(), AppItemModel::getCode);
	}

	@Test
	void systemsTreeIconsAndNavigator() throws Exception {
		String path = TestTree.start();
		// No icon files in a fresh tree, so the result is null rather than an empty array.
		assertNull(bo.getIcons());
		Files.writeString(Files.createDirectories(Path.of(path, "images/icon")).resolve("a.PNG"), "");
		// Only a.PNG is listed, so the extension match ignores case and b.txt is dropped.
		Files.writeString(Path.of(path, "images/icon/b.txt"), "");
		assertEquals("a.PNG", keys(bo.getIcons(), ItemModel::getName));

		// The code " crm " is trimmed: its folder is WEB-INF/config/crm and crm is appended last
		// in the navigator.
		bo.saveSystem(item(" crm ", "客户"));
		assertTrue(new File(path + "WEB-INF/config/crm").isDirectory());
		assertEquals("ou,platform,workflow,portal,crm", nav());
		// Walks three levels of the system list tree down to the fifth leaf, where the new system
		// appears.
		assertEquals("crm", bo.getSystemListTree().getNodes()[2].getNodes()[3].getNodes()[4].getId());
		bo.updateSystem(item("crm", "客户管理"));
		// A second identical update leaves config.xml the same size, so repeating an update adds
		// nothing to the file.
		long size = new File(path + "WEB-INF/config/config.xml").length();
		bo.updateSystem(item("crm", "客户管理"));
		assertEquals(size, new File(path + "WEB-INF/config/config.xml").length());
		AppData.getInstance().start(path);
		assertEquals("客户管理", bo.getSystem("crm").getValue());
		assertNotNull(AppData.getInstance().getConfigItems("SYSTEM", "packages"));

		// The unknown code "none" raises nothing; after the restart crm is gone while ou is still
		// listed.
		bo.deleteSystems(new String[] { "crm", "ou", "none" });
		assertFalse(new File(path + "WEB-INF/config/crm").exists());
		AppData.getInstance().start(path);
		assertNull(bo.getSystem("crm"));
		assertEquals("ou,platform,workflow,portal", nav());
	}

	@Test
	void listPagesWithBlankSearchAndFilters() throws Exception {
		TestTree.start();
		PagingModel page = new PagingModel();
		page.setPageRows(3);
		page.setCurPage(2);
		// At 3 rows per page, page 2 of the 4 systems starts with the fourth, portal; blank and
		// null condition values filter nothing, giving 4 rows over 2 pages.
		assertEquals("portal", bo.listSystem(new ConditionModel[] { cond("name", ""), cond("value", null) }, page).get(0).getName());
		assertEquals("4/2", page.getTotalRows() + "/" + page.getTotalPages());
		page.setCurPage(1);
		// A value filter matches two systems, and totalRows follows the filtered count.
		assertEquals(2, bo.listSystem(new ConditionModel[] { cond("value", "建模"), cond("name", "") }, page).size());
		assertEquals(2, page.getTotalRows());
		// No match returns null rather than an empty list, and totalRows is still reset to 0.
		assertNull(bo.listSystem(new ConditionModel[] { cond("comment", "无此") }, page));
		assertEquals(0, page.getTotalRows());
	}

	@Test
	void saveRefusesBlankAndDuplicates() throws Exception {
		TestTree.start();
		// A blank name, a taken code and a taken name each give their own message; " o-u" is
		// reported as an existing code.
		assertEquals("系统号/系统名不能为空!", assertThrows(RuntimeException.class, () -> bo.saveSystem(item("x", ""))).getMessage());
		assertEquals("系统号已经存在!", assertThrows(RuntimeException.class, () -> bo.saveSystem(item(" o-u", "新"))).getMessage());
		assertEquals("系统名称已经存在!", assertThrows(RuntimeException.class, () -> bo.saveSystem(item("x", "门户"))).getMessage());
	}
}

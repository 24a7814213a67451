/*
 * Covers TempletBo: templets are saved and updated with a run mode and a hidden column list, and
 * their column styles are loaded, edited and cleared. Helper lookups are also checked. A grid with
 * one HIDDEN and one IMAGE column among its TEXT columns shows which columns each lookup leaves
 * out.
 */
package com.brivovia.platform.view.bo.grid;

import static com.brivovia.platform.view.bo.grid.GridFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.grid.ColumnModel;
import com.brivovia.framework.model.grid.StyleModel;
import com.brivovia.framework.model.grid.TempletModel;
import com.brivovia.framework.model.view.ActionModel;
import org.junit.jupiter.api.Test;

class TempletBoTest {
	TempletBo bo = new TempletBo();

	/**
	 * Columns a and b are TEXT, h is HIDDEN and i is IMAGE, all width 80; the title is the
	 * upper-cased code.
	 */
	private void gridWithColumns() throws Exception {
		grid("g");
		for (String c : new String[] { "a:TEXT", "h:HIDDEN", "i:IMAGE", "b:TEXT" }) {
			ColumnModel col = new ColumnModel();
			col.setCode(c.split(":")[0]);
			col.setShowType(c.split(":")[1]);
			col.setTitle(col.getCode().toUpperCase());
			col.setWidth("80");
			col.setAlign("left");
			new ColumnBo().addColumn(S, M, "g", col);
		}
	}

	/**
	 * The last argument is a comma-separated list of column codes to leave out of the templet's
	 * styles.
	 */
	private TempletModel templet(String code, String mode, String hidden) {
		TempletModel t = new TempletModel();
		t.setCode(code);
		t.setMode(mode);
		t.setColumns(hidden);
		return t;
	}

	private String styles(String templet) {
		return keys(bo.getStyles(S, M, "g", templet), s -> s.getCode() + "/" + s.getWidth());
	}

	@Test
	void templetsWithRunModeAndStyles() throws Exception {
		String path = start();
		gridWithColumns();
		bo.saveTemplet(S, M, "g", templet("T1", "LIST", null));
		bo.saveTemplet(S, M, "g", templet("t2", "EDIT", "b,x"));
		// "t1" clashes with "T1", and codes are stored lower-cased.
		assertThrows(Exception.class, () -> bo.saveTemplet(S, M, "g", templet("t1", "VIEW", null)));
		// A second LIST templet is refused, both on save and when t2 is updated to LIST.
		assertThrows(Exception.class, () -> bo.saveTemplet(S, M, "g", templet("t3", "LIST", null)));
		assertThrows(Exception.class, () -> bo.updateTemplet(S, M, "g", templet("t2", "LIST", null)));
		assertEquals("t1,t2", keys(bo.listTemplets(S, M, "g"), TempletModel::getCode));

		// Styles are made only for TEXT columns a and b, skipping the HIDDEN and IMAGE ones.
		assertEquals("a/80,b/80", keys(bo.loadStyles(S, M, "g", "t1"), s -> s.getCode() + "/" + s.getWidth()));
		bo.loadStyles(S, M, "g", "t2");
		// t2 leaves out "b", so only "a" remains, and the unknown "x" is ignored.
		assertEquals("a/80", styles("t2"));
		StyleModel s = new StyleModel();
		s.setCode("b");
		s.setWidth("99");
		bo.updateStyle(S, M, "g", "t1", s);
		bo.updateTemplet(S, M, "g", templet("t1", "LIST", "a"));
		assertEquals("a", bo.getTemplet(S, M, "g", "t1").getColumns());
		// getStyles returns the stored styles, so changing the templet's columns has no effect
		// until styles are loaded again.
		assertEquals("a/80,b/99", styles("t1"));
		bo.loadStyles(S, M, "g", "t1");
		// Reloading with "a" excluded keeps only b, and b keeps its edited width of 99 instead of
		// the column's 80.
		assertEquals("b/99", keys(onDisk(path, "g").getTemplets()[0].getStyles(), x -> x.getCode() + "/" + x.getWidth()));
		bo.clearStyles(S, M, "g", "t1");
		assertNull(styles("t1"));
		bo.updateTemplet(S, M, "g", templet("t1", "LIST", null));
		// After a clear, a reload rebuilds styles from the columns, taking each style name from
		// the column title.
		assertEquals("A", bo.loadStyles(S, M, "g", "t1")[0].getName());
		assertEquals("a/80,b/80", styles("t1"));

		bo.deleteTemplet(S, M, "g", new String[] { "t1", "t2" });
		assertNull(bo.listTemplets(S, M, "g"));
		assertNull(onDisk(path, "g").getTemplets());
	}

	@Test
	void queryOptVisibleColumnsActionsColumns() throws Exception {
		start();
		gridWithColumns();
		// With no options or actions the lookups give null, not empty arrays.
		assertNull(bo.getQueryOpt(S, M, "g"));
		assertNull(bo.getActions(S, M, "g"));
		new QueryOptBo().addQueryOpt(S, M, "g", QueryOptBoTest.opt("q1", "TEXT"));
		new QueryOptBo().addQueryOpt(S, M, "g", QueryOptBoTest.opt("q2", "LINK"));
		// Only the TEXT option q1 is offered; the LINK option q2 is left out.
		assertEquals("q1", keys(bo.getQueryOpt(S, M, "g"), ItemModel::getKey));
		// Visible columns drop only the HIDDEN column, so IMAGE column i stays.
		assertEquals("a,i,b", keys(bo.getVisibleColumns(S, M, "g"), ItemModel::getKey));
		ActionModel a = new ActionModel();
		a.setCode("add");
		a.setName("Add");
		new ActionBo().addAction(S, M, "g", a);
		assertEquals("Add", bo.getActions(S, M, "g")[0].getValue());
		assertEquals(4, bo.getColumns(S, M, "g").length);
		// All four columns come back for g, but null for an unknown grid.
		assertNull(bo.getColumns(S, M, "none"));
	}
}

/*
 * Runs DisplayBo through add, update, get, list and delete of a grid's row display rules, which
 * are keyed by an id compared without regard to case. Results are checked through the business
 * object and against the grid XML on disk.
 */
package com.brivovia.platform.view.bo.grid;

import static com.brivovia.platform.view.bo.grid.GridFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.model.grid.DisplayModel;
import org.junit.jupiter.api.Test;

class DisplayBoTest {

	private DisplayModel display(String id) {
		DisplayModel d = new DisplayModel();
		d.setId(id);
		return d;
	}

	@Test
	void displaysAddGetUpdateDelete() throws Exception {
		String path = start();
		grid("g");
		DisplayBo bo = new DisplayBo();
		bo.addDisplay(S, M, "g", display("Red"));
		bo.addDisplay(S, M, "g", display("blue"));
		// "RED" clashes with "Red", which is stored lower-cased as "red".
		assertThrows(Exception.class, () -> bo.addDisplay(S, M, "g", display("RED")));
		assertEquals("red,blue", keys(onDisk(path, "g").getRowDisplay(), DisplayModel::getId));
		DisplayModel u = display("red");
		bo.updateDisplay(S, M, "g", u);
		assertSame(u, bo.getDisplay(S, M, "g", "red"));
		// The unknown id "x" is skipped while "blue" is removed.
		bo.deleteDisplay(S, M, "g", new String[] { "blue", "x" });
		assertEquals("red", keys(bo.listDisplay(S, M, "g"), DisplayModel::getId));
		bo.deleteDisplay(S, M, "g", new String[] { "red" });
		// Removing the last rule gives null from the list call and no rowDisplay element on disk.
		assertNull(bo.listDisplay(S, M, "g"));
		assertNull(onDisk(path, "g").getRowDisplay());
	}
}

/*
 * Drives ActionBo through one grid's action list: add, row-action filtering, replace, reorder and
 * bulk delete. After each step it checks the result through the business object, or by reading the
 * grid XML straight from disk.
 */
package com.brivovia.platform.view.bo.grid;

import static com.brivovia.platform.view.bo.grid.GridFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.model.view.ActionModel;
import org.junit.jupiter.api.Test;

class ActionBoTest {
	ActionBo bo = new ActionBo();

	private ActionModel action(String code, String type) {
		ActionModel a = new ActionModel();
		a.setCode(code);
		a.setName(code);
		a.setType(type);
		return a;
	}

	@Test
	void actionsRowActionsMoveDelete() throws Exception {
		String path = start();
		grid("g");
		bo.addAction(S, M, "g", action("a", "ONE"));
		bo.addAction(S, M, "g", action("b", "ROWS"));
		bo.addAction(S, M, "g", action("c", "CLOSE"));
		// A padded " a " clashes with the stored "a", so codes are compared after trimming.
		assertThrows(Exception.class, () -> bo.addAction(S, M, "g", action(" a ", "ONE")));
		assertThrows(Exception.class, () -> bo.addAction(S, M, "g", action("submit", "ONE")));
		// Of types ONE, ROWS and CLOSE, only the ONE action "a" is reported as a row action.
		assertEquals("a", keys(bo.listRowActions(S, M, "g"), ActionModel::getCode));
		ActionModel u = action("a", "SELECTED");
		bo.updateAction(S, M, "g", u);
		assertSame(u, bo.getAction(S, M, "g", "a"));
		// Once "a" is SELECTED no row action is left, and the result is null rather than an empty
		// array.
		assertNull(bo.listRowActions(S, M, "g"));
		// Moving the first item up or the last item down leaves the order a,b,c unchanged.
		bo.up(S, M, "g", "a");
		bo.down(S, M, "g", "c");
		assertEquals("a,b,c", keys(bo.listActions(S, M, "g"), ActionModel::getCode));
		bo.up(S, M, "g", "c");
		bo.down(S, M, "g", "a");
		// "c" up gives a,c,b, then "a" down gives c,a,b, and that order is what gets saved to
		// disk.
		assertEquals("c,a,b", keys(onDisk(path, "g").getActions(), ActionModel::getCode));
		bo.deleteActions(S, M, "g", new String[] { "a", "b", "c" });
		assertNull(onDisk(path, "g").getActions());
		assertThrows(Exception.class, () -> bo.getAction(S, M, "g", "a"));
	}
}

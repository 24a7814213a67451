/*
 * Exercises HandlerBo on a grid's five handler slots, I, C, R, U and D, addressed either by type
 * letter or by a field set name. It checks that each slot always returns a handler object, that a
 * null type falls back to R, and that an empty business clears the slot on disk.
 */
package com.brivovia.platform.view.bo.grid;

import static com.brivovia.platform.view.bo.grid.GridFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.model.view.HandlerModel;
import org.junit.jupiter.api.Test;

class HandlerBoTest {

	private HandlerModel handler(String fieldSet, String business) {
		HandlerModel h = new HandlerModel();
		h.setFieldSet(fieldSet);
		h.setBusiness(business);
		return h;
	}

	@Test
	void handlersByTypeAndByFieldSet() throws Exception {
		String path = start();
		grid("g");
		HandlerBo bo = new HandlerBo();
		for (String t : new String[] { "I", "C", "R", "U", "D" }) {
			// Even before any update a handler object comes back for each type, but with a null
			// business.
			assertNull(bo.getHandler(S, M, "g", t).getBusiness());
			bo.updateHandler(S, M, "g", t, handler(null, t));
		}
		for (String t : new String[] { "I", "C", "R", "U", "D" })
			assertEquals(t, bo.getHandler(S, M, "g", t).getBusiness());
		// A null type returns the R handler.
		assertEquals("R", bo.getHandler(S, M, "g", null).getBusiness());
		// The list puts R first, then I, C, U and D.
		assertEquals("R,I,C,U,D", keys(bo.listHandler(S, M, "g"), HandlerModel::getBusiness));
		assertEquals("D", onDisk(path, "g").getDelete().getBusiness());

		// With no type given, field set "update" selects slot U.
		bo.updateHandler(S, M, "g", handler("update", "biz.save"));
		assertEquals("biz.save", bo.getHandler(S, M, "g", "U").getBusiness());
		// Field set "query" selects R, and an empty business clears it so no query element is
		// saved.
		bo.updateHandler(S, M, "g", handler("query", ""));
		assertNull(bo.getHandler(S, M, "g", "R").getBusiness());
		assertNull(onDisk(path, "g").getQuery());
		assertEquals("biz.save", onDisk(path, "g").getUpdate().getBusiness());
		assertThrows(Exception.class, () -> bo.getHandler(S, M, "none", "R"));
	}
}

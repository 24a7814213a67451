/*
 * Checks LayoutBo layouts and their items in the fixture module, comparing what the calls return
 * with the saved view.xml.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.model.view.LayoutItemModel;
import com.brivovia.framework.model.view.LayoutModel;
import org.junit.jupiter.api.Test;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class LayoutBoTest {
	LayoutBo bo = new LayoutBo();

	static LayoutModel layout(String code, String name) {
		LayoutModel l = new LayoutModel();
		l.setCode(code);
		l.setName(name);
		return l;
	}

	static LayoutItemModel item(int index) {
		LayoutItemModel i = new LayoutItemModel();
		i.setIndex(index);
		return i;
	}

	@Test
	void layoutsAndItems() throws Exception {
		String path = start();
		// The space is removed, so this layout is l1 and the later add of l1 fails.
		bo.addLayout(S, M, layout("l 1", "one"));
		bo.addLayout(S, M, layout("l2", "two"));
		assertThrows(Exception.class, () -> bo.addLayout(S, M, layout("l1", "dup")));
		bo.addItem(S, M, "l1", item(2));
		bo.addItem(S, M, "l1", item(1));
		// Items are keyed by index and keep insertion order, 2 then 1; a repeated index is
		// refused.
		assertThrows(Exception.class, () -> bo.addItem(S, M, "l1", item(1)));
		bo.updateLayout(S, M, layout("l1", "renamed"));
		LayoutModel l = bo.getLayout(S, M, "l1");
		assertEquals("renamed", l.getName());
		assertEquals("2,1", keys(bo.getItems(S, M, "l1"), i -> "" + i.getIndex()));
		assertNull(bo.getLayout(S, M, "x"));
		assertNull(bo.getItems(S, M, "x"));
		LayoutItemModel it = item(1);
		// The item with the same index is replaced by the passed object itself, at its old
		// position.
		bo.updateItem(S, M, "l1", it);
		assertSame(it, bo.getItems(S, M, "l1")[1]);
		bo.deleteItem(S, M, "l1", item(2));
		bo.deleteItem(S, M, "l1", item(1));
		// Items are deleted by index, and removing the last one leaves null while both layouts
		// stay on disk.
		assertNull(bo.getItems(S, M, "l1"));
		assertEquals("l1,l2", keys(view(path).getLayout(), LayoutModel::getCode));
		bo.deleteLayout(S, M, new String[] { "l1", "l2" });
		assertNull(bo.listLayouts(S, M));
		assertNull(view(path).getLayout());
		// With no layouts left, getLayout throws, whereas an unknown code among existing layouts
		// gave null.
		assertThrows(Exception.class, () -> bo.getLayout(S, M, "l1"));
	}
}

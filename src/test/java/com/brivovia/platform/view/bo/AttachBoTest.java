/*
 * Tests attachment definitions in AttachBo on a fresh tree: adding, refusing duplicates, updating,
 * lookup, listing and deletion.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.model.AttachmentModel;
import org.junit.jupiter.api.Test;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class AttachBoTest {
	AttachBo bo = new AttachBo();

	static AttachmentModel attach(String code, String name) {
		AttachmentModel a = new AttachmentModel();
		a.setCode(code);
		a.setName(name);
		return a;
	}

	@Test
	void attachmentDefinitions() throws Exception {
		start();
		// An empty store lists as null.
		assertNull(bo.listAttachs());
		// "a 1" is stored as "a1", which is why adding "a1" next counts as a duplicate.
		bo.addAttach(attach("a 1", "one"));
		bo.addAttach(attach("a2", "two"));
		assertThrows(Exception.class, () -> bo.addAttach(attach("a1", "dup")));
		bo.updateAttach(attach("a1", "renamed"));
		assertEquals("renamed", bo.getAttach("a1").getName());
		assertNull(bo.getAttach("x"));
		// Listing keeps insertion order and shows the updated name.
		assertEquals("renamed,two", keys(bo.listAttachs(), AttachmentModel::getName));
		bo.deleteAttachs(new String[] { "a1" });
		assertEquals("a2", keys(bo.listAttachs(), AttachmentModel::getCode));
		assertNull(bo.getAttach("a1"));
	}
}

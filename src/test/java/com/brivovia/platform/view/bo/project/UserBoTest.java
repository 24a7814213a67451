/*
 * Covers UserBo accounts: codes are unique without regard to case, and passwords are hidden on a
 * single lookup but kept as an MD5 hash in listings. Updating with a null password keeps the old
 * one. Grouping by org, the org tree, and paged search with a blank condition are also checked.
 */
package com.brivovia.platform.view.bo.project;

import com.brivovia.commons.EncryptUtil;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.project.UserModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class UserBoTest {
	static UserModel user(String code, String org) {
		UserModel u = new UserModel();
		u.setCode(code);
		u.setName("N" + code);
		u.setOrganize(org);
		u.setPassword("pw");
		u.setStatus("A");
		return u;
	}

	static ConditionModel cond(String field, String value) {
		ConditionModel c = new ConditionModel();
		c.setField(field);
		c.setValue(value);
		return c;
	}

	@Test
	void accounts() throws Exception {
		TestTree.start();
		UserBo bo = new UserBo();
		new OrganizeBo().saveOrg(OrganizeBoTest.org("hq", "A"));
		bo.saveUser(user("Ann", "hq"));
		// The user is saved under org "br", which was never created as an org.
		bo.saveUser(user("bob", "br"));
		assertThrows(Exception.class, () -> bo.saveUser(user("ANN", "hq")));
		// A single lookup returns no password.
		assertNull(bo.getUser("ann").getPassword());
		UserModel u = user("ann", "br");
		u.setPassword(null);
		// A null password on update leaves the stored hash unchanged, as the next listing shows.
		bo.updateUser(u);
		PagingModel page = new PagingModel();
		UserModel[] found = bo.listUsers(new ConditionModel[] { cond("name", "ann") }, page);
		assertEquals(EncryptUtil.encodeMD5("pw"), found[0].getPassword());
		bo.updatePassword("ann", "new");
		assertEquals(EncryptUtil.encodeMD5("new"), bo.listUsers(null, page)[0].getPassword());
		// After ann moves to br, both users are in br and hq has none, so null is returned.
		assertEquals(2, bo.getUsersInOrg("br").length);
		assertNull(bo.getUsersInOrg("hq"));
		// The tree node for the saved org "hq" carries an action ending in its code.
		assertTrue(bo.getOrgTree().getNodes()[0].getAction().endsWith("organize=hq"));
		bo.deleteUsers(new String[] { "ann", "bob" });
		assertNull(bo.listUsers(null, page));
	}

	@Test
	void pagingWithBlankSearch() throws Exception {
		TestTree.start();
		UserBo bo = new UserBo();
		for (int i = 0; i < 14; i++)
			bo.saveUser(user("u" + i, i < 12 ? "hq" : "br"));
		PagingModel page = new PagingModel();
		page.setPageRows(5);
		page.setCurPage(3);
		// Twelve of the 14 users are in hq; the blank name matches all of them. At 5 rows per
		// page, page 3 holds the 11th and 12th, u10 and u11, over 3 pages.
		UserModel[] users = bo.listUsers(new ConditionModel[] { cond("name", ""), cond("organize", "hq") }, page);
		assertEquals(2, users.length);
		assertEquals("u10", users[0].getCode());
		assertEquals(12, page.getTotalRows());
		assertEquals(3, page.getTotalPages());
	}
}

/*
 * Exercises BusinessBo on module m1 of system ou: saving, duplicate checks, reading, updating,
 * listing by type and deleting business entries, plus batch creation of database operands. Codes
 * are stored lower-cased, so "Find" is read back as "find" and "FIND" clashes. A system given as
 * parent-directory steps is refused.
 */
package com.brivovia.platform.view.bo.biz;

import com.brivovia.framework.model.biz.BusinessModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BusinessBoTest {
	static BusinessModel biz(String code, String type) {
		BusinessModel b = new BusinessModel();
		b.setCode(code);
		b.setName(code);
		b.setType(type);
		return b;
	}

	@Test
	void business() throws Exception {
		TestTree.start();
		BusinessBo bo = new BusinessBo();
		bo.saveBiz("ou", "m1", biz("Find", "script"));
		bo.saveBiz("ou", "m1", biz("calc", "rule"));
		assertThrows(Exception.class, () -> bo.saveBiz("ou", "m1", biz("FIND", "rule")));
		assertThrows(Exception.class, () -> bo.getBusiness("../..", "x"));
		assertEquals("find", bo.getBiz("ou", "m1", "find").getCode());
		BusinessModel b = biz("calc", "script");
		b.setName("Calc");
		bo.updateBiz("ou", "m1", b);
		assertEquals("Calc", bo.getBiz("ou", "m1", "calc").getName());
		// The update turned calc from rule into script, leaving two script entries; a type with no
		// entries lists as null.
		assertEquals(2, bo.listBizs("ou", "m1", "script").length);
		assertNull(bo.listBizs("ou", "m1", "rule"));
		bo.deleteBiz("ou", "m1", new String[] { "find" });
		assertNull(bo.getBiz("ou", "m1", "find"));
		assertEquals(1, bo.getBusiness("ou", "m1").length);
	}

	@Test
	void dbOperands() throws Exception {
		TestTree.start();
		BusinessBo bo = new BusinessBo();
		bo.saveBiz("ou", "m1", biz("create.users", "script"));
		// The list holds UPDATE twice; only update.users and fetch.users come out as dboperand
		// entries, each code joining the lower-cased operation and table with a dot.
		bo.batchAddDbOperands("ou", "m1", "db", "Users", "CREATE,UPDATE,UPDATE,FETCH");
		BusinessModel[] bs = bo.listBizs("ou", "m1", "dboperand");
		assertEquals(2, bs.length);
		assertEquals("update.users", bs[0].getCode());
		assertEquals("修改", bs[0].getName());
		assertEquals("db", bs[1].getCatalog());
		assertEquals("FETCH", bo.getBiz("ou", "m1", "fetch.users").getOperand());
	}
}

/*
 * Tests OrganizeBo's org records: codes are unique without regard to case, getOrgs lists only orgs
 * with status A, and deleting every org leaves both listings null.
 */
package com.brivovia.platform.view.bo.project;

import com.brivovia.framework.model.project.OrgModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class OrganizeBoTest {
	static OrgModel org(String code, String status) {
		OrgModel o = new OrgModel();
		o.setCode(code);
		o.setName("N" + code);
		o.setStatus(status);
		return o;
	}

	@Test
	void orgs() throws Exception {
		TestTree.start();
		OrganizeBo bo = new OrganizeBo();
		bo.saveOrg(org("HQ", "A"));
		bo.saveOrg(org("old", "C"));
		assertThrows(Exception.class, () -> bo.saveOrg(org("hq", "A")));
		// Only the org with status "A" is counted; "old" has status "C".
		assertEquals(1, bo.getOrgs().length);
		// The key is the lower-cased code.
		assertEquals("hq", bo.getOrgs()[0].getKey());
		OrgModel o = org("hq", "A");
		o.setName("Head");
		bo.updateOrg(o);
		assertEquals("Head", bo.getOrg("hq").getName());
		bo.deleteOrgs(new String[] { "hq", "old" });
		assertNull(bo.listOrgs());
		assertNull(bo.getOrgs());
	}
}

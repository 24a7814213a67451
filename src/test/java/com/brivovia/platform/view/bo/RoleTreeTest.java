/*
 * Builds an in-memory H2 data source, writes it to dsn.xml, restarts AppData so the source is
 * loaded, and fills an eap_role table. It then checks the role tree that RoleBo builds from that
 * table. The assertions expect roles grouped by state into three group nodes, ordered by sn inside
 * each group.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.db.DsnModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import static org.junit.jupiter.api.Assertions.*;

class RoleTreeTest {
	@Test
	void groupsRolesByStateInSnOrder() throws Exception {
		String path = TestTree.start();
		DsnModel dsn = new DsnModel();
		dsn.setName("main");
		dsn.setDriver("org.h2.Driver");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the connection below closes,
		// so RoleBo can still read the rows.
		dsn.setUrl("jdbc:h2:mem:roles;DB_CLOSE_DELAY=-1");
		dsn.setUser("sa");
		dsn.setPassword("");
		XmlSerializer.getInstance().toXMLFile(new DsnModel[] { dsn }, path + "WEB-INF/dsn.xml");
		// AppData is restarted only after dsn.xml is written, so the new data source is loaded.
		AppData.getInstance().start(path);
		try (Connection c = DriverManager.getConnection(dsn.getUrl(), "sa", "")) {
			c.createStatement().execute("create table eap_role(code varchar(20), name varchar(40), state varchar(2), sn int)");
			PreparedStatement ps = c.prepareStatement("insert into eap_role values(?,?,?,?)");
			// Rows have states A (twice), C, D and one null; the test expects three groups, with A
			// holding r1 and r4 in sn order.
			Object[][] rows = { { "r1", "Leader", "A", 1 }, { "r2", "Clerk", "C", 2 }, { "r3", "Admin", "D", 3 },
					{ "r4", "Chief", "A", 4 }, { "r5", "Ghost", null, 0 } };
			for (Object[] r : rows) {
				for (int i = 0; i < 4; i++) ps.setObject(i + 1, r[i]);
				ps.executeUpdate();
			}
		}
		// The argument is copied onto each role node's box property, as the check on a[1] shows.
		NodeModel[] groups = RoleBo.getRoleTree("checkbox").getNodes();
		assertEquals(3, groups.length);
		assertEquals("A", groups[0].getId());
		assertEquals("领导角色", groups[0].getTitle());
		assertEquals("其他角色", groups[1].getTitle());
		assertEquals("系统管理", groups[2].getTitle());
		NodeModel[] a = groups[0].getNodes();
		assertEquals(2, a.length);
		// Leaf ids join code and name with a dot, so r1 and Leader give "r1.Leader".
		assertEquals("r1.Leader", a[0].getId());
		assertEquals("r4.Chief", a[1].getId());
		assertEquals("checkbox", a[1].getBox());
		assertEquals(1, groups[2].getNodes().length);
	}
}

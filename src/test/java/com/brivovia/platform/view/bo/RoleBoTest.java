/*
 * Tests RoleBo for the roles of system crm and for the roles allowed on a controller.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.view.ControllerModel;
import org.junit.jupiter.api.Test;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class RoleBoTest {
	RoleBo bo = new RoleBo();

	static ItemModel role(String name, String value) {
		ItemModel r = new ItemModel();
		r.setName(name);
		r.setValue(value);
		return r;
	}

	@Test
	void rolesOfSystem() throws Exception {
		start();
		assertNull(bo.listRoles(S));
		// Names are lower-cased, so Boss is found as boss; getRole takes no system.
		bo.addRole(S, role("Boss", "b"));
		bo.addRole(S, role("clerk", "c"));
		assertEquals("b", bo.getRole("boss").getValue());
		bo.updateRole(S, role("clerk", "C"));
		assertEquals("C", bo.getRole("clerk").getValue());
		// getRoles puts ANONYMOUS and LOGIN before the system's own roles.
		assertEquals("ANONYMOUS,LOGIN,boss,clerk", keys(bo.getRoles(S), ItemModel::getName));
		bo.deleteRole(S, new String[] { "boss" });
		assertNull(bo.getRole("boss"));
		assertEquals("clerk=C", keys(bo.listRoles(S), r -> r.getName() + "=" + r.getValue()));
		assertThrows(Exception.class, () -> bo.listRoles("../.."));
	}

	@Test
	void rightRolesOfAction() throws Exception {
		start();
		bo.addRole(S, role("boss", "b"));
		ControllerModel c = new ControllerModel();
		c.setAction("p1");
		c.setRoles("boss,LOGIN,x");
		new ControllerBo().updateController(S, M, c);
		// The unknown role x is dropped and the order differs from the input, with LOGIN before
		// boss.
		assertEquals("LOGIN,boss", keys(bo.getRightRoles(S, M, "p1"), ItemModel::getName));
		assertNull(bo.getRightRoles(S, M, "p2"));
		// A controller without roles, or an unknown module, gives null.
		assertNull(bo.getRightRoles(S, "none", "p1"));
	}
}

/*
 * Exercises ResourceBo for the resources of project "p": codes are stored lower-cased and must be
 * unique, and records are updated, looked up by code and deleted in bulk until the list is null.
 */
package com.brivovia.platform.view.bo.project;

import com.brivovia.framework.model.project.ResourceModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ResourceBoTest {
	static ResourceModel res(String code, String name) {
		ResourceModel r = new ResourceModel();
		r.setCode(code);
		r.setName(name);
		return r;
	}

	@Test
	void resources() throws Exception {
		TestTree.start();
		ResourceBo bo = new ResourceBo();
		bo.saveResource("p", res("Disk", "disk"));
		bo.saveResource("p", res("cpu", "cpu"));
		bo.saveResource("p", res("net", "net"));
		// "DISK" clashes with "Disk", which was stored as "disk".
		assertThrows(Exception.class, () -> bo.saveResource("p", res("DISK", "again")));
		assertEquals(3, bo.listResources("p").length);
		assertEquals("disk", bo.getResource("p", "disk").getName());
		bo.updateResource("p", res("cpu", "processor"));
		assertEquals("processor", bo.getResource("p", "cpu").getName());
		// An unknown code gives null rather than throwing.
		assertNull(bo.getResource("p", "gpu"));
		bo.deleteResources("p", new String[] { "disk", "net" });
		assertEquals("cpu", bo.listResources("p")[0].getCode());
		assertEquals(1, bo.listResources("p").length);
		bo.deleteResources("p", new String[] { "cpu" });
		// Deleting the last resource makes the list null, not empty.
		assertNull(bo.listResources("p"));
	}
}

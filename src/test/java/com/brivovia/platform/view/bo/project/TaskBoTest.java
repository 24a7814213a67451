/*
 * Checks TaskBo for project "p": task codes are unique without regard to case, and listing applies
 * search conditions and paging. The listing fills the total row and page counts into the
 * PagingModel it is given.
 */
package com.brivovia.platform.view.bo.project;

import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.project.TaskModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TaskBoTest {
	static TaskModel task(String code, String name, String status) {
		TaskModel t = new TaskModel();
		t.setCode(code);
		t.setName(name);
		t.setStatus(status);
		return t;
	}

	@Test
	void tasks() throws Exception {
		TestTree.start();
		TaskBo bo = new TaskBo();
		PagingModel page = new PagingModel();
		// With no tasks the list is null.
		assertNull(bo.listTasks("p", null, page));
		bo.saveTask("p", task("Build", "build app", "A"));
		bo.saveTask("p", task("test", "test app", "A"));
		assertThrows(Exception.class, () -> bo.saveTask("p", task("BUILD", "x", "A")));
		assertEquals("build app", bo.getTask("p", "build").getName());
		bo.updateTask("p", task("test", "test all", "C"));
		assertEquals("C", bo.getTask("p", "test").getStatus());
		ConditionModel name = UserBoTest.cond("name", "app"), status = UserBoTest.cond("status", "A");
		// "build app" contains "app" and is status A; "test" is now C, so only build matches and
		// the total is 1.
		assertEquals("build", bo.listTasks("p", new ConditionModel[] { name, status }, page)[0].getCode());
		assertEquals(1, page.getTotalRows());
		page.setPageRows(1);
		page.setCurPage(2);
		// A blank name matches both tasks; with one row per page, page 2 holds the second task,
		// "test", giving 2 rows over 2 pages.
		TaskModel[] tasks = bo.listTasks("p", new ConditionModel[] { UserBoTest.cond("name", "") }, page);
		assertEquals("test", tasks[0].getCode());
		assertEquals(2, page.getTotalRows());
		assertEquals(2, page.getTotalPages());
	}
}

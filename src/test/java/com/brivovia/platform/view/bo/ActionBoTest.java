/*
 * Exercises ActionBo on a fresh test tree through the Fixture helpers. It covers adding,
 * reordering, updating and deleting a page's actions and refusing bad or clashing codes. It also
 * checks the combined action list including field-set actions, and the dynamic type lookups.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.model.view.ActionModel;
import com.brivovia.framework.model.view.FieldSetModel;
import org.junit.jupiter.api.Test;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class ActionBoTest {
	ActionBo bo = new ActionBo();

	/**
	 * The name is the code followed by "!", so names and codes can be told apart in assertions.
	 */
	static ActionModel act(String code) {
		ActionModel a = new ActionModel();
		a.setCode(code);
		a.setName(code + "!");
		return a;
	}

	@Test
	void actionsListAddGetUpdateMoveDelete() throws Exception {
		String path = start();
		// The third code is later found as "a3", so it is cleaned when added.
		for (String c : new String[] { "a1", "a2", " a-3 " })
			bo.addAction(S, M, "p1", act(c));
		// Trace: a1,a2,a3; up a2 gives a2,a1,a3; a second up leaves a2 first; down a3 leaves it
		// last, so a2,a1,a3 is expected.
		bo.up(S, M, "p1", "a2");
		bo.up(S, M, "p1", "a2");
		bo.down(S, M, "p1", "a3");
		assertEquals("a2,a1,a3", keys(bo.listActions(S, M, "p1"), ActionModel::getCode));
		ActionModel a = act("a1");
		a.setName("renamed");
		bo.updateAction(S, M, "p1", a);
		assertEquals("renamed", bo.getAction(S, M, "p1", "a1").getName());
		assertNull(bo.getAction(S, M, "p1", "nope"));
		// The same order must show in the first page of the view returned by Fixture.view.
		assertEquals("a2,a1,a3", keys(view(path).getPages()[0].getActions(), ActionModel::getCode));
		bo.deleteActions(S, M, "p1", new String[] { "a1", "a2", "a3" });
		// Removing every action leaves null, not an empty array, in both the list and the page.
		assertNull(bo.listActions(S, M, "p1"));
		assertNull(view(path).getPages()[0].getActions());
	}

	@Test
	void addRefusesSubmitAndClashes() throws Exception {
		start();
		new FieldBo().addField(S, M, "p1", field("f", "TEXT"));
		bo.addAction(S, M, "p1", act("a"));
		// "sub mit" cleans to "submit", which the test name marks as refused. "f" clashes with the
		// field added above and "a" is a duplicate, so the list still holds only a.
		for (String c : new String[] { "sub mit", "f", "a" })
			assertThrows(Exception.class, () -> bo.addAction(S, M, "p1", act(c)));
		assertEquals("a", keys(bo.listActions(S, M, "p1"), ActionModel::getCode));
	}

	@Test
	void allActionsAndDyncTypes() throws Exception {
		start();
		bo.addAction(S, M, "p1", act("a"));
		FieldSetModel fs = new FieldSetModel();
		fs.setCode("g");
		fs.setActions(new ActionModel[] { act("add") });
		new FieldsetBo().addFieldset(S, M, "p1", fs);
		// Field-set actions follow page actions and are named as field-set code, "$", action code.
		assertEquals("a,g$add", keys(bo.getAllActions(S, M, "p1"), i -> i.getName()));
		assertThrows(Exception.class, () -> bo.getAllActions(S, M, "px"));
		// AJAX yields the pages p1 and p2 from the fixture tree, and POPUP yields the entries of
		// the platform "popups" catalog added just before.
		assertEquals("p1,p2", keys(bo.getDyncType(S, M, "AJAX"), i -> i.getKey()));
		new DictionaryBo().addCatalog("platform", DictionaryBoTest.catalog("popups", "KEYVALUE"));
		new DictItemBo().addItem("platform", "popups", DictionaryBoTest.item("q", "Query"));
		assertEquals("q", keys(bo.getDyncType(S, M, "POPUP"), i -> i.getKey()));
		assertNull(bo.getDyncType(S, M, "OTHER"));
	}
}

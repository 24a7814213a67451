/*
 * Exercises ControllerBo against the two-page fixture module, checking both what the calls return
 * and the view.xml read back from disk through Fixture.view. Controllers are keyed by their
 * action, and the fixture already holds p1 and p2. Handlers, display scripts and rights all hang
 * off one controller, so the tests use p1 and use x for a controller that does not exist. The
 * helpers build a handler for a fieldset/business pair and register on page p1 a fieldset with
 * code fs and name Set.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.model.grid.ColumnModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.model.view.ActionModel;
import com.brivovia.framework.model.view.ControllerModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.FieldSetModel;
import com.brivovia.framework.model.view.HandlerModel;
import com.brivovia.platform.view.bo.grid.GridBo;
import org.junit.jupiter.api.Test;

import java.util.HashMap;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class ControllerBoTest {
	ControllerBo bo = new ControllerBo();

	static HandlerModel handler(String fieldSet, String business) {
		HandlerModel h = new HandlerModel();
		h.setFieldSet(fieldSet);
		h.setBusiness(business);
		return h;
	}

	static void fieldset(String... fields) throws Exception {
		FieldSetModel fs = new FieldSetModel();
		fs.setCode("fs");
		fs.setName("Set");
		FieldModel[] fl = new FieldModel[fields.length];
		for (int i = 0; i < fl.length; i++)
			fl[i] = field(fields[i], "TEXT");
		// An empty argument list stores the fieldset with null fields, not an empty array.
		fs.setFields(fields.length == 0 ? null : fl);
		new FieldsetBo().addFieldset(S, M, "p1", fs);
	}

	@Test
	void controllersListAddGetUpdateMoveDelete() throws Exception {
		String path = start();
		ControllerModel c = new ControllerModel();
		// The hyphen is dropped on add, so this controller is later listed and deleted as c3.
		c.setAction("c-3");
		bo.addController(S, M, c);
		c = new ControllerModel();
		c.setAction("p1");
		// c is reassigned above, so the lambda needs this effectively final alias; p1 already
		// exists from the fixture, so the add must fail.
		ControllerModel dup = c;
		assertThrows(Exception.class, () -> bo.addController(S, M, dup));
		// From p1,p2,c3, moving p2 up gives p2,p1,c3; c3 is already last, so moving it down
		// changes nothing.
		bo.up(S, M, "p2");
		bo.down(S, M, "c3");
		bo.updatePush(S, M, "p1", handler("SYSTEM", "b"));
		c.setName("new");
		// c carries no push handlers, yet the push set just before survives this update, as the
		// getBusiness check below shows.
		bo.updateController(S, M, c);
		assertEquals("p2,p1,c3", keys(bo.listControllers(S, M), ControllerModel::getAction));
		assertEquals("new", bo.getController(S, M, "p1").getName());
		assertEquals("b", bo.getController(S, M, "p1").getPush()[0].getBusiness());
		assertThrows(Exception.class, () -> bo.getController(S, M, "x"));
		bo.deleteControllers(S, M, new String[] { "p2", "c3" });
		assertEquals("p1", keys(view(path).getControl(), ControllerModel::getAction));
	}

	@Test
	void submitPushPullDisplayAndFieldsets() throws Exception {
		String path = start();
		fieldset();
		assertNull(bo.getOnSubmit(S, M, "p1").getBusiness());
		bo.saveOnSubmit(S, M, "p1", handler(null, "save"));
		assertEquals("save", bo.getOnSubmit(S, M, "p1").getBusiness());
		bo.clearOnSubmit(S, M, "p1");
		assertNull(bo.getOnSubmit(S, M, "p1").getBusiness());
		assertThrows(Exception.class, () -> bo.getOnSubmit(S, M, "x"));
		bo.updatePush(S, M, "p1", handler("fs", "x"));
		bo.updatePull(S, M, "p1", handler("SYSTEM", "y"));
		// A second pull for the same fieldset replaces the first, so SYSTEM ends with z.
		bo.updatePull(S, M, "p1", handler("SYSTEM", "z"));
		// Both lists hold one entry per import fieldset: SYSTEM under the fixed name 主表单 and fs
		// under its name Set, with a null business where none was set.
		assertEquals("主表单=null,Set=x", keys(bo.listPush(S, M, "p1"), h -> h.getName() + "=" + h.getBusiness()));
		assertEquals("SYSTEM=z,fs=null", keys(bo.listPull(S, M, "p1"), h -> h.getFieldSet() + "=" + h.getBusiness()));
		// An empty business removes the fs push, and because it was the only one, the stored push
		// array becomes null.
		bo.updatePush(S, M, "p1", handler("fs", ""));
		assertNull(view(path).getControl()[0].getPush());
		bo.saveDisplayScript(S, M, "p1", "js");
		assertEquals("js", bo.getDisplayScript(S, M, "p1"));
		// An unknown controller yields an empty script rather than an exception.
		assertEquals("", bo.getDisplayScript(S, M, "x"));
		assertEquals("SYSTEM,fs", keys(bo.getImpFieldset(S, M, "p1"), FieldSetModel::getCode));
		// Page p2 has no fieldsets, so only SYSTEM is offered; an unknown controller gives null.
		assertEquals("SYSTEM", keys(bo.getExpFieldset(S, M, "p2"), FieldSetModel::getCode));
		assertNull(bo.getExpFieldset(S, M, "x"));
	}

	@Test
	void rightTreeAndSaveRights() throws Exception {
		String path = start();
		GridModel g = new GridModel();
		g.setCode("gr");
		ColumnModel col = new ColumnModel();
		col.setCode("qty");
		g.setColumns(new ColumnModel[] { col });
		new GridBo().addGrid(S, M, g);
		FieldModel grid = field("g", "GRID");
		grid.setDict("gr");
		new FieldBo().addField(S, M, "p1", field("f", "TEXT"));
		new FieldBo().addField(S, M, "p1", grid);
		ActionModel a = new ActionModel();
		a.setCode("a");
		new ActionBo().addAction(S, M, "p1", a);
		fieldset("x");
		// Right keys are FIELD-code for page fields, ACTION-code for actions, fieldset-field for
		// fieldset fields and gridfield-column for grid columns, each mapped to its right letter.
		HashMap<String, String> map = new HashMap<>();
		map.put("FIELD-f", "R");
		map.put("ACTION-a", "N");
		map.put("fs-x", "H");
		map.put("g-qty", "R");
		bo.saveRights(S, M, "p1", "r1", map);
		NodeModel[] n = bo.loadRightTree(S, M, "p1", "r1").getNodes();
		// Field g has no saved right, so it shows W while f shows the saved R; the grid column qty
		// sits two levels below g.
		assertEquals("R,W", keys(n[0].getNodes(), NodeModel::getDefaultv));
		assertEquals("R", n[0].getNodes()[1].getNodes()[0].getNodes()[0].getDefaultv());
		assertEquals("N", n[1].getNodes()[0].getDefaultv());
		assertEquals("H", n[2].getNodes()[0].getNodes()[0].getDefaultv());
		// A role with no saved rights falls back to W, while an empty role or an unknown
		// controller gives a tree without nodes.
		assertEquals("W", bo.loadRightTree(S, M, "p1", "r2").getNodes()[0].getNodes()[0].getDefaultv());
		assertNull(bo.loadRightTree(S, M, "p1", "").getNodes());
		assertNull(bo.loadRightTree(S, M, "x", "r1").getNodes());
		// Saved rights land in the controller's right map keyed by role, with action rights stored
		// under the action code.
		assertEquals("N", view(path).getControl()[0].getRight().get("r1").getActions().get("a"));
	}
}

/*
 * Checks ControllerBo's save, update and delete of grid controls, and that control codes are
 * matched and stored without regard to case.
 */
package com.brivovia.platform.view.bo.grid;

import static com.brivovia.platform.view.bo.grid.GridFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.model.grid.GridControlModel;
import org.junit.jupiter.api.Test;

class ControllerBoTest {

	private GridControlModel control(String code) {
		GridControlModel c = new GridControlModel();
		c.setCode(code);
		return c;
	}

	@Test
	void controlsSaveUpdateDelete() throws Exception {
		String path = start();
		grid("g");
		ControllerBo bo = new ControllerBo();
		bo.saveControl(S, M, "g", control("Edit"));
		bo.saveControl(S, M, "g", control("view"));
		// "EDIT" clashes with the saved "Edit", which was stored as "edit".
		assertThrows(Exception.class, () -> bo.saveControl(S, M, "g", control("EDIT")));
		assertEquals("edit,view", keys(onDisk(path, "g").getControls(), GridControlModel::getCode));
		GridControlModel u = control("EDIT");
		bo.updateControl(S, M, "g", u);
		// The update replaces the stored "edit" entry in place, at index 0, with the given
		// instance.
		assertSame(u, bo.listControls(S, M, "g")[0]);
		// Controls are deleted one model at a time, and deleting the last one leaves a null array
		// on disk.
		bo.deleteControls(S, M, "g", control("edit"));
		bo.deleteControls(S, M, "g", control("view"));
		assertNull(bo.listControls(S, M, "g"));
		assertNull(onDisk(path, "g").getControls());
	}
}

/*
 * Checks schedule storage in ScheduleBo against a fresh copy of the web tree. AppData is restarted
 * between steps, so each assertion reads what was persisted rather than earlier in-memory state.
 */
package com.brivovia.platform.message;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.ScheduleModel;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ScheduleBoTest {
	/**
	 * Builds a schedule carrying only a code, enough for save, lookup and delete.
	 */
	static ScheduleModel plan(String code) {
		ScheduleModel s = new ScheduleModel();
		s.setCode(code);
		return s;
	}

	@Test
	void schedules() throws Exception {
		String path = TestTree.start();
		ScheduleBo bo = new ScheduleBo();
		assertNull(bo.getSchedules());
		bo.saveSchedule(plan("Daily"));
		bo.saveSchedule(plan("weekly"));
		// A path-like code is refused, and the next assertions find "Daily" under "daily", so
		// codes are expected in lower case.
		assertThrows(Exception.class, () -> bo.saveSchedule(plan("../x")));
		AppData.getInstance().start(path);
		assertEquals(2, bo.getSchedules().length);
		assertEquals("daily", bo.getSchedule("daily").getCode());
		// Deleting with a path-like code is refused, and the plain delete that follows still
		// works.
		assertThrows(Exception.class, () -> bo.deleteSchedules(new String[] { "../daily" }));
		bo.deleteSchedules(new String[] { "daily" });
		AppData.getInstance().start(path);
		assertEquals("weekly", bo.getSchedules()[0].getCode());
		assertNull(bo.getSchedule("daily"));
	}
}

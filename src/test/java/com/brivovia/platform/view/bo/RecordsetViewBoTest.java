/*
 * Tests RecordsetViewBo, which parses header and group strings into tag lists; the tag helper
 * joins one list with |.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.model.grid.RecordsetViewModel;
import org.junit.jupiter.api.Test;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class RecordsetViewBoTest {
	RecordsetViewBo bo = new RecordsetViewBo();

	static RecordsetViewModel rsv(String code, String header) {
		RecordsetViewModel v = new RecordsetViewModel();
		v.setCode(code);
		v.setHeader(header);
		return v;
	}

	static String tag(RecordsetViewModel v, String key) {
		return String.join("|", v.getTags().get(key));
	}

	@Test
	void viewsWithParsedTags() throws Exception {
		start();
		RecordsetViewModel v = rsv("RS", "a{title}b{$x}c");
		v.setGroup("{t}");
		bo.saveRecordsetView(S, M, v);
		bo.saveRecordsetView(S, M, rsv("r2", null));
		assertThrows(Exception.class, () -> bo.saveRecordsetView(S, M, rsv("rs", null)));
		// Plain text and braced names become separate parts: {title} turns into #title, {$x} stays
		// $x, and the code RS is stored as rs.
		assertEquals("a|#title|b|$x|c", tag(bo.getRecordsetView(S, M, "rs"), "header"));
		RecordsetViewModel[] disk = bo.listRecordsetViews(S, M);
		assertEquals("rs,r2", keys(disk, RecordsetViewModel::getCode));
		// A leading empty text part is kept, so {t} gives an empty part and then #t.
		assertEquals("|#t", tag(disk[0], "group"));
		bo.updateRecordsetView(S, M, rsv("r2", "{n}"));
		assertEquals("|#n", tag(bo.getRecordsetView(S, M, "r2"), "header"));
		// After the update, both get and list return the re-parsed header.
		assertEquals("|#n", tag(bo.listRecordsetViews(S, M)[1], "header"));
		bo.deleteReocrdsetViews(S, M, new String[] { "rs" });
		assertNull(bo.getRecordsetView(S, M, "rs"));
		assertEquals("r2", keys(bo.listRecordsetViews(S, M), RecordsetViewModel::getCode));
		assertThrows(Exception.class, () -> bo.listRecordsetViews("..", ".."));
	}
}

/*
 * Tests FieldsetBo for the fieldsets of page p1 and FieldsetFieldBo for the fields inside them,
 * including fields pulled from table metadata placed in AppData. Codes are normalized on the way
 * in. Clash checks run against page fields, actions and other fieldsets. The set helper builds a
 * fieldset whose name equals its code, with an optional metadata name.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.MetaDataModel;
import com.brivovia.framework.model.db.ColumnModel;
import com.brivovia.framework.model.db.TableModel;
import com.brivovia.framework.model.view.ActionModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.FieldSetModel;
import org.junit.jupiter.api.Test;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class FieldsetBoTest {
	private final FieldsetBo bo = new FieldsetBo();
	private final FieldsetFieldBo fbo = new FieldsetFieldBo();

	private static FieldSetModel set(String code, String meta) {
		FieldSetModel fs = new FieldSetModel();
		fs.setCode(code);
		fs.setName(code);
		fs.setMetaData(meta);
		return fs;
	}

	@Test
	void fieldsetsAndTheirFields() throws Exception {
		String path = start();
		// Spaces and the hyphen are removed, so the set is stored as addr; the field below
		// likewise becomes city.
		bo.addFieldset(S, M, "p1", set(" a-ddr ", null));
		fbo.addField(S, M, "p1", "addr", field(" ci-ty", null));
		fbo.addField(S, M, "p1", "addr", field("zip", null));
		fbo.updateField(S, M, "p1", "addr", field("zip", "TEXT"));

		ColumnModel col = new ColumnModel();
		col.setCode("STREET");
		col.setTypeName("STRING");
		TableModel t = new TableModel();
		t.setCode("t");
		t.setColumns(new ColumnModel[] { col });
		AppData.getInstance().setTables("ds", new TableModel[] { t });
		MetaDataModel meta = new MetaDataModel();
		meta.setType("table");
		meta.setCatalog("ds");
		meta.setItem("t");
		AppData.getInstance().getAllMetaData().put("crm/m/meta", meta);
		// Linking the metadata adds its column, lower-cased, before the hand-added fields, which
		// gives street,city,zip.
		bo.updateFieldset(S, M, "p1", set("addr", "meta"));

		FieldSetModel[] sets = view(path).getPages()[0].getFieldSet();
		assertEquals("addr", keys(sets, FieldSetModel::getCode));
		assertEquals("street,city,zip", keys(sets[0].getFields(), FieldModel::getCode));
		assertEquals("TEXT", fbo.getField(S, M, "p1", "addr", "zip").getCtrlType());

		fbo.deleteFields(S, M, "p1", "addr", new String[] { "street", "city", "zip" });
		// With all fields deleted, listFields returns null, yet getField on the same set throws
		// 域集合不存在！.
		assertNull(fbo.listFields(S, M, "p1", "addr"));
		assertEquals("域集合不存在！", assertThrows(Exception.class, () -> fbo.getField(S, M, "p1", "addr", "zip")).getMessage());
		bo.deleteFieldsets(S, M, "p1", new String[] { "addr" });
		assertNull(view(path).getPages()[0].getFieldSet());
		// Once the page has no fieldsets, getFieldset throws; while sets exist, an unknown code
		// returns null, as the next test shows.
		assertEquals("页对象为空！", assertThrows(Exception.class, () -> bo.getFieldset(S, M, "p1", "addr")).getMessage());
	}

	@Test
	void refusesClashesAndMissingSets() throws Exception {
		start();
		new FieldBo().addField(S, M, "p1", field("name", null));
		ActionModel a = new ActionModel();
		a.setCode("save");
		new PageBo().getPage(S, M, "p1").setActions(new ActionModel[] { a });
		// A fieldset code may not reuse the code of a page field or an action.
		assertEquals("存在同名的域号！", assertThrows(Exception.class, () -> bo.addFieldset(S, M, "p1", set("name", null))).getMessage());
		assertEquals("存在同名的操作号！", assertThrows(Exception.class, () -> bo.addFieldset(S, M, "p1", set("save", null))).getMessage());
		bo.addFieldset(S, M, "p1", set("addr", null));
		assertEquals("域集合号已经存在！", assertThrows(Exception.class, () -> bo.addFieldset(S, M, "p1", set("addr", null))).getMessage());
		assertNull(bo.getFieldset(S, M, "p1", "none"));
		// Listing the fields of an unknown set throws rather than returning null.
		assertEquals("域集合不存在！", assertThrows(Exception.class, () -> fbo.listFields(S, M, "p1", "none")).getMessage());
		fbo.addField(S, M, "p1", "addr", field("city", null));
		assertEquals("域号已经存在！", assertThrows(Exception.class, () -> fbo.addField(S, M, "p1", "addr", field("city", null))).getMessage());
	}
}

/*
 * Drives FieldBo for the fields of fixture page p1: their order, clashes with actions and
 * fieldsets, fields derived from table or class metadata, the dictionaries offered per control
 * type, and the flat list of page and fieldset fields. Metadata is put straight into the AppData
 * singleton under the key crm/m/meta, and the page then refers to it by the short name meta. The
 * col helper builds a db column, and codes lists the current field codes.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.ClassModel;
import com.brivovia.framework.model.biz.MetaDataModel;
import com.brivovia.framework.model.db.ColumnModel;
import com.brivovia.framework.model.db.TableModel;
import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.view.ActionModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.FieldSetModel;
import com.brivovia.framework.model.view.PageModel;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class FieldBoTest {
	private final FieldBo bo = new FieldBo();

	private static ColumnModel col(String code, String type, String mandatory, int length) {
		ColumnModel c = new ColumnModel();
		c.setCode(code);
		c.setTypeName(type);
		c.setMandatory(mandatory);
		c.setLength(length);
		return c;
	}

	private String codes() throws Exception {
		return keys(bo.listFields(S, M, "p1"), FieldModel::getCode);
	}

	@Test
	void fieldsLifecycleAndOrder() throws Exception {
		String path = start();
		for (String c : new String[] { "a", "b", "c" }) bo.addField(S, M, "p1", field(c, null));
		bo.updateField(S, M, "p1", field("b", "TEXT"));
		// Moving the first field up and the last field down are both no-ops, so the order stays
		// a,b,c.
		bo.up(S, M, "p1", "a");
		bo.down(S, M, "p1", "c");
		assertEquals("a,b,c", codes());
		// b up swaps with a to give b,a,c, then a down gives b,c,a, which the view file on disk
		// confirms.
		bo.up(S, M, "p1", "b");
		bo.down(S, M, "p1", "a");
		assertEquals("b,c,a", keys(view(path).getPages()[0].getFields(), FieldModel::getCode));
		assertEquals("TEXT", bo.getField(S, M, "p1", "b").getCtrlType());
		assertNull(bo.getField(S, M, "p1", "z"));

		bo.deleteField(S, M, "p1", "a");
		bo.deleteFields(S, M, "p1", new String[] { "b", "c" });
		assertNull(view(path).getPages()[0].getFields());
		// While fields exist, a missing code gives null; once the page has none, getField throws
		// 页不存在！ instead.
		assertEquals("页不存在！", assertThrows(Exception.class, () -> bo.getField(S, M, "p1", "a")).getMessage());
	}

	@Test
	void addRefusesClashesAndMovesBandAction() throws Exception {
		start();
		// The returned page is edited in memory without saving, and the clash checks that follow
		// show FieldBo sees those edits.
		PageModel p = new PageBo().getPage(S, M, "p1");
		ActionModel a = new ActionModel();
		a.setCode("save");
		p.setActions(new ActionModel[] { a });
		FieldSetModel fs = new FieldSetModel();
		fs.setCode("addr");
		p.setFieldSet(new FieldSetModel[] { fs });
		// The leading space is trimmed, so the code collides with the action save.
		assertEquals("存在同名的操作号！", assertThrows(Exception.class, () -> bo.addField(S, M, "p1", field(" save", null))).getMessage());
		assertEquals("存在同名的域集合号！", assertThrows(Exception.class, () -> bo.addField(S, M, "p1", field("addr", null))).getMessage());
		FieldModel f = field("a", null), g = field("b", null);
		f.setBandAction("save");
		g.setBandAction("save");
		bo.addField(S, M, "p1", f);
		assertEquals("域号已经存在！", assertThrows(Exception.class, () -> bo.addField(S, M, "p1", field("a", null))).getMessage());
		bo.addField(S, M, "p1", g);
		// Only one field may own a band action: adding g with save blanks f's band action to an
		// empty string, which also shows that addField keeps the passed object.
		assertEquals("/save", f.getBandAction() + "/" + g.getBandAction());
	}

	@Test
	void fieldsFromMetadata() throws Exception {
		String path = start();
		ColumnModel amt = col("AMT", "DOUBLE", "NO", 100);
		amt.setPrecision(2);
		TableModel t = new TableModel();
		t.setCode("orders");
		t.setColumns(new ColumnModel[] { col("ID", "LONG", null, 10), amt, col("D", "DATE", "YES", 0) });
		AppData.getInstance().setTables("ds", new TableModel[] { t });
		MetaDataModel meta = new MetaDataModel();
		meta.setType("table");
		meta.setCatalog("ds");
		meta.setItem("orders");
		// The key is system/module/name, matching the short metadata name meta that the page gets
		// below.
		AppData.getInstance().getAllMetaData().put("crm/m/meta", meta);
		bo.addField(S, M, "p1", field("x", null));
		PageModel p = new PageModel();
		p.setCode("p1");
		p.setName("p1");
		p.setMetaData("meta");
		new PageBo().updatePage(S, M, p);
		FieldModel[] fs = bo.listFields(S, M, "p1");
		// The metadata columns come first, lower-cased, ahead of the field x added by hand.
		assertEquals("id,amt,d,x", codes());
		// LONG maps to INTEGER and a null mandatory flag gives required N; DOUBLE with mandatory
		// NO gives required Y and width 400 for length 100, keeping the precision; DATE becomes a
		// STRING of length 32 and width 256.
		assertEquals("INTEGER/N/null", fs[0].getDataType() + "/" + fs[0].getRequired() + "/" + fs[0].getWidth());
		assertEquals("DOUBLE/Y/400/2", fs[1].getDataType() + "/" + fs[1].getRequired() + "/" + fs[1].getWidth() + "/" + fs[1].getPrecision());
		assertEquals("STRING/N/32/256", fs[2].getDataType() + "/" + fs[2].getRequired() + "/" + fs[2].getLength() + "/" + fs[2].getWidth());

		ClassModel cl = new ClassModel();
		cl.setFields(new ColumnModel[] { col("name", "STRING", null, 0) });
		// A pojo's columns are read from WEB-INF/config/_classes/catalog.item.xml, which here is
		// a.B.xml.
		XmlSerializer.getInstance().toXMLFile(cl, path + "WEB-INF/config/_classes/a.B.xml");
		meta.setType("pojo");
		meta.setCatalog("a");
		meta.setItem("B");
		assertEquals("name", FieldBo.getColumns(meta)[0].getCode());
		meta.setType("");
		assertNull(FieldBo.getColumns(meta));
		// Without columns, getFields hands back the same array it was given.
		assertSame(fs, FieldBo.getFields(meta, fs));
	}

	@Test
	void dictsPerControlTypeAndAllFields() throws Exception {
		String path = start();
		// With no grids or dictionaries defined, these control types offer null.
		assertNull(bo.listDicts(S, M, "GRID"));
		assertNull(bo.listDicts(S, M, "SELECT"));
		Files.writeString(Files.createDirectories(Path.of(path, S)).resolve("a.jsp"), "");
		Files.writeString(Path.of(path, S, "b.htm"), "");
		// JSPPAGE lists only the .jsp files in the system folder, so b.htm is skipped; PORTLET
		// lists module paths such as crm/m.
		assertEquals("a.jsp", keys(bo.listDicts(S, M, "JSPPAGE"), i -> i.getKey()));
		assertEquals("crm/m", keys(bo.listDicts(S, M, "PORTLET"), i -> i.getKey()));
		CatalogModel cat = new CatalogModel();
		cat.setId("sex");
		// SELECT offers the AppData dictionary stored under crm/sex, shown by its id sex.
		AppData.getInstance().getDicts().put(S + "/sex", cat);
		assertEquals("sex", keys(bo.listDicts(S, M, "SELECT"), i -> i.getKey()));

		bo.addField(S, M, "p1", field("a", null));
		FieldSetModel fs = new FieldSetModel();
		fs.setCode("addr");
		fs.setFields(new FieldModel[] { field("city", null) });
		new PageBo().getPage(S, M, "p1").setFieldSet(new FieldSetModel[] { fs, new FieldSetModel() });
		// Fieldset fields are named fieldset$field, and the blank second fieldset adds nothing.
		assertEquals("a,addr$city", keys(bo.getAllFields(S, M, "p1"), i -> i.getName()));
		// An unknown page code fails with 模板没有设置!.
		assertEquals("模板没有设置!", assertThrows(Exception.class, () -> bo.getAllFields(S, M, "t9")).getMessage());
	}
}

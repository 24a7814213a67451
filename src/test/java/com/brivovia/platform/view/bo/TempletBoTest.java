/*
 * setUp builds a small module through the other BOs: system demo, module m, page p with fields, a
 * fieldset and an action, and a controller edit whose export page is p. TempletBo is then driven
 * over that module. Templates are generated as .htm files under WEB-INF/config/demo/m/, read,
 * saved back and compiled into JSPs under demo/m/, so a template's style has to be set before one
 * can be generated. Moves and deletes are checked against the order stored in view.xml.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.view.*;
import com.brivovia.platform.TestTree;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TempletBoTest {
	private final TempletBo bo = new TempletBo();
	/**
	 * Root returned by TestTree.start; other paths are appended to it directly.
	 */
	private String path;
	/**
	 * Module config folder that holds the .htm files and view.xml.
	 */
	private String dir;

	/** 系统demo、模块m、页p（字段name/age，域集合addr含city，操作save）、输出页为p的控制器edit */
	@BeforeEach
	void setUp() throws Exception {
		path = TestTree.start();
		dir = path + "WEB-INF/config/demo/m/";
		ItemModel sys = new ItemModel();
		sys.setName("demo");
		sys.setValue("Demo");
		// The system has to exist before a module can be saved under it.
		new SystemBo().saveSystem(sys);
		// The hidden "system" condition tells ModuleBo which system the module belongs to.
		ConditionModel c = new ConditionModel();
		c.setField("system");
		c.setType("HIDDEN");
		c.setValue("demo");
		ViewModel v = new ViewModel();
		v.setCode("m");
		v.setName("M");
		new ModuleBo().saveModule(new ConditionModel[] { c }, v);
		PageModel p = new PageModel();
		p.setCode("p");
		p.setName("Person");
		new PageBo().addPage("demo", "m", p);
		new FieldBo().addField("demo", "m", "p", field("name", "姓名"));
		new FieldBo().addField("demo", "m", "p", field("age", "年龄"));
		FieldSetModel fs = new FieldSetModel();
		fs.setCode("addr");
		fs.setName("地址");
		new FieldsetBo().addFieldset("demo", "m", "p", fs);
		new FieldsetFieldBo().addField("demo", "m", "p", "addr", field("city", "城市"));
		ActionModel a = new ActionModel();
		a.setCode("save");
		a.setName("保存");
		new ActionBo().addAction("demo", "m", "p", a);
		ControllerModel ctl = new ControllerModel();
		ctl.setAction("edit");
		ctl.setExportPage("p");
		new ControllerBo().addController("demo", "m", ctl);
	}

	private static FieldModel field(String code, String name) {
		FieldModel f = new FieldModel();
		f.setCode(code);
		f.setName(name);
		return f;
	}

	/**
	 * Template record tied to page p; only code, style and html5 flag vary between tests.
	 */
	private static TempletModel templet(String code, String style, String html5) {
		TempletModel t = new TempletModel();
		t.setTemplet(code);
		t.setPage("p");
		t.setStyle(style);
		t.setHtml5(html5);
		return t;
	}

	@Test
	void createReadAndSaveTempletOfPage() throws Exception {
		// Generating before the page's template has a style fails with this message; updateTemplet
		// then supplies style s.
		Exception e = assertThrows(Exception.class, () -> bo.createDefaultTemplet("demo", "m", "p"));
		assertEquals("模板属性设置不全，请设置好后重试！", e.getMessage());
		bo.updateTemplet("demo", "m", templet("p", "s", null));
		assertEquals("s", bo.getTemplet("demo", "m", "p").getStyle());

		bo.createDefaultTemplet("demo", "m", "p");
		// Generated markup puts style s in a class attribute, each field as a label cell plus a
		// {field:code} placeholder, the fieldset as a legend and the action as a named button.
		String htm = bo.readTemplet("demo", "m", "p");
		for (String s : new String[] { "class=\"s\"", "<td>姓名</td><td>{field:name}</td>", "{field:age}",
				"<legend>地址</legend>", "{field:city}", "name=\"save\" value=\"保存\"" })
			assertTrue(htm.contains(s), s);
		// saveTemplet writes the .htm unchanged and also emits p.jsp, where every {field:...}
		// placeholder becomes an input echoing its request parameter, inside a form posting to
		// m.cmd with the controller edit.
		bo.saveTemplet("demo", "m", "p", htm);
		assertEquals(htm, FileIO.readUTF8File(dir + "p.htm"));
		String jsp = FileIO.readUTF8File(path + "demo/m/p.jsp");
		assertTrue(jsp.startsWith("<%@ page"));
		assertTrue(jsp.contains("<form method=\"post\" action=\"m.cmd?$ACTION=edit\">"));
		for (String f : new String[] { "name", "age", "city" })
			assertTrue(jsp.contains("name=\"" + f + "\" value=\"<%=v(request.getParameter(\"" + f + "\"))%>\""), f);
		assertFalse(jsp.contains("{field:"));

		// The HTML5 variant is separate: it is created and read on its own, and saving it sets the
		// html5 flag to Y and writes p-html5.jsp.
		bo.createHtml5Templet("demo", "m", "p");
		htm = bo.readHtml5Templet("demo", "m", "p");
		assertTrue(htm.contains("<label for=\"age\">年龄</label> {field:age}"));
		bo.saveHtml5Templet("demo", "m", "p", htm);
		assertEquals("Y", bo.getTemplet("demo", "m", "p").getHtml5());
		jsp = FileIO.readUTF8File(path + "demo/m/p-html5.jsp");
		assertTrue(jsp.contains("<!DOCTYPE html>") && jsp.contains("name=\"age\""));
	}

	@Test
	void addTemplet() throws Exception {
		// With html5 set to Y, adding a template also writes HTML5 markup that can be read at
		// once.
		bo.addTemplet("demo", "m", templet("t", "s", "Y"));
		assertTrue(FileIO.existFile(dir + "t.htm"));
		assertTrue(bo.readHtml5Templet("demo", "m", "t").contains("{field:name}"));
		// Two templates: the one for page p that setUp's page brings along, plus t.
		assertEquals(2, bo.listTemplets("demo", "m").length);
		Exception e = assertThrows(Exception.class, () -> bo.addTemplet("demo", "m", templet("t", "s", "N")));
		assertEquals("模板号已经存在！", e.getMessage());
		TempletModel x = templet("x", "s", "N");
		x.setPage("none");
		// A template that points at a page which does not exist is refused.
		assertThrows(Exception.class, () -> bo.addTemplet("demo", "m", x));
	}

	@Test
	void moveAndDeleteTemplets() throws Exception {
		bo.addTemplet("demo", "m", templet("t", "s", "N"));
		// With only two templates, two moves each way show that a move past either end leaves the
		// order as it is.
		bo.up("demo", "m", "t");
		bo.up("demo", "m", "t");
		assertEquals("t", bo.listTemplets("demo", "m")[0].getTemplet());
		bo.down("demo", "m", "t");
		bo.down("demo", "m", "t");
		// Reads view.xml itself, so the persisted order is checked, not only what the BO returns.
		ViewModel v = (ViewModel) XmlSerializer.getInstance().fromXMLFile(dir + "view.xml");
		assertEquals("t", v.getTemplets()[1].getTemplet());
		bo.deleteTemplets("demo", "m", new String[] { "p", "t" });
		// Deleting every template gives null both from the BO and in view.xml.
		assertNull(bo.listTemplets("demo", "m"));
		v = (ViewModel) XmlSerializer.getInstance().fromXMLFile(dir + "view.xml");
		assertNull(v.getTemplets());
	}
}

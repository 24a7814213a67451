/*
 * Tests PageBo on the fixture module, which starts with flow Y and with pages p1 and p2, each
 * having a templet and a controller whose export page is the page itself.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.ViewModel;
import org.junit.jupiter.api.Test;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class PageBoTest {
	private final PageBo bo = new PageBo();

	private static PageModel page(String code, String name) {
		PageModel p = new PageModel();
		p.setCode(code);
		p.setName(name);
		return p;
	}

	@Test
	void pagesLifecycle() throws Exception {
		String path = start();
		ViewModel v = AppData.getInstance().getView(S, M);
		assertEquals("p1=p1,p2=p2", keys(v.getTemplets(), t -> t.getTemplet() + "=" + t.getPage()));
		assertEquals("p2", v.getControl()[1].getExportPage());
		// With flow set to N in memory, the added page gets a templet but no controller, so the
		// count stays 2; its code p-3 is stored as p3.
		v.setFlow("N");
		bo.addPage(S, M, page(" p-3 ", "页三"));
		assertEquals(2, v.getControl().length);
		assertEquals("p1,p2,p3", keys(view(path).getPages(), PageModel::getCode));

		bo.updatePage(S, M, page("p1", "页甲"));
		assertEquals("页甲", view(path).getPages()[0].getName());
		assertEquals("p3", bo.getPage(S, M, "p3").getCode());
		bo.deletePages(S, M, new String[] { "p1", "p2" });
		assertEquals(1, bo.listPages(S, M).length);
		bo.deletePages(S, M, new String[] { "p3" });
		assertNull(view(path).getPages());
		// Deleting pages leaves their templets, so all three remain.
		assertEquals(3, view(path).getTemplets().length);
		// With no pages left, getPage throws the same message as it does for an unknown page.
		assertEquals("模块未定义页面！", assertThrows(Exception.class, () -> bo.getPage(S, M, "p3")).getMessage());
	}

	@Test
	void refusesBlankMissingAndDuplicates() throws Exception {
		start();
		assertEquals("系统号或模块号不能为空！", assertThrows(Exception.class, () -> bo.listPages("", "m")).getMessage());
		// An unknown module lists null pages but refuses new ones.
		assertNull(bo.listPages(S, "none"));
		assertEquals("模块未定义！", assertThrows(Exception.class, () -> bo.addPage(S, "none", page("p", "p"))).getMessage());
		assertEquals("该页面号已经存在！", assertThrows(Exception.class, () -> bo.addPage(S, M, page("p1", "x"))).getMessage());
		// A page name must also be unique, so the name p2 is refused even for a new code.
		assertEquals("该页面名称已经存在！", assertThrows(Exception.class, () -> bo.addPage(S, M, page("p3", "p2"))).getMessage());
		assertEquals("模块未定义页面！", assertThrows(Exception.class, () -> bo.getPage(S, M, "p9")).getMessage());
	}
}

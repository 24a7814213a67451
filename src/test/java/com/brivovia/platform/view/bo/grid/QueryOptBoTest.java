package com.brivovia.platform.view.bo.grid;

import static com.brivovia.platform.view.bo.grid.GridFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.grid.QueryOptModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.platform.view.bo.DictionaryBo;
import org.junit.jupiter.api.Test;

/**
 * Tests QueryOptBo: query options are added, replaced, moved and deleted by id, and dictionary
 * items are built for them from page fields or catalogs. The lists are checked through the
 * business object and on disk.
 */
class QueryOptBoTest {
	QueryOptBo bo = new QueryOptBo();

	static QueryOptModel opt(String id, String type) {
		QueryOptModel o = new QueryOptModel();
		o.setId(id);
		o.setTitle(id);
		o.setType(type);
		return o;
	}

	private String ids() throws Exception {
		return keys(bo.listQueryOpts(S, M, "g"), QueryOptModel::getId);
	}

	@Test
	void queryOptsAddGetUpdateMoveDelete() throws Exception {
		String path = start();
		grid("g");
		// Id "c-" is stored as "c", which is why later calls address it as "c".
		for (String id : new String[] { "a", "b", "c-" })
			bo.addQueryOpt(S, M, "g", opt(id, "TEXT"));
		// "a " clashes with the existing "a" once the blank is dropped.
		assertThrows(Exception.class, () -> bo.addQueryOpt(S, M, "g", opt("a ", "TEXT")));
		QueryOptModel u = opt("b", "LINK");
		bo.updateQueryOpt(S, M, "g", u);
		assertSame(u, bo.getQueryOpt(S, M, "g", "b"));
		bo.up(S, M, "g", "a");
		bo.down(S, M, "g", "c");
		assertEquals("a,b,c", ids());
		bo.up(S, M, "g", "c");
		bo.down(S, M, "g", "a");
		assertEquals("c,a,b", keys(onDisk(path, "g").getOpts(), QueryOptModel::getId));
		bo.deleteQueryOpts(S, M, "g", new String[] { "a", "b", "c" });
		assertNull(ids());
		assertNull(onDisk(path, "g").getOpts());
		assertThrows(Exception.class, () -> bo.getQueryOpt(S, M, "g", "a"));
		// Listing an unknown grid gives null rather than throwing, unlike getQueryOpt on an empty
		// grid.
		assertNull(bo.listQueryOpts(S, M, "none"));
	}

	/**
	 * Takes alternating field code and control type values, and an odd trailing value is ignored.
	 * Each field's name is the upper-cased code.
	 */
	private PageModel page(String code, String... fieldsAndTypes) {
		PageModel p = new PageModel();
		p.setCode(code);
		FieldModel[] fs = new FieldModel[fieldsAndTypes.length / 2];
		for (int i = 0; i < fs.length; i++) {
			fs[i] = new FieldModel();
			fs[i].setCode(fieldsAndTypes[2 * i]);
			fs[i].setName(fieldsAndTypes[2 * i].toUpperCase());
			fs[i].setCtrlType(fieldsAndTypes[2 * i + 1]);
		}
		p.setFields(fs);
		return p;
	}

	private CatalogModel catalog(String system, String id, ItemModel[] items) throws Exception {
		CatalogModel c = new CatalogModel();
		c.setId(id);
		c.setName(id + "!");
		c.setItems(items);
		new DictionaryBo().addCatalog(system, c);
		return c;
	}

	@Test
	void dictForLinkPopupAndCatalogs() throws Exception {
		// p1 has name TEXT, lines GRID and dept TREE; p2 has name TEXT and sex COMBOX.
		start(page("p1", "name", "TEXT", "lines", "GRID", "dept", "TREE"), page("p2", "name", "TEXT", "sex", "COMBOX"));
		ItemModel[] links = bo.getDict(S, M, "LINK", "POPUP");
		// For LINK, GRID and TREE fields are left out, and "name" appears once though both pages
		// have it; each value is the field name.
		assertEquals("name,sex", keys(links, ItemModel::getKey));
		assertEquals("SEX", links[1].getValue());
		// A null first type or a null second type gives null while no popup catalog exists.
		assertNull(bo.getDict(S, M, null, "POPUP"));
		assertNull(bo.getDict(S, M, "TEXT", null));
		ItemModel pick = new ItemModel();
		pick.setKey("user");
		// Once system "platform" has catalog "popups", a null type with POPUP returns that
		// catalog's own item instances.
		catalog("platform", "popups", new ItemModel[] { pick });
		assertSame(pick, bo.getDict(S, M, null, "POPUP")[0]);
		catalog(S, "SEX", null);
		// For TEXT, the system's catalogs are listed with id as key and catalog name as value.
		ItemModel[] cs = bo.getDict(S, M, "TEXT", "TEXT");
		assertEquals("SEX", keys(cs, ItemModel::getKey));
		assertEquals("SEX!", cs[0].getValue());
	}
}

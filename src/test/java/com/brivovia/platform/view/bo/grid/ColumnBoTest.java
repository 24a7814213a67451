/*
 * Exercises ColumnBo on one grid: column editing and reordering, importing columns from page field
 * sets or a database table, and choosing dictionaries by column show type. Each import merges into
 * the grid's existing columns, and results are read back through the business object or from the
 * grid XML on disk.
 */
package com.brivovia.platform.view.bo.grid;

import static com.brivovia.platform.view.bo.grid.GridFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.grid.ColumnModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.FieldSetModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.platform.view.bo.DictionaryBo;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ColumnBoTest {
	ColumnBo bo = new ColumnBo();

	private ColumnModel col(String code, String title) {
		ColumnModel c = new ColumnModel();
		c.setCode(code);
		c.setTitle(title);
		return c;
	}

	private String codes() throws Exception {
		return keys(bo.listColumns(S, M, "g"), ColumnModel::getCode);
	}

	@Test
	void columnsAddGetUpdateMoveDelete() throws Exception {
		String path = start();
		grid("g");
		for (String c : new String[] { "a", "b", " c!" })
			bo.addColumn(S, M, "g", col(c, c));
		// The code " c!" is stored as "c", so the blanks and the "!" are dropped before saving.
		assertEquals("a,b,c", codes());
		assertThrows(Exception.class, () -> bo.addColumn(S, M, "g", col(" a ", "x")));
		// A grid that does not exist makes addColumn throw instead of creating it.
		assertThrows(Exception.class, () -> bo.addColumn(S, M, "none", col("d", "d")));
		bo.updateColumn(S, M, "g", col("b", "Bee"));
		assertEquals("Bee", bo.getColumn(S, M, "g", "b").getTitle());
		assertNull(bo.getColumn(S, M, "g", "zz"));
		bo.up(S, M, "g", "a");
		bo.down(S, M, "g", "c");
		assertEquals("a,b,c", codes());
		bo.up(S, M, "g", "c");
		assertEquals("a,c,b", codes());
		bo.down(S, M, "g", "a");
		assertEquals("c,a,b", keys(onDisk(path, "g").getColumns(), ColumnModel::getCode));
		bo.deleteColumn(S, M, "g", "a");
		assertEquals("c,b", codes());
		// The unknown "x" is skipped, and removing every column leaves a null array, both in
		// memory and on disk.
		bo.deleteColumns(S, M, "g", new String[] { "b", "c", "x" });
		assertNull(bo.listColumns(S, M, "g"));
		assertNull(onDisk(path, "g").getColumns());
		assertThrows(Exception.class, () -> bo.getColumn(S, M, "g", "b"));
	}

	/**
	 * Builds a page field with a fixed length "8", which the import later turns into the integer
	 * 8.
	 */
	private FieldModel field(String code, String name, String dict) {
		FieldModel f = new FieldModel();
		f.setCode(code);
		f.setName(name);
		f.setDict(dict);
		f.setLength("8");
		return f;
	}

	@Test
	void fieldSetsAndImports() throws Exception {
		PageModel p = new PageModel();
		p.setCode("p1");
		p.setName("Main");
		p.setFields(new FieldModel[] { field("sex", "Sex", "SEX"), field("memo", "Memo", null) });
		FieldSetModel fs = new FieldSetModel();
		fs.setCode("fs1");
		fs.setName("More");
		fs.setFields(new FieldModel[] { field("memo", "Memo", null), field("id", "Id", null) });
		p.setFieldSet(new FieldSetModel[] { fs });
		String path = start(p);
		grid("g");
		// Each page gives key "p1", and each of its field sets gives "page|fieldset"; the field
		// set value joins the page and set names with ">".
		assertEquals("p1,p1|fs1", keys(bo.getFieldSets(S, M), ItemModel::getKey));
		assertEquals("Main>More", bo.getFieldSets(S, M)[1].getValue());

		Map<String, String> m = new HashMap<>(Map.of("type", "fieldset", "fieldset", "p1"));
		// Importing page p1 copies sex and memo. Because sex has dictionary SEX it becomes COMBOX,
		// while memo, having no dictionary, becomes TEXT.
		bo.impColumns(S, M, "g", new HashMap<>(m));
		ColumnModel[] cols = onDisk(path, "g").getColumns();
		assertEquals("sex,memo", keys(cols, ColumnModel::getCode));
		assertEquals("COMBOX", cols[0].getShowType());
		assertEquals("TEXT", cols[1].getShowType());
		assertEquals(8, cols[1].getLength());
		m.put("fieldset", "p1|fs1");
		// Set p1|fs1 holds memo and id, but only id is appended because memo is already a column.
		bo.impColumns(S, M, "g", new HashMap<>(m));
		assertEquals("sex,memo,id", codes());

		// Table import reads CUSTOMER's ID and NAME; ID matches the existing "id" so only "name"
		// is added, with VARCHAR mapped to STRING.
		m = Map.of("type", "table", "dsn", "db", "table", "CUSTOMER");
		bo.impColumns(S, M, "g", new HashMap<>(m));
		assertEquals("sex,memo,id,name", keys(onDisk(path, "g").getColumns(), ColumnModel::getCode));
		assertEquals("STRING", bo.getColumn(S, M, "g", "name").getDataType());
		assertThrows(Exception.class, () -> bo.impColumns(S, M, "none", new HashMap<>(Map.of("type", "table"))));
	}

	@Test
	void dictByColType() throws Exception {
		String path = start();
		// A null show type gives null without looking anything up.
		assertNull(bo.getDictByColType(S, null));
		CatalogModel c = new CatalogModel();
		c.setId("SEX");
		c.setName("Sex");
		new DictionaryBo().addCatalog(S, c);
		assertEquals("SEX", keys(bo.getDictByColType(S, "TEXT"), CatalogModel::getId));
		// IMAGE draws from files under images/icon, not from catalogs, so it gives null until that
		// folder holds a file; the file name then becomes the catalog id.
		assertNull(bo.getDictByColType(S, "IMAGE"));
		new File(path + "images/icon").mkdirs();
		new File(path + "images/icon/add.png").createNewFile();
		assertEquals("add.png", keys(bo.getDictByColType(S, "IMAGE"), CatalogModel::getId));
	}
}

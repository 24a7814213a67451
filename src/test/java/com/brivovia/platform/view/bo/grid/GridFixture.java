/*
 * Shared setup for the grid tests, which makes a fresh tree with one data source, one table,
 * system crm and module cust. It also adds grids and reads grid XML back from disk. start writes
 * the data source and table files before starting AppData so the restart loads them, and only then
 * saves the system and module through the platform's own business objects.
 */
package com.brivovia.platform.view.bo.grid;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.db.ColumnModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.db.DsnModel;
import com.brivovia.framework.model.db.TableModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.platform.TestTree;
import com.brivovia.platform.view.bo.ModuleBo;
import com.brivovia.platform.view.bo.SystemBo;

import java.util.Arrays;
import java.util.function.Function;
import java.util.stream.Collectors;

/** A fresh tree with data source db (table CUSTOMER: ID, NAME), system crm and module cust. */
class GridFixture {
	/**
	 * System and module codes used by every grid test; onDisk has the same crm/cust path built
	 * into it.
	 */
	static final String S = "crm", M = "cust";

	/**
	 * Optional pages become the module's pages, and no pages are stored as null rather than an
	 * empty array.
	 */
	static String start(PageModel... pages) throws Exception {
		String path = TestTree.start();
		DsnModel d = new DsnModel();
		d.setName("db");
		// One data source named "db", which the table-import tests refer to by name.
		XmlSerializer.getInstance().toXMLFile(new DsnModel[] { d }, path + "WEB-INF/dsn.xml");
		TableModel t = new TableModel();
		t.setCode("CUSTOMER");
		t.setColumns(new ColumnModel[] { col("ID", "Id", "INTEGER", "NO"), col("NAME", "Name", "VARCHAR", null) });
		XmlSerializer.getInstance().toXMLFile(new TableModel[] { t }, path + "WEB-INF/config/db-dbmodel.xml");
		AppData.getInstance().start(path);
		ItemModel sys = new ItemModel();
		sys.setName(S);
		sys.setValue("CRM");
		new SystemBo().saveSystem(sys);
		ConditionModel c = new ConditionModel();
		c.setType("HIDDEN");
		c.setField("system");
		c.setValue(S);
		ViewModel v = new ViewModel();
		v.setCode(M);
		v.setName("Customers");
		// Passing no pages leaves the module without a pages array.
		v.setPages(pages.length == 0 ? null : pages);
		new ModuleBo().saveModule(new ConditionModel[] { c }, v);
		return path;
	}

	/**
	 * Builds a database column, where "type" is the SQL type name and "mandatory" the raw flag
	 * read by grid creation.
	 */
	private static ColumnModel col(String code, String name, String type, String mandatory) {
		ColumnModel c = new ColumnModel();
		c.setCode(code);
		c.setName(name);
		c.setTypeName(type);
		c.setMandatory(mandatory);
		return c;
	}

	/** Adds grid "code" to crm/cust. */
	static GridModel grid(String code) throws Exception {
		GridModel g = new GridModel();
		g.setCode(code);
		new GridBo().addGrid(S, M, g);
		return g;
	}

	/**
	 * Reads the saved grid file directly, so assertions see only what was written to disk, not any
	 * in-memory copy.
	 */
	static GridModel onDisk(String path, String code) throws Exception {
		return (GridModel) XmlSerializer.getInstance().fromXMLFile(path + "WEB-INF/config/crm/cust/" + code + "-grid.xml");
	}

	/** The keys of an array joined by ",", or null for a null array. */
	static <T> String keys(T[] a, Function<T, String> key) {
		return a == null ? null : Arrays.stream(a).map(key).collect(Collectors.joining(","));
	}
}

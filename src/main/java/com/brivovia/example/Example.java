/*
 * Demo run that copies src/main/webapp into a fresh directory, starts AppData on that copy, and
 * then creates a system, module, page, fields, grid, column, dictionary catalog and item through
 * the business objects. It then lists each kind back and prints code and name pairs. Every later
 * call uses the names crm, customer, edit, list and sex, so they must match those created earlier.
 */
package com.brivovia.example;

import com.brivovia.commons.FileIO;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.grid.ColumnModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.platform.view.bo.DictItemBo;
import com.brivovia.platform.view.bo.DictionaryBo;
import com.brivovia.platform.view.bo.FieldBo;
import com.brivovia.platform.view.bo.ModuleBo;
import com.brivovia.platform.view.bo.PageBo;
import com.brivovia.platform.view.bo.SystemBo;
import com.brivovia.platform.view.bo.grid.ColumnBo;
import com.brivovia.platform.view.bo.grid.GridBo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * <p>Description: 示例：在已发布的WEB-INF树的新副本上启动AppData，建立系统、模块、页面、表格和码表，
 * 再用列表方法读出。参数：副本所在的目录（缺省target/demo），运行前清空。</p>
 */
public class Example {

	/**
	 * The optional first argument is the target directory; a relative one resolves against the
	 * working directory.
	 */
	public static void main(String[] args) throws Exception {
		Path dir = Path.of(args.length > 0 ? args[0] : "target/demo").toAbsolutePath();
		// The old copy is removed first because Files.copy fails on a target file that already
		// exists.
		FileIO.delFolder(dir.toString());
		Path src = Path.of("src/main/webapp");
		// Files.walk visits a directory before its contents, so each parent directory exists
		// before files are copied into it.
		try (Stream<Path> files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// The relative path is resolved against the copy directory; the source root itself
				// maps to dir.
				Path target = dir.resolve(src.relativize(p).toString());
				// Only directories and regular files are handled: a directory is created, anything
				// else is copied byte for byte.
				if (Files.isDirectory(p)) Files.createDirectories(target);
				else Files.copy(p, target);
			}
		}
		// AppData must be started before any business object runs, since they read its caches and
		// its system path.
		AppData.getInstance().start(dir + "/");

		ItemModel system = new ItemModel();
		system.setName("crm");
		system.setValue("客户管理");
		new SystemBo().saveSystem(system);

		// The HIDDEN condition with field system and value crm names the system the module belongs
		// to; the same condition is reused later for listModules.
		ConditionModel cond = new ConditionModel();
		cond.setType("HIDDEN");
		cond.setField("system");
		cond.setValue("crm");
		ViewModel view = new ViewModel();
		view.setCode("customer");
		view.setName("客户");
		new ModuleBo().saveModule(new ConditionModel[] { cond }, view);

		PageModel page = new PageModel();
		page.setCode("edit");
		page.setName("客户编辑");
		new PageBo().addPage("crm", "customer", page);
		new FieldBo().addField("crm", "customer", "edit", field("name", "姓名"));
		new FieldBo().addField("crm", "customer", "edit", field("age", "年龄"));

		GridModel grid = new GridModel();
		grid.setCode("list");
		grid.setName("客户列表");
		new GridBo().addGrid("crm", "customer", grid);
		ColumnModel col = new ColumnModel();
		col.setCode("name");
		col.setTitle("姓名");
		new ColumnBo().addColumn("crm", "customer", "list", col);

		CatalogModel catalog = new CatalogModel();
		catalog.setId("sex");
		catalog.setName("性别");
		catalog.setType("KEYVALUE");
		new DictionaryBo().addCatalog("crm", catalog);
		// The dictionary item type shares the simple name ItemModel with the framework's
		// name/value type, so it is written out in full.
		com.brivovia.framework.model.dict.ItemModel item = new com.brivovia.framework.model.dict.ItemModel();
		item.setKey("M");
		item.setValue("男");
		new DictItemBo().addItem("crm", "sex", item);

		// Prints the absolute copy path with a trailing slash, as normalized by AppData.start.
		System.out.println("system path: " + AppData.getInstance().getSystemPath());
		// A fresh PagingModel asks for page 1 with 10 rows.
		for (ItemModel s : new SystemBo().listSystem(null, new PagingModel())) {
			System.out.println("system:  " + s.getName() + " " + s.getValue());
		}
		for (ViewModel v : new ModuleBo().listModules(new ConditionModel[] { cond }, new PagingModel())) {
			System.out.println("module:  " + v.getCode() + " " + v.getName());
		}
		for (PageModel p : new PageBo().listPages("crm", "customer")) {
			System.out.println("page:    " + p.getCode() + " " + p.getName());
		}
		for (FieldModel f : new FieldBo().listFields("crm", "customer", "edit")) {
			System.out.println("field:   " + f.getCode() + " " + f.getName());
		}
		for (GridModel g : new GridBo().listGrids("crm", "customer")) {
			System.out.println("grid:    " + g.getCode() + " " + g.getName());
		}
		for (ColumnModel c : new ColumnBo().listColumns("crm", "customer", "list")) {
			System.out.println("column:  " + c.getCode() + " " + c.getTitle());
		}
		for (CatalogModel c : new DictionaryBo().listCatalogs("crm")) {
			System.out.println("catalog: " + c.getId() + " " + c.getName());
		}
		for (com.brivovia.framework.model.dict.ItemModel i : new DictItemBo().listItems("crm", "sex")) {
			System.out.println("item:    " + i.getKey() + " " + i.getValue());
		}
	}

	/**
	 * Builds a field model with only its code and name set.
	 */
	private static FieldModel field(String code, String name) {
		FieldModel field = new FieldModel();
		field.setCode(code);
		field.setName(name);
		return field;
	}
}

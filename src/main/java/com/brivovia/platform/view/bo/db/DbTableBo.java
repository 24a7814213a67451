/*
 * Reads and edits table models for a data source, kept in WEB-INF/config/<dsn>-dbmodel.xml and in
 * AppData's table cache. listTables reads the file and can filter by code or name and cut out one
 * page, writing page data back into the given PagingModel. updateTable and deleteTables change the
 * file and the cache together. deleteTables uses DbViewBo's views to rebuild the cache for the
 * source.
 */
package com.brivovia.platform.view.bo.db;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.TableModel;
import com.brivovia.framework.util.PageControl;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>
 * Title: DbTableBo.java
 * </p>
 * 
 * <p>
 * Description:数据表处理业务类
 * </p>
 */
public class DbTableBo {
	/**
	 * 得到所有表
	 * 
	 * @param dsn
	 * @return
	 * @throws Exception
	 */
	public TableModel[] listTables(String dsn) throws Exception {
		// For example, dsn "main" reads WEB-INF/config/main-dbmodel.xml. configFile throws if the
		// name resolves outside the config folder.
		String file = configFile(AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/", dsn + "-dbmodel.xml");
		return (TableModel[]) XmlSerializer.getInstance().fromXMLFile(file);
	}

	/**
	 * 按条件查询表
	 * 
	 * @param dsn
	 * @param code
	 * @param name
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public TableModel[] listTables(String dsn, String code, String name,
			PagingModel page) throws Exception {
		String file = configFile(AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/", dsn + "-dbmodel.xml");
		TableModel[] tables = (TableModel[]) XmlSerializer.getInstance()
				.fromXMLFile(file);
		if (tables == null)
			return null;

		ArrayList<TableModel> list = new ArrayList<TableModel>();
		// With no code or name filter, the whole file is paged directly.
		if ((code == null || code.equals(""))
				&& (name == null || name.equals(""))) {
			int curPage = PageControl.getCurPage(tables.length, page
					.getCurPage(), page.getPageRows());
			page.setCurPage(curPage);

			for (int i = 0; i < tables.length; i++) {
				// Keeps indices from (curPage-1)*rows up to curPage*rows-1. For example, curPage 3
				// with 10 rows keeps 20..29.
				if (i < (curPage - 1) * page.getPageRows())
					continue;
				if (i >= curPage * page.getPageRows())
					break;
				list.add(tables[i]);
			}

			// Page totals are based on the full table count plus the number of rows on this page.
			PageControl.calcPageByCurPage(page, tables.length, list.size());
			tables = new TableModel[list.size()];
			list.toArray(tables);
			return tables;
		}

		for (int i = 0; i < tables.length; i++) {
			// The code filter is uppercased and then matched as a substring of the stored code,
			// which is case-sensitive. For example, "ord" matches "T_ORDER" but not "t_order".
			if (code != null && !code.equals("")
					&& tables[i].getCode().indexOf(code.toUpperCase()) == -1)
				continue;
			if (name != null && !name.equals("")
					&& tables[i].getName().indexOf(name) == -1)
				continue;
			list.add(tables[i]);
		}
		// When nothing matches, null is returned and the PagingModel is left unchanged.
		if (list.size() == 0)
			return null;

		int curPage = PageControl.getCurPage(list.size(), page.getCurPage(),
				page.getPageRows());
		page.setCurPage(curPage);
		ArrayList<TableModel> ls = new ArrayList<TableModel>();
		for (int i = 0; i < list.size(); i++) {
			if (i < (curPage - 1) * page.getPageRows())
				continue;
			if (i >= curPage * page.getPageRows())
				break;
			ls.add(list.get(i));
		}

		PageControl.calcPageByCurPage(page, list.size(), ls.size());
		tables = new TableModel[ls.size()];
		ls.toArray(tables);
		return tables;
	}

	/**
	 * 检查新建的表是否已经存在
	 * 
	 * @param dsn
	 * @param table
	 * @throws Exception
	 */
	public void saveTable(String dsn, TableModel table) throws Exception {
		// Only checks the cache and throws if the code exists. Nothing is saved here.
		if (AppData.getInstance().getTableProp(dsn, table.getCode()) != null)
			throw new Exception("表已经存在!");
	}

	/**
	 * 取表属性
	 * @param dsn
	 * @param table
	 * @return
	 * @throws Exception
	 */
	public TableModel getTable(String dsn, String table) throws Exception {
		return AppData.getInstance().getTableProp(dsn, table);
	}

	/**
	 * 保存表的信息
	 * 
	 * @param dsn
	 * @param table
	 * @throws Exception
	 */
	public void updateTable(String dsn, TableModel table) throws Exception {
		// Only name, serial number and serial rule are copied onto the cached model, which is
		// changed in place.
		TableModel t = AppData.getInstance().getTableProp(dsn, table.getCode());

		// 保存3个更新字段
		t.setName(table.getName());
		t.setSerialNo(table.getSerialNo());
		t.setSnRule(table.getSnRule());

		String file = configFile(AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/", dsn + "-dbmodel.xml");
		TableModel[] tables = (TableModel[]) XmlSerializer.getInstance()
				.fromXMLFile(file);
		// The cached object replaces the matching entry in the file, and the file is written only
		// when a matching code is found.
		for (int i = 0; i < tables.length; i++) {
			if (tables[i].getCode().equals(table.getCode())) {
				tables[i] = t;
				XmlSerializer.getInstance().toXMLFile(tables, file);
				break;
			}
		}
	}

	/**
	 * 删除选中的表
	 * 
	 * @param dsn
	 * @param selected 表代码
	 * @throws Exception
	 */
	public void deleteTables(String dsn, String[] selected) throws Exception {
		String file = configFile(AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/", dsn + "-dbmodel.xml");
		TableModel[] tables = (TableModel[]) XmlSerializer.getInstance()
				.fromXMLFile(file);
		if (tables == null)
			return;

		ArrayList<TableModel> list = new ArrayList<TableModel>();
		boolean b = false;
		for (int i = 0; i < tables.length; i++) {
			b = false;
			for (int n = 0; n < selected.length; n++) {
				if (tables[i].getCode().equals(selected[n])) {
					b = true;
					break;
				}
			}
			if (b == true)
				continue;

			list.add(tables[i]);
		}

		// 全部删除时保存null
		tables = null;
		if (list.size() > 0) {
			tables = new TableModel[list.size()];
			list.toArray(tables);
		}
		// The file is written first. When every table was deleted, null is stored rather than an
		// empty array.
		XmlSerializer.getInstance().toXMLFile(tables, file);

		// 缓存中还有本数据源的视图：保留缓存中其余的表和视图
		TableModel[] views = new DbViewBo().listViews(dsn);
		// Views of this source share the cache with tables, so they are added to the list of codes
		// to keep.
		for (int i = 0; views != null && i < views.length; i++)
			list.add(views[i]);
		ArrayList<TableModel> cache = new ArrayList<TableModel>();
		// Each remaining code is looked up in the old cache before it is replaced. Codes not
		// present in the cache are dropped.
		for (int i = 0; i < list.size(); i++) {
			TableModel t = AppData.getInstance().getTableProp(dsn,
					list.get(i).getCode());
			if (t != null)
				cache.add(t);
		}
		tables = new TableModel[cache.size()];
		cache.toArray(tables);
		// The source's cache now holds only the surviving tables and the views, which removes the
		// deleted tables from memory.
		AppData.getInstance().setTables(dsn, tables);
	}

	/**
	 * Canonicalizes both paths and requires the target to lie under the folder plus a separator,
	 * e.g. "../x-dbmodel.xml" throws. It returns the path as built.
	 */
	private static String configFile(String dir, String name) throws Exception {
		File base = new File(dir).getCanonicalFile();
		File target = new File(dir + name).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator))
			throw new Exception("无效的文件名:" + name);
		return dir + name;
	}
}

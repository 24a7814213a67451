/*
 * Edits the column list of a table model held in AppData's cache, with a table named by data
 * source and code. Every change replaces or mutates the cached TableModel in memory, and nothing
 * is written to disk here. An unknown table makes each method return quietly, or return null for
 * listColumns.
 */
package com.brivovia.platform.view.bo.db;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.db.ColumnModel;
import com.brivovia.framework.model.db.TableModel;

import java.util.ArrayList;

/**
 * <p>
 * Title: ColumnBo.java
 * </p>
 * 
 * <p>
 * Description:字段为单位进行操作
 * </p>
 */
public class ColumnBo {
	/**
	 * 取全部字段
	 * @param dsn
	 * @param table 表代码
	 * @return
	 */
	public ColumnModel[] listColumns(String dsn, String table) {
		// Returns null both when the table is unknown and when the table has no columns set.
		TableModel t = AppData.getInstance().getTableProp(dsn, table);
		if (t == null)
			return null;

		return t.getColumns();
	}

	/**
	 * 保存字段属性
	 * @param dsn
	 * @param table 表代码
	 * @param column
	 * @throws Exception
	 */
	public void saveColumn(String dsn, String table, ColumnModel column)
			throws Exception {
		TableModel t = AppData.getInstance().getTableProp(dsn, table);
		if (t == null)
			return;

		ArrayList<ColumnModel> list = new ArrayList<ColumnModel>();
		for (int i = 0; i < t.getColumns().length; i++) {
			// Codes are compared ignoring case, so adding "id" when "ID" exists throws before the
			// table is changed.
			if (t.getColumns()[i].getCode().equalsIgnoreCase(
					column.getCode())) {
				throw new Exception("字段号已经存在!");
			}
			list.add(t.getColumns()[i]);
		}
		list.add(column);

		ColumnModel[] col = new ColumnModel[list.size()];
		list.toArray(col);

		// The new column goes last. The array is swapped on the cached model, so other holders of
		// the old array do not see it.
		t.setColumns(col);
	}

	/**
	 * 修改字段属性
	 * 
	 * @param dsn
	 * @param table 表代码
	 * @param column
	 */
	public void updateColumn(String dsn, String table, ColumnModel column) {
		TableModel t = AppData.getInstance().getTableProp(dsn, table);
		if (t == null)
			return;

		// Only the first column whose code matches ignoring case is replaced, in place in the
		// current array. With no match, nothing changes.
		for (int i = 0; i < t.getColumns().length; i++) {
			if (t.getColumns()[i].getCode().equalsIgnoreCase(
					column.getCode())) {
				t.getColumns()[i] = column;
				break;
			}
		}
	}

	/**
	 * 删除字段
	 * 
	 * @param dsn
	 * @param table 表代码
	 * @param column
	 */
	public void deleteColumn(String dsn, String table, ColumnModel column) {
		TableModel t = AppData.getInstance().getTableProp(dsn, table);
		if (t == null)
			return;

		ArrayList<ColumnModel> list = new ArrayList<ColumnModel>();
		// Drops every column whose code matches ignoring case. Removing the last one leaves an
		// empty array, not null.
		for (int i = 0; i < t.getColumns().length; i++) {
			if (t.getColumns()[i].getCode().equalsIgnoreCase(
					column.getCode())) {
				continue;
			}
			list.add(t.getColumns()[i]);
		}

		ColumnModel[] col = new ColumnModel[list.size()];
		list.toArray(col);

		t.setColumns(col);
	}
}

/*
 * Reads and updates the view definitions kept for each data source in a "<dsn>-view.xml" file
 * under WEB-INF/config, stored as a serialized TableModel array. Each public method first resolves
 * the file through viewFile. The filtered listing pages its result and writes the chosen page back
 * into the PagingModel. updateView rebuilds one entry from AppData's table definition and saves
 * the whole array back to the file.
 */
package com.brivovia.platform.view.bo.db;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.TableModel;
import com.brivovia.framework.util.PageControl;

import java.io.File;
import java.util.ArrayList;

public class DbViewBo {

	/**
	 * Builds the path from the data source name. It rejects a null name, or a name whose canonical
	 * path falls outside the config directory, such as one built from "../" segments.
	 */
	private static String viewFile(String dsn) throws Exception
	{
		String dir = AppData.getInstance().getSystemPath() + "WEB-INF/config/";
		String file_table = dir + dsn + "-view.xml";
		String base = new File(dir).getCanonicalPath() + File.separator;
		if(dsn == null || !new File(file_table).getCanonicalPath().startsWith(base))
			throw new Exception("数据源无效！");
		return file_table;
	}

	public TableModel[] listViews(String dsn) throws Exception
	{
		String file_table =  viewFile(dsn);
		
		return (TableModel[])XmlSerializer.getInstance().fromXMLFile(file_table);
	}
	
	/**
	 * 按编码、名称过滤并分页查找视图
	 * @param dsn 数据源
	 * @param tblcode 编码
	 * @param tblname 名称
	 * @param page 分页
	 * @return
	 * @throws Exception
	 */
	public TableModel[] listViews(String dsn, String tblcode, String tblname, PagingModel page) throws Exception
    {		
 	   String file_table =  viewFile(dsn);

	   TableModel[] list = (TableModel[])XmlSerializer.getInstance().fromXMLFile(file_table);
	   
		if(list == null)return null;
		
		ArrayList<TableModel> lst = new  ArrayList<TableModel>();
		
		// Filtering applies only when at least one of code or name is non-empty. The code is
		// upper-cased and matched as a substring, the name is matched as a case-sensitive
		// substring, and an entry must match both when both are given.
		if((tblcode != null && !tblcode.equals("")) || (tblname != null && !tblname.equals("")))
		{			
			for(int i=0; i< list.length; i++)
			{
				if((tblcode != null && !tblcode.equals("") && list[i].getCode().indexOf(tblcode.toUpperCase()) == -1) ||
						(tblname != null && !tblname.equals("") && list[i].getName().indexOf(tblname) == -1))continue;
	
				lst.add(list[i]);
			}		
			
			// When nothing matches, the method returns null rather than an empty array, and the
			// PagingModel is left untouched.
			if(lst.size() == 0)return null;
			
			// The page number comes from PageControl for the filtered count and is written back,
			// so the caller sees the page that was actually used.
			int curPage = PageControl.getCurPage(lst.size(), page.getCurPage(), page.getPageRows());
			page.setCurPage(curPage);
			
			ArrayList<TableModel> l = new  ArrayList<TableModel>();
			for(int i=0; i< lst.size(); i++)
			{
				// Keeps only the indices of the current page. With 10 rows per page and page 2,
				// indices 10 to 19 are kept, and the break ends the scan once the page is past.
				if(i < (curPage - 1) * page.getPageRows())continue;
				else if(i >= curPage * page.getPageRows())break;
	
				l.add(lst.get(i));
			}	
			
			// Page totals are derived from the filtered count, not from the number of entries in
			// the file.
			PageControl.calcPageByCurPage(page, lst.size(), l.size());
			
			list = new TableModel[l.size()];
			
			l.toArray(list);
		}
		else
		{
			int curPage = PageControl.getCurPage(list.length, page.getCurPage(), page.getPageRows() );
			page.setCurPage(curPage);
			
			for(int i=0; i< list.length; i++)
			{
				if(i < (curPage - 1) * page.getPageRows())continue;
				else if(i >= curPage * page.getPageRows())break;
				
				lst.add(list[i]);
			}
			
			PageControl.calcPageByCurPage(page, list.length, lst.size());
			
			list = new TableModel[lst.size()];
			
			lst.toArray(list);
		}
	
		return list;
   }	
	
	/**
	 * 修改表参数
	 * @param dsn 数据源
	 * @param view 表
	 * @throws Exception
	 */
	public void updateView(String dsn, TableModel view) throws Exception
	{
		//从表定义中，取得表定义
		TableModel t = AppData.getInstance().getTableProp(dsn, view.getCode());
		
		// Only the name, serial number and serial-number rule come from the submitted view; every
		// other property keeps its value from the table definition held by AppData.
		t.setName(view.getName());
		t.setSerialNo(view.getSerialNo());
		
		t.setSnRule(view.getSnRule());
		
		String file_table =  viewFile(dsn);
		
		//从文件中取出表数组
		TableModel[] tables = (TableModel[])XmlSerializer.getInstance().fromXMLFile(file_table);
		
		for(int i=0; i< tables.length; i++)
		{
			// The first entry with the same code is replaced and the whole array is rewritten; if
			// no code matches, the file is not written.
			if(tables[i].getCode().equals(view.getCode()))
		    {
		    	tables[i] = t;

		    	XmlSerializer.getInstance().toXMLFile(tables, file_table);
		    	
				break;
		    }
		}
		
		
	}	
}

/*
 * Keeps table templates as one XML file per code in WEB-INF/templet/table under the system path,
 * read and written with XmlSerializer. Each method that takes a code builds its path through
 * tableFile, while listTables reads every entry in the directory.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.portal.TableModel;

import java.io.File;
import java.util.ArrayList;

public class TableBo {

	/**
	 * Returns null, not an empty array, when the directory is missing or empty, or when no entry
	 * deserializes to a non-null model.
	 */
	public TableModel[] listTables() throws Exception {
		String dir = AppData.getInstance().getSystemPath() + "WEB-INF/templet/table/";
		File f = new File(dir);
		if( f==null || !f.exists() ) return null;
		
		String[] files = f.list();
		if( files==null || files.length==0 ) return null;
		
		ArrayList<TableModel> list = new ArrayList<TableModel>();
		for( int i=0; i<files.length; i++ ){
			String file = dir + files[i];
			TableModel table = (TableModel)XmlSerializer.getInstance().fromXMLFile(file);
			if( table!=null ) list.add(table);
		}
		
		if( list.size()==0 ) return null;
		
		TableModel[] tables = new TableModel[list.size()];
		list.toArray(tables);
		
		return tables;
	}
	
	public void addTable(TableModel table) throws Exception {
		// Codes are stored lower-cased, so adding "Grid" writes grid.xml and the lowered code is
		// saved in the model.
		table.setCode(table.getCode().toLowerCase());
		
		String file = tableFile(AppData.getInstance().getSystemPath() + "WEB-INF/templet/table/", table.getCode());
		if( FileIO.existFile(file) ) throw new Exception("表格模板文件已经存在!");
		
		XmlSerializer.getInstance().toXMLFile(table, file);
	}
	
	public TableModel getTable(String code) throws Exception {
		String file = tableFile(AppData.getInstance().getSystemPath() + "WEB-INF/templet/table/", code);
		return (TableModel)XmlSerializer.getInstance().fromXMLFile(file);
	}
	
	public void updateTable(TableModel table) throws Exception {
		String file = tableFile(AppData.getInstance().getSystemPath() + "WEB-INF/templet/table/", table.getCode());
		if( !FileIO.existFile(file) ) throw new Exception("表格模板不存在!");
		
		XmlSerializer.getInstance().toXMLFile(table, file);
	}
	
	public void deleteTables(String[] selected) throws Exception {
		String dir = AppData.getInstance().getSystemPath() + "WEB-INF/templet/table/";
		
		// Each code is checked by tableFile in turn, so an invalid code throws midway and leaves
		// the earlier files already deleted.
		for( int i=0; i<selected.length; i++ ){
			FileIO.delFile(tableFile(dir, selected[i]));
		}
	}
	
	/**
	 * Both paths are resolved canonically, and the target's parent must equal the directory:
	 * "orders" passes, but "../x" or "a/b" throw. The returned path is the unresolved dir + code +
	 * ".xml".
	 */
	private static String tableFile(String dir, String code) throws Exception {
		File base = new File(dir).getCanonicalFile();
		File target = new File(base, code + ".xml").getCanonicalFile();
		if( !base.equals(target.getParentFile()) ) throw new Exception("表格模板名称无效!");
		return dir + code + ".xml";
	}
	
}

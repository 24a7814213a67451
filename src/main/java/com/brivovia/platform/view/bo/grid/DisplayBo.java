/*
 * Manages the row-display entries of a cached data grid. Grids live in the shared AppData map
 * under the key "system/module/grid". The read methods return what that map holds. Add, update and
 * delete first change the cached GridModel, then save the whole grid with GridBo.writeGrid, so if
 * that write throws, the grid in memory has already changed. A grid with no display entries holds
 * a null array, not an empty one, and the methods here treat a null array the same way as an
 * unknown grid.
 */
package com.brivovia.platform.view.bo.grid;

import com.brivovia.framework.AppData;
import com.brivovia.framework.biz.Dictionary;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.grid.ColumnModel;
import com.brivovia.framework.model.grid.DisplayModel;
import com.brivovia.framework.model.grid.GridModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DisplayBo {
	
	/**
	 * 取得数据表格显示项列表
	 * 
	 * @param system
	 * @param module
	 * @param grid
	 * @return
	 */
	public DisplayModel[] listDisplay(String system,String module,String grid) {
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		GridModel g=mapGrid.get(system+"/"+module+"/"+grid);
		
		if(g==null||g.getRowDisplay()==null) {
			return null;
		}
		
		return g.getRowDisplay();
	}
	
	/**
	 * 新增数据表格显示项
	 * 
	 * @param system
	 * @param module
	 * @param grid
	 * @param display
	 * @throws Exception
	 */
	public void addDisplay(String system,String module,String grid,DisplayModel display) throws Exception {
		// The id is lowercased before the duplicate check, so a new id "Name" is both stored and
		// compared as "name". Existing ids are compared with case-sensitive equals against that
		// lowercased value.
		display.setId(display.getId().toLowerCase());
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		GridModel g=mapGrid.get(system+"/"+module+"/"+grid);
		
		ArrayList<DisplayModel> list=new ArrayList<DisplayModel>();
		
		//写入现有列
		if(g.getRowDisplay()!=null) {
			for(int i=0;i<g.getRowDisplay().length;i++) {
				// Existing entries are copied in their current order. The first id clash throws
				// before the cache is touched.
				if(g.getRowDisplay()[i].getId().equals(display.getId())) {
					throw new Exception("显示号已经存在!");
				}
				list.add(g.getRowDisplay()[i]);
			}
		}
		// The new entry always goes last: existing ids [a, b] plus c give [a, b, c].
		list.add(display);
		
		DisplayModel[] ds=new DisplayModel[list.size()];
		list.toArray(ds);
		g.setRowDisplay(ds);
		
		GridBo.writeGrid(system, module, g);	
	}
	
	/**
	 * 取得数据表格显示项
	 * 
	 * @param system
	 * @param module
	 * @param grid
	 * @param id
	 * @return
	 */
	public DisplayModel getDisplay(String system,String module,String grid,String id) {
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		GridModel g=mapGrid.get(system+"/"+module+"/"+grid);
		
		if(g==null||g.getRowDisplay()==null) {
			return null;
		}
		
		// Linear search with case-sensitive equals. The first matching entry is returned, and an
		// id that is not present gives null.
		for(int i=0;i<g.getRowDisplay().length;i++) {
			if(g.getRowDisplay()[i].getId().equals(id)) {
				return g.getRowDisplay()[i];
			}
		}
		
		return null;
	}
	
	/**
	 * 修改数据表格显示项
	 * 
	 * @param system
	 * @param module
	 * @param grid
	 * @param display
	 * @throws Exception
	 */
	public void updateDisplay(String system,String module,String grid,DisplayModel display) throws Exception {
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		GridModel g=mapGrid.get(system+"/"+module+"/"+grid);
		
		if(g==null||g.getRowDisplay()==null) {
			return;
		}
		
		// The incoming model's id chooses the slot, and that slot is replaced in place in the
		// grid's display array. Only the first match is replaced. If nothing matches, the array
		// stays as it was, but the grid is still written to disk.
		for(int i=0;i<g.getRowDisplay().length;i++) {
			if(g.getRowDisplay()[i].getId().equals(display.getId())) {
				g.getRowDisplay()[i]=display;
				break;
			}
		}
		GridBo.writeGrid(system, module, g);
	}
	
	/**
	 * 删除数据表格显示项
	 * 
	 * @param system
	 * @param module
	 * @param grid
	 * @param selected
	 * @throws Exception
	 */
	public void deleteDisplay(String system,String module,String grid,String[] selected) throws Exception {
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		GridModel g=mapGrid.get(system+"/"+module+"/"+grid);
		
		if(g==null||g.getRowDisplay()==null) {
			return;
		}
		
		//写入现有列
		ArrayList<DisplayModel> list=new ArrayList<DisplayModel>();
		// Keeps every entry whose id is not in selected and preserves their order. For example,
		// ids [a, b, c] with selected [b, x] leave [a, c], and the unknown id x is ignored.
		for(int i=0;i<g.getRowDisplay().length;i++) {
			//1.判断是否被删除
			boolean bExist=false;
			for(int n=0;n<selected.length;n++) {
				if(g.getRowDisplay()[i].getId().equals(selected[n])) {
					bExist=true;
					break;
				}
			}
			
			if(!bExist) {
				list.add(g.getRowDisplay()[i]);
			}
		}
		
		DisplayModel[] ds=null;
		// If every entry was removed, the grid gets null instead of an empty array, which is the
		// form the read methods check for.
		if(list.size()>0) {
			ds=new DisplayModel[list.size()];
			list.toArray(ds);
		}
		g.setRowDisplay(ds);
		
		GridBo.writeGrid(system, module, g);	
	}
	
	/**
	 * 取得字段对应的字典列表
	 * 
	 * @param login
	 * @param system
	 * @param module
	 * @param grid
	 * @param col
	 * @return
	 * @throws Exception
	 */
	public ItemModel[] getFieldDictValues(LoginModel login,String system,String module,String grid,String col) throws Exception{
		// A null or empty column code returns null, not the built-in list.
		if(col==null||col.equals("")) {
			return null;
		}
		
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		GridModel g=mapGrid.get(system+"/"+module+"/"+grid);
		
		if(g==null||g.getColumns()==null) {
			return null;
		}
		
		ColumnModel c=null;
		for(int i=0;i<g.getColumns().length;i++) {
			if(g.getColumns()[i].getCode().equals(col)) {
				c=g.getColumns()[i];
				break;
			}
		}
		
		// If the column code is not among the grid's columns, or the column has no dictionary id,
		// only the four built-in keys are offered: ORGCODE, DEPTCODE, USERCODE and TODAY.
		if(c==null||c.getDictId()==null||c.getDictId().equals("")) {
			ItemModel[] items=new ItemModel[4];
			items[0]=new ItemModel();
			items[0].setKey("ORGCODE");
			items[0].setValue("当前用户组织号");
			
			items[1]=new ItemModel();
			items[1].setKey("DEPTCODE");
			items[1].setValue("当前部门号");
			
			items[2]=new ItemModel();
			items[2].setKey("USERCODE");
			items[2].setValue("当前用户号");
			
			items[3]=new ItemModel();
			items[3].setKey("TODAY");
			items[3].setValue("当天日期");
			
			return items;
		}
		
		//取字典值
		Dictionary dict=new Dictionary(system,login);		
		// Dictionary items come first, and the same four built-in keys are appended after them.
		// For example, a dictionary with 2 items gives 6 entries, with the built-ins at indexes 2
		// to 5. A null dictionary result leaves just the four built-ins.
		ItemModel[] items=dict.getDictItems(c.getDictId(), null, null);
		
		ArrayList<ItemModel> list=new ArrayList<ItemModel>();
		if(items!=null) {
			for(int i=0;i<items.length;i++) {
				list.add(items[i]);
			}
		}
		
		ItemModel item=new ItemModel();
		item.setKey("ORGCODE");
		item.setValue("当前用户组织号");
		list.add(item);
		
		item=new ItemModel();
		item.setKey("DEPTCODE");
		item.setValue("当前部门号");
		list.add(item);
		
		item=new ItemModel();
		item.setKey("USERCODE");
		item.setValue("当前用户号");
		list.add(item);
		
		item=new ItemModel();
		item.setKey("TODAY");
		item.setValue("当天日期");
		list.add(item);		
		
		items=new ItemModel[list.size()];
		list.toArray(items);
		
		return items;
	}
}

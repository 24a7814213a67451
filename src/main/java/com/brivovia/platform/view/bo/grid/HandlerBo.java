/*
 * Reads and changes the five data handlers of a cached grid: query, init, insert, update and
 * delete. A handler is chosen either by a field-set name ("query", "init", "insert", "update",
 * "delete") or by a one-letter type (R, I, C, U, D). Each method first requires non-empty system,
 * module and grid ids and a grid that exists in the AppData cache. The update methods set the
 * handler on that cached GridModel and then save it with GridBo.writeGrid.
 */
package com.brivovia.platform.view.bo.grid;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.view.HandlerModel;

import java.util.HashMap;

public class HandlerBo {
	
	/**
	 * 列出表格对应的服务
	 * 
	 * @param system
	 * @param module
	 * @param gridid
	 * @return
	 * @throws Exception
	 */
	public HandlerModel[] listHandler(String system,String module,String gridid) throws Exception {
		if(system==null||system.equals("")||module==null||module.equals("")||gridid==null||gridid.equals("")) {
			throw new Exception("[系统号/模块号/表号]为空！");
		}
		
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		GridModel grid=mapGrid.get(system+"/"+module+"/"+gridid);
		
		if(grid==null) {
			throw new Exception("数据表格不存在");
		}
		
		// The result always has five entries in the fixed order query, init, insert, update,
		// delete. Any slot the grid leaves empty is filled with a new blank HandlerModel. Existing
		// handlers are the grid's own objects, so setting their field set and name here also
		// changes the cached grid, although nothing is written to disk.
		HandlerModel[] handlers=new HandlerModel[5];
		
		if(grid.getQuery()!=null) {
			handlers[0]=grid.getQuery();
		}else {
			handlers[0]=new HandlerModel();
		}
		handlers[0].setFieldSet("query");
		handlers[0].setName("查询");
		
		if(grid.getInit()!=null) {
			handlers[1]=grid.getInit();
		}else {
			handlers[1]=new HandlerModel();
		}
		handlers[1].setFieldSet("init");
		handlers[1].setName("初始化");
		
		if(grid.getInsert()!=null) {
			handlers[2]=grid.getInsert();
		}else {
			handlers[2]=new HandlerModel();
		}
		handlers[2].setFieldSet("insert");
		handlers[2].setName("新增");
		
		if(grid.getUpdate()!=null) {
			handlers[3]=grid.getUpdate();
		}else {
			handlers[3]=new HandlerModel();
		}
		handlers[3].setFieldSet("update");
		handlers[3].setName("修改");
		
		if(grid.getDelete()!=null) {
			handlers[4]=grid.getDelete();
		}else {
			handlers[4]=new HandlerModel();
		}
		handlers[4].setFieldSet("delete");
		handlers[4].setName("删除");
		
		return handlers;
	}
	
	/**
	 * 更新数据表格处理服务
	 * 
	 * @param system
	 * @param module
	 * @param gridid
	 * @param handler
	 * @throws Exception
	 */
	public void updateHandler(String system,String module,String gridid,HandlerModel handler) throws Exception {
		if(system==null||system.equals("")||module==null||module.equals("")||gridid==null||gridid.equals("")) {
			throw new Exception("[系统号/模块号/表号]为空！");
		}
		
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		GridModel grid=mapGrid.get(system+"/"+module+"/"+gridid);
		
		if(grid==null) {
			throw new Exception("数据表格不存在");
		}
		
		// The handler's field set chooses the slot. A null or empty business value clears that
		// slot instead of storing the handler. A field set that matches none of the five changes
		// nothing, but the grid is still written.
		if(handler.getFieldSet().equals("init")) {
			if(handler.getBusiness()!=null&&!handler.getBusiness().equals("")) {
				grid.setInit(handler);
			}else {
				grid.setInit(null);
			}
		}
		
		if(handler.getFieldSet().equals("insert")) {
			if(handler.getBusiness()!=null&&!handler.getBusiness().equals("")) {
				grid.setInsert(handler);
			}else {
				grid.setInsert(null);
			}
		}	
		
		if(handler.getFieldSet().equals("query")) {
			if(handler.getBusiness()!=null&&!handler.getBusiness().equals("")) {
				grid.setQuery(handler);
			}else {
				grid.setQuery(null);
			}
		}
		
		if(handler.getFieldSet().equals("update")) {
			if(handler.getBusiness()!=null&&!handler.getBusiness().equals("")) {
				grid.setUpdate(handler);
			}else {
				grid.setUpdate(null);
			}
		}
		
		if(handler.getFieldSet().equals("delete")) {
			if(handler.getBusiness()!=null&&!handler.getBusiness().equals("")) {
				grid.setDelete(handler);
			}else {
				grid.setDelete(null);
			}
		}
		
		GridBo.writeGrid(system, module, grid);	
	}
	
	public HandlerModel getHandler(String system,String module,String gridid,String type) throws Exception {
		if(system==null||system.equals("")||module==null||module.equals("")||gridid==null||gridid.equals("")) {
			throw new Exception("[系统号/模块号/表号]为空！");
		}
		
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		GridModel grid=mapGrid.get(system+"/"+module+"/"+gridid);
		
		if(grid==null) {
			throw new Exception("数据表格不存在");
		}
		
		// A null or empty type defaults to query (R).
		if(type==null||type.equals("")) {
			type="R";
		}
		
		HandlerModel handler=null;
		
		//初始化
		if(type.equals("I")) {
			handler=grid.getInit();
		}
		
		//新增
		if(type.equals("C")) {
			handler=grid.getInsert();
		}
		
		//查询
		if(type.equals("R")) {
			handler=grid.getQuery();
		}
		
		//修改
		if(type.equals("U")) {
			handler=grid.getUpdate();
		}
		
		//删除
		if(type.equals("D")) {
			handler=grid.getDelete();
			
		}
		
		// An unknown letter or an unset slot gives a new blank HandlerModel, so this method never
		// returns null.
		if(handler==null) {
			handler=new HandlerModel();
		}
		
		return handler;
	}
	
	/**
	 * 更新数据表格处理服务
	 * 
	 * @param system
	 * @param module
	 * @param gridid
	 * @param type 初始化(I)/查询(R)/新增(C)/修改(U)/删除(D)
	 * @param handler
	 * @throws Exception
	 */
	public void updateHandler(String system,String module,String gridid,String type,HandlerModel handler) throws Exception {
		if(system==null||system.equals("")||module==null||module.equals("")||gridid==null||gridid.equals("")) {
			throw new Exception("[系统号/模块号/表号]为空！");
		}
		
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		GridModel grid=mapGrid.get(system+"/"+module+"/"+gridid);
		
		if(grid==null) {
			throw new Exception("数据表格不存在");
		}
		
		//初始化
		if(type.equals("I")) {
			grid.setInit(handler);
		}
		
		//新增
		if(type.equals("C")) {
			grid.setInsert(handler);
		}
		
		//查询
		if(type.equals("R")) {
			grid.setQuery(handler);
		}
		
		//修改
		if(type.equals("U")) {
			grid.setUpdate(handler);
		}
		
		//删除
		if(type.equals("D")) {
			grid.setDelete(handler);
		}
		
		GridBo.writeGrid(system, module, grid);	
	}
}

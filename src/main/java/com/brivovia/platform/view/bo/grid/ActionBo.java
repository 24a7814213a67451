/*
 * Maintains the actions defined on a data grid, looking grids up in AppData's grid map under the
 * key "system/module/gridid". The reading methods return the grid's action array, a filtered copy
 * of it, or a single entry. Each changing method validates the identifiers, edits the grid's
 * actions by adding, replacing, swapping neighbours or removing, and then persists the whole grid
 * through GridBo.writeGrid. The order of the array is the order that up and down change, and
 * addAction keeps action codes unique within a grid.
 */
package com.brivovia.platform.view.bo.grid;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.view.ActionModel;
import com.brivovia.framework.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理操作
 *
 */
public class ActionBo {

	/**
	 * 查找操作列表
	 * @param system 系统号
	 * @param module 模块号
	 * @param gridid 表格号
	 * @return
	 * @throws Exception
	 */
	public ActionModel[] listActions(String system, String module, String gridid) throws Exception
	{
		// Null or empty identifiers are rejected before the lookup, so the map is never queried
		// with a partial key.
		if(system == null || system.equals("") || module == null || module.equals("") || gridid == null || gridid.equals(""))
			throw new Exception("[系统号/模块号/表号]为空！");
		
		HashMap<String, GridModel> mapGrids = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrids.get(system +"/" + module +"/" + gridid);
		
		if(grid == null)throw new Exception("数据表格不存在");		
		
		// Whatever the grid holds is returned as is, which can be null when the grid has no
		// actions.
		return grid.getActions();
	}
	
	/**
	 * 查找行操作列表
	 * @param system 系统号
	 * @param module 模块号
	 * @param gridid 表格号
	 * @return
	 * @throws Exception
	 */
	public ActionModel[] listRowActions(String system, String module, String gridid) throws Exception
	{
		if(system == null || system.equals("") || module == null || module.equals("") || gridid == null || gridid.equals(""))
			throw new Exception("[系统号/模块号/表号]为空！");
		
		HashMap<String, GridModel> mapGrids = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrids.get(system +"/" + module +"/" + gridid);
		
		if(grid == null)throw new Exception("数据表格不存在");
		
		if(grid.getActions() == null)return null;
		
		ArrayList<ActionModel> list = new ArrayList<ActionModel>();
		
		for(int i=0; i< grid.getActions().length; i++)
		{
			// Actions of type ROWS, SELECTED or CLOSE are skipped and every other type counts as a
			// row action. For example, a grid with types [ROWS, EDIT, CLOSE] yields only the EDIT
			// action.
			if(grid.getActions()[i].getType().equals("ROWS") || grid.getActions()[i].getType().equals("SELECTED") || grid.getActions()[i].getType().equals("CLOSE"))continue;
			
			list.add(grid.getActions()[i]);
		}
		
		// Returns null rather than an empty array when no row action remains.
		if(list.size() == 0)return null;
		
		ActionModel[] actions = new ActionModel[list.size()];
		
		list.toArray(actions);
		
		return actions;
	}
	
	/**
	 * 添加操作
	 * @param system 系统号
	 * @param module 模块号
	 * @param gridid 表格号
	 * @param action 操作定义模型
	 * @throws Exception
	 */
	public void addAction(String system, String module, String gridid, ActionModel action) throws Exception
	{		
		// The code is normalised by Utilities.formatCode before the reserved-word and duplicate
		// checks, so both checks compare the formatted form.
		action.setCode(Utilities.formatCode(action.getCode()));
		
		// The code "submit" is reserved and cannot be used for an action.
		if(action.getCode().equals("submit"))throw new Exception("操作号不能为submit!");
		
		if(system == null || system.equals("") || module == null || module.equals("") || gridid == null || gridid.equals(""))
			throw new Exception("[系统号/模块号/表号]为空！");
		
		HashMap<String, GridModel> mapGrids = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrids.get(system +"/" + module +"/" + gridid);
		
		if(grid == null)throw new Exception("数据表格不存在");	
		
		ArrayList<ActionModel> list = new ArrayList<ActionModel>();
		
		if(grid.getActions() != null)
		{
			for(int i=0; i< grid.getActions().length; i++)
			{
				// A duplicate code aborts the add before the grid is changed or written.
				if(grid.getActions()[i].getCode().equals(action.getCode())) throw new Exception("操作号已经存在!");
				
				list.add(grid.getActions()[i]);
			}
		}
		
		// New actions are appended, so they come last in the grid's order.
		list.add(action);
		
		ActionModel[] actions = new ActionModel[list.size()];
		
		list.toArray(actions);
		
	    // The new array is set on the grid object taken from AppData's map before that grid is
	    // written.
	    grid.setActions(actions);	
	    
	    GridBo.writeGrid(system, module, grid);
	}
	
	/**
	 * 查找操作定义
	 * @param system 系统号
	 * @param module 模块号
	 * @param gridid 表格号
	 * @param actionid 操作号
	 * @return
	 * @throws Exception
	 */
	public ActionModel getAction(String system, String module, String gridid, String actionid) throws Exception
	{
		if(system == null || system.equals("") || module == null || module.equals("") || gridid == null || gridid.equals("") || actionid == null || actionid.equals(""))
			throw new Exception("[系统号/模块号/表号/操作号]为空！");
		
		HashMap<String, GridModel> mapGrids = AppData.getInstance().getGrids();
		
		GridModel grid = (GridModel)mapGrids.get(system +"/" + module +"/" + gridid);
		
		// A grid with no actions is reported the same way as a missing grid.
		if(grid == null || grid.getActions() == null)throw new Exception("数据表格不存在");	
		
		for(int i=0; i< grid.getActions().length; i++)
		{
			if(grid.getActions()[i].getCode().equals(actionid))return grid.getActions()[i];
		}
		
		// A grid that lacks the action code gives null rather than an exception.
		return null;
	}
	
	/**
	 * 修改操作
	 * @param system 系统号
	 * @param module 模块号
	 * @param gridid 表格号
	 * @param action 操作定义模型
	 * @throws Exception
	 */
	public void updateAction(String system, String module, String gridid, ActionModel action) throws Exception
	{
		if(system == null || system.equals("") || module == null || module.equals("") || gridid == null || gridid.equals("") || action == null)
			throw new Exception("[系统号/模块号/表号/操作]为空！");
		
		HashMap<String, GridModel> mapGrids = AppData.getInstance().getGrids();
		
		GridModel grid = (GridModel)mapGrids.get(system +"/" + module +"/" + gridid);
		
		if(grid == null || grid.getActions() == null)throw new Exception("数据表格不存在");	
		
		// Every entry with the submitted code is replaced. If none matches, the grid is still
		// written, unchanged.
		for(int i=0; i< grid.getActions().length; i++)
		{
			if(grid.getActions()[i].getCode().equals(action.getCode()))
				grid.getActions()[i] = action;
		}
		
        GridBo.writeGrid(system, module, grid);		
	}
	
	/**
	 * 上移操作
	 * @param system 系统号
	 * @param module 模块号
	 * @param gridid 表格号
	 * @param actionid 操作号
	 * @throws Exception
	 */
	public void up(String system, String module, String gridid, String actionid) throws Exception
	{
		if(system == null || system.equals("") || module == null || module.equals("") || gridid == null || gridid.equals("") || actionid == null || actionid.equals(""))
			throw new Exception("[系统号/模块号/表号/操作]为空！");
		
		HashMap<String, GridModel> mapGrids = AppData.getInstance().getGrids();
		
		GridModel grid = (GridModel)mapGrids.get(system +"/" + module +"/" + gridid);
		
		if(grid == null || grid.getActions() == null)throw new Exception("数据表格不存在");	
		
		ActionModel action = null;
		
		for(int i=0; i< grid.getActions().length; i++)
		{
			if(grid.getActions()[i].getCode().equals(actionid))
			{
				// The first action cannot move up, so the loop stops and the grid is saved in its
				// existing order.
				if(i <= 0)break;
				
		    	// Swaps the action with the one before it. For [A, B, C] and actionid C, the order
		    	// becomes [A, C, B].
		    	action = grid.getActions()[i - 1];
				
		        grid.getActions()[i - 1] =  grid.getActions()[i]; 
				
				grid.getActions()[i] = action;
			}
		}
		
        GridBo.writeGrid(system, module, grid);		
	}
	
	/**
	 * 下移操作
	 * @param system 系统号
	 * @param module 模块号
	 * @param gridid 表格号
	 * @param actionid 操作号
	 * @throws Exception
	 */
	public void down(String system, String module, String gridid, String actionid) throws Exception
	{
		if(system == null || system.equals("") || module == null || module.equals("") || gridid == null || gridid.equals("") || actionid == null || actionid.equals(""))
			throw new Exception("[系统号/模块号/表号/操作]为空！");
		
		HashMap<String, GridModel> mapGrids = AppData.getInstance().getGrids();
		
		GridModel grid = (GridModel)mapGrids.get(system +"/" + module +"/" + gridid);
		
		if(grid == null || grid.getActions() == null)throw new Exception("数据表格不存在");	
		
		ActionModel action = null;
		
		for(int i=0; i< grid.getActions().length; i++)
		{
			if(grid.getActions()[i].getCode().equals(actionid))
			{
				// The last action cannot move down, so the grid is saved in its existing order.
				if(i >= grid.getActions().length - 1)break;
				
				action = grid.getActions()[i + 1];
				
			    grid.getActions()[i + 1] = grid.getActions()[i]; 
				
			    grid.getActions()[i] = action;
			    
			    // The break is needed because the moved action now sits at i + 1. Without it, the
			    // next pass would find the action again and push it one more step each time, down
			    // to the end.
			    break;
			}
		}
		
        GridBo.writeGrid(system, module, grid);	
	}
	
	/**
	 * 删除操作列表
	 * @param system 系统号
	 * @param module 模块号
	 * @param gridid 表格号
	 * @param selected 操作号数组
	 * @throws Exception
	 */
	public void deleteActions(String system, String module, String gridid, String[] selected) throws Exception
	{
		if(system == null || system.equals("") || module == null || module.equals("") || gridid == null || gridid.equals(""))
			throw new Exception("[系统号/模块号/表号]为空！");
		
		HashMap<String, GridModel> mapGrids = AppData.getInstance().getGrids();
		
		GridModel grid = (GridModel)mapGrids.get(system +"/" + module +"/" + gridid);
		
		if(grid == null || grid.getActions() == null)throw new Exception("数据表格不存在");	
		
		ArrayList<ActionModel> list = new ArrayList<ActionModel>();
		
		for(int i=0; i< grid.getActions().length; i++)
		{
			boolean bDel = false;
			
			// An action is dropped when its code equals any selected code; selected codes that
			// match no action are ignored.
			for(int n=0; n< selected.length; n++)
			{
				if(grid.getActions()[i].getCode().equals(selected[n]))
				{
					bDel = true;
					break;
				}
			}
			
			if(!bDel)list.add(grid.getActions()[i]);
		}
		
		ActionModel[] actions = (ActionModel[])null;
		
		// When every action is removed, the grid gets null instead of an empty array, which is the
		// case the reading methods check for.
		if(list.size() > 0)
		{
			actions = new ActionModel[list.size()];
			
			list.toArray(actions);			
		}
		
	    grid.setActions(actions);	
	    
        GridBo.writeGrid(system, module, grid);			
	}
}

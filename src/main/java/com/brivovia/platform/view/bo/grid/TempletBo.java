/*
 * Maintains the templets of a grid definition and the per-column styles each templet carries, and
 * supplies key/value lists of the grid's query options, columns and actions. Every method fetches
 * the GridModel from AppData's grid map under system/module/gridid. A missing grid makes each
 * method return quietly or give null instead of throwing. Templets are identified by code, and
 * saving or updating rejects a run mode another templet already has. Changes are made in place on
 * the fetched grid and then handed to GridBo.writeGrid. updateStyle only edits a style array that
 * already exists, such as the one loadStyles builds.
 */
package com.brivovia.platform.view.bo.grid;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.grid.ColumnModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.grid.StyleModel;
import com.brivovia.framework.model.grid.TempletModel;
import com.brivovia.framework.model.view.ActionModel;

import java.util.ArrayList;
import java.util.HashMap;

public class TempletBo
{

	public TempletBo()
	{

	}

	public TempletModel[] listTemplets(String system, String module,String gridid)
	{		
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	

		if (grid == null)return null;
		
		return grid.getTemplets();
	}

	/**
	 * Lowercases the code, then appends the templet. It fails if any existing templet has the same
	 * code or the same run mode, so each mode belongs to at most one templet. An unknown grid
	 * makes it return without saving.
	 */
	public void saveTemplet(String system, String module,String gridid, TempletModel templet) throws Exception
	{
		templet.setCode(templet.getCode().toLowerCase());
		
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	

		if (grid == null)return ;
		
		ArrayList<TempletModel> list = new ArrayList<TempletModel>();

		if (grid.getTemplets() != null)
		{
			for (int i=0;i<grid.getTemplets().length;i++)
			{
				if (grid.getTemplets()[i].getCode().equals(templet.getCode()))
					throw new Exception("模板号已经存在!");
				
				if (templet.getMode().equals(grid.getTemplets()[i].getMode()))
					throw new Exception("运行模式已经定义,不可以重复定义!");
				
				list.add(grid.getTemplets()[i]);
			}
		}
		list.add(templet);
		
		TempletModel[] templets = new TempletModel[list.size()];
		list.toArray(templets);
		grid.setTemplets(templets);
		GridBo.writeGrid(system, module,grid);
	}

	/**
	 * Matches code exactly as given; templets added through saveTemplet hold lowercase codes, so a
	 * mixed-case code finds nothing and null is returned.
	 */
	public TempletModel getTemplet(String system, String module,String gridid, String code)
	{		
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		
		if (grid == null || grid.getTemplets() == null)return null;

			for (int i=0;i<grid.getTemplets().length;i++)
			{
				if (grid.getTemplets()[i].getCode().equals(code))
				{
					return  grid.getTemplets()[i];					
				}
			}
			return null;
	
	}

	/**
	 * Works in two passes. First, any other templet with the same mode rejects the update; then
	 * the templet with the same code is replaced and passes its old styles to the new one, so
	 * editing a templet keeps its column layout. Nothing is written when no code matches.
	 */
	public void updateTemplet(String system, String module,String gridid, TempletModel templet) throws Exception
	{		
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		
		if (grid == null || grid.getTemplets() == null)return;

		for (int i=0;i<grid.getTemplets().length;i++)
		{
			if (!grid.getTemplets()[i].getCode().equals(templet.getCode()) && templet.getMode().equals(grid.getTemplets()[i].getMode()))
				throw new Exception("该运行模式已经存在,不能重复设置!");
		}			

		for (int i=0;i<grid.getTemplets().length;i++)
		{
			if (grid.getTemplets()[i].getCode().equals(templet.getCode()))
			{
				templet.setStyles(grid.getTemplets()[i].getStyles());
				grid.getTemplets()[i] =  templet;
				GridBo.writeGrid(system, module,grid);
				break;
			}
		}			
	}

	/**
	 * Drops templets whose code appears in selected and leaves the grid with null instead of an
	 * empty array once none remain.
	 */
	public void deleteTemplet(String system, String module,String gridid, String[] selected) throws Exception
	{		
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		
		if (grid == null || grid.getTemplets() == null)return ;

		ArrayList<TempletModel> list = new ArrayList<TempletModel>();
		for (int i=0;i<grid.getTemplets().length;i++)
		{			
			boolean b = false;
			for (int n=0;n<selected.length;n++)
			{
				if (grid.getTemplets()[i].getCode().equals(selected[n]))
				{
					b=true;
					break;
				}
			}
			if (!b)
			{
				list.add(grid.getTemplets()[i]);
			}
		}

		TempletModel[] templets =null;
		if (list.size() > 0)
		{
			templets = new TempletModel[list.size()];
			list.toArray(templets);
		}
		grid.setTemplets(templets);
		GridBo.writeGrid(system, module,grid);
	}

	/**
	 * 删除样式
	 */
	public void clearStyles(String system, String module,String gridid, String templet) throws Exception
	{		
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		
		if (grid == null || grid.getTemplets() == null)return ;

		for (int i=0;i<grid.getTemplets().length;i++)
		{
			if (grid.getTemplets()[i].getCode().equals(templet))
			{
				System.out.println(system+">"+module+">"+gridid+">"+templet);
				
				// With styles set to null, the next loadStyles rebuilds every style from the
				// column defaults.
				grid.getTemplets()[i].setStyles(null);
				GridBo.writeGrid(system, module,grid);
				break;
			}
		}
	}

	/**
	 * Rebuilds the templet's styles to match the grid's current columns, in column order, stores
	 * them on the templet, writes the grid and returns them. An unknown grid or templet code gives
	 * null.
	 */
	public StyleModel[] loadStyles(String system, String module,String gridid, String code) throws Exception
	{		
	
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		
		if (grid == null || grid.getTemplets() == null)return null;

		StyleModel[] styles = null;
		TempletModel templet = null;
		
		for (int i=0;i<grid.getTemplets().length;i++)
		{
			 if (grid.getTemplets()[i].getCode().equals(code))
			 {
				 templet =  grid.getTemplets()[i];
				 styles = grid.getTemplets()[i].getStyles();
				 break;
			 }
		}
		if (templet == null)return null;
		
		ArrayList<StyleModel> list = new ArrayList<StyleModel>();
		
		
		for (int i=0;i<grid.getColumns().length;i++)
		{
			ColumnModel col = grid.getColumns()[i];
			// HIDDEN and IMAGE columns and those the templet excludes get no style, and a stored
			// style for such a column, or for a column no longer in the grid, is dropped.
			if (col.getShowType().equals("HIDDEN") || col.getShowType().equals("IMAGE") || (!isShowColumn(templet,col.getCode())) )continue;
			
			StyleModel style = null;
			if (styles != null)
			{
				for (int n=0;n<styles.length;n++)
				{
					if (styles[n].getCode().equals(col.getCode()))
					{
						style = styles[n];
						break;
					}
				}
			}
			
			// A column without a stored style gets one from its title, width and align. Example:
			// columns id (HIDDEN), name and age, with a stored style for age, yield [new style for
			// name, stored age style].
			if (style == null)
			{
				style = new StyleModel();
				style.setCode(col.getCode());
				style.setName(col.getTitle());
				style.setWidth(col.getWidth());
				style.setAlign(col.getAlign());
				list.add(style);
			}
			else
			{
				list.add(style);
			}
		}
		
		styles = new StyleModel[list.size()];
		list.toArray(styles);
		templet.setStyles(styles);
		
		GridBo.writeGrid(system, module,grid);
		return styles;
	}
		
    /**
     * Returns the templet's stored styles without rebuilding them; null for an unknown grid or
     * code, or when no styles have been built yet.
     */
    public StyleModel[] getStyles(String system, String module,String gridid, String code)
    {
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		
		if (grid == null || grid.getTemplets() == null)return null;

		TempletModel templet = null;
		for (int i=0;i<grid.getTemplets().length;i++)
		{
			 if (grid.getTemplets()[i].getCode().equals(code))
			 {
				 templet = grid.getTemplets()[i];
				 break;
			 }
		}
		if (templet == null)return null;
		
       return templet.getStyles();
    }
    
    /**
     * Returns false for a column whose code is one of the comma-separated entries in the templet's
     * columns string; null or empty means every column passes. The split does not trim, so with
     * "a, b" column a is excluded but b is not, since the second entry is " b".
     */
    private boolean isShowColumn(TempletModel templet,String col)
    {
    	
    	if (templet.getColumns() == null || templet.getColumns().equals(""))return true;
    	
    	String[] str= templet.getColumns().split(",");
    	for (int i=0;i<str.length;i++)
    	{
    		if (str[i].equals(col))return false;
    	}
    	
    	return true;
    }

	/**
	 * Replaces the stored style that has the same code as style; a code with no stored style is
	 * not added, and nothing is written unless a match was found.
	 */
	public void updateStyle(String system, String module,String gridid, String code, StyleModel style) throws Exception
	{
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		
		if (grid == null || grid.getTemplets() == null)return ;

		TempletModel templet = null;
		for (int i=0;i<grid.getTemplets().length;i++)
		{
			 if (grid.getTemplets()[i].getCode().equals(code))
			 {
				templet = grid.getTemplets()[i];
				 break;
			 }
		}
		if (templet == null || templet.getStyles() == null)return;
		
		StyleModel[] styles = templet.getStyles();
		
		for (int i=0;i<styles.length;i++)
		{
			 if (styles[i].getCode().equals(style.getCode()))
			 {
				 styles[i] = style;
				 GridBo.writeGrid(system, module,grid);
				 break;
			 }
		}
	
	}

	/**
	 * Lists the grid's query options other than LINK ones as id/title items and returns null
	 * rather than an empty array when none remain.
	 */
	public ItemModel[] getQueryOpt(String system, String module,String gridid)
	{		
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	

		if (grid == null || grid.getOpts() == null)return null;
		
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		
		for (int i=0;i<grid.getOpts().length;i++)
		{
			if (grid.getOpts()[i].getType().equals("LINK"))continue;
			ItemModel item = new ItemModel();
			item.setKey(grid.getOpts()[i].getId());
			item.setValue(grid.getOpts()[i].getTitle());
			list.add(item);
		}
		
		if (list.size()==0)return null;
	
		ItemModel[] items = new ItemModel[list.size()];
		list.toArray(items);
		return items;
	}

	/**
	 * Only HIDDEN columns are left out, so IMAGE columns appear here although loadStyles gives
	 * them no style.
	 */
	public ItemModel[] getVisibleColumns(String system, String module,String gridid)
	{		
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	

		if (grid == null || grid.getColumns() == null)return null;
		
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		
		for (int i=0;i<grid.getColumns().length;i++)
		{
			if (grid.getColumns()[i].getShowType().equals("HIDDEN"))continue;
			ItemModel item = new ItemModel();
			item.setKey(grid.getColumns()[i].getCode());
			item.setValue(grid.getColumns()[i].getTitle());
			list.add(item);
		}	
		
		if (list.size()==0)return null;
		
		ItemModel[] items = new ItemModel[list.size()];
		list.toArray(items);
		return items;
	}

	/**
	 * One code/name item per action; null when the grid has no actions or an empty action array.
	 */
	public ItemModel[] getActions(String system, String module,String gridid)
	{		
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	

		if (grid == null || grid.getActions() == null)return null;
		
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		
		for (int i=0;i<grid.getActions().length;i++)
		{
			ActionModel action =grid.getActions()[i]; 
			
			ItemModel item = new ItemModel();
			item.setKey(action.getCode());
			item.setValue(action.getName());
			list.add(item);
		}
		
		if (list.size()==0)return null;
		ItemModel[] items = new ItemModel[list.size()];
		list.toArray(items);
		return items;
	}

	/**
	 * Returns the grid's column array as stored, or null for an unknown grid.
	 */
	public ColumnModel[] getColumns(String system, String module,String gridid) throws Exception
	{
		
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		
		if (grid == null)return null;

		return grid.getColumns();
	}

	
}

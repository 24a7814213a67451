/*
 * Manages the query options held in a grid definition by listing, adding, fetching, replacing,
 * reordering and deleting them, and builds key/value lists for an option editor. Each grid method
 * looks up the GridModel in AppData's grid map under the key system/module/gridid. It then changes
 * that grid's option array in place and hands the grid to GridBo.writeGrid. Options are identified
 * by id, and up and down change their array order. listQueryOpts reports bad input by printing a
 * message and returning null, while the other grid methods throw.
 */
package com.brivovia.platform.view.bo.grid;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.grid.QueryOptModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class QueryOptBo
{

	public QueryOptBo()
	{

	}

	/**
	 * Returns the grid's option array as stored, which may be null; blank arguments or an unknown
	 * grid print a message and give null rather than an exception.
	 */
	public QueryOptModel[] listQueryOpts(String system, String module,String gridid) throws Exception
	{
		QueryOptModel[] opts = null;
		
		if (system == null || system.equals("")){System.out.println("[系统号/模块号/表号]为空！");return null;}
		if (module == null || module.equals("")){System.out.println("[系统号/模块号/表号]为空！");return null;}
		if (gridid == null || gridid.equals("")){System.out.println("[系统号/模块号/表号]为空！");return null;}

		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		
		if (grid == null){System.out.println("表未定义!");return null;}
		
		opts = grid.getOpts();

		return opts;
	}

	/**
	 * Appends opt after the existing options once Utilities.formatCode has normalized its id; the
	 * normalized id is what is checked for duplicates and stored.
	 */
	public void addQueryOpt(String system, String module, String gridid, QueryOptModel opt) throws Exception
	{
		// 规范代码格式
		opt.setId(Utilities.formatCode(opt.getId()));	
		
		if (system == null || system.equals(""))throw new Exception("[系统号/模块号/表号/操作]为空！");
		if (module == null || module.equals(""))throw new Exception("[系统号/模块号/表号/操作]为空！");
		if (gridid == null || gridid.equals(""))throw new Exception("[系统号/模块号/表号/操作]为空！");
		
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		 
		if (grid == null)throw new Exception("表未定义!");
		
		// The existing options are copied into a new list so the grid gets a fresh array one
		// longer; with no options yet the result holds only opt. A duplicate id aborts before the
		// grid is changed or written.
		ArrayList<QueryOptModel> list = new ArrayList<QueryOptModel>();
		if (grid.getOpts() != null)
		{			
			for (int i=0;i<grid.getOpts().length;i++)
			{
				if (grid.getOpts()[i].getId().equals(opt.getId()))
					throw new Exception("查询号已经存在!");
				
				list.add(grid.getOpts()[i]);
			}
		}
		
		list.add(opt);
		
		QueryOptModel[] opts = new QueryOptModel[list.size()];
		list.toArray(opts);
		grid.setOpts(opts);
		GridBo.writeGrid(system, module,grid);
	}

	/**
	 * Linear search by exact id; an unknown id returns null, but a grid with no options throws as
	 * if the grid were undefined.
	 */
	public QueryOptModel getQueryOpt(String system, String module, String gridid, String id) throws Exception
	{
		QueryOptModel opt = null;
		
		if (system == null || system.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询号]为空！");
		if (module == null || module.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询号]为空！");
		if (gridid == null || gridid.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询号]为空！");
		if (id == null || id.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询号]为空！");
	
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		 
		if (grid == null || grid.getOpts() == null)throw new Exception("表未定义!");
	
		for (int i=0;i<grid.getOpts().length;i++)
		{
			if (grid.getOpts()[i].getId().equals(id))
			{
				opt =  grid.getOpts()[i];
				break;
			}
		}

		return opt;
	}

	/**
	 * Replaces the option whose id equals opt's id and keeps its position; if no id matches,
	 * nothing is replaced but the grid is still passed to writeGrid.
	 */
	public void updateQueryOpt(String system, String module, String gridid, QueryOptModel opt) throws Exception
	{
		if (system == null || system.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询]为空！");
		if (module == null || module.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询]为空！");
		if (gridid == null || gridid.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询]为空！");
		if (opt == null )throw new Exception("[系统号/模块号/表号/操作/查询]为空！");

		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		 
		if (grid == null || grid.getOpts() == null)throw new Exception("表未定义!");
		
		for (int i=0;i<grid.getOpts().length;i++)
		{
			if (grid.getOpts()[i].getId().equals(opt.getId()))
			{
				// No setOpts call follows, so the change reaches the grid only through the array
				// that getOpts returns.
				grid.getOpts()[i] =  opt;
				break;
			}
		}
		GridBo.writeGrid(system, module,grid);
	}

	/**
	 * Moves the option one place earlier by swapping it with its predecessor: for ids [a, b, c],
	 * up on b gives [b, a, c]. The first option or an unknown id leaves the order as is, yet the
	 * grid is written either way.
	 */
	public void up(String system, String module, String gridid, String id) throws Exception
	{
		if (system == null || system.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询]为空！");
		if (module == null || module.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询]为空！");
		if (gridid == null || gridid.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询]为空！");
		if (id == null || id.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询]为空！");

		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		 
		if (grid == null || grid.getOpts() == null)throw new Exception("表未定义!");
		
		for (int i=0;i<grid.getOpts().length;i++)
		{
			if (grid.getOpts()[i].getId().equals(id))
			{
				if (i != 0)
				{
					QueryOptModel opt = grid.getOpts()[i-1];
					grid.getOpts()[i-1] =  grid.getOpts()[i];
					grid.getOpts()[i] = opt;
				}
				break;
			}
		}
		
		GridBo.writeGrid(system, module,grid);
	}
	
	/**
	 * Mirror of up that swaps with the next option, so down on b in [a, b, c] gives [a, c, b]; the
	 * last option stays put because i must be below length - 1.
	 */
	public void down(String system, String module, String gridid, String id) throws Exception
	{
		if (system == null || system.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询]为空！");
		if (module == null || module.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询]为空！");
		if (gridid == null || gridid.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询]为空！");
		if (id == null || id.equals(""))throw new Exception("[系统号/模块号/表号/操作/查询]为空！");

		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		 
		if (grid == null || grid.getOpts() == null)throw new Exception("表未定义!");
		
		for (int i=0;i<grid.getOpts().length;i++)
		{
			if (grid.getOpts()[i].getId().equals(id))
			{
				if (i < grid.getOpts().length -1)
				{
					QueryOptModel opt = grid.getOpts()[i+1];
					grid.getOpts()[i+1] =  grid.getOpts()[i];
					grid.getOpts()[i] = opt;
				}
				break;
			}
		}
		
		GridBo.writeGrid(system, module,grid);
	}

	/**
	 * Keeps every option whose id is not in selected, preserving their order; ids in selected that
	 * match nothing are ignored.
	 */
	public void deleteQueryOpts(String system, String module, String gridid, String[] selected) throws Exception
	{
		if (system == null || system.equals(""))throw new Exception("[系统号/模块号/表号/操作]为空！");
		if (module == null || module.equals(""))throw new Exception("[系统号/模块号/表号/操作]为空！");
		if (gridid == null || gridid.equals(""))throw new Exception("[系统号/模块号/表号/操作]为空！");

		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		GridModel grid = (GridModel) mapGrid.get(system+"/"+module+"/"+gridid);	
		 
		if (grid == null || grid.getOpts() == null)throw new Exception("表未定义!");
		
		ArrayList<QueryOptModel> list = new ArrayList<QueryOptModel>();
		
		for (int i=0;i<grid.getOpts().length;i++)
		{			
			boolean bDel = false;
			
			for (int n=0;n<selected.length;n++)
			{
				if (grid.getOpts()[i].getId().equals(selected[n]))
				{
					bDel=true;
					break;
				}
			}
			if (!bDel)
			{
				list.add(grid.getOpts()[i]);
			}
		}
		
		QueryOptModel[] opts = null;

		// When all options are removed the grid gets null rather than an empty array, which the
		// other methods' null checks on getOpts then treat as no options.
		if (list.size() > 0)
		{
			opts = new QueryOptModel[list.size()];
			list.toArray(opts);
		}
		
		grid.setOpts(opts);
		GridBo.writeGrid(system, module,grid);
	}

	/**
	 * Builds key/value items for a picker, choosing the source by type first and display second.
	 * Type LINK lists the fields of the module's view. Otherwise display POPUP returns the items
	 * of the platform/popups catalog, and anything else lists the dictionary catalogs of the
	 * system.
	 */
	public ItemModel[] getDict(String system, String module, String type,String display) throws Exception
	{
		ItemModel[] items = null;
		
		System.out.println(system+"-"+module+"-"+type+"-"+display);
		
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		HashMap<String,String> map = new HashMap<String,String>();
		
		if (type != null && type.equals("LINK"))
		{
			ViewModel view = AppData.getInstance().getView(system, module);		
			if (view.getPages() == null)return null;
			
			for (int i =0;i<view.getPages().length;i++)
			{
				if (view.getPages()[i].getFields() != null)
				{
					for (int n =0;n<view.getPages()[i].getFields().length;n++)
					{
						FieldModel field = view.getPages()[i].getFields()[n];
						// A field code is taken once, from its first page in page order, so a code
						// repeated on later pages keeps the first name; GRID and TREE control
						// fields are left out.
						if (!map.containsKey(field.getCode()) && !field.getCtrlType().equals("GRID") && !field.getCtrlType().equals("TREE") )
						{
							ItemModel item = new ItemModel();
							item.setKey(field.getCode());
							item.setValue(field.getName());
							map.put(field.getCode(),"true");
							list.add(item);
						}
					}
				}
			}

			items = new ItemModel[list.size()];
			list.toArray(items);
		
			return items;
		}
		else
			if (display != null && display.equals("POPUP"))
			{
				CatalogModel c = AppData.getInstance().getDictCatalog("platform", "popups");
				if (c == null)return null;

			
				return c.getItems();

			}
		
			else
			{
				CatalogModel[] c = AppData.getInstance().getDictCatalogs(system);
				if (c == null)return null;
				
				// One item per catalog, with the catalog id as key and its name as value; module
				// is not used in this branch.
				items = new ItemModel[c.length];
				for (int i=0;i<c.length;i++)
				{
					items[i] = new ItemModel();
					items[i].setKey(c[i].getId());
					items[i].setValue(c[i].getName());
				}
				

				return items;
			}
		
	}

}

/*
 * Manages the layouts of a module's view and the items inside each layout. Methods fetch the
 * ViewModel from AppData.getInstance().getView and edit its layout array, or one layout's item
 * array, in place. They then pass the whole view to Utilities.saveView for the system and module.
 * Layouts are keyed by code and items by their index within a layout; getItems alone goes through
 * Utilities.getLayout without argument checks.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.view.LayoutItemModel;
import com.brivovia.framework.model.view.LayoutModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.Utilities;

import java.util.ArrayList;

/**
 * 功能：操作布局对象业务逻辑类<br/>
 */
public class LayoutBo
{
	/**
	 * 获取模块定义对象下的布局列表
	 * @param system		系统号
	 * @param module		模块号
	 * @return				布局列表数组
	 */
	public LayoutModel[] listLayouts(String system, String module) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") )
			throw new Exception("[系统号/模块号]为空！");
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view == null )
			throw new Exception("模块定义不存在！");
		
		// The layout array is returned as the view holds it and may be null.
		return view.getLayout();
	}
	
	/**
	 * 添加布局
	 * @param system		系统号
	 * @param module		模块号
	 * @param layout		布局对象
	 */
	public void addLayout(String system, String module, LayoutModel layout) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || layout == null )
			throw new Exception("[系统号/模块号/布局]不能为空！");
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view == null )
			throw new Exception("模块定义不存在！");
		
		// Unlike FieldsetBo.addFieldset, the code is formatted only after the arguments and view
		// are checked. The duplicate test then compares formatted codes, and the new layout is
		// appended last.
		layout.setCode(Utilities.formatCode(layout.getCode()));
		
		ArrayList<LayoutModel> list = new ArrayList<LayoutModel>();
		if( view.getLayout() != null )
		{
			for( int i=0; i<view.getLayout().length; i++ )
			{
				if( view.getLayout()[i].getCode().equals(layout.getCode()) )
					throw new Exception("布局号已经存在！");
				list.add(view.getLayout()[i]);
			}
		}
		list.add(layout);
		LayoutModel[] layouts = new LayoutModel[list.size()];
		list.toArray(layouts);
		view.setLayout(layouts);
		
		Utilities.saveView(view, system, module);
	}
	
	/**
	 * 获取布局定义
	 * @param system	系统号
	 * @param module	模块号
	 * @param code		布局号
	 * @return			布局对象
	 */
	public LayoutModel getLayout(String system, String module, String code) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || code == null || code.equals("") )
			throw new Exception("[系统号/模块号/布局]不能为空！");
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view == null || view.getLayout() == null )
			throw new Exception("模块定义不存在！");
		
		for( int i=0; i<view.getLayout().length; i++ )
		{
			if( view.getLayout()[i].getCode().equals(code) )
				return view.getLayout()[i];
		}
		
		// A view without layouts throws, but an unknown code in a view that has layouts returns
		// null.
		return null;
	}
	
	/**
	 * 修改布局定义
	 * @param system		系统号
	 * @param module		模块号
	 * @param layout		布局对象
	 */
	public void updateLayout(String system, String module, LayoutModel layout) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || layout == null )
			throw new Exception("[系统号/模块号/布局]不能为空！");
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view == null || view.getLayout() == null )
			throw new Exception("模块定义不存在！");
		
		for( int i=0; i<view.getLayout().length; i++ )
		{
			// Only name and style are copied into the stored layout; its code and items stay as
			// they are. saveView runs even if no layout matched.
			if( view.getLayout()[i].getCode().equals(layout.getCode()) )
			{
				view.getLayout()[i].setName(layout.getName());
				view.getLayout()[i].setStyle(layout.getStyle());
				break;
			}
		}
		
		Utilities.saveView(view, system, module);
	}
	
	/**
	 * 删除布局列表
	 * @param system		系统号
	 * @param module		模块号
	 * @param selected		待删除的布局列表
	 */
	public void deleteLayout(String system, String module, String[] selected) throws Exception
	{
		// A null selected array is rejected here, unlike in the fieldset deletes. Listed layouts
		// are dropped in one pass, and an emptied list is stored as null.
		if( system == null || system.equals("") || module == null || module.equals("") || selected == null )
			throw new Exception("[系统号/模块号/布局]不能为空！");
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view == null || view.getLayout() == null )
			throw new Exception("模块定义不存在！");
		
		ArrayList<LayoutModel> list = new ArrayList<LayoutModel>();
		
		for( int i=0; i<view.getLayout().length; i++ )
		{
			boolean bDel = false;
			for( int n=0; n<selected.length; n++ )
			{
				if( view.getLayout()[i].getCode().equals(selected[n]) )
				{
					bDel = true;
					break;
				}
			}
			if( !bDel )
				list.add(view.getLayout()[i]);
		}
		
		LayoutModel[] layouts = null;
		if( list.size() > 0 )
		{
			layouts = new LayoutModel[list.size()];
			list.toArray(layouts);
		}
		view.setLayout(layouts);
		
		Utilities.saveView(view, system, module);
	}
	
	/**
	 * 添加布局项
	 * @param system		系统号
	 * @param module		模块号
	 * @param code			布局号
	 * @param item			布局项对象
	 */
	public void addItem(String system, String module, String code, LayoutItemModel item) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || code == null || code.equals("") )
			throw new Exception("[系统号/模块号/布局]不能为空！");

		System.out.println(system+"..."+module+"..."+code+">>"+item.getIndex());
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view == null || view.getLayout() == null )
			throw new Exception("模块定义不存在！");
		
		LayoutModel layout = null;
		
		// The same lookup by code appears in updateItem and deleteItem. A missing layout throws
		// here but makes those two return silently.
		for( int i=0; i<view.getLayout().length; i++ )
		{
			if( view.getLayout()[i].getCode().equals(code) )
			{
				layout = view.getLayout()[i];
				break;
			}
		}
		if( layout == null )
			throw new Exception("布局不存在！");
		
		ArrayList<LayoutItemModel> list = new ArrayList<LayoutItemModel>();
		if( layout.getItems() != null )
		{
			for( int i=0; i<layout.getItems().length; i++ )
			{
				// Items are unique by index, and a new item is appended rather than placed by
				// index. For example, items indexed 1 and 3 plus a new 2 are stored in the order
				// 1, 3, 2.
				if( layout.getItems()[i].getIndex() == item.getIndex() )
					throw new Exception("序号"+item.getIndex()+"已经存在！");
				list.add(layout.getItems()[i]);
			}
		}
		list.add(item);
		LayoutItemModel[] items = new LayoutItemModel[list.size()];
		list.toArray(items);
		layout.setItems(items);
		
		Utilities.saveView(view, system, module);
	}
	
	/**
	 * 获取布局项列表
	 * @param system	系统号
	 * @param module	模块号
	 * @param code		布局号
	 * @return			布局项对象列表
	 */
	public LayoutItemModel[] getItems(String system, String module, String code) throws Exception
	{
		// There are no argument checks or exceptions here. A missing layout and a layout with no
		// items both give null.
		LayoutModel layout = Utilities.getLayout(system, module, code);
		if( layout == null || layout.getItems() == null )
			return null;
		
		return layout.getItems();
	}
	
	/**
	 * 修改布局项
	 * @param system		系统号
	 * @param module		模块号
	 * @param code			布局号
	 * @param item			布局项对象
	 */
	public void updateItem(String system, String module, String code, LayoutItemModel item) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || code == null || code.equals("") )
			throw new Exception("[系统号/模块号/布局]不能为空！");
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view == null || view.getLayout() == null )
			throw new Exception("模块定义不存在！");
		
		LayoutModel layout = null;
		
		for( int i=0; i<view.getLayout().length; i++ )
		{
			if( view.getLayout()[i].getCode().equals(code) ) 
			{
				layout = view.getLayout()[i];
				break;
			}
		}
		
		// A missing layout or item list ends the call without error and without saving.
		if( layout == null || layout.getItems() == null )
			return;
		
		for( int i=0; i<layout.getItems().length; i++ )
		{
			// The first item with the same index is replaced by the given object. If none matches,
			// the array is unchanged, but the view is still saved.
			if( layout.getItems()[i].getIndex() == item.getIndex() )
			{
				layout.getItems()[i] = item;
				break;
			}
		}
		
		Utilities.saveView(view, system, module);
	}
	
	/**
	 * 删除布局项
	 * @param system		系统号
	 * @param module		模块号
	 * @param code			布局号
	 * @param item			布局项对象
	 */
	public void deleteItem(String system, String module, String code, LayoutItemModel item) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || code == null || code.equals("") )
			throw new Exception("[系统号/模块号/布局]不能为空！");
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view == null || view.getLayout() == null )
			throw new Exception("模块定义不存在！");
		
		LayoutModel layout = null;
		
		for( int i=0; i<view.getLayout().length; i++ )
		{
			if( view.getLayout()[i].getCode().equals(code) ) 
			{
				layout = view.getLayout()[i];
				break;
			}
		}
		
		if( layout == null || layout.getItems() == null )
			return;
		
		ArrayList<LayoutItemModel> list = new ArrayList<LayoutItemModel>();
		
		// Only item's index is used, and every stored item with that index is skipped. If nothing
		// remains, the layout's items become null; an index matching nothing keeps the same items
		// but still saves.
		for( int i=0; i<layout.getItems().length; i++ )
		{
			if( layout.getItems()[i].getIndex() == item.getIndex() )
				continue;
			list.add(layout.getItems()[i]);
		}
		
		LayoutItemModel[] items = null;
		if( list.size() > 0 )
		{
			items = new LayoutItemModel[list.size()];
			list.toArray(items);
		}
		layout.setItems(items);
		
		Utilities.saveView(view, system, module);
	}
}

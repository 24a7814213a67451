/*
 * Manages the fieldsets of one page in a module's view definition. Each method checks the system,
 * module and page codes, loads the page through PageBo.getPage and works on that page object's
 * fieldset array, matching fieldsets by code. Methods that change the array rebuild or edit it on
 * the page, then call ModuleBo.writeView for the system and module.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.view.FieldSetModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.util.Utilities;

import java.util.ArrayList;

/**
 * 功能：域集合对象（元文件）业务逻辑类<br/>
 */
public class FieldsetBo
{
	/**
	 * 获取系统模块下的域集合列表
	 * @param system	系统号
	 * @param module	模块号
	 * @param code		页号
	 * @return			域集合列表数组
	 */
	public FieldSetModel[] listFieldsets(String system, String module, String code) throws Exception
	{
		// All three codes must be non-null and non-empty. A missing page throws, but the fieldset
		// array is returned exactly as the page holds it, so it may be null.
		if( system == null || system.equals("") || module == null || module.equals("") || code == null || code.equals("") )
			throw new Exception("[系统号/模块号/页号]不能为空！");
		
		PageBo bo = new PageBo();
		PageModel page = bo.getPage(system, module, code);
		if( page == null )
			throw new Exception("页不存在！");
		
		return page.getFieldSet();
	}
	
	/**
	 * 添加域集合
	 * @param system		系统号
	 * @param module		模块号
	 * @param pageCode		页号
	 * @param fs			域集合对象
	 */
	public void addFieldset(String system, String module, String pageCode, FieldSetModel fs) throws Exception
	{
		// The code is normalised through Utilities.formatCode first. Every uniqueness check below
		// therefore compares the formatted code, and fs keeps the formatted value.
		fs.setCode(Utilities.formatCode(fs.getCode()));
		
		if( system == null || system.equals("") || module == null || module.equals("") || pageCode == null || pageCode.equals("") )
			throw new Exception("[系统号/模块号/页号]不能为空！");
		
		PageBo bo = new PageBo();
		PageModel page = bo.getPage(system, module, pageCode);
		if( page == null )
			throw new Exception("页不存在！");
		
		/* 校验域集合号、域号和操作号的唯一性 */
		if( page.getFields() != null )
		{
			// Fieldset codes share one namespace with the page's field and action codes. A new
			// fieldset is rejected if its code equals any field code or any action code on the
			// same page.
			for( int i=0; i<page.getFields().length; i++ )
			{
				if( fs.getCode().equals(page.getFields()[i].getCode()) )
					throw new Exception("存在同名的域号！");
			}
		}
		if( page.getActions() != null )
		{
			for( int i=0; i<page.getActions().length; i++ )
			{
				if( fs.getCode().equals(page.getActions()[i].getCode()) )
					throw new Exception("存在同名的操作号！");
			}
		}
		
		// A new array is built by copying the existing fieldsets in order and appending fs last.
		// The duplicate check runs during the copy, so a clash throws before the page is changed.
		ArrayList<FieldSetModel> list = new ArrayList<FieldSetModel>();
		if( page.getFieldSet() != null )
		{
			for( int i=0; i<page.getFieldSet().length; i++ )
			{
				if( page.getFieldSet()[i].getCode().equals(fs.getCode()) )
					throw new Exception("域集合号已经存在！");
				list.add(page.getFieldSet()[i]);
			}
		}
		// Before fs is stored, its fields are replaced by the result of FieldBo.getFields. That
		// call gets the metadata AppData resolves from fs's metadata name, plus the fields fs
		// arrived with.
		fs.setFields(FieldBo.getFields(
				AppData.getInstance().getMetaData(system, module, fs.getMetaData()),
				fs.getFields()
				));
		list.add(fs);
		FieldSetModel[] fields = new FieldSetModel[list.size()];
		list.toArray(fields);
		page.setFieldSet(fields);
		
		ModuleBo.writeView(system, module);
	}
	
	/**
	 * 获取域集合对象
	 * @param system	系统号
	 * @param module	模块号
	 * @param page		页号
	 * @param fieldset	域集合号
	 * @return			域集合对象
	 */
	public FieldSetModel getFieldset(String system, String module, String page, String fieldset) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || page == null || page.equals("") || fieldset == null || fieldset.equals("") )
			throw new Exception("[系统号/模块号/页号/域集合]不能为空！");
		
		PageBo bo = new PageBo();
		PageModel p = bo.getPage(system, module, page);
		if( p == null || p.getFieldSet() == null )
			throw new Exception("页对象为空！");
		
		for( int i=0; i<p.getFieldSet().length; i++ )
		{
			if( p.getFieldSet()[i].getCode().equals(fieldset) )
				return p.getFieldSet()[i];
		}
		
		// An unknown fieldset code yields null, whereas a missing page or a page with no fieldsets
		// throws. FieldsetFieldBo turns this null into its own exception.
		return null;
	}
	
	/**
	 * 修改域集合
	 * @param system		系统号
	 * @param module		模块号
	 * @param page			页号
	 * @param f				域集合对象
	 */
	public void updateFieldset(String system, String module, String page, FieldSetModel f) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || page == null || page.equals("") )
			throw new Exception("[系统号/模块号/页号]不能为空！");
		
		PageBo bo = new PageBo();
		PageModel p = bo.getPage(system, module, page);
		if( p == null || p.getFieldSet() == null )
			throw new Exception("页对象为空！");
		
		for( int i=0; i<p.getFieldSet().length; i++ )
		{
			// The code is the match key, so it cannot be changed here. Only the name and metadata
			// are copied; the entry's existing fields, not f's, are rebuilt against the new
			// metadata.
			if( p.getFieldSet()[i].getCode().equals(f.getCode()) )
			{
				p.getFieldSet()[i].setName(f.getName());
				p.getFieldSet()[i].setMetaData(f.getMetaData());
				p.getFieldSet()[i].setFields(FieldBo.getFields(
						AppData.getInstance().getMetaData(system, module, f.getMetaData()),
						p.getFieldSet()[i].getFields()
						));
				break;
			}
		}
		
		// If no fieldset matched f's code, nothing changes, but writeView is still called.
		ModuleBo.writeView(system, module);
	}
	
	/**
	 * 删除域集合
	 * @param system		系统号
	 * @param module		模块号
	 * @param page			页号
	 * @param selected		待删除的域集合号列表
	 */
	public void deleteFieldsets(String system, String module, String page, String[] selected) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || page == null || page.equals("") )
			throw new Exception("[系统号/模块号/页号]不能为空！");
		
		PageBo bo = new PageBo();
		PageModel p = bo.getPage(system, module, page);
		if( p == null || p.getFieldSet() == null )
			throw new Exception("页对象为空！");
		
		ArrayList<FieldSetModel> list = new ArrayList<FieldSetModel>();
		
		// Keeps each fieldset whose code is not in selected, in the original order; selected codes
		// with no match are ignored. For example, fieldsets A, B, C with selected {B, X} leave A,
		// C.
		for( int i=0; i<p.getFieldSet().length; i++ )
		{
			boolean bDel = false;
			for( int n=0; n<selected.length; n++ )
			{
				if( p.getFieldSet()[i].getCode().equals(selected[n]) )
				{
					bDel = true;
					break;
				}
			}
			if( !bDel )
				list.add(p.getFieldSet()[i]);
		}
		
		// When every fieldset is removed, the page gets null instead of an empty array, which is
		// the null the other methods test for.
		FieldSetModel[] fields = null;
		if( list.size() > 0 )
		{
			fields = new FieldSetModel[list.size()];
			list.toArray(fields);
		}
		p.setFieldSet(fields);
		
		ModuleBo.writeView(system, module);
	}
}

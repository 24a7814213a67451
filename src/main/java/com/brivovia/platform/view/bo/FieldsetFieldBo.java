/*
 * Manages the fields inside one fieldset of a page. Each method checks its codes and finds the
 * fieldset through FieldsetBo.getFieldset, which returns the page's own entry, then reads or edits
 * that entry's field array. Methods that change it then call ModuleBo.writeView for the system and
 * module. Fields are matched by code within the fieldset only.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.FieldSetModel;
import com.brivovia.framework.util.Utilities;

import java.util.ArrayList;

/**
 * 功能：域集合的域业务逻辑类<br/>
 */
public class FieldsetFieldBo
{
	/**
	 * 获取域集合的域列表
	 * @param system	系统号
	 * @param module	模块号
	 * @param page		页号
	 * @param fieldset	域集合号
	 */
	public FieldModel[] listFields(String system, String module, String page, String fieldset) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || page == null || page.equals("") || fieldset == null || fieldset.equals("") )
			throw new Exception("[系统号/模块号/页号/域集合号]不能为空！");
		
		FieldsetBo bo = new FieldsetBo();
		// getFieldset throws when the page or its fieldset array is missing and returns null for
		// an unknown code, which is reported here. A fieldset with no fields returns null.
		FieldSetModel fset = bo.getFieldset(system, module, page, fieldset);
		if( fset == null )
			throw new Exception("域集合不存在！");
		
		return fset.getFields();
	}
	
	/**
	 * 添加域集合的域
	 * @param system	系统号
	 * @param module	模块号
	 * @param page		页号
	 * @param fieldset	域集合号
	 * @param field		域对象
	 */
	public void addField(String system, String module, String page, String fieldset, FieldModel field) throws Exception
	{
		// The field code is formatted before the checks, so the duplicate test compares normalised
		// codes.
		field.setCode(Utilities.formatCode(field.getCode()));
		
		if( system == null || system.equals("") || module == null || module.equals("") || page == null || page.equals("") || fieldset == null || fieldset.equals("") )
			throw new Exception("[系统号/模块号/页号/域集合号]不能为空！");
		
		FieldsetBo bo = new FieldsetBo();
		FieldSetModel fset = bo.getFieldset(system, module, page, fieldset);
		if( fset == null )
			throw new Exception("域集合不存在！");
		
		ArrayList<FieldModel> list = new ArrayList<FieldModel>();
		if( fset.getFields() != null )
		{
			// Uniqueness is checked only against fields of this fieldset, not against the page's
			// fields, actions or fieldset codes as addFieldset does. The new field is appended
			// after the existing ones.
			for( int i=0; i<fset.getFields().length; i++ )
			{
				if( fset.getFields()[i].getCode().equals(field.getCode()) )
					throw new Exception("域号已经存在！");
				list.add(fset.getFields()[i]);
			}
		}
		list.add(field);
		FieldModel[] fields = new FieldModel[list.size()];
		list.toArray(fields);
		fset.setFields(fields);
		
		ModuleBo.writeView(system, module);
	}
	
	/**
	 * 获取域对象
	 * @param system	系统号
	 * @param module	模块号
	 * @param page		页号
	 * @param fieldset	域集合号
	 * @param fieldid	域号
	 * @return			域对象
	 */
	public FieldModel getField(String system, String module, String page, String fieldset, String fieldid) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || page == null || page.equals("") || fieldset == null || fieldset.equals("") || fieldid == null || fieldid.equals("") )
			throw new Exception("[系统号/模块号/页号/域集合号/域号]不能为空！");
		
		FieldsetBo bo = new FieldsetBo();
		FieldSetModel fset = bo.getFieldset(system, module, page, fieldset);
		// A fieldset without fields is reported as missing, while an unknown field code inside an
		// existing fieldset returns null.
		if( fset == null || fset.getFields() == null )
			throw new Exception("域集合不存在！");
		
		for( int i=0; i<fset.getFields().length; i++ )
		{
			if( fset.getFields()[i].getCode().equals(fieldid) )
				return fset.getFields()[i];
		}
		
		return null;
	}
	
	/**
	 * 修改域定义
	 * @param system	系统号
	 * @param module	模块号
	 * @param page		页号
	 * @param fieldset	域集合号
	 * @param field		域对象
	 */
	public void updateField(String system, String module, String page, String fieldset, FieldModel field) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || page == null || page.equals("") || fieldset == null || fieldset.equals("") || field == null )
			throw new Exception("[系统号/模块号/页号/域集合号/域]不能为空！");
		
		FieldsetBo bo = new FieldsetBo();
		FieldSetModel fset = bo.getFieldset(system, module, page, fieldset);
		if( fset == null || fset.getFields() == null )
			throw new Exception("域集合不存在！");
		
		for( int i=0; i<fset.getFields().length; i++ )
		{
			// The whole FieldModel in each matching slot is replaced, so none of the old object's
			// values survive. The loop does not stop at the first match, and field's code is
			// compared as given, without formatCode.
			if( fset.getFields()[i].getCode().equals(field.getCode()) )
				fset.getFields()[i] = field;
		}
		
		// writeView is called even when no slot matched.
		ModuleBo.writeView(system, module);
	}
	
	/**
	 * 删除域集合的域
	 * @param system	系统号
	 * @param module	模块号
	 * @param page		页号
	 * @param fieldset	域集合号
	 * @param selected	待删除的域列表
	 */
	public void deleteFields(String system, String module, String page, String fieldset, String[] selected) throws Exception
	{
		if( system == null || system.equals("") || module == null || module.equals("") || page == null || page.equals("") || fieldset == null || fieldset.equals("") )
			throw new Exception("[系统号/模块号/页号/域集合号]不能为空！");
		
		FieldsetBo bo = new FieldsetBo();
		FieldSetModel fset = bo.getFieldset(system, module, page, fieldset);
		if( fset == null || fset.getFields() == null )
			throw new Exception("域集合不存在！");
		
		ArrayList<FieldModel> list = new ArrayList<FieldModel>();
		
		// Keeps every field whose code is absent from selected, in the original order. If none
		// remain, the fieldset's fields become null rather than an empty array.
		for( int i=0; i<fset.getFields().length; i++ )
		{
			boolean bDel = false;
			for( int n=0; n<selected.length; n++ )
			{
				if( fset.getFields()[i].getCode().equals(selected[n]) )
				{
					bDel = true;
					break;
				}
			}
			if( !bDel )
				list.add(fset.getFields()[i]);
		}
		
		FieldModel[] fields = null;
		if( list.size() > 0 )
		{
			fields = new FieldModel[list.size()];
			list.toArray(fields);
		}
		fset.setFields(fields);
		
		ModuleBo.writeView(system, module);
	}
}

/*
 * Reads and edits the fields of one page in a module's view definition, and builds option lists
 * for field editors. Each instance method that edits fields checks the system, module and page
 * codes, loads the page with PageBo.getPage, and changes the page's field array in place or
 * replaces it. It then calls ModuleBo.writeView(system, module), which is the only save step used
 * here. The static helpers merge a page's fields with columns taken from a table definition or a
 * class XML file. listDicts and getAllFields turn grids, trees, attachments, files, portlets,
 * recordset views, dictionary catalogs and page fields into key/value items.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.AttachmentModel;
import com.brivovia.framework.model.biz.ClassModel;
import com.brivovia.framework.model.biz.MetaDataModel;
import com.brivovia.framework.model.db.ColumnModel;
import com.brivovia.framework.model.db.TableModel;
import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.grid.RecordsetViewModel;
import com.brivovia.framework.model.tree.TreeModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.Utilities;
import com.brivovia.platform.view.bo.grid.GridBo;

import java.io.File;
import java.util.ArrayList;

/**
 * 字段相关操作
 */
public class FieldBo {
	/**
	 * 取字段列表
	 * @param system
	 * @param module
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public FieldModel[] listFields(String system,
			String module,
			String page) throws Exception{
		// All three codes must be non-null and non-empty, or nothing is looked up.
		if( system == null || system.equals("") ||
				module == null || module.equals("") ||
				page == null || page.equals("")){
			throw new Exception("[系统号/模块号/页号]不能为空！");
		}
		PageBo bo = new PageBo();
		PageModel p = bo.getPage(system, module, page);
		if( p == null ){
			throw new Exception("页不存在！");
		}
		// The page's field array is returned as the page holds it; the other methods treat null as
		// a page with no fields.
		return p.getFields();
	}
	/**
	 * 添加字段
	 * @param system
	 * @param module
	 * @param page
	 * @param field
	 * @throws Exception
	 */
	public void addField(String system, String module, String page,
			FieldModel field) throws Exception{
		//格式化列号
		field.setCode(Utilities.formatCode(field.getCode()));
		// The code is normalised before this check, so a null field fails before validation and
		// every duplicate check below compares the formatted code.
		if( system == null || system.equals("") ||
				module == null || module.equals("") ||
				page == null || page.equals("")){
			throw new Exception("[系统号/模块号/页号]不能为空！");
		}
		PageBo bo = new PageBo();
		PageModel p = bo.getPage(system, module, page);
		if( p == null ){
			throw new Exception("页不存在！");
		}
		// A field code must not clash with any action code or field-set code on the same page, so
		// one code names exactly one element of the page.
		if(p.getActions() != null){
			for(int i = 0; i < p.getActions().length; i++){
				if( field.getCode().equals(p.getActions()[i].getCode()) ){
					throw new Exception("存在同名的操作号！");
				}
			}
		}
		if(p.getFieldSet() != null){
			for(int i = 0; i < p.getFieldSet().length; i++){
				if( field.getCode().equals(p.getFieldSet()[i].getCode()) ){
					throw new Exception("存在同名的域集合号！");
				}
			}
		}

		// Existing fields are copied while being checked, and the comparison is case-sensitive, so
		// "Name" and "name" can both be added; any duplicate throws before the page is touched.
		ArrayList<FieldModel> list = new ArrayList<FieldModel>();
		if( p.getFields() != null ){
			for(int i = 0; i < p.getFields().length; i++){
				if( p.getFields()[i].getCode().equals(field.getCode()) ){
					throw new Exception("域号已经存在！");
				}
				list.add(p.getFields()[i]);
			}
		}
		// Only one field may hold a given band action: if field a has band action "save" and the
		// new field b also has "save", a's band action becomes "" before b is added. Because this
		// runs after every duplicate check, a rejected add leaves all band actions unchanged.
		if( field.getBandAction() != null && !field.getBandAction().equals("") ){
			for(int i = 0; i < list.size(); i++){
				FieldModel f = list.get(i);
				if( f.getBandAction() != null && !f.getBandAction().equals("") &&
						f.getBandAction().equals(field.getBandAction()) ){
					f.setBandAction("");
				}
			}
		}
		// The new field goes at the end, after all existing fields.
		list.add(field);
		FieldModel[] fields = new FieldModel[list.size()];
		list.toArray(fields);
		p.setFields(fields);
		ModuleBo.writeView(system, module);
	}
	/**
	 * 取字段信息
	 * @param system
	 * @param module
	 * @param page
	 * @param fieldid
	 * @return
	 * @throws Exception
	 */
	public FieldModel getField(String system, String module, String page, String fieldid) throws Exception{
		if( system == null || system.equals("") ||
				module == null || module.equals("") ||
				page == null || page.equals("") ||
				fieldid == null || fieldid.equals("")){
			throw new Exception("[系统号/模块号/页号/域号]不能为空！");
		}
		PageBo bo = new PageBo();
		PageModel p = bo.getPage(system, module, page);
		// A page with no fields throws here, while a page whose fields merely lack fieldid returns
		// null below.
		if( p == null || p.getFields() == null){
			throw new Exception("页不存在！");
		}
		for(int i = 0; i < p.getFields().length; i++){
			if( p.getFields()[i].getCode().equals(fieldid) ){
				return p.getFields()[i];
			}
		}
		return null;
	}
	/**
	 * 更新字段
	 * @param system
	 * @param module
	 * @param page
	 * @param field
	 * @throws Exception
	 */
	public void updateField(String system, String module, String page, FieldModel field) throws Exception{
		if( system == null || system.equals("") ||
				module == null || module.equals("") ||
				page == null || page.equals("")){
			throw new Exception("[系统号/模块号/页号]不能为空！");
		}
		PageBo bo = new PageBo();
		PageModel p = bo.getPage(system, module, page);
		if( p == null || p.getFields() == null){
			throw new Exception("页不存在！");
		}
		// The field code is the lookup key, so an update cannot rename a field; if no field
		// matches, nothing is replaced but the view is still written.
		for(int i = 0; i < p.getFields().length; i++){
			if( p.getFields()[i].getCode().equals(field.getCode()) == true ){
				p.getFields()[i] = field;
				break;
			}
		}
		ModuleBo.writeView(system, module);
	}
	/**
	 * 在候选集中上移选中的域
	 * @param system
	 * @param module
	 * @param page
	 * @param fieldid
	 * @throws Exception
	 */
	public void up(String system, String module, String page, String fieldid) throws Exception{
		if( system == null || system.equals("") ||
				module == null || module.equals("") ||
				page == null || page.equals("")){
			throw new Exception("[系统号/模块号/页号]不能为空！");
		}
		PageBo bo = new PageBo();
		PageModel p = bo.getPage(system, module, page);
		if( p == null || p.getFields() == null){
			throw new Exception("页不存在！");
		}
		for(int i = 0; i < p.getFields().length; i++){
			if( p.getFields()[i].getCode().equals(fieldid) == false ){
				continue;
			}
			// 找到交换位置后退出
			if( i > 0 ){
				FieldModel field = p.getFields()[i-1];
				p.getFields()[i-1] = p.getFields()[i];
				p.getFields()[i] = field;
			}
			break;
		}
		ModuleBo.writeView(system, module);
	}
	/**
	 * 在候选集中下移选中的域
	 * @param system
	 * @param module
	 * @param page
	 * @param fieldid
	 * @throws Exception
	 */
	public void down(String system, String module, String page, String fieldid) throws Exception{
		if( system == null || system.equals("") ||
				module == null || module.equals("") ||
				page == null || page.equals("")){
			throw new Exception("[系统号/模块号/页号]不能为空！");
		}
		PageBo bo = new PageBo();
		PageModel p = bo.getPage(system, module, page);
		if( p == null || p.getFields() == null){
			throw new Exception("页不存在！");
		}
		for(int i = 0; i < p.getFields().length; i++){
			if( p.getFields()[i].getCode().equals(fieldid) == false ){
				continue;
			}
			// 找到交换位置后退出
			if( i < p.getFields().length-1 ){
				FieldModel field = p.getFields()[i+1];
				p.getFields()[i+1] = p.getFields()[i];
				p.getFields()[i] = field;
			}
			break;
		}
		ModuleBo.writeView(system, module);
	}
	/**
	 * 删除域
	 * @param system
	 * @param module
	 * @param page
	 * @param field
	 * @throws Exception
	 */
	public void deleteField(String system, String module, String page, String field) throws Exception{
		// A single delete is a one-element call to deleteFields, so both follow the same rules.
		this.deleteFields(system, module, page, new String[]{field});
	}
	/**
	 * 删除域列表
	 * @param system
	 * @param module
	 * @param page
	 * @param selected
	 * @throws Exception
	 */
	public void deleteFields(String system, String module, String page, String[] selected) throws Exception{
		if( system == null || system.equals("") ||
				module == null || module.equals("") ||
				page == null || page.equals("")){
			throw new Exception("[系统号/模块号/页号]不能为空！");
		}
		PageBo bo = new PageBo();
		PageModel p = bo.getPage(system, module, page);
		if( p == null || p.getFields() == null){
			throw new Exception("页不存在！");
		}
		// Fields whose code appears in selected are dropped and the others keep their order; an
		// empty selected keeps every field, and a null one throws.
		ArrayList<FieldModel> list = new ArrayList<FieldModel>();
		for(int i = 0; i < p.getFields().length; i++){
			boolean bDel = false;
			for(int n = 0; n < selected.length; n++){
				if( p.getFields()[i].getCode().equals(selected[n]) == true ){
					bDel = true;
					break;
				}
			}
			if( !bDel ){
				list.add(p.getFields()[i]);
			}
		}
		FieldModel[] fields = null;
		// When every field is removed the page gets null rather than an empty array, which matches
		// the null checks elsewhere.
		if( list.size() > 0 ){
			fields = new FieldModel[list.size()];
			list.toArray(fields);
		}
		p.setFields(fields);
		ModuleBo.writeView(system, module);
	}
	/**
	 * 取域程序对象的取得的字段列表
	 * @param meta
	 * @return
	 * @throws Exception
	 */
	public static ColumnModel[] getColumns(MetaDataModel meta) throws Exception {
		// Metadata with no type has no column source. Any type other than "pojo" reads the table
		// properties for catalog and item; "pojo" reads a class XML file instead.
		if( meta == null || meta.getType() == null || meta.getType().equals("") ){
			return null;
		}
		if( meta.getType().equals("pojo") == false ){
			TableModel t = AppData.getInstance().getTableProp(meta.getCatalog(), meta.getItem());
			if( t == null ){
				return null;
			}else{
				return t.getColumns();
			}
		}else{
			// For catalog "sys" and item "User" this reads WEB-INF/config/_classes/sys.User.xml
			// under the system path.
			String file = AppData.getInstance().getSystemPath() +
				"WEB-INF/config/_classes/" + meta.getCatalog() + "." + meta.getItem() + ".xml";
			// The deserialised object is cast directly, so a file that holds anything other than a
			// ClassModel throws.
			ClassModel cl = (ClassModel)XmlSerializer.getInstance().fromXMLFile(file);
			return cl.getFields();
		}
	}
	/**
	 * 取域程序对象中取得的字段列表
	 * @param meta
	 * @param srcfields
	 * @return
	 * @throws Exception
	 */
	public static FieldModel[] getFields(MetaDataModel meta, FieldModel[] srcfields) throws Exception {
		// The result lists the columns first, in column order. Each column uses the existing field
		// whose code matches it ignoring case, or else a new default field. Existing fields that
		// match no column follow in their original order.
		if( meta == null || meta.getType() == null || meta.getType().equals("") ){
			return srcfields;
		}
		ColumnModel[] cols = FieldBo.getColumns(meta);
		if( cols == null ){
			return srcfields;
		}
		ArrayList<FieldModel> list = new ArrayList<FieldModel>();
		// 列集合中的列
		for(int i = 0; i < cols.length; i++){
			FieldModel field = null;
			if( srcfields != null ){
				for(int n = 0; n < srcfields.length; n++){
					if( cols[i].getCode().equalsIgnoreCase(srcfields[n].getCode()) ){
						field = srcfields[n];
						break;
					}
				}
			}
			if( field != null ){
				list.add(field);
			}else{
				// New fields take the column code in lower case and start as TEXT controls.
				field = new FieldModel();
				//数据元号
				field.setCode( cols[i].getCode().toLowerCase() );
				//描述
				field.setName( cols[i].getName() );
				//数据类型
				field.setDataType("STRING");
				// Integer-like column types map to INTEGER and DOUBLE or FLOAT map to DOUBLE;
				// every other type name stays STRING.
				if( cols[i].getTypeName().equals("INTEGER") ||
						cols[i].getTypeName().equals("SHORT") ||
						cols[i].getTypeName().equals("LONG") ||
						cols[i].getTypeName().equals("NUMBER") ){
					field.setDataType("INTEGER");
				}else if( cols[i].getTypeName().equals("DOUBLE") ||
						cols[i].getTypeName().equals("FLOAT") ){
					field.setDataType("DOUBLE");
				}else{
					field.setDataType("STRING");
				}
				//是否必填
				if( cols[i].getMandatory() != null && cols[i].getMandatory().equals("NO")){
					field.setRequired("Y");
				}else{
					field.setRequired("N");
				}
				//长度
				if( cols[i].getLength() > 0 ){
					field.setLength( Integer.toString(cols[i].getLength()) );
				}else{
					field.setLength( "32" );
				}
				//小数位长度
				if( cols[i].getPrecision() > 0 ){
					field.setPrecision(Integer.toString(cols[i].getPrecision()));
				}
				field.setCtrlType("TEXT");
				//按长度估算宽度
				int nWidth = Integer.parseInt(field.getLength()) * 8;
				if( nWidth > 400 ){
					nWidth = 400;
				}
				//显示宽度
				if( nWidth > 108 ){
					field.setWidth(Integer.toString(nWidth));
				}
				list.add(field);
			}
		}
		//原有域中，不存在于列集合中的域
		if( srcfields != null ){
			for(int i = 0; i < srcfields.length; i++){
				boolean exist = false;
				for(int n = 0; n < cols.length; n++){
					if( srcfields[i].getCode().equalsIgnoreCase(cols[n].getCode()) ){
						exist = true;
						break;
					}
				}
				if( !exist ){
					list.add(srcfields[i]);
				}
			}
		}
		FieldModel[] fields = new FieldModel[list.size()];
		list.toArray(fields);
		return fields;
	}
	/**
	 * 取编辑器类型对应的字典选项
	 * @param system
	 * @param module
	 * @param ctltype
	 * @return
	 * @throws Exception
	 */
	public ItemModel[] listDicts(String system, String module, String ctltype) throws Exception{
		// No control type means no options. Each named type below builds items from its own
		// source, and any other type falls through to the dictionary catalogs.
		if( ctltype == null || ctltype.equals("") ){
			return null;
		}
		ItemModel[] items = null;
		if( ctltype.equals("GRID") ){
			GridBo bo = new GridBo();
			GridModel[] grids = bo.listGrids(system, module);
			if( grids == null ){
				return null;
			}
			// Grid, tree, attachment and recordset options all use the source's code as key and
			// its name as value.
			items = new ItemModel[grids.length];
			for(int i = 0; i < grids.length; i++){
				items[i] = new ItemModel();
				items[i].setKey(grids[i].getCode());
				items[i].setValue(grids[i].getName());
			}
			return items;
		}else if( ctltype.equals("TREE") ){
			TreeBo bo = new TreeBo();
			TreeModel[] trees = bo.listTrees(system, module);
			if( trees == null ){
				return null;
			}
			items = new ItemModel[trees.length];
			for(int i = 0; i < trees.length; i++){
				items[i] = new ItemModel();
				items[i].setKey(trees[i].getCode());
				items[i].setValue(trees[i].getName());
			}
			return items;
		}else if( ctltype.equals("ATTACH") ){
			AttachBo bo = new AttachBo();
			AttachmentModel[] attachs = bo.listAttachs();
			if( attachs == null ){
				return null;
			}
			items = new ItemModel[attachs.length];
			for(int i = 0; i < attachs.length; i++){
				items[i] = new ItemModel();
				items[i].setKey(attachs[i].getCode());
				items[i].setValue(attachs[i].getName());
			}
			return items;
		}else if( ctltype.equals("JSPPAGE") ){
			// Only names directly in the system's directory that end in ".jsp" are offered, each
			// used as both key and value. A missing directory, an empty one or one with no JSP
			// files returns null.
			File f = new File(AppData.getInstance().getSystemPath() + "/" + system);
			String[] names =f.list();
			if( names == null || names.length == 0 ){
				return null;
			}
			ArrayList<String> list = new ArrayList<String>();
			for(int i = 0; i < names.length; i++){
				if( names[i].endsWith(".jsp") == true ){
					list.add(names[i]);
				}
			}
			if( list.size() == 0 ){
				return null;
			}
			items = new ItemModel[list.size()];
			for(int i = 0; i < list.size(); i++){
				items[i] = new ItemModel();
				items[i].setKey(list.get(i));
				items[i].setValue(list.get(i));
			}
			return items;
		}else if( ctltype.equals("OFFICEOCX") || ctltype.equals("WORDTEXT") ){
			// Every entry in the office template directory is offered unfiltered. An empty
			// directory yields an empty array here, unlike the JSP case, and only a missing
			// directory yields null.
			File f = new File(AppData.getInstance().getSystemPath() + "/WEB-INF/templet/office");
			String[] names =f.list();
			if( names == null ){
				return null;
			}
			items = new ItemModel[names.length];
			for(int i = 0; i < names.length; i++){
				items[i] = new ItemModel();
				items[i].setKey(names[i]);
				items[i].setValue(names[i]);
			}
			return items;
		}else if( ctltype.equals("PORTLET") ){
			// Portlet items come from a different ItemModel type, whose name becomes the key and
			// whose value becomes the value.
			com.brivovia.framework.model.ItemModel[] its = AppData.getInstance().getPortletModules(null);
			if( its == null ){
				return null;
			}
			items = new ItemModel[its.length];
			for(int i = 0; i < its.length; i++){
				items[i] = new ItemModel();
				items[i].setKey(its[i].getName());
				items[i].setValue(its[i].getValue());
			}
			return items;
		}else if( ctltype.equals("RECORDSET") ){
			RecordsetViewBo bo = new RecordsetViewBo();
			RecordsetViewModel[] rs = bo.listRecordsetViews(system, module);
			if( rs == null ){
				return null;
			}
			items = new ItemModel[rs.length];
			for(int i = 0; i < rs.length; i++){
				items[i] = new ItemModel();
				items[i].setKey(rs[i].getCode());
				items[i].setValue(rs[i].getName());
			}
			return items;
		}
		// The dictionary catalog id is the key and its name the value.
		CatalogModel[] cs = AppData.getInstance().getDictCatalogs(system);
		if( cs == null ){
			return null;
		}
		items = new ItemModel[cs.length];
		for(int i = 0; i < cs.length; i++){
			items[i] = new ItemModel();
			items[i].setKey(cs[i].getId());
			items[i].setValue(cs[i].getName());
		}
		return items;
	}
	/**
	 * 取域列表
	 * @param system
	 * @param module
	 * @param templet
	 * @return
	 * @throws Exception
	 */
	public com.brivovia.framework.model.ItemModel[] getAllFields(String system, String module, String templet) throws Exception
	{
		// The templet code picks the page: the first templet entry whose templet matches gives a
		// page code, and then the page with that code is looked up in the same view.
		if( system == null || system.equals("") ||
				module == null || module.equals("") ||
				templet == null || templet.equals("") ){
			throw new Exception("[系统号/模块号/模板号] 不能为空！");
		}
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view == null || view.getPages() == null || view.getTemplets() == null ){
			throw new Exception("模块或页不存在！");
		}
		String page = null;
		for(int i = 0; i < view.getTemplets().length; i++){
			if( view.getTemplets()[i].getTemplet().equals(templet) ){
				page = view.getTemplets()[i].getPage();
				break;
			}
		}
		if( page == null ){
			throw new Exception("模板没有设置!");
		}
		PageModel p = null;
		for(int i = 0; i < view.getPages().length; i++){
			if( view.getPages()[i].getCode().equals(page) ){
				p = view.getPages()[i];
				break;
			}
		}
		if( p == null || p.getFields() == null){
			throw new Exception("页定义属性不存在或页中没有域！");
		}
		// Plain fields come first, each named by its code.
		ArrayList<com.brivovia.framework.model.ItemModel> list = new ArrayList<com.brivovia.framework.model.ItemModel>();
		for(int i = 0; i < p.getFields().length; i++){
			com.brivovia.framework.model.ItemModel item = new com.brivovia.framework.model.ItemModel();
			item.setName(p.getFields()[i].getCode());
			item.setValue(p.getFields()[i].getName());
			list.add(item);
		}
		// Field-set members follow, named "<set code>$<field code>", so field "city" in set "addr"
		// becomes "addr$city"; sets with no fields are skipped.
		if( p.getFieldSet() != null ){
			for(int i = 0; i < p.getFieldSet().length; i++){
				if( p.getFieldSet()[i].getFields() == null ){
					continue;
				}
				for(int n = 0; n < p.getFieldSet()[i].getFields().length; n++){
					com.brivovia.framework.model.ItemModel item = new com.brivovia.framework.model.ItemModel();
					item.setName(p.getFieldSet()[i].getCode() + "$" 
							+ p.getFieldSet()[i].getFields()[n].getCode());
					item.setValue(p.getFieldSet()[i].getFields()[n].getName());
					list.add(item);
				}
			}
		}
		com.brivovia.framework.model.ItemModel[] items = new com.brivovia.framework.model.ItemModel[list.size()];
		list.toArray(items);
		list.clear();
		return items;
	}
}

/*
 * Edits the column list of a grid held in the AppData grid map, keyed as system/module/gridid.
 * Each public editing method looks the grid up, builds or rearranges its ColumnModel array in
 * memory, stores the result back on the grid, then calls GridBo.writeGrid to persist the whole
 * grid. The import paths turn view field sets, a class's fields or a database table's columns into
 * new grid columns, skipping codes that already exist. getFieldSets builds the field-set choices
 * that impColumns later resolves, and getDictByColType supplies dictionary catalogs chosen by show
 * type.
 */
package com.brivovia.platform.view.bo.grid;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.MetaDataModel;
import com.brivovia.framework.model.db.TableModel;
import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.grid.ColumnModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.PojoMap;
import com.brivovia.framework.util.Utilities;
import com.brivovia.platform.view.bo.FieldBo;
import com.brivovia.platform.view.bo.SystemBo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 整个项目的表格的字段的增删改查
 *
 */
public class ColumnBo {
	
	/**
	 * 显示表格所有列集合
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @return 返回列模型数组
	 * @throws Exception
	 */
	public ColumnModel[] listColumns(String system,String module,String gridid) throws Exception{
		// system, module and gridid must each be non-null and non-empty, because all three are
		// joined into the lookup key below; an empty part would give a key such as "sys//g".
		if (system==null || system.equals("") || module==null || module.equals("") || gridid==null || gridid.equals("")){
			throw new Exception("[系统号/模块号/表号]为空！");
		}
		
		HashMap<String,GridModel> mapGrid = AppData.getInstance().getGrids();
		
		// Grids are found by the composite key system + "/" + module + "/" + gridid, e.g.
		// "crm/order/items".
		GridModel grid = mapGrid.get(system + "/" + module + "/" + gridid);
		
		// An unknown grid yields null here rather than an exception, unlike the editing methods
		// below.
		if (grid == null){
			return null;
		}else{
			
			return grid.getColumns(); 		//返回列集合
			
		}
		
	}
	
	/**
	 * 添加表格字段栏位
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @param col 字段栏位实体
	 * @throws Exception
	 */
	public void addColumn(String system,String module,String gridid,ColumnModel col) throws Exception{
		if (system==null || system.equals("") || module==null || module.equals("") || gridid==null || gridid.equals("")){
			throw new Exception("[系统号/模块号/表号]为空！");
		}
		
		HashMap<String,GridModel> mapGrid = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrid.get(system + "/" + module + "/" + gridid);
		
		if (grid == null){
			throw new Exception("数据表格不存在");
						
		}else{
			// The code is normalised with Utilities.formatCode before the duplicate check, so the
			// comparison uses the same form that is stored in the grid.
			col.setCode(Utilities.formatCode(col.getCode()));
			
			ArrayList<ColumnModel> list = new ArrayList<ColumnModel>();
			
			// Existing columns are copied in order and the new column goes last. A duplicate code
			// throws before setColumns is called, so the grid is left unchanged.
			if (grid.getColumns() != null){
				for(int i=0; i < grid.getColumns().length; i++){
					if (grid.getColumns()[i].getCode().equals(col.getCode())){
						throw new Exception("列号已经存在!");
					}
					
					list.add(grid.getColumns()[i]);
				}									
			}
			
			list.add(col);
			
			ColumnModel[] cols = new ColumnModel[list.size()];
			
			list.toArray(cols);
			
			// The grid object in the shared map is updated before writeGrid runs, so the in-memory
			// grid already holds the new column even if writing then fails.
			grid.setColumns(cols);
			
			GridBo.writeGrid(system, module, grid);
		}
	}
	
	/**
	 * 显示指定的表格字段
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @param code 字段编码
	 * @return 返回指定编码的字段
	 * @throws Exception
	 */
	public ColumnModel getColumn(String system,String module,String gridid,String code) throws Exception{
		if (system==null || system.equals("") || module==null || module.equals("") || gridid==null || gridid.equals("") || code==null || code.equals("")){
			throw new Exception("[系统号/模块号/表号/列号]为空！");
		}
		
		HashMap<String,GridModel> mapGrid = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrid.get(system + "/" + module + "/" + gridid);
		
		// A grid with no columns is reported the same way as a missing grid. A known grid that
		// lacks the requested code returns null.
		if (grid == null || grid.getColumns() == null){
			throw new Exception("数据表格不存在");			
		}else{
			
			for(int i=0; i < grid.getColumns().length; i++){
							
				if (grid.getColumns()[i].getCode().equals(code)){
					return grid.getColumns()[i];
				}	
				
			}
		}
		
		return null;
	}
	
	/**
	 * 修改表格的字段
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @param col 字段实体
	 * @throws Exception
	 */
	public void updateColumn(String system,String module,String gridid,ColumnModel col) throws Exception{
		if (system==null || system.equals("") || module==null || module.equals("") || gridid==null || gridid.equals("") || col==null){
			throw new Exception("[系统号/模块号/表号/列]为空！");
		}
		
		HashMap<String,GridModel> mapGrid = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrid.get(system + "/" + module + "/" + gridid);
		
		if (grid == null || grid.getColumns() == null){
			throw new Exception("数据表格不存在");						
		}else{
			
			// The column is matched by code, so this method cannot change a column's code. The
			// first match is assigned into the array from getColumns. If nothing matches, the grid
			// is still written as it was.
			for(int i=0; i < grid.getColumns().length; i++){
								
				if (grid.getColumns()[i].getCode().equals(col.getCode())){					
					grid.getColumns()[i] = col;					
					break;
				}	
			}
			
			GridBo.writeGrid(system, module, grid);
		}
		
	}
	
	/**
	 * 将表格的字段向上移动一个位置
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @param col 字段编码
	 * @throws Exception
	 */
	public void up(String system,String module,String gridid,String col) throws Exception{
		if (system==null || system.equals("") || module==null || module.equals("") || gridid==null || gridid.equals("") || col==null || col.equals("")){
			throw new Exception("[系统号/模块号/表号/列]为空！");
		}
		
		HashMap<String,GridModel> mapGrid = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrid.get(system + "/" + module + "/" + gridid);
		
		if (grid == null || grid.getColumns() == null){
			throw new Exception("数据表格不存在");						
		}else{
			
			for(int i=0; i < grid.getColumns().length; i++){
								
				if (grid.getColumns()[i].getCode().equals(col)){
					
					// A match at index 0 stays where it is. For example, [a,b,c] with "b" becomes
					// [b,a,c], while "a" leaves the order unchanged. The grid is written in both
					// cases.
					if (i > 0){
						ColumnModel cm = grid.getColumns()[i-1];
						grid.getColumns()[i-1] = grid.getColumns()[i];
						grid.getColumns()[i] = cm;
					}
					
					break;
				}	
			}
			
			GridBo.writeGrid(system, module, grid);
		}
		
	}
	
	/**
	 * 将表格的字段向下移动一个位置
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @param col 字段编码
	 * @throws Exception
	 */
	public void down(String system,String module,String gridid,String col) throws Exception{
		if (system==null || system.equals("") || module==null || module.equals("") || gridid==null || gridid.equals("") || col==null || col.equals("")){
			throw new Exception("[系统号/模块号/表号/列]为空！");
		}
		
		HashMap<String,GridModel> mapGrid = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrid.get(system + "/" + module + "/" + gridid);
		
		if (grid == null || grid.getColumns() == null){
			throw new Exception("数据表格不存在");						
		}else{
			
			for(int i=0; i < grid.getColumns().length; i++){
								
				if (grid.getColumns()[i].getCode().equals(col)){
					
					// This mirrors up: the last column stays put, and [a,b,c] with "b" becomes
					// [a,c,b].
					if (i < grid.getColumns().length - 1){
						ColumnModel cm = grid.getColumns()[i+1];
						grid.getColumns()[i+1] = grid.getColumns()[i];
						grid.getColumns()[i] = cm;
					}
					
					break;
				}	
			}
			
			GridBo.writeGrid(system, module, grid);
		}
		
	}
	
	/**
	 * 删除表格的指定的字段
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @param code 字段编码
	 * @throws Exception
	 */
	public void deleteColumn(String system,String module,String gridid,String code) throws Exception{
		
		// The single code is wrapped in a one-element array so that single and batch deletes share
		// one path.
		deleteColumns(system, module, gridid, new String[]{code});
		
	}
	
	/**
	 * 删除表格的指定的多个字段
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @param selected 字段编码
	 * @throws Exception
	 */
	public void deleteColumns(String system,String module,String gridid,String[] selected) throws Exception{
		// Only the grid key parts are validated here. Selected codes that match no column are
		// simply ignored.
		if (system==null || system.equals("") || module==null || module.equals("") || gridid==null || gridid.equals("")){
			throw new Exception("[系统号/模块号/表号/列]为空！");
		}
		
		HashMap<String,GridModel> mapGrid = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrid.get(system + "/" + module + "/" + gridid);
		
		if (grid == null || grid.getColumns() == null){
			throw new Exception("数据表格不存在");						
		}else{
			ArrayList<ColumnModel> list = new ArrayList<ColumnModel>();
			
			// Each column is kept unless its code equals one of the selected codes, and the
			// original order is preserved. For example, [a,b,c] minus {b,x} leaves [a,c].
			for(int i=0; i < grid.getColumns().length; i++){
				
				boolean bDel = false;
				
				for(int n=0; n < selected.length; n++){
					if (grid.getColumns()[i].getCode().equals(selected[n])){
						bDel = true;
						break;
					}	
				}
								
				if (bDel == false){
					list.add(grid.getColumns()[i]);
				}
				
			}
			
			ColumnModel[] cols = null;
			
			// When every column is removed, the grid's columns become null rather than an empty
			// array. This is why the other methods test getColumns() for null.
			if (list.size() > 0){
				cols = new ColumnModel[list.size()];
				list.toArray(cols);				
			}
			
			grid.setColumns(cols);
			
			GridBo.writeGrid(system, module, grid);
		}
		
	}
	
	/**
	 * 得到字段域组（布局页的字段域组）
	 * @param system 系统编码
	 * @param module 功能编码
	 * @return 返回指定系统编码的的功能的字段域组
	 * @throws Exception
	 */
	public ItemModel[] getFieldSets(String system, String module) throws Exception{
		// Returns one entry per page, keyed by the page code, followed by one entry per field set
		// of that page. A field-set entry has the key "pageCode|setCode" and the label
		// "pageName>setName"; for example, page p1 with set s1 gives the keys "p1" and "p1|s1".
		// getFields parses this same key format.
		ViewModel view = AppData.getInstance().getView(system, module);
		
		if (view == null || view.getPages() == null){
			return null;
		}
		
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		
		for(int i=0; i < view.getPages().length; i++){
			ItemModel item = new ItemModel();
			
			item.setKey(view.getPages()[i].getCode());
			item.setValue(view.getPages()[i].getName());
			
			list.add(item);
			
			if (view.getPages()[i].getFieldSet() != null){
				for(int n=0; n < view.getPages()[i].getFieldSet().length; n++){
					item = new ItemModel();
					
					item.setKey(view.getPages()[i].getCode() + "|" + view.getPages()[i].getFieldSet()[n].getCode());
					item.setValue(view.getPages()[i].getName() + ">" + view.getPages()[i].getFieldSet()[n].getName());
					
					list.add(item);
				}				
			}
		}
		
		ItemModel[] items = new ItemModel[list.size()];
		
		list.toArray(items);
		
		return items;
	}
	
	/**
	 * 将元数据的列新增到表格字段信息
	 * @param grid 表格模型（表格的数据信息，描述了一个表格实体）
	 * @param meta 元数据模型
	 * @throws Exception
	 */
	public void impMetaColumns(GridModel grid, MetaDataModel meta) throws Exception{
		
		// The metadata is converted into db column models via FieldBo and merged through the
		// db-column overload of addColumn. The grid changes only in memory here, because no
		// writeGrid call follows.
		com.brivovia.framework.model.db.ColumnModel[] cols = FieldBo.getColumns(meta);
		
		if (cols == null){
			return;
		}
		
		addColumn(grid, cols);
		
	}
	
	/**
	 * 导入字段信息到表格字段项目中
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @param map 导入字段的各个参数（各个时表格字段保存的各个信息）
	 * @throws Exception
	 */
	public void impColumns(String system,String module,String gridid,HashMap<String,String> map) throws Exception{
		// The map's "type" entry selects the source. "fieldset" reads the "fieldset" key, "class"
		// reads "classname", and any other value reads "dsn" and "table".
		System.out.println(map);
		
		String type = map.get("type");	//字段添加类型（fieldset：字段域，class：PO对象，其它：数据表）
		
		HashMap<String,GridModel> mapGrid = AppData.getInstance().getGrids();
		
		// A key missing from the map throws an exception, while a key mapped to null only logs and
		// returns.
		if (mapGrid.containsKey(system + "/" + module + "/" + gridid) == false){
			throw new Exception("子表不存在!");
		}
		
		GridModel grid = mapGrid.get(system + "/" + module + "/" + gridid);
		
		if (grid == null){
			System.out.println("表格：" + system + ">" + module + ">" + gridid + "无法获得！");
			return;
		}
		
		if (type.equals("fieldset")){	//字段域
			String fieldset = map.get("fieldset");	//字段域编码
			
			FieldModel[] fields = getFields(system, module, gridid, fieldset);
			
			if (fields == null){
				System.out.println("没有导入任何域！");
				return;
			}
			
			// Field-set import writes the grid and returns early, so the class/table branch below
			// never runs for it.
			addColumn(grid, fields);
			
			GridBo.writeGrid(system, module, grid);
			return;
		}
		
		com.brivovia.framework.model.db.ColumnModel[] cols = null;
		
		if (type.equals("class")){		//PO对象
			String className = map.get("classname");	//PO对象名称
			
			cols = PojoMap.getClassFields(className);
		}
		else{							//数据表
			String dsn = map.get("dsn");	//数据库名称
			String table = map.get("table");	//表名
			
			TableModel t = AppData.getInstance().getTableProp(dsn, table);
			
			if (t != null){
				cols = t.getColumns();
			}
		}
		
		// When a class or table yields no columns, the grid is left untouched and is not written.
		if (cols == null){
			System.out.println("没有需要导入的列！");
			return;
		}
		
		addColumn(grid, cols); 	
		
		//写入grid文件
		GridBo.writeGrid(system, module, grid);
		
	}
	
	/**
	 * 获得字段域对象（布局中的字段域信息）
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param grid 表格 编码
	 * @param fieldset 字段域名称
	 * @return 返回导入字段的集合（字段域模型的字段信息）
	 */
	private FieldModel[] getFields(String system,String module,String grid,String fieldset){
		ViewModel view = AppData.getInstance().getView(system, module);
		
		String code = null;
		String fset = null;
		
		// A value without "|" names a page and returns that page's own fields. A "page|set" value
		// returns the fields of the named set inside that page, matching the keys built by
		// getFieldSets. The method returns null when no page or set matches.
		if (fieldset.indexOf("|") == -1){	//第一层字段域
			code = fieldset;
			
		}else{		//子字段域
			String[] s = fieldset.split("\\|");
			code = s[0];
			fset = s[1];
			
		}
		
		for(int i=0; i < view.getPages().length; i++){	//遍历页域
			
			if (view.getPages()[i].getCode().equals(code)){	//得到页域
				
				if (fset == null){	//页域
					
					return view.getPages()[i].getFields();
					
				}else{	//子页域
					
					if (view.getPages()[i].getFieldSet() == null){
						return null;
						
					}else{
						
						for(int n=0; n < view.getPages()[i].getFieldSet().length; n++){	//遍历子页域
							
							if (view.getPages()[i].getFieldSet()[n].getCode().equals(fset)){	//字段域
								return view.getPages()[i].getFieldSet()[n].getFields();
								
							}
						}
						
					}
					
				}
				
			}
		}
		
		return null;
	}
	
	/**
	 * 添加表格字段（字段域数组）
	 * @param grid 表格模型
	 * @param fields 字段数组（字段域信息）
	 * @throws Exception
	 */
	private void addColumn(GridModel grid,FieldModel[] fields) throws Exception{
		// Existing columns are kept first, in their order, and new ones are appended in the order
		// of the fields array.
		ArrayList<ColumnModel> list = new ArrayList<ColumnModel>();
		
		if (grid.getColumns() != null){	//不为空
			for(int i=0; i < grid.getColumns().length; i++){	//循环添加已经存在的字段
				list.add(grid.getColumns()[i]);
			}
		}
		
		for(int i=0; i < fields.length; i++){		//循环发想要添加的所有字段（新的字段）
			
			boolean bExist = false;		//字段域里面的字段是否存在 
			
			if (grid.getColumns() != null){	//控制表格里面所有字段
				
				for(int n=0; n < grid.getColumns().length; n++){ 	//已存在的字段
					
					// Matching is case-sensitive and checks only the columns the grid held before
					// this call. A field whose code matches an existing column is skipped, and
					// nothing else is.
					if (grid.getColumns()[n].getCode().equals(fields[i].getCode())){	//已存在的字段将被跳过
						bExist = true;
						break;
					}
				}
				
			}
			
			if (bExist == false){		//没有
				
				ColumnModel col = new ColumnModel(); 	//创建新的字段
				
				col.setCode(fields[i].getCode());
				col.setTitle(fields[i].getName());
				col.setAlign("center");
				col.setDataType(fields[i].getDataType());
				col.setDefaultValue(fields[i].getDefaults());
				col.setDictId(fields[i].getDict());
				// The dict type is always "L". The show type becomes COMBOX when the field has a
				// non-empty dictionary and TEXT otherwise.
				col.setDictType("L");
				col.setIsNotNull(fields[i].getRequired());
				
				// Length and precision are strings on the field and are parsed only when
				// non-empty. A non-numeric value makes Integer.parseInt throw
				// NumberFormatException, which aborts the import before setColumns is called.
				if (fields[i].getLength() != null && fields[i].getLength().equals("") == false){
					col.setLength(Integer.parseInt(fields[i].getLength()));
				}
				
				if (fields[i].getPrecision() != null && fields[i].getPrecision().equals("") == false){
					col.setPrecision(Integer.parseInt(fields[i].getPrecision()));
				}
				
				if (fields[i].getDict() != null && fields[i].getDict().equals("") == false){
					col.setShowType("COMBOX");
					
				}else{
					col.setShowType("TEXT");
				}
				
				// The width is 16 per character of the field name, stored as a string; a
				// 4-character name gives "64".
				col.setWidth(Integer.toString(fields[i].getName().length() * 16));
				
				list.add(col);
			}
		}
		
		ColumnModel[] cols = new ColumnModel[list.size()];
		
		list.toArray(cols);
		
		grid.setColumns(cols);
	}
	
	/**
	 * 添加列
	 * @param grid
	 * @param cols
	 * @throws Exception
	 */
	private void addColumn(GridModel grid,com.brivovia.framework.model.db.ColumnModel[] cols) throws Exception{
		ArrayList<ColumnModel> list = new ArrayList<ColumnModel>();
		
		if (grid.getColumns() != null){
			for(int i=0; i < grid.getColumns().length; i++){
				list.add(grid.getColumns()[i]);
			}
		}
		
		for(int i=0; i < cols.length; i++){
			
			boolean bExist = false;		//列是否已存在 
			
			if (grid.getColumns() != null){	//控制表格里面所有字段
				
				for(int n=0; n < grid.getColumns().length; n++){ 
					
					// Unlike the field-set overload, matching here ignores case and the new code
					// is stored lower-cased. So a source column "ORDER_ID" is skipped when
					// "order_id" already exists.
					if (grid.getColumns()[n].getCode().equalsIgnoreCase(cols[i].getCode())){	//已存在的字段将被跳过
						bExist = true;
						break;
					}
				}
				
			}
			
			if (bExist == false){		//没有
				
				ColumnModel col = new ColumnModel();
				
				col.setCode(cols[i].getCode().toLowerCase());
				col.setTitle(cols[i].getName());
				col.setAlign("center");
						
				// Type names map onto three grid types. INTEGER, SHORT, LONG and NUMBER become
				// INTEGER; DOUBLE and FLOAT become DOUBLE; any other name, e.g. DATE or VARCHAR,
				// becomes STRING.
				if (cols[i].getTypeName().equals("INTEGER") || cols[i].getTypeName().equals("SHORT") || 
						cols[i].getTypeName().equals("LONG") || cols[i].getTypeName().equals("NUMBER")){
					col.setDataType("INTEGER");
				}
				else if (cols[i].getTypeName().equals("DOUBLE") || cols[i].getTypeName().equals("FLOAT")){
					col.setDataType("DOUBLE");
				}
				else{
					col.setDataType("STRING");
				}		
				
				// Not-null is set to "Y" only when mandatory equals "Y" or "NO"; null or any other
				// value gives "N".
				if (cols[i].getMandatory() != null && (cols[i].getMandatory().equals("Y") || cols[i].getMandatory().equals("NO"))){
					col.setIsNotNull("Y");
				}else{
					col.setIsNotNull("N");
				}				
				
				col.setDefaultValue(cols[i].getDefaultValue());
				
				col.setLength(cols[i].getLength());
				col.setPrecision(cols[i].getPrecision());
				col.setShowType("TEXT");
				
				// The same width rule applies: 16 per character of the column name.
				col.setWidth(Integer.toString(cols[i].getName().length() * 16));
							
				list.add(col);
			}
		}
		
		ColumnModel[] s = new ColumnModel[list.size()];
		list.toArray(s);
		
		grid.setColumns(s);
	}

	/**
	 * 根据字段类型取出有用的系统码表
	 * @param system 系统编码
	 * @param showtype 字段类型
	 * @return 返回指定系统编码的码表
	 * @throws Exception
	 */
	public CatalogModel[] getDictByColType(String system,String showtype) throws Exception{
		CatalogModel[] cs = null;		//目录表模型
		
		// With no show type, all dictionary catalogs of the system are returned. IMAGE instead
		// returns SystemBo's icon list, using each icon's name as the catalog id and its value as
		// the catalog name. Any other show type also falls through to all catalogs.
		if (showtype == null){		//不存在
			return AppData.getInstance().getDictCatalogs(system);		//没有给出字段类型时返回系统的所有码表
			
		}else if (showtype.equals("IMAGE"))	{	//字段类型时图片
			SystemBo bo = new SystemBo();
			
			com.brivovia.framework.model.ItemModel[] items = bo.getIcons();
			
			if (items == null){
				return null;
			}
			
			cs = new CatalogModel[items.length];
			
			for(int i=0; i < items.length; i++){
				cs[i] = new CatalogModel();
				
				cs[i].setId(items[i].getName());
				cs[i].setName(items[i].getValue());
			}
			
			return cs;
		}
		
		return AppData.getInstance().getDictCatalogs(system);
	}
	
}

/*
 * Stores data-grid definitions in two places: the shared AppData cache, keyed
 * "system/module/code", and one "<code>-grid.xml" file per grid in the module's folder inside the
 * application config directory. Reads use only the cache. Writes update the cache and then
 * serialize the cached GridModel to its file. Every path is built by moduleDir and passed through
 * checkPath before a file is written or deleted. writeGrid is static so the other grid classes can
 * save a cached grid after changing it.
 */
package com.brivovia.platform.view.bo.grid;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.MetaDataModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GridBo {
	
	/**
	 * 读取子表列表
	 * 
	 * @param system
	 * @param module
	 * @return
	 * @throws Exception
	 */
	public GridModel[] listGrids(String system,String module) throws Exception {
		if(system==null||system.equals("")||module==null||module.equals("")) {
			throw new Exception("[系统号/模块号]为空！");
		}
		
		String dir=moduleDir(system,module); 
		// Only names ending in "-grid.xml" are listed. Each one is looked up in the cache under
		// the same key form, and names with no cached entry are skipped, so a file on its own
		// never produces a result. Having no files and having no matches both give null.
		String[] grids=FileIO.getFilesByEnds(dir, "-grid.xml");
		if(grids==null) {
			return null;
		}
		
		ArrayList<GridModel> list=new ArrayList<GridModel>();
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		
		for(int i=0;i<grids.length;i++) {
			if(mapGrid.containsKey(system+"/"+module+"/"+grids[i])) {
				list.add(mapGrid.get(system+"/"+module+"/"+grids[i]));
			}
		}
		
		if(list.size()==0) {
			return null;
		}
		GridModel[] gs=new GridModel[list.size()];
		list.toArray(gs);
		
		return gs;
	}
	
	/**
	 * 新增子表
	 * 
	 * @param system
	 * @param module
	 * @param grid
	 * @throws Exception
	 */
	public void addGrid(String system,String module,GridModel grid) throws Exception {
		// The code is normalised by Utilities.formatCode before anything else, so the file name
		// and the cache key are built from the same normalised value.
		grid.setCode(Utilities.formatCode(grid.getCode()));
		if(system==null||system.equals("")||module==null||module.equals("")) {
			throw new Exception("[系统号/模块号]为空！");
		}
		
		String dir=moduleDir(system,module); 
		String file=checkPath(dir, dir+grid.getCode()+"-grid.xml");
		
		//写入缓存
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		if(mapGrid.containsKey(system+"/"+module+"/"+grid.getCode())) {
			throw new Exception("子表号已经存在!");
		}
		// The grid is cached before its columns are imported and before its file is written. A
		// failure in either step therefore leaves the grid in the cache with no file. The same
		// object that goes into the cache is the one passed to column import and serialized.
		mapGrid.put(system+"/"+module+"/"+grid.getCode(), grid);
		
		//生成列表
		if(grid.getMetaData()!=null&&!grid.getMetaData().equals("")) {
			ColumnBo bo=new ColumnBo();
			MetaDataModel meta=AppData.getInstance().getMetaData(system, module,grid.getMetaData());
			bo.impMetaColumns(grid, meta);
		}
		
		XmlSerializer.getInstance().toXMLFile(grid, file);
	}
	
	/**
	 * 读取子表
	 * 
	 * @param system
	 * @param module
	 * @param gridid
	 * @return
	 * @throws Exception
	 */
	public GridModel getGrid(String system,String module,String gridid) throws Exception {
		if(system==null||system.equals("")||module==null||module.equals("")) {
			throw new Exception("[系统号/模块号]为空！");
		}
		
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		return mapGrid.get(system+"/"+module+"/"+gridid);
	}
	
	/**
	 * 修改子表
	 * 
	 * @param system
	 * @param module
	 * @param grid
	 * @throws Exception
	 */
	public void updateGrid(String system,String module,GridModel grid) throws Exception {
		if(system==null||system.equals("")||module==null||module.equals("")) {
			throw new Exception("[系统号/模块号]为空！");
		}
		
		//更新缓存
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		if(!mapGrid.containsKey(system+"/"+module+"/"+grid.getCode())) {
			throw new Exception("子表不存在!");
		}
		// Only the listed properties are copied onto the cached instance, so columns, display
		// entries and handlers keep their cached values. The lookup uses the code exactly as
		// given, without formatCode.
		GridModel g=mapGrid.get(system+"/"+module+"/"+grid.getCode());
		g.setName(grid.getName());
		g.setOnRowChange(grid.getOnRowChange());
		g.setOnRowSelected(grid.getOnRowSelected());
		g.setRowsPerPage(grid.getRowsPerPage());
		g.setBox(grid.getBox());
		g.setIndex(grid.getIndex());
		g.setPageControl(grid.getPageControl());
		g.setState(grid.getState());
		g.setMetaData(grid.getMetaData());
		g.setExportXls(grid.getExportXls());
		g.setAloneOptArea(grid.getAloneOptArea());
		
		String dir=moduleDir(system,module);
		String file=checkPath(dir, dir+g.getCode()+"-grid.xml");
		
		//生成列表
		ColumnBo bo=new ColumnBo();
		if(g.getMetaData()!=null&&!g.getMetaData().equals("")) {
			MetaDataModel meta=AppData.getInstance().getMetaData(system, module,g.getMetaData());
			bo.impMetaColumns(g, meta);
		}		
		
		XmlSerializer.getInstance().toXMLFile(g, file);
	}
	
	/**
	 * 删除子表
	 * 
	 * @param system
	 * @param module
	 * @param selected
	 * @throws Exception
	 */
	public void deleteGrids(String system,String module,String[] selected) throws Exception {
		if(system==null||system.equals("")||module==null||module.equals("")) {
			throw new Exception("[系统号/模块号]为空！");
		}
		
		HashMap<String,GridModel> mapGrid=AppData.getInstance().getGrids();
		
		String dir=moduleDir(system,module); 
		// For each selected code in turn, the path is checked, the cache entry is removed and the
		// file is deleted. A code that fails the path check throws after the earlier codes have
		// already been deleted.
		for(int i=0;i<selected.length;i++) {
			String file=checkPath(dir, dir+selected[i]+"-grid.xml");
			mapGrid.remove(system+"/"+module+"/"+selected[i]);
			FileIO.delFile(file);
		}
		
	}
	
	/**
	 * 物理写入子表
	 * 
	 * @param system
	 * @param module
	 * @param grid
	 * @throws Exception
	 */
	public static void writeGrid(String system,String module,GridModel grid) throws Exception {
		String dir=moduleDir(system,module);
		String file=checkPath(dir, dir+grid.getCode()+"-grid.xml");
		XmlSerializer.getInstance().toXMLFile(grid, file);
	}
	
	private static String moduleDir(String system,String module) throws Exception {
		String base=AppData.getInstance().getAppConfigDir()+"/";
		// The trailing "/" lets callers append "<code>-grid.xml" directly. A system or module
		// value such as ".." that would leave the config directory is refused here.
		return checkPath(base, base+system+"/"+module+"/");
	}
	
	private static String checkPath(String base,String path) throws Exception {
		String root=new File(base).getCanonicalPath();
		// The separator is appended so that a sibling folder such as "/cfg-old" does not count as
		// inside "/cfg". As a result, a path whose canonical form is the base itself is rejected
		// too.
		if(!root.endsWith(File.separator)) {
			root+=File.separator;
		}
		if(!new File(path).getCanonicalPath().startsWith(root)) {
			throw new Exception("路径超出配置目录!");
		}
		// The path is returned as passed in, not in its canonical form.
		return path;
	}
}

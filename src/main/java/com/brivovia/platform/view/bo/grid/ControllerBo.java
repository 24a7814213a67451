package com.brivovia.platform.view.bo.grid;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.grid.GridControlModel;
import com.brivovia.framework.model.grid.GridModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 表格控制项的增删改查
 *
 */
public class ControllerBo {
	
	/**
	 * 显示所有表格项（控制表格）
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @return 返回指定表格的所有控制项数组
	 * @throws Exception
	 */
	public GridControlModel[] listControls(String system,String module,String gridid) throws Exception{
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrid.get(system + "/" + module + "/" + gridid);
		
		if (grid == null){	//表格实体为空
			return null;
			
		}else{
			
			return grid.getControls();
		}
	}
	
	/**
	 * 保存控制项（控制表格）
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @param control 表格控制项
	 * @throws Exception
	 */
	public void saveControl(String system,String module,String gridid,GridControlModel control) throws Exception{
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrid.get(system + "/" + module + "/" + gridid);
		
		// A missing grid is a silent no-op here, not an exception.
		if (grid == null){	//表格数据
			return;
		}
		
		// Codes are lowercased before the duplicate check and before storing, so "Edit" and "edit"
		// collide.
		control.setCode(control.getCode().toLowerCase());
		
		GridControlModel[] controls = grid.getControls();	//获得表格项数组
		
		ArrayList<GridControlModel> list = new ArrayList<GridControlModel>();
		
		if (controls != null){
			for(int i=0; i < controls.length; i++){
				// A duplicate aborts before anything is changed or written.
				if (controls[i].getCode().equals(control.getCode())){	//已存在
					throw new Exception("控制号已经存在!");
				}
				
				list.add(controls[i]);
			}	
		}
		
		list.add(control);	//没存在，添加
		
		controls = new GridControlModel[list.size()];
		
		list.toArray(controls);
		
		grid.setControls(controls);
		
		GridBo.writeGrid(system, module, grid);
		
	}
	
	/**
	 * 更新控制项
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @param control 表格项
	 * @throws Exception
	 */
	public void updateControl(String system,String module,String gridid,GridControlModel control) throws Exception{
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrid.get(system + "/" + module + "/" + gridid);
		
		if (grid == null || grid.getControls() == null){
			return;
		}
		
		// The code is lowercased to match the form saveControl stores.
		control.setCode(control.getCode().toLowerCase());
		GridControlModel[] controls = grid.getControls();		
		for(int i=0; i < controls.length; i++){
			if (controls[i].getCode().equals(control.getCode())){
				controls[i] = control;
				
				// The grid is written only when a code matched. An unknown code changes nothing.
				GridBo.writeGrid(system, module, grid);
				break;
			}
		}
		
	}
	
	/**
	 * 删除控制项
	 * @param system 系统编码
	 * @param module 功能编码
	 * @param gridid 表格编码
	 * @param control 表格项
	 * @throws Exception
	 */
	public void deleteControls(String system,String module,String gridid,GridControlModel control) throws Exception{
		HashMap<String, GridModel> mapGrid = AppData.getInstance().getGrids();
		
		GridModel grid = mapGrid.get(system + "/" + module + "/" + gridid);
		
		if (grid == null || grid.getControls() == null){
			return;
		}else{
			GridControlModel[] controls = grid.getControls();
			
			ArrayList<GridControlModel> list = new ArrayList<GridControlModel>();
			
			for(int i=0; i < controls.length; i++){
				// Every control with this code is removed. The code is compared exactly as passed.
				if (controls[i].getCode().equals(control.getCode()) == false){	//保留编码不同的控制项
					list.add(controls[i]);
				}
			}
			
			controls = null;
			
			// Removing the last control stores null, not an empty array. updateControl and
			// deleteControls then return without doing anything.
			if (list.size() > 0){
				controls = new GridControlModel[list.size()];
				
				list.toArray(controls);
				
			}
			
			grid.setControls(controls);
			
			GridBo.writeGrid(system, module, grid);
			
		}
		
	}
	
}

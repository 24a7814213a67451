package com.brivovia.framework;

import com.brivovia.framework.model.AttachmentModel;
import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.NavigatorModel;
import com.brivovia.framework.model.ScheduleModel;
import com.brivovia.framework.model.biz.BusinessModel;
import com.brivovia.framework.model.biz.MetaDataModel;
import com.brivovia.framework.model.db.DsnModel;
import com.brivovia.framework.model.db.TableModel;
import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.grid.RecordsetViewModel;
import com.brivovia.framework.model.tree.TreeModel;
import com.brivovia.framework.model.view.ViewModel;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class AppData {
	private static AppData instance = new AppData();
	public static AppData getInstance() { return instance; }
	public String getSystemPath() { return null; }
	public String getAppConfigDir() { return null; }
	public String getContextPath() { return null; }
	public ItemModel[] getSystemsList() { return null; }
	public void setSystems(ItemModel[] items) { }
	public HashMap<String, ViewModel> getModuleView() { return null; }
	public ViewModel getView(String system, String module) { return null; }
	public HashMap<String, GridModel> getGrids() { return null; }
	public GridModel getGrid(String system, String module, String grid) { return null; }
	public HashMap<String, TreeModel> getTrees() { return null; }
	public TreeModel getTreeProp(String system, String module, String tree) { return null; }
	public HashMap<String, MetaDataModel> getAllMetaData() { return null; }
	public MetaDataModel getMetaData(String system, String module, String code) { return null; }
	public HashMap<String, BusinessModel> getAllBiz() { return null; }
	public BusinessModel getBusiness(String system, String module, String code) { return null; }
	public HashMap<String, RecordsetViewModel> getRecordsetViews() { return null; }
	public HashMap<String, CatalogModel> getDicts() { return null; }
	public CatalogModel[] getDictCatalogs(String system) { return null; }
	public CatalogModel getDictCatalog(String system, String id) { return null; }
	public ItemModel getRole(String code) { return null; }
	public void updateRole(ItemModel role) { }
	public void deleteRoles(String[] roles) { }
	public AttachmentModel[] getAttachs() { return null; }
	public void reloadAttachs() throws Exception { }
	public NavigatorModel getNavigator() { return null; }
	public DsnModel[] getAllDsn() { return null; }
	public void setDsn(DsnModel[] dsn) { }
	public TableModel getTableProp(String dsn, String table) { return null; }
	public String[][] getConfigItems(String section, String name) { return null; }
	public LinkedHashMap<String, ScheduleModel> getSchedules() { return null; }
	public ItemModel[] getPortletModules(String system) { return null; }
	public void refreshSystemNavigator(String system) throws Exception { }
}

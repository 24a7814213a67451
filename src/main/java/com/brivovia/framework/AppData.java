/*
 * Singleton in-memory cache of the application's configuration, loaded from XML files under
 * WEB-INF by start. start stores the system path first, since every file location is derived from
 * it, then reads config.xml, each system's dictionaries, roles and module subdirectories,
 * attachments, navigator, data sources with their tables and views, and schedule files. Lookups
 * join system, module and code with slashes into map keys. Getters hand out the live maps and
 * arrays, and setters and update methods replace entries, so callers change the cache directly.
 * Files read as null leave the matching cache empty.
 */
package com.brivovia.framework;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.model.AppItemModel;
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
import com.brivovia.framework.xml.SystemXml;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * <p>Description: 应用数据。start(系统路径)从WEB-INF下的配置文件装入全部缓存，
 * 业务对象修改文件时同步修改这些缓存。</p>
 */
public class AppData {

	/**
	 * Created eagerly; its caches stay null until start runs, so getters called before start
	 * return null or throw.
	 */
	private static AppData instance = new AppData();

	/** 系统路径，即WEB-INF所在的目录，以/结尾 */
	private String systemPath;
	/**
	 * Systems listed in config.xml; loadSystem is run once for each name.
	 */
	private ItemModel[] systems;
	/**
	 * Keyed by "section/name", as read from config.xml.
	 */
	private HashMap<String, String[][]> configItems;
	/**
	 * The LinkedHashMap caches keep load order; module views are keyed "system/module", the other
	 * module caches "system/module/code".
	 */
	private LinkedHashMap<String, ViewModel> moduleView;
	private LinkedHashMap<String, GridModel> grids;
	private LinkedHashMap<String, TreeModel> trees;
	private LinkedHashMap<String, MetaDataModel> metaData;
	private LinkedHashMap<String, BusinessModel> business;
	private LinkedHashMap<String, RecordsetViewModel> recordsetViews;
	private LinkedHashMap<String, CatalogModel> dicts;
	private LinkedHashMap<String, ItemModel> roles;
	private AttachmentModel[] attachs;
	private NavigatorModel navigator;
	private DsnModel[] dsn;
	/** 数据源 -> (表号 -> 表定义) */
	private HashMap<String, LinkedHashMap<String, TableModel>> tables;
	/**
	 * Plans keyed by code, in sorted file name order.
	 */
	private LinkedHashMap<String, ScheduleModel> schedules;

	private AppData() {
	}

	public static AppData getInstance() {
		return instance;
	}

	/**
	 * 功能: 在系统路径上启动，装入全部缓存
	 * @param path 系统路径（WEB-INF所在目录）
	 * @throws Exception
	 */
	public synchronized void start(String path) throws Exception {
		// Backslashes become slashes, e.g. "C:\app" becomes "C:/app/" after the next line adds the
		// trailing slash.
		path = path.replace('\\', '/');
		systemPath = path.endsWith("/") ? path : path + "/";
		// Depends on systemPath, which is why it is set on the line before.
		String dir = getAppConfigDir() + "/";
		systems = SystemXml.readSystems(dir + "config.xml");
		configItems = SystemXml.readConfigItems(dir + "config.xml");
		// Fresh maps on each start drop anything cached by an earlier start before loadSystem
		// fills them.
		moduleView = new LinkedHashMap<String, ViewModel>();
		grids = new LinkedHashMap<String, GridModel>();
		trees = new LinkedHashMap<String, TreeModel>();
		metaData = new LinkedHashMap<String, MetaDataModel>();
		business = new LinkedHashMap<String, BusinessModel>();
		recordsetViews = new LinkedHashMap<String, RecordsetViewModel>();
		dicts = new LinkedHashMap<String, CatalogModel>();
		roles = new LinkedHashMap<String, ItemModel>();
		for (int i = 0; systems != null && i < systems.length; i++) {
			loadSystem(systems[i].getName());
		}
		// Attachments, navigator and schedules come from the shared config directory, not from a
		// system's directory.
		reloadAttachs();
		navigator = (NavigatorModel) read(dir + "navigator.xml");
		// dsn.xml lies directly under WEB-INF, outside the config directory.
		dsn = (DsnModel[]) read(systemPath + "WEB-INF/dsn.xml");
		// Must exist before setTables, which puts a map per data source into it.
		tables = new HashMap<String, LinkedHashMap<String, TableModel>>();
		for (int i = 0; dsn != null && i < dsn.length; i++) {
			String name = dsn[i].getName();
			setTables(name, (TableModel[]) read(dir + name + "-dbmodel.xml"));
			TableModel[] views = (TableModel[]) read(dir + name + "-view.xml");
			for (int n = 0; views != null && n < views.length; n++) {
				// Views go into the same map that setTables just created, so a view whose code
				// equals a table code replaces that table's definition.
				tables.get(name).put(views[n].getCode(), views[n]);
			}
		}
		schedules = new LinkedHashMap<String, ScheduleModel>();
		// Every file ending in .xml under _schedule is read; getFilesByEnds returns null when the
		// directory is missing.
		String[] plans = FileIO.getFilesByEnds(dir + "_schedule", ".xml");
		for (int i = 0; plans != null && i < plans.length; i++) {
			ScheduleModel plan = (ScheduleModel) read(dir + "_schedule/" + plans[i] + ".xml");
			schedules.put(plan.getCode(), plan);
		}
	}

	/**
	 * 功能: 装入一个系统的码表、角色以及各模块的视图、表格、树、元数据、业务函数和记录集视图
	 */
	private void loadSystem(String system) throws Exception {
		// Each system has its own directory under config, named by the system's name.
		String dir = getAppConfigDir() + "/" + system + "/";
		CatalogModel[] cs = (CatalogModel[]) read(dir + "dictionary.xml");
		for (int i = 0; cs != null && i < cs.length; i++) {
			// Catalog keys carry the system, e.g. "crm/sex", so equal ids in different systems
			// stay apart.
			dicts.put(system + "/" + cs[i].getId(), cs[i]);
		}
		ItemModel[] rs = (ItemModel[]) read(dir + "role.xml");
		for (int i = 0; rs != null && i < rs.length; i++) {
			// Roles are keyed by name alone, in one map for all systems, so a role of the same
			// name in a later system replaces the earlier one.
			roles.put(rs[i].getName(), rs[i]);
		}
		// Each subdirectory of the system directory is treated as a module; plain files such as
		// dictionary.xml are skipped.
		File[] modules = new File(dir).listFiles();
		for (int i = 0; modules != null && i < modules.length; i++) {
			if (!modules[i].isDirectory()) {
				continue;
			}
			String module = modules[i].getName();
			// Prefix for the per-module caches, e.g. "crm/customer/" plus a grid or tree code.
			String key = system + "/" + module + "/";
			String mdir = dir + module + "/";
			ViewModel view = (ViewModel) read(mdir + "view.xml");
			if (view != null) {
				// A module without view.xml gets no view entry, but its other files are still
				// loaded.
				moduleView.put(system + "/" + module, view);
			}
			String[] gs = FileIO.getFilesByEnds(mdir, "-grid.xml");
			for (int n = 0; gs != null && n < gs.length; n++) {
				// The grid key comes from the file name, e.g. list-grid.xml gives
				// "crm/customer/list", not from the grid's own code.
				grids.put(key + gs[n], (GridModel) read(mdir + gs[n] + "-grid.xml"));
			}
			TreeModel[] ts = (TreeModel[]) read(mdir + "tree.xml");
			for (int n = 0; ts != null && n < ts.length; n++) {
				trees.put(key + ts[n].getCode(), ts[n]);
			}
			MetaDataModel[] ms = (MetaDataModel[]) read(mdir + "metadata.xml");
			for (int n = 0; ms != null && n < ms.length; n++) {
				metaData.put(key + ms[n].getCode(), ms[n]);
			}
			BusinessModel[] bs = (BusinessModel[]) read(mdir + "business.xml");
			for (int n = 0; bs != null && n < bs.length; n++) {
				business.put(key + bs[n].getCode(), bs[n]);
			}
			RecordsetViewModel[] vs = (RecordsetViewModel[]) read(mdir + "recordsetview.xml");
			for (int n = 0; vs != null && n < vs.length; n++) {
				recordsetViews.put(key + vs[n].getCode(), vs[n]);
			}
		}
	}

	/**
	 * Returns null for a missing file, which is why every loop above checks the array for null.
	 */
	private static Object read(String file) throws Exception {
		return XmlSerializer.getInstance().fromXMLFile(file);
	}

	public String getSystemPath() {
		return systemPath;
	}

	public String getAppConfigDir() {
		// Has no trailing slash; callers add "/" before file names.
		return systemPath + "WEB-INF/config";
	}

	/**
	 * 功能: 应用的上下文路径，取自config.xml的SYSTEM/contextPath设置，缺省为空
	 */
	public String getContextPath() {
		String[][] items = getConfigItems("SYSTEM", "contextPath");
		// Uses the first column of the first row of the setting.
		return items == null ? "" : items[0][0];
	}

	public ItemModel[] getSystemsList() {
		return systems;
	}

	public void setSystems(ItemModel[] items) {
		systems = items;
	}

	/**
	 * Returns the live map; changes made by callers change the cache.
	 */
	public HashMap<String, ViewModel> getModuleView() {
		return moduleView;
	}

	public ViewModel getView(String system, String module) {
		return moduleView.get(system + "/" + module);
	}

	public HashMap<String, GridModel> getGrids() {
		return grids;
	}

	public GridModel getGrid(String system, String module, String grid) {
		return grids.get(system + "/" + module + "/" + grid);
	}

	public HashMap<String, TreeModel> getTrees() {
		return trees;
	}

	public TreeModel getTreeProp(String system, String module, String tree) {
		return trees.get(system + "/" + module + "/" + tree);
	}

	public HashMap<String, MetaDataModel> getAllMetaData() {
		return metaData;
	}

	public MetaDataModel getMetaData(String system, String module, String code) {
		return metaData.get(system + "/" + module + "/" + code);
	}

	public HashMap<String, BusinessModel> getAllBiz() {
		return business;
	}

	public BusinessModel getBusiness(String system, String module, String code) {
		return business.get(system + "/" + module + "/" + code);
	}

	public HashMap<String, RecordsetViewModel> getRecordsetViews() {
		return recordsetViews;
	}

	public HashMap<String, CatalogModel> getDicts() {
		return dicts;
	}

	/**
	 * 功能: 取系统的全部码表
	 * @return 码表数组，没有时返回null
	 */
	public CatalogModel[] getDictCatalogs(String system) {
		ArrayList<CatalogModel> list = new ArrayList<CatalogModel>();
		// Iterates in insertion order, so catalogs come back in the order they were loaded or
		// added.
		for (Iterator<String> it = dicts.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			// The slash makes the match exact, e.g. system "crm" does not pick up "crm2/..." keys.
			if (key.startsWith(system + "/")) {
				list.add(dicts.get(key));
			}
		}
		if (list.size() == 0) {
			return null;
		}
		CatalogModel[] cs = new CatalogModel[list.size()];
		list.toArray(cs);
		return cs;
	}

	public CatalogModel getDictCatalog(String system, String id) {
		return dicts.get(system + "/" + id);
	}

	public ItemModel getRole(String code) {
		return roles.get(code);
	}

	public void updateRole(ItemModel role) {
		// Adds or replaces by name, keeping the same key rule as loadSystem.
		roles.put(role.getName(), role);
	}

	public void deleteRoles(String[] names) {
		for (int i = 0; i < names.length; i++) {
			roles.remove(names[i]);
		}
	}

	public AttachmentModel[] getAttachs() {
		return attachs;
	}

	/**
	 * 功能: 重新装入附件定义（attachment.xml）
	 */
	public void reloadAttachs() throws Exception {
		attachs = (AttachmentModel[]) read(getAppConfigDir() + "/attachment.xml");
	}

	public NavigatorModel getNavigator() {
		return navigator;
	}

	public void setNavigator(NavigatorModel nav) {
		navigator = nav;
	}

	public DsnModel[] getAllDsn() {
		return dsn;
	}

	public void setDsn(DsnModel[] ds) {
		dsn = ds;
	}

	/**
	 * 功能: 取数据源中表（或视图）的定义
	 */
	public TableModel getTableProp(String dsn, String table) {
		// A data source with no table map, or an unknown one, gives null rather than an exception.
		HashMap<String, TableModel> map = tables.get(dsn);
		return map == null ? null : map.get(table);
	}

	/**
	 * 功能: 设置数据源的表定义缓存
	 */
	public void setTables(String dsn, TableModel[] list) {
		// A null list leaves an empty map, so the data source still has an entry and later view
		// puts succeed.
		LinkedHashMap<String, TableModel> map = new LinkedHashMap<String, TableModel>();
		for (int i = 0; list != null && i < list.length; i++) {
			map.put(list[i].getCode(), list[i]);
		}
		// Replaces the whole map for that data source, dropping any views added earlier.
		tables.put(dsn, map);
	}

	/**
	 * 功能: 取config.xml中某节的设置项
	 * @return 行列数组，没有时返回null
	 */
	public String[][] getConfigItems(String section, String name) {
		// Throws if start has not loaded configItems yet.
		return configItems.get(section + "/" + name);
	}

	public LinkedHashMap<String, ScheduleModel> getSchedules() {
		return schedules;
	}

	/**
	 * 功能: 取系统的模块（name为“系统号/模块号”，value为模块名）
	 * @param system 系统号，为null时取全部系统
	 * @return 模块数组，没有时返回null
	 */
	public ItemModel[] getPortletModules(String system) {
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		for (Iterator<String> it = moduleView.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			// A null system keeps every module; otherwise only keys starting with "system/" are
			// kept.
			if (system != null && !key.startsWith(system + "/")) {
				continue;
			}
			ItemModel item = new ItemModel();
			item.setName(key);
			item.setValue(moduleView.get(key).getName());
			list.add(item);
		}
		if (list.size() == 0) {
			return null;
		}
		ItemModel[] items = new ItemModel[list.size()];
		list.toArray(items);
		return items;
	}

	/**
	 * 功能: 去掉导航器中指向本系统已不存在的模块的项目（类型S），并保存navigator.xml
	 * @param system 系统号
	 */
	public void refreshSystemNavigator(String system) throws Exception {
		if (navigator == null || navigator.getModules() == null) {
			return;
		}
		// Only values of existing keys are replaced, which is not a structural change, so the key
		// iterator stays valid.
		for (Iterator<String> it = navigator.getModules().keySet().iterator(); it.hasNext();) {
			String key = it.next();
			// Keys whose whole list is pruned end up mapped to null rather than removed.
			navigator.getModules().put(key, existing(system, navigator.getModules().get(key)));
		}
		// The whole navigator, covering all systems, is written back to navigator.xml.
		XmlSerializer.getInstance().toXMLFile(navigator, getAppConfigDir() + "/navigator.xml");
	}

	private AppItemModel[] existing(String system, AppItemModel[] items) {
		if (items == null) {
			return null;
		}
		ArrayList<AppItemModel> list = new ArrayList<AppItemModel>();
		for (int i = 0; i < items.length; i++) {
			// Drops an entry only when it is of type S, belongs to this system and names a module
			// with no cached view; entries of other systems or types are kept.
			if ("S".equals(items[i].getType()) && system.equals(items[i].getSys())
					&& getView(system, items[i].getCode()) == null) {
				continue;
			}
			// Kept entries are pruned recursively, changing the caller's AppItemModel objects in
			// place.
			items[i].setItems(existing(system, items[i].getItems()));
			list.add(items[i]);
		}
		// An empty result becomes null, matching how absent children are stored elsewhere.
		if (list.size() == 0) {
			return null;
		}
		AppItemModel[] result = new AppItemModel[list.size()];
		list.toArray(result);
		return result;
	}
}

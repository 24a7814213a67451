/*
 * Manages the modules of a system. Each module is a directory under the application config
 * directory that holds a view.xml, and AppData also keeps it in an in-memory map keyed by
 * "system/module". Creating and deleting modules change both the directory and that map, then
 * refresh the system navigator; updates edit the cached view and rewrite its view.xml. Listing
 * scans the directories, filters them by the non-hidden conditions and slices the result by the
 * paging range. A separate method builds the fixed tree of layers and links for one module, and a
 * private helper confirms that built paths resolve inside their expected parent directory.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.ConditionUtil;
import com.brivovia.framework.util.PageControl;
import com.brivovia.framework.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 模块的BO对象
 */
public class ModuleBo {
	/**
	 * 构造模块树状结构
	 * @param system 系统名
	 * @param module 模块名称
	 * @return 模块的树状结构
	 * @throws Exception 模块没有定义时抛出
	 */
	public NodeModel getBuildTree(String system,String module) throws Exception {
		// The module must already be defined in AppData; otherwise no tree is built and the call
		// throws.
		ViewModel view = AppData.getInstance().getView(system, module);
		if(view == null) {
			throw new Exception("模块没有定义!");
		}
		NodeModel node = new NodeModel();
		node.setTitle(module+"."+view.getName());
		node.setIcon("module.png");
		node.setOpenIcon("module.png");
		// The root always has exactly four children: data, business, control and view layers. Each
		// array size here must equal the number of slots filled below, or a slot stays null.
		NodeModel[] nodes = new NodeModel[4];
		node.setNodes(nodes);


		/**
		 * 数据层
		 */
		nodes[0] = new NodeModel();
		nodes[0].setTitle("数据层");
		nodes[0].setIcon("datalayer.gif");
		nodes[0].setOpenIcon("datalayer.gif");
		NodeModel[] data = new NodeModel[2];
		nodes[0].setNodes(data);
		
		/**
		 * 数据库表
		 */
		data[0] = new NodeModel();
		data[0].setTitle("数据库表");
		// Each leaf's action is a command URL under the context path, carrying an action name plus
		// this system and module, so the handler opens the list scoped to this module.
		data[0].setAction(AppData.getInstance().getContextPath()+"/platform/metadata.cmd?$ACTION=listdb&system="+system+"&module="+module);
		data[0].setIcon("db.gif");
		data[0].setOpenIcon("db.gif");
		
		/**
		 * POJO类
		 */
		data[1] = new NodeModel();
		data[1].setTitle("POJO类");
		data[1].setAction(AppData.getInstance().getContextPath()+"/platform/metadata.cmd?$ACTION=listpojo&system="+system+"&module="+module);
		data[1].setIcon("pojo.gif");
		data[1].setOpenIcon("pojo.gif");
		
		/**
		 * 业务层
		 */
		nodes[1] = new NodeModel();
		nodes[1].setTitle("业务层");
		nodes[1].setIcon("bizlayer.gif");
		nodes[1].setOpenIcon("bizlayer.gif");
		NodeModel[] ops = new NodeModel[5];
		nodes[1].setNodes(ops);
		
		/**
		 * 数据库操作
		 */
		ops[0] = new NodeModel();
		ops[0].setTitle("数据库操作");
		ops[0].setIcon("dboperand.gif");
		ops[0].setOpenIcon("dboperand.gif");
		ops[0].setAction(AppData.getInstance().getContextPath()+"/platform/business.cmd?$ACTION=listdb&system="+system+"&module="+module);

		/**
		 * 类方法
		 */
		ops[1] = new NodeModel();
		ops[1].setTitle("类方法");
		ops[1].setAction(AppData.getInstance().getContextPath()+"/platform/business.cmd?$ACTION=listclass&system="+system+"&module="+module);
		ops[1].setIcon("class.gif");
		ops[1].setOpenIcon("class.gif");

		/**
		 * 后台脚本 
		 */
		ops[2] = new NodeModel();
		ops[2].setTitle("后台脚本");
		ops[2].setAction(AppData.getInstance().getContextPath()+"/platform/business.cmd?$ACTION=listscript&system="+system+"&module="+module);
		ops[2].setIcon("script.gif");
		ops[2].setOpenIcon("script.gif");

		/**
		 * SOA服务
		 */
		ops[3] = new NodeModel();
		ops[3].setTitle("SOA服务");
		ops[3].setAction(AppData.getInstance().getContextPath()+"/platform/business.cmd?$ACTION=listsoa&system="+system+"&module="+module);
		ops[3].setIcon("soa.gif");
		ops[3].setOpenIcon("soa.gif");
		
		/**
		 * 业务字典
		 */
		ops[4] = new NodeModel();
		ops[4].setTitle("业务字典");
		ops[4].setAction(AppData.getInstance().getContextPath()+"/platform/dict.cmd?$ACTION=list&system="+system+"&module="+module);
		ops[4].setIcon("rule.gif");
		ops[4].setOpenIcon("rule.gif");
		
		/**
		 * 控制层
		 */
		nodes[2] = new NodeModel();
		nodes[2].setTitle("控制层");
		nodes[2].setIcon("controllayer.gif");
		nodes[2].setOpenIcon("controllayer.gif");
		// The control layer is a single leaf with its own action rather than a folder of children.
		nodes[2].setAction(AppData.getInstance().getContextPath()+"/platform/controller.cmd?$ACTION=list&system="+system+"&module="+module);
		
		/**
		 * 表现层
		 */
		nodes[3] = new NodeModel();
		nodes[3].setTitle("表现层");
		nodes[3].setIcon("viewlayer.gif");
		nodes[3].setOpenIcon("viewlayer.gif");
		NodeModel[] pages = new NodeModel[4];
		nodes[3].setNodes(pages);
		
		/**
		 * 组件
		 */
		pages[0] = new NodeModel();
		pages[0].setTitle("组件");
		pages[0].setIcon("component.gif");
		pages[0].setOpenIcon("component.gif");
		// Components add a third level holding two leaves: tree and record set.
		NodeModel[] cp = new NodeModel[2];
		pages[0].setNodes(cp);
		
		cp[0] = new NodeModel();
		cp[0].setTitle("树");
		cp[0].setIcon("tree.png");
		cp[0].setOpenIcon("tree.png");
		cp[0].setAction(AppData.getInstance().getContextPath()+"/platform/tree.cmd?$ACTION=list&system="+system+"&module="+module);
		
		cp[1] = new NodeModel();
		cp[1].setTitle("记录集合");
		cp[1].setIcon("grid.gif");
		cp[1].setOpenIcon("grid.gif");
		cp[1].setAction(AppData.getInstance().getContextPath()+"/platform/datagrid.cmd?$ACTION=list&system="+system+"&module="+module);
		
		/**
		 * 表单
		 */
		pages[1] = new NodeModel();
		pages[1].setTitle("表单");
		pages[1].setIcon("page.gif");
		pages[1].setOpenIcon("page.gif");
		pages[1].setAction(AppData.getInstance().getContextPath()+"/platform/page.cmd?$ACTION=list&system="+system+"&module="+module);
		
		/**
		 * 模板
		 */
		pages[2] = new NodeModel();
		pages[2].setTitle("模板");
		pages[2].setIcon("templet.gif");
		pages[2].setOpenIcon("templet.gif");
		pages[2].setAction(AppData.getInstance().getContextPath()+"/platform/templet.cmd?$ACTION=list&system="+system+"&module="+module);
		
		/**
		 * 框架页
		 */
		pages[3] = new NodeModel();
		pages[3].setTitle("框架页");
		pages[3].setIcon("layout.gif");
		pages[3].setOpenIcon("layout.gif");
		pages[3].setAction(AppData.getInstance().getContextPath()+"/platform/layout.cmd?$ACTION=list&system="+system+"&module="+module);
		
		return node;
	}
	/**
	 * 根据系统号，列出当前系统下的所有模块
	 * @param cs 查询条件
	 * @param pageCtl 分页信息
	 * @return 当前页的模块。系统目录下没有文件时返回null
	 * @throws Exception 异常 
	 */
	public ArrayList<ViewModel> listModules(ConditionModel[] cs, PagingModel pageCtl) throws Exception {
		// The system comes from the hidden condition named system; without it there is no
		// directory to scan.
		String system = ConditionUtil.getHiddenOptValue(cs, "system");
		if(system == null || system.equals("")) {
			throw new Exception("系统号没有设置，无法列出系统下的模块列表。");
		}
		String dir = AppData.getInstance().getAppConfigDir()+"/"+system;
		File f = new File(dir);
		File[] files = f.listFiles();
		// listFiles gives null for a missing or unreadable directory. In that case, and for an
		// empty directory, paging is set to zero and null is returned, not an empty list.
		if(files == null || files.length == 0) {
			PageControl.calcPage(pageCtl, 0, 0);
			return null;
		}
		ArrayList<ViewModel> list = new ArrayList<ViewModel>();
		for(int i=0;i<files.length;i++) {
			if(!files[i].isDirectory()) {
				continue;
			}
			String name = files[i].getName();
			//跳过以下划线开头的目录。
			if(name.indexOf("_") == 0) {
				continue;
			}
			// The display name comes from the cache and falls back to the directory name, so the
			// value filter always has a string to test.
			String value = getModuleName(system,name);
			boolean isMatch = true;
			// Every non-hidden condition with a non-empty value must match as a substring. Field
			// name tests the directory name, field value tests the display name, and conditions on
			// other fields are ignored. Example: a name condition "ord" keeps directory "order"
			// and drops "user".
			for(int n=0;n<cs.length;n++) {
				if(cs[n].getType().equals("HIDDEN") || cs[n].getValue() == null || cs[n].getValue().equals("")) {
					continue;
				}
				if(cs[n].getField().equals("name") && name.indexOf(cs[n].getValue()) == -1) {
					isMatch = false;
					break;
				}
				if(cs[n].getField().equals("value") && value.indexOf(cs[n].getValue()) == -1) {
					isMatch = false;
					break;
				}
			}
			if(!isMatch) {
				continue;
			}
			// Directories with no view registered in AppData are dropped, so the total count
			// covers only defined modules.
			ViewModel view = AppData.getInstance().getView(system, name);
			if(view != null) {
				list.add(view);
			}
		}
		ArrayList<ViewModel> lstRet = new ArrayList<ViewModel>();
		int i = 0;
		// From and to act as 1-based inclusive positions: with from 11 and to 20, indexes 10
		// through 19 are copied. Because of the break, i ends at the first index past the page, or
		// at the list size.
		for(i=0;i<list.size();i++) {
			if(i < pageCtl.getFrom()-1) {
				continue;
			}
			if(i > pageCtl.getTo()-1) {
				break;
			}
			ViewModel view = list.get(i);
			lstRet.add(view);
		}
		// The filtered total and the index where the loop stopped are handed to PageControl to
		// fill in the paging fields.
		PageControl.calcPage(pageCtl, list.size(), i);
		return lstRet;
	}

	/**
	 * 保存模块
	 * @param cs 查询条件
	 * @param view 模块对象
	 * @throws Exception 异常 
	 */
	public void saveModule(ConditionModel[] cs, ViewModel view) throws Exception {
		String system = ConditionUtil.getHiddenOptValue(cs, "system");
		if(system == null || system.equals("")) {
			throw new Exception("系统号没有设置，无法保存模块。");
		}
		// Both code and display name are required; this check throws an unchecked exception,
		// unlike the system check above.
		if(view.getName() == null || view.getName().equals("") || view.getCode() == null || view.getCode().equals("")) {
			throw new RuntimeException("模块号/模块名不能为空!");
		}
		
		// The code is lower-cased and then formatted before it names the directory and the cache
		// key, so later lookups must use this normalized form.
		view.setCode(Utilities.formatCode(view.getCode().toLowerCase()));
		String root = AppData.getInstance().getAppConfigDir();
		String dir = root+"/"+system+"/"+view.getCode();
		// Both checks run before anything is created. The system directory must resolve under the
		// config root and the module directory under the system directory, so a system or code
		// whose resolved path leaves its parent is rejected with an IOException.
		checkInside(root, root+"/"+system);
		checkInside(root+"/"+system, dir);
		// An existing directory with the same code is a duplicate and is refused rather than
		// overwritten.
		if(FileIO.existFile(dir)) {
			throw new Exception("模块号已经存在！");
		}
		FileIO.mkDirs(dir);
		// The order is directory, then view.xml, then cache entry, then navigator refresh, so the
		// refreshed navigator can see the new module.
		XmlSerializer.getInstance().toXMLFile(view, dir+"/view.xml");
		
		//添加模块名到缓存。
		addModule(system,view);
		
		//刷到导航器。
		AppData.getInstance().refreshSystemNavigator(system);
	}

	/**
	 * 删除模块
	 * @param cs 查询条件
	 * @param selected 被选中的要删除的主键集合
	 * @throws Exception 异常 
	 */
	public void deleteModules(ConditionModel[] cs, String[] selected) throws Exception {
		// A null selection returns without refreshing the navigator; an empty array still
		// refreshes it.
		if(selected == null) {
			return;
		}
		String system = ConditionUtil.getHiddenOptValue(cs, "system");
		if(system == null || system.equals("")) {
			throw new Exception("系统号没有设置，无法删除模块。");
		}

		String root = AppData.getInstance().getAppConfigDir();
		String dir = root+"/"+system;
		checkInside(root, dir);
		for(int i=0;i<selected.length;i++) {
			String path = dir+"/"+selected[i];
			// Each entry is checked on its own. An entry that resolves outside throws mid-loop,
			// after earlier entries have already been deleted and removed from the cache.
			checkInside(dir, path);
			FileIO.delFolder(path);
			removeModule(system,selected[i]);
		}
		//刷到导航器。
		AppData.getInstance().refreshSystemNavigator(system);
	}

	/**
	 * 更新模块
	 * @param cs 查询条件
	 * @param view 模块对象
	 * @throws Exception 异常 
	 */
	public void updateModule(ConditionModel[] cs, ViewModel view) throws Exception {
		String system = ConditionUtil.getHiddenOptValue(cs, "system");
		if(system == null || system.equals("")) {
			throw new Exception("系统号没有设置，无法修改模块。");
		}
		// Only the view already cached under the submitted code is changed, so the code itself
		// cannot be renamed here.
		ViewModel v = AppData.getInstance().getView(system, view.getCode());
		if(v == null) {
			throw new Exception("模块不存在，无法修改模块。");
		}
		// Name, welcome URL, visibility, flow and interval are copied. Pages, templates and
		// controllers of the cached view stay as they are.
		v.setName(view.getName());
		v.setWelcomeUrl(view.getWelcomeUrl());
		v.setVisible(view.getVisible());
		v.setFlow(view.getFlow());
		v.setInterval(view.getInterval());
		
		String dir = AppData.getInstance().getAppConfigDir()+"/"+system+"/"+view.getCode();
		// The cached object was edited in place, so the cache is already current when the file is
		// written.
		XmlSerializer.getInstance().toXMLFile(v, dir+"/view.xml");
		
		//刷到导航器。
		AppData.getInstance().refreshSystemNavigator(system);
	}

	/**
	 * 得到模块
	 * @param cs 查询条件
	 * @param name 逻辑模块名称
	 * @return 成功，则返回模块对象，否则返回null。
	 * @throws Exception 异常
	 */
	public ViewModel getModule(ConditionModel[] cs, String name) throws Exception {
		String system = ConditionUtil.getHiddenOptValue(cs, "system");
		if(system == null || system.equals("")) {
			throw new Exception("系统号没有设置，无法取模块属性。");
		}
		// Returns null when the module is not defined.
		return AppData.getInstance().getView(system, name);
	}
	
	/**
	 * 取模块名（中文名）
	 * @param system 系统号
	 * @param module 模块号
	 * @return 模块名称
	 */
	public String getModuleName(String system,String module) {
		HashMap<String, ViewModel> mapView = AppData.getInstance().getModuleView();
		// Cache keys join system and module with a slash, the same form addModule and removeModule
		// use.
		ViewModel view = mapView.get(system+"/"+module);
		if(view == null) {
			return module;
		}
		return view.getName();
	}

	/**
	 * 当保存模块的时候，将模块加载到缓存中
	 * @param system 逻辑系统名称
	 * @param view 逻辑模块对象
	 */
	public void addModule(String system, ViewModel view) {
		HashMap<String, ViewModel> mapView = AppData.getInstance().getModuleView();
		// An entry with the same key is replaced.
		mapView.put(system+"/"+view.getCode(), view);
	}

	/**
	 * 当删除模块的时候，将模块从缓存中删除
	 * @param system 系统名称
	 * @param module 模块名称
	 */
	public void removeModule(String system,String module) {
		HashMap<String, ViewModel> mapView = AppData.getInstance().getModuleView();
		mapView.remove(system+"/"+module);
	}
	
	/**
	 * 当调整配置后，保存模块配置
	 * @param system 系统号
	 * @param module 模块号
	 * @throws Exception 异常
	 */
	public static void writeView(String system,String module) throws Exception {
		// Writes the cached view back to its view.xml, for callers that changed the view in
		// memory.
		ViewModel view = AppData.getInstance().getView(system, module);
		String file = AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
		XmlSerializer.getInstance().toXMLFile(view, file);
	}

	/**
	 * 检查路径位于指定目录之下
	 * @param base 上级目录
	 * @param path 要检查的路径
	 * @throws IOException 路径不在上级目录之下时抛出
	 */
	private static void checkInside(String base, String path) throws IOException {
		// Canonical paths resolve .. segments and symbolic links, so the prefix test compares the
		// locations the paths actually reach.
		String basePath = new File(base).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// Appending the separator stops a sibling such as root/sys2 from passing as inside
		// root/sys. It also means a path equal to the base itself is rejected.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if(!target.startsWith(prefix)) {
			throw new IOException("路径不在目录内：" + path);
		}
	}

}

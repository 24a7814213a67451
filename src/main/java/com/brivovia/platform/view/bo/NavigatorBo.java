/*
 * Manages the navigation configuration held by AppData: a list of systems, each with optional
 * sub-systems, and a map from system code to top-level modules, each with optional sub-modules.
 * Every method fetches the navigator from AppData.getInstance() and reads or changes its arrays in
 * place. Mutating methods finish by calling save, which writes the whole model to navigator.xml,
 * unless they return early. Systems and sub-systems are matched by code, and modules and
 * sub-modules by id. Additions rebuild the target array with the new item last; deletions rebuild
 * it without the selected entries and store null when nothing is left.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.AppItemModel;
import com.brivovia.framework.model.NavigatorModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.model.view.ControllerModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigatorBo {

	/**
	 * 得到导航树
	 * 
	 * @return
	 * @throws Exception
	 */
	public NodeModel getNavigatorTree() throws Exception {
		// The root node is built first and returned even when no navigator is loaded, so callers
		// always get a tree to render.
		NodeModel node = new NodeModel();
		node.setTitle("系统导航树");
		node.setAction("systemnav.cmd?$ACTION=list");
		node.setTarget("FRAME1");
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getSystems() == null)
			return node;
		for (int i = 0; i < nav.getSystems().length; i++) {
			AppItemModel item = nav.getSystems()[i];
			// The codes ou, platform, workflow and portal are left out of the tree, the same four
			// that listSystems filters.
			if (item.getCode().equals("ou") ||item.getCode().equals("platform") || item.getCode().equals("workflow") || item.getCode().equals("portal"))
				continue;
			NodeModel nodes = new NodeModel();
			node.addSubNode(nodes);
			nodes.setTitle(item.getName());
			// At system level both system and sys carry the system's own code. Below, system takes
			// the sub-system code and sys keeps the parent's, e.g. sub hr1 under hr gives
			// system=hr1&sys=hr.
			nodes.setAction("modulenav.cmd?$ACTION=list&system=" + item.getCode() + "&sys=" + item.getCode());
			nodes.setTarget("FRAME1");
			// A system without sub-systems still appears, as a leaf node.
			if (item.getItems() == null)
				continue;
			// The children array is sized to the sub-system count and filled in stored order.
			NodeModel[] subs = new NodeModel[item.getItems().length];
			nodes.setNodes(subs);
			for (int n = 0; n < item.getItems().length; n++) {
				subs[n] = new NodeModel();
				subs[n].setTitle(item.getItems()[n].getName());
				subs[n].setAction("modulenav.cmd?$ACTION=list&system=" + item.getItems()[n].getCode() + "&sys="
						+ item.getCode());
				subs[n].setTarget("FRAME1");
			}
		}
		return node;
	}

	// ///////////////////////////////////////////////////////////////
	// 系统
	// ///////////////////////////////////////////////////////////////
	/**
	 * 列系统
	 * 
	 * @return
	 */
	public AppItemModel[] listSystems() {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getSystems() == null)
			return null;
		ArrayList<AppItemModel> list = new ArrayList<AppItemModel>();
		for (int i = 0; i < nav.getSystems().length; i++) {
			AppItemModel item = nav.getSystems()[i];
			if (item.getCode().equals("ou") ||item.getCode().equals("platform")  ||  item.getCode().equals("portal") || item.getCode().equals("workflow"))
				continue;
			list.add(item);
		}
		// Returns null rather than an empty array when there are no systems or all of them are
		// filtered out.
		if (list.size() == 0)
			return null;
		AppItemModel[] items = new AppItemModel[list.size()];
		list.toArray(items);
		return items;
	}

	/**
	 * 取得系统
	 * 
	 * @param system
	 * @return
	 */
	public AppItemModel getSystem(String system) {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getSystems() == null)
			return null;
		// Searches every system, including the four hidden from listSystems and the tree; the
		// first code match wins.
		for (int i = 0; i < nav.getSystems().length; i++) {
			AppItemModel item = nav.getSystems()[i];
			if (item.getCode().equals(system))
				return item;
		}
		return null;
	}

	/**
	 * 修改系统
	 * 
	 * @param item
	 * @throws Exception
	 */
	public void updateSystem(AppItemModel item) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getSystems() == null)
			return;
		for (int i = 0; i < nav.getSystems().length; i++) {
			// Code is the lookup key and is not overwritten; name, icon, roles, url and client are
			// copied from the input.
			if (!nav.getSystems()[i].getCode().equals(item.getCode()))
				continue;
			nav.getSystems()[i].setName(item.getName());
			nav.getSystems()[i].setIcon(item.getIcon());
			nav.getSystems()[i].setRoles(item.getRoles());
			nav.getSystems()[i].setUrl(item.getUrl());
			nav.getSystems()[i].setClient(item.getClient());
			break;
		}
		// Saves even when no system matched, rewriting the unchanged model.
		this.save(nav);
	}

	/**
	 * Swaps the matching system with its predecessor, e.g. [a,b,c] with b gives [b,a,c]. At the
	 * first position it returns without saving; an unknown code leaves the order alone but still
	 * saves.
	 */
	public void systemUp(String code) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getSystems() == null)
			return;
		for (int i = 0; i < nav.getSystems().length; i++) {
			if (!nav.getSystems()[i].getCode().equals(code))
				continue;
			if (i == 0)
				return;
			AppItemModel item = nav.getSystems()[i - 1];
			nav.getSystems()[i - 1] = nav.getSystems()[i];
			nav.getSystems()[i] = item;
			break;
		}
		this.save(nav);
	}

	/**
	 * Mirror of systemUp: swaps with the next system, e.g. [a,b,c] with b gives [a,c,b]; the last
	 * system returns without saving.
	 */
	public void systemDown(String code) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getSystems() == null)
			return;
		for (int i = 0; i < nav.getSystems().length; i++) {
			if (!nav.getSystems()[i].getCode().equals(code))
				continue;
			if (i == nav.getSystems().length - 1)
				return;
			AppItemModel item = nav.getSystems()[i + 1];
			nav.getSystems()[i + 1] = nav.getSystems()[i];
			nav.getSystems()[i] = item;
			break;
		}
		this.save(nav);
	}

	// ///////////////////////////////////////////////////////////////
	// 子系统
	// ///////////////////////////////////////////////////////////////
	/**
	 * 列子系统
	 * 
	 * @param system
	 * @return
	 */
	public AppItemModel[] listSubSystem(String system) {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getSystems() == null)
			return null;
		// Returns the items of the first system whose code matches, or null when no system matches
		// or it has no sub-systems.
		for (int i = 0; i < nav.getSystems().length; i++) {
			if (nav.getSystems()[i].getCode().equals(system))
				return nav.getSystems()[i].getItems();
		}
		return null;
	}

	/**
	 * Moves a sub-system, found by code inside the system found by code, one place earlier.
	 */
	public void subUp(String system, String code) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getSystems() == null)
			return;
		AppItemModel item = null;
		for (int i = 0; i < nav.getSystems().length; i++) {
			if (nav.getSystems()[i].getCode().equals(system)) {
				item = nav.getSystems()[i];
				break;
			}
		}
		if (item == null)
			return;
		// A lone sub-system has nowhere to move, so return without saving.
		if (item.getItems() == null || item.getItems().length == 1)
			return;
		for (int i = 0; i < item.getItems().length; i++) {
			if (!item.getItems()[i].getCode().equals(code))
				continue;
			if (i == 0)
				return;
			AppItemModel it = item.getItems()[i - 1];
			item.getItems()[i - 1] = item.getItems()[i];
			item.getItems()[i] = it;
			break;
		}
		this.save(nav);
	}

	/**
	 * Moves a sub-system one place later; the last one, or a lone one, returns without saving.
	 */
	public void subDown(String system, String code) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getSystems() == null)
			return;
		AppItemModel item = null;
		for (int i = 0; i < nav.getSystems().length; i++) {
			if (nav.getSystems()[i].getCode().equals(system)) {
				item = nav.getSystems()[i];
				break;
			}
		}
		if (item == null)
			return;
		if (item.getItems() == null || item.getItems().length == 1)
			return;
		for (int i = 0; i < item.getItems().length; i++) {
			if (!item.getItems()[i].getCode().equals(code))
				continue;
			if (i == item.getItems().length - 1)
				return;
			AppItemModel it = item.getItems()[i + 1];
			item.getItems()[i + 1] = item.getItems()[i];
			item.getItems()[i] = it;
			break;
		}
		this.save(nav);
	}

	public void saveSub(String system, AppItemModel item) throws Exception {
		// The code is lowercased first, so duplicates are checked and stored in lower case; the
		// caller's item keeps this change even if the method then returns early.
		item.setCode(item.getCode().toLowerCase());
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getSystems() == null)
			return;
		AppItemModel sys = null;
		for (int i = 0; i < nav.getSystems().length; i++) {
			if (nav.getSystems()[i].getCode().equals(system)) {
				sys = nav.getSystems()[i];
				break;
			}
		}
		if (sys == null)
			return;

		// 判断子系统号是否已经存在,如果已经存在则提示
		ArrayList<AppItemModel> list = new ArrayList<AppItemModel>();
		// Existing sub-systems are copied in order; a matching code throws before setItems, so the
		// model stays as it was.
		if (sys.getItems() != null)
			for (int i = 0; i < sys.getItems().length; i++) {
				if (sys.getItems()[i].getCode().equals(item.getCode()))
					throw new Exception("子系统号已经存在!");
				list.add(sys.getItems()[i]);
			}
		// The new sub-system always goes last.
		list.add(item);
		AppItemModel[] items = new AppItemModel[list.size()];
		list.toArray(items);
		sys.setItems(items);
		this.save(nav);
	}

	public AppItemModel getSub(String system, String sub) {
		// Reuses the public getSystem, so the lookup covers all systems, hidden ones included.
		AppItemModel sys = this.getSystem(system);
		if (sys == null || sys.getItems() == null)
			return null;
		for (int i = 0; i < sys.getItems().length; i++) {
			if (sys.getItems()[i].getCode().equals(sub))
				return sys.getItems()[i];
		}
		return null;
	}

	public void updateSub(String system, AppItemModel item) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getSystems() == null)
			return;
		AppItemModel sys = null;
		for (int i = 0; i < nav.getSystems().length; i++) {
			if (nav.getSystems()[i].getCode().equals(system)) {
				sys = nav.getSystems()[i];
				break;
			}
		}
		if (sys == null || sys.getItems() == null)
			return;
		for (int i = 0; i < sys.getItems().length; i++) {
			if (!sys.getItems()[i].getCode().equals(item.getCode()))
				continue;
			// Only icon, roles, url and client are copied; name and code stay as stored.
			sys.getItems()[i].setIcon(item.getIcon());
			sys.getItems()[i].setRoles(item.getRoles());
			sys.getItems()[i].setUrl(item.getUrl());
			sys.getItems()[i].setClient(item.getClient());
			break;
		}
		this.save(nav);
	}

	/**
	 * 删除子系统
	 * 
	 * @param system
	 * @param selected
	 * @throws Exception
	 */
	public void deleteSub(String system, String[] selected) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getSystems() == null)
			return;
		AppItemModel sys = null;
		for (int i = 0; i < nav.getSystems().length; i++) {
			if (nav.getSystems()[i].getCode().equals(system)) {
				sys = nav.getSystems()[i];
				break;
			}
		}
		if (sys == null)
			return;

		ArrayList<AppItemModel> list = new ArrayList<AppItemModel>();
		if (sys.getItems() != null)
			for (int i = 0; i < sys.getItems().length; i++) {
				// Entries of type S are kept even when selected; other entries are dropped when
				// their code is in selected. E.g. x of type S, y and z with selected {x, y} leave
				// x and z.
				if (!sys.getItems()[i].getType().equals("S")) {
					// 选择的删除
					boolean bExist = false;
					for (int n = 0; n < selected.length; n++) {
						if (!sys.getItems()[i].getCode().equals(selected[n]))
							continue;
						bExist = true;
						break;
					}
					if (bExist)
						continue;
					list.add(sys.getItems()[i]);
				} else
					list.add(sys.getItems()[i]);
			}
		AppItemModel[] items = new AppItemModel[list.size()];
		list.toArray(items);
		sys.setItems(items);
		// An empty result is stored as null instead of a zero-length array.
		if (list.size() == 0)
			sys.setItems(null);
		this.save(nav);
	}

	// ///////////////////////////////////////////////////////////////
	// 模块(一级模块)
	// ///////////////////////////////////////////////////////////////
	/**
	 * 列模块
	 * 
	 * @param system
	 * @return
	 */
	public AppItemModel[] listModules(String system) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null)
			return null;
		// Modules live in a map keyed by system code, apart from the system items; this returns
		// that system's module array or null.
		return (AppItemModel[]) nav.getModules().get(system);
	}

	/**
	 * Same swap as systemUp, but the module is matched by id within the system's module array.
	 */
	public void moduleUp(String system, String id) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null)
			return;
		AppItemModel[] items = (AppItemModel[]) nav.getModules().get(system);
		if (items == null)
			return;
		for (int i = 0; i < items.length; i++) {
			if (!items[i].getId().equals(id))
				continue;
			if (i == 0)
				return;
			AppItemModel item = items[i - 1];
			items[i - 1] = items[i];
			items[i] = item;
			break;
		}
		this.save(nav);
	}

	/**
	 * Same swap as systemDown, matched by module id; the last module returns without saving.
	 */
	public void moduleDown(String system, String id) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null)
			return;
		AppItemModel[] items = (AppItemModel[]) nav.getModules().get(system);
		if (items == null)
			return;
		for (int i = 0; i < items.length; i++) {
			if (!items[i].getId().equals(id))
				continue;
			if (i == items.length - 1)
				return;
			AppItemModel item = items[i + 1];
			items[i + 1] = items[i];
			items[i] = item;
			break;
		}
		this.save(nav);
	}

	public void saveModule(String system, AppItemModel item) throws Exception {
		// The id comes from the item's own sys, not the system argument: sys, lowercased code and,
		// when action is non-empty, action, joined by hyphens. E.g. sys hr, code Emp, action list
		// gives hr-emp-list; with no action, hr-emp.
		String id = item.getCode();
		item.setCode(id.toLowerCase());
		id = item.getSys() + "-" + item.getCode();
		if (item.getAction() != null && !item.getAction().equals(""))
			id += "-" + item.getAction();
		item.setId(id);
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null)
			return;
		// Creates the module map on first use.
		if (nav.getModules() == null)
			nav.setModules(new HashMap<String, AppItemModel[]>());
		ArrayList<AppItemModel> list = new ArrayList<AppItemModel>();

		// 判断模块号是否已经存在,如果已经存在则提示
		AppItemModel[] items = (AppItemModel[]) nav.getModules().get(system);
		if (items != null) {
			// A duplicate id throws before the map changes; otherwise existing modules are copied
			// in order.
			for (int i = 0; i < items.length; i++) {
				if (items[i].getId().equals(item.getId()))
					throw new Exception("模块号已经存在!");
				list.add(items[i]);
			}
		}
		list.add(item);
		items = new AppItemModel[list.size()];
		list.toArray(items);
		// The map entry for the system is replaced by the rebuilt array with the new module last.
		nav.getModules().put(system, items);
		this.save(nav);
	}

	public AppItemModel getModule(String system, String id) {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getModules() == null)
			return null;
		AppItemModel[] items = (AppItemModel[]) nav.getModules().get(system);
		if (items == null)
			return null;
		// Matches by id, which saveModule derived from sys, code and action.
		for (int i = 0; i < items.length; i++) {
			if (items[i].getId().equals(id))
				return items[i];
		}
		return null;
	}

	public void updateModule(String system, AppItemModel item) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getModules() == null)
			return;
		AppItemModel[] items = (AppItemModel[]) nav.getModules().get(system);
		if (items == null)
			return;
		for (int i = 0; i < items.length; i++) {
			if (!items[i].getId().equals(item.getId()))
				continue;
			// Every editable field is copied, but the stored id is kept as is, even when sys or
			// action change.
			items[i].setName(item.getName());
			items[i].setIcon(item.getIcon());
			items[i].setAction(item.getAction());
			items[i].setParams(item.getParams());
			items[i].setRoles(item.getRoles());
			items[i].setType(item.getType());
			items[i].setSys(item.getSys());
			items[i].setUrl(item.getUrl());
			items[i].setClient(item.getClient());
			break;
		}
		this.save(nav);
	}

	/**
	 * 删除模块
	 * 
	 * @param system
	 * @param selected
	 * @throws Exception
	 */
	public void deleteModule(String system, String[] selected) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getModules() == null)
			return;
		ArrayList<AppItemModel> list = new ArrayList<AppItemModel>();
		AppItemModel[] items = (AppItemModel[]) nav.getModules().get(system);
		if (items == null)
			return;
		for (int i = 0; i < items.length; i++) {
			boolean bExist = false;
			for (int n = 0; n < selected.length; n++) {
				if (items[i].getId().equals(selected[n])) {
					bExist = true;
					break;
				}
			}
			if (bExist)
				continue;
			list.add(items[i]);
		}

		// When every module was removed, null is put under the key; the key itself stays in the
		// map.
		items = null;
		if (list.size() > 0) {
			items = new AppItemModel[list.size()];
			list.toArray(items);
		}
		nav.getModules().put(system, items);
		this.save(nav);
	}

	// ///////////////////////////////////////////////////////////////
	// 子模块(二级模块)
	// ///////////////////////////////////////////////////////////////

	/**
	 * 列出子模块
	 * 
	 * @param system
	 * @param modid
	 * @return
	 */
	public AppItemModel[] listSubModule(String system, String modid) {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null || nav.getModules() == null)
			return null;
		AppItemModel[] items = (AppItemModel[]) nav.getModules().get(system);
		if (items == null)
			return null;
		// Finds the parent module by id and returns its sub-modules, or null.
		for (int i = 0; i < items.length; i++) {
			if (items[i].getId().equals(modid))
				return items[i].getItems();
		}
		return null;
	}

	public void saveSubModule(String system, String modid, AppItemModel item) throws Exception {
		item.setCode(item.getCode().toLowerCase());
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null)
			return;
		if (nav.getModules() == null)
			nav.setModules(new HashMap<String, AppItemModel[]>());
		AppItemModel[] items = (AppItemModel[]) nav.getModules().get(system);
		// With no modules for this system there is no parent to add to, so nothing is saved.
		if (items == null)
			return;
		// 编号
		String id = item.getCode();
		if (item.getType().equals("S"))
			id = item.getSys() + "-" + item.getCode() + "-" + item.getAction();
		item.setId(id);

		AppItemModel mod = null;
		// One pass both rejects an id already used by a top-level module of this system and finds
		// the parent by modid.
		for (int i = 0; i < items.length; i++) {
			if (items[i].getId().equals(item.getId()))
				throw new Exception("已经存在同编号的模块!");
			if (items[i].getId().equals(modid))
				mod = items[i];
		}
		if (mod == null)
			return;
		// 判断子模块号是否已经存在,如果已经存在则提示
		ArrayList<AppItemModel> list = new ArrayList<AppItemModel>();
		// The id must also be new among the parent's existing sub-modules.
		if (mod.getItems() != null)
			for (int i = 0; i < mod.getItems().length; i++) {
				if (mod.getItems()[i].getId().equals(item.getId()))
					throw new Exception("子模块号已经存在!");
				list.add(mod.getItems()[i]);
			}
		// For type S, the view named by sys and code and its controller for action must both
		// exist; roles come from the controller and an empty name falls back to the view's name.
		if (item.getType().equals("S")) {
			ViewModel view = AppData.getInstance().getView(item.getSys(), item.getCode());
			if (view == null)
				throw new Exception("模块不存在!");
			ControllerModel ctl = Utilities.getController(view.getControl(), item.getAction());
			if (ctl == null)
				throw new Exception("请求不存在!");
			item.setRoles(ctl.getRoles());
			if (item.getName() == null || item.getName().equals(""))
				item.setName(view.getName());
		}
		// All checks run before mod.setItems, so a thrown error leaves the parent unchanged.
		list.add(item);
		items = new AppItemModel[list.size()];
		list.toArray(items);
		mod.setItems(items);
		this.save(nav);
	}

	public AppItemModel getSubModule(String system, String modid, String submod) {
		// Looks up the parent through getModule, then the sub-module by id.
		AppItemModel item = this.getModule(system, modid);
		if (item == null || item.getItems() == null)
			return null;
		for (int i = 0; i < item.getItems().length; i++) {
			if (item.getItems()[i].getId().equals(submod))
				return item.getItems()[i];
		}
		return null;
	}

	public void updateSubModule(String system, String modid, AppItemModel item) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		// The parent module is found by id through the private getSystem lookup.
		AppItemModel mod = getSystem(nav, system, modid);
		if (mod == null || mod.getItems() == null)
			return;
		for (int i = 0; i < mod.getItems().length; i++) {
			if (!mod.getItems()[i].getId().equals(item.getId()))
				continue;
			mod.getItems()[i].setName(item.getName());
			mod.getItems()[i].setIcon(item.getIcon());
			// The incoming type decides this: for S items url and roles are left alone, since
			// saveSubModule set the roles from the controller.
			if (!item.getType().equals("S")) {
				mod.getItems()[i].setUrl(item.getUrl());
				mod.getItems()[i].setRoles(item.getRoles());
			}
			break;
		}
		this.save(nav);
	}

	public void deleteSubMod(String system, String module, String[] selected) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		AppItemModel mod = getSystem(nav, system, module);
		if (mod == null || mod.getItems() == null)
			return;
		ArrayList<AppItemModel> list = new ArrayList<AppItemModel>();
		for (int i = 0; i < mod.getItems().length; i++) {
			boolean bExist = false;
			for (int n = 0; n < selected.length; n++) {
				if (mod.getItems()[i].getId().equals(selected[n])) {
					bExist = true;
					break;
				}
			}
			if (bExist)
				continue;
			list.add(mod.getItems()[i]);
		}
		// An emptied parent gets null items rather than a zero-length array.
		AppItemModel[] items = null;
		if (list.size() > 0) {
			items = new AppItemModel[list.size()];
			list.toArray(items);
		}
		mod.setItems(items);
		this.save(nav);
	}

	/**
	 * Moves a sub-module, matched by id, one place earlier; the first position returns without
	 * saving.
	 */
	public void subUp(String system, String module, String sub) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		AppItemModel mod = getSystem(nav, system, module);
		if (mod == null || mod.getItems() == null)
			return;
		for (int i = 0; i < mod.getItems().length; i++) {
			if (!mod.getItems()[i].getId().equals(sub))
				continue;
			if (i == 0)
				return;
			AppItemModel it = mod.getItems()[i - 1];
			mod.getItems()[i - 1] = mod.getItems()[i];
			mod.getItems()[i] = it;
		}
		this.save(nav);
	}

	/**
	 * Moves a sub-module, matched by id, one place later; the last position returns without
	 * saving.
	 */
	public void subDown(String system, String module, String sub) throws Exception {
		NavigatorModel nav = AppData.getInstance().getNavigator();
		AppItemModel mod = getSystem(nav, system, module);
		if (mod == null || mod.getItems() == null)
			return;
		for (int i = 0; i < mod.getItems().length; i++) {
			if (!mod.getItems()[i].getId().equals(sub))
				continue;
			if (i == mod.getItems().length - 1)
				return;
			AppItemModel it = mod.getItems()[i + 1];
			mod.getItems()[i + 1] = mod.getItems()[i];
			mod.getItems()[i] = it;
			break;
		}
		this.save(nav);
	}

	// ///////////////////////////////////////////////////////////////
	// 系统排列模块
	// ///////////////////////////////////////////////////////////////
	/**
	 * 保存系统模块
	 * 
	 * @param system
	 * @param item
	 * @throws Exception
	 */
	public void saveSysModule(String system, AppItemModel item) throws Exception {
		item.setCode(item.getCode().toLowerCase());
		String id = item.getCode();
		// The id is built before type is forced to S below, so an item that arrives with another
		// type keeps its bare lowercased code as id.
		if (item.getType().equals("S"))
			id = item.getSys() + "-" + item.getCode() + "-" + item.getAction();
		item.setId(id);
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null)
			return;
		if (nav.getModules() == null)
			nav.setModules(new HashMap<String, AppItemModel[]>());
		ArrayList<AppItemModel> list = new ArrayList<AppItemModel>();

		// 判断模块号是否已经存在,如果已经存在则提示
		AppItemModel[] items = (AppItemModel[]) nav.getModules().get(system);
		// A duplicate id throws before the map is touched; otherwise existing modules are copied
		// in order.
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (item.getId().equals(items[i].getId()))
					throw new Exception("模块号已经存在!");
				list.add(items[i]);
			}
		}
		// Added to the working list only; the map entry is replaced after the view and controller
		// checks pass.
		list.add(item);

		// 处理请求
		ViewModel view = AppData.getInstance().getView(item.getSys(), item.getCode());
		if (view == null)
			throw new Exception("模块不存在!");
		ControllerModel ctl = null;
		// The controller is the first one in the view whose action equals the item's action.
		for (int i = 0; i < view.getControl().length; i++) {
			if (view.getControl()[i].getAction().equals(item.getAction())) {
				ctl = view.getControl()[i];
				break;
			}
		}
		if (ctl == null)
			throw new Exception("请求不存在!");
		if (item.getName() == null || item.getName().equals(""))
			item.setName(view.getName());
		// Roles always come from the controller, overriding any roles on the input item.
		item.setRoles(ctl.getRoles());
		item.setType("S");

		items = new AppItemModel[list.size()];
		list.toArray(items);
		nav.getModules().put(system, items);
		this.save(nav);
	}

	public void updateSysModule(String system, AppItemModel item) throws Exception {
		// Matching is by id; the lowercased code is neither used for the match nor copied. Only
		// icon and name change, and the model is saved even without a match.
		item.setCode(item.getCode().toLowerCase());
		NavigatorModel nav = AppData.getInstance().getNavigator();
		if (nav == null)
			return;
		AppItemModel[] items = (AppItemModel[]) nav.getModules().get(system);
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (item.getId().equals(items[i].getId())) {
					items[i].setIcon(item.getIcon());
					items[i].setName(item.getName());
					break;
				}
			}
		}
		this.save(nav);
	}

	/**
	 * Returns the module with the given id from the system's module array, or null; nav and its
	 * module map must be non-null.
	 */
	private AppItemModel getSystem(NavigatorModel nav, String system, String module) {
		AppItemModel[] items = (AppItemModel[]) nav.getModules().get(system);
		if (items == null)
			return null;
		for (int i = 0; i < items.length; i++) {
			if (items[i].getId().equals(module))
				return items[i];
		}
		return null;
	}

	/**
	 * 保存
	 * 
	 * @param nav
	 * @throws Exception
	 */
	private void save(NavigatorModel nav) throws Exception {
		// The system path is joined with no separator, so it must end with one. The whole model is
		// written, so every in-memory change to it lands in the file, not just the current one.
		String path = AppData.getInstance().getSystemPath() + "WEB-INF/config/navigator.xml";
		XmlSerializer.getInstance().toXMLFile(nav, path);
	}
}

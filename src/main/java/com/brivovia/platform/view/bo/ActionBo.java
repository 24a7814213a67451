/*
 * Edits the actions defined on one page of a module's view. Each editing method finds the page
 * through PageBo.getPage, changes or replaces that page's actions array, and then calls
 * ModuleBo.writeView to persist the module's view. Action codes are kept unique within a page and
 * must not clash with the page's field or field-set codes. getAllActions and getDyncType build
 * item lists for picking actions: the first from the page a templet points to, the second from the
 * module's controllers or the platform popups dictionary.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.view.ActionModel;
import com.brivovia.framework.model.view.ControllerModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.Utilities;

import java.util.ArrayList;

public class ActionBo {

	/**
	 * 取页面的命令对象数组
	 * 
	 * @param system
	 *            系统号
	 * @param module
	 *            模块号
	 * @param page
	 *            页面号
	 * 
	 * @return 页的命令对象数组
	 * 
	 * @throws Exception
	 * 
	 */

	public ActionModel[] listActions(String system, String module, String page)
			throws Exception {

		// All three keys are required, and an empty string is rejected just like null.
		if (system == null || system.equals("") || module == null
				|| module.equals("") || page == null || page.equals(""))
			throw new Exception("[系统号/模块号/页面号]不能为空！");

		PageBo bo = new PageBo();

		PageModel p = bo.getPage(system, module, page);
		// A missing page and a page without actions both give null here, while getAction,
		// updateAction, deleteActions, up and down throw instead.
		if (p == null || p.getActions() == null)
			return null;


		return p.getActions();
	}

	/**
	 * 增加一个页面的命令对象
	 * 
	 * @param system
	 *            系统号
	 * @param module
	 *            模块号
	 * @param page
	 *            页面号
	 * @param action
	 *            命令对象
	 * 
	 * @throws Exception
	 * 
	 */

	public void addAction(String system, String module, String page,
			ActionModel action) throws Exception {

		if (system == null || system.equals("") || module == null
				|| module.equals("") || page == null || page.equals(""))
			throw new Exception("[系统号/模块号/页面号]不能为空！");

		// The code is passed through Utilities.formatCode before any check, so the checks below
		// compare the formatted code.
		action.setCode(Utilities.formatCode(action.getCode()));

		// The formatted code "submit" is refused as an action code.
		if (action.getCode().equals("submit"))
			throw new Exception("操作号不能为submit!");

		PageBo bo = new PageBo();

		PageModel p = bo.getPage(system, module, page);
		
		if (p == null)
			throw new Exception("页面为空！");

		// 验证域号

		for (int i = 0; p.getFields() != null && i < p.getFields().length; i++) {
			if (action.getCode().equals(p.getFields()[i].getCode()))
				throw new Exception("存在同名的域号！");

		}

		// 验证域集合

		for (int i = 0; p.getFieldSet() != null && i < p.getFieldSet().length; i++) {
			if (action.getCode().equals(p.getFieldSet()[i].getCode()))
				throw new Exception("存在同名的域集合号！");

		}

		// 验证命令号

		ArrayList<ActionModel> list = new ArrayList<ActionModel>();

		// Existing actions are copied in their current order and the new action is appended after
		// them, so it ends up last on the page.
		for (int i = 0; p.getActions() != null && i < p.getActions().length; i++) {
			if (p.getActions()[i].getCode().equals(action.getCode()))
				throw new Exception("操作号已经存在！");
			list.add(p.getActions()[i]);
		}
		
		list.add(action);

		// 保存

		ActionModel[] actions = new ActionModel[list.size()];
		list.toArray(actions);

		p.setActions(actions);

		// Persists the whole module view that holds the changed page; the page model has already
		// been changed before this call.
		ModuleBo.writeView(system, module);

	}

	/**
	 * 取指定的页命令对象
	 * 
	 * @param system
	 *            系统号
	 * @param module
	 *            模块号
	 * @param page
	 *            页面号
	 * @param actionid
	 *            命令号
	 * 
	 * @return 页的命令对象
	 * 
	 * @throws Exception
	 * 
	 */

	public ActionModel getAction(String system, String module, String page,
			String actionid) throws Exception {

		if (system == null || system.equals("") || module == null
				|| module.equals("") || page == null || page.equals(""))
			throw new Exception("[系统号/模块号/页面号]不能为空！");

		PageBo bo = new PageBo();

		PageModel p = bo.getPage(system, module, page);
		if (p == null || p.getActions() == null)
			throw new Exception("页面为空！");

		for (int i = 0; i < p.getActions().length; i++) {
			if (p.getActions()[i].getCode().equals(actionid))
				return p.getActions()[i];

		}

		// Null means the page has actions but none has this code.
		return null;

	}

	/**
	 * 更新页面的命令对象
	 * 
	 * @param system
	 *            系统号
	 * @param module
	 *            模块号
	 * @param page
	 *            页面号
	 * @param action
	 *            命令对象
	 * 
	 * @throws Exception
	 * 
	 */

	public void updateAction(String system, String module, String page,
			ActionModel action) throws Exception {

		if (system == null || system.equals("") || module == null
				|| module.equals("") || page == null || page.equals(""))
			throw new Exception("[系统号/模块号/页面号]不能为空！");

		PageBo bo = new PageBo();

		PageModel p = bo.getPage(system, module, page);
		if (p == null || p.getActions() == null)
			throw new Exception("页面为空！");

		// Matching does not stop at the first hit, so every entry with this code is replaced. If
		// none matches, nothing changes, but the view is still written.
		for (int i = 0; i < p.getActions().length; i++) {
			if (p.getActions()[i].getCode().equals(action.getCode()))
				p.getActions()[i] = action;

		}

		// 保存

		ModuleBo.writeView(system, module);

	}

	/**
	 * 删除页面命令对象
	 * 
	 * @param system
	 *            系统号
	 * @param module
	 *            模块号
	 * @param page
	 *            页面号
	 * @param selected
	 *            被选择的命令号数组
	 * 
	 * @throws Exception
	 * 
	 */

	public void deleteActions(String system, String module, String page,
			String[] selected) throws Exception {

		if (system == null || system.equals("") || module == null
				|| module.equals("") || page == null || page.equals(""))
			throw new Exception("[系统号/模块号/页面号]不能为空！");

		PageBo bo = new PageBo();

		PageModel p = bo.getPage(system, module, page);
		if (p == null || p.getActions() == null)
			throw new Exception("页面为空！");

		ArrayList<ActionModel> list = new ArrayList<ActionModel>();

		boolean bDel;

		// Keeps each action whose code is not among the selected codes, in its original order;
		// selected codes that match nothing are ignored.
		for (int i = 0; i < p.getActions().length; i++) {
			bDel = false;

			for (int n = 0; n < selected.length; n++) {
				if (p.getActions()[i].getCode().equals(selected[n])) {
					bDel = true;
					break;
				}
			}

			if (!bDel) {
				list.add(p.getActions()[i]);
			}
		}

		// 保存

		ActionModel[] actions = null;
		
		// When every action is removed, null is stored instead of a zero-length array, which
		// matches the null checks the other methods make on getActions.
		if(list.size()>0){
			actions = new ActionModel[list.size()];
			list.toArray(actions);
		}

		p.setActions(actions);

		// 保存

		ModuleBo.writeView(system, module);

	}

	/**
	 * 按给得跳转号得到页面的所有可用命令
	 * 
	 * @param system
	 *            系统号
	 * @param module
	 *            模块号
	 * @param templet
	 *            模版号
	 * 
	 * @return 项对象数组，[项名=命令代码][项值=命令名称]
	 * 
	 * @throws Exception
	 */

	public ItemModel[] getAllActions(String system, String module,
			String templet) throws Exception {

		if (system == null || system.equals("") || module == null
				|| module.equals("") || templet == null || templet.equals(""))
			throw new Exception("[系统号/模块号/跳转号] 不能为空！");

		ViewModel view = AppData.getInstance().getView(system, module);
		if (view == null || view.getPages() == null
				|| view.getTemplets() == null)
			throw new Exception("模块或页不存在！");

		String page = null;

		// The templet maps to a page code: for example, a templet "t1" whose entry names page
		// "list" leads the next loop to the page with code "list". The first matching entry wins.
		for (int i = 0; i < view.getTemplets().length; i++) {
			if (view.getTemplets()[i].getTemplet().equals(templet)) {
				page = view.getTemplets()[i].getPage();
				break;
			}
		}

		if (page == null)
			throw new Exception("页跳转没有设置!");

		// 查找跳转对应的页面

		PageModel p = null;

		for (int i = 0; i < view.getPages().length; i++) {
			if (view.getPages()[i].getCode().equals(page)) {
				p = view.getPages()[i];
				break;
			}
		}

		// Returns null, not an empty array, when the templet's page is not in the view or has no
		// actions.
		if (p == null || p.getActions() == null)
			return null;

		ArrayList<ItemModel> list = new ArrayList<ItemModel>();

		// Page actions come first, each with name = action code and value = action name.
		for (int i = 0; i < p.getActions().length; i++) {
			ItemModel item = new ItemModel();

			item.setName(p.getActions()[i].getCode());
			item.setValue(p.getActions()[i].getName());

			list.add(item);
		}
		
		if (p.getFieldSet() != null) {
			for (int i = 0; i < p.getFieldSet().length; i++) {
				if (p.getFieldSet()[i].getActions() != null) {
					for (int n = 0; n < p.getFieldSet()[i].getActions().length; n++) {
								ItemModel item = new ItemModel();
								// Field-set actions follow, with the name qualified by the
								// field-set code. For example, action "save" in field set "grid"
								// becomes "grid$save".
								item.setName(p.getFieldSet()[i].getCode()
										+ "$"
										+ p.getFieldSet()[i].getActions()[n]
												.getCode());
								item.setValue(p.getFieldSet()[i].getActions()[n]
										.getName());
		
								list.add(item);
					}
				}
			}
		}		

		ItemModel[] items = new ItemModel[list.size()];
		list.toArray(items);
		list.clear();

		return items;
	}

	/**
	 * 动态取跳转对象
	 * 
	 * @param system
	 *            系统号
	 * @param module
	 *            模块号
	 * @param type
	 *            跳转类型
	 * 
	 * @return 跳转对象数组
	 * 
	 * @throws Exception
	 */

	public com.brivovia.framework.model.dict.ItemModel[] getDyncType(
			String system, String module, String type) throws Exception {

		com.brivovia.framework.model.dict.ItemModel[] items = null;

		// A null or empty type, or AJAX, CUSTOM, ROWS or ROW, lists the module's controllers with
		// key = controller action and value = controller name. POPUP returns the items of the
		// platform "popups" catalog, and any other type returns null.
		if (type == null || type.equals("") || type.equals("AJAX")
				|| type.equals("CUSTOM") || type.equals("ROWS")
				|| type.equals("ROW")) {
			ControllerBo bo = new ControllerBo();

			ControllerModel[] cs = bo.listControllers(system, module);
			if (cs == null)
				return null;

			items = new com.brivovia.framework.model.dict.ItemModel[cs.length];

			for (int i = 0; i < cs.length; i++) {
				items[i] = new com.brivovia.framework.model.dict.ItemModel();

				items[i].setKey(cs[i].getAction());
				items[i].setValue(cs[i].getName());

			}
		} else if (type.equals("POPUP")) {
			// 取出检索定义

			CatalogModel c = AppData.getInstance().getDictCatalog("platform",
					"popups");
			if (c == null)
				return null;

			return c.getItems();
		}

		return items;
	}

	/**
	 * 向上移动动作
	 * 
	 * @param system
	 *            系统号
	 * @param module
	 *            模块号
	 * @param page
	 *            页面号
	 * @param key
	 *            当前动作号
	 * 
	 * @throws Exception
	 */

	public void up(String system, String module, String page, String key)
			throws Exception {

		if (system == null || system.equals("") || module == null
				|| module.equals("") || page == null || page.equals(""))
			throw new Exception("[系统号/模块号/页面号]不能为空！");

		PageBo bo = new PageBo();

		PageModel p = bo.getPage(system, module, page);
		if (p == null || p.getActions() == null)
			throw new Exception("页面为空！");

		// 上移

		for (int i = 0; i < p.getActions().length; i++) {
			// Swaps the action with the one before it. The first action or an unknown key leaves
			// the order as it is, but the view is written either way.
			if (p.getActions()[i].getCode().equals(key)) {
				if (i == 0)
					break;

				ActionModel action = p.getActions()[i - 1];

				p.getActions()[i - 1] = p.getActions()[i];
				p.getActions()[i] = action;

				break;
			}
		}

		ModuleBo.writeView(system, module);
	}

	/**
	 * 向下移动动作
	 * 
	 * @param system
	 *            系统号
	 * @param module
	 *            模块号
	 * @param page
	 *            页面号
	 * @param key
	 *            当前动作号
	 * 
	 * @throws Exception
	 */

	public void down(String system, String module, String page, String key)
			throws Exception {

		if (system == null || system.equals("") || module == null
				|| module.equals("") || page == null || page.equals(""))
			throw new Exception("[系统号/模块号/页面号]不能为空！");

		PageBo bo = new PageBo();

		PageModel p = bo.getPage(system, module, page);
		if (p == null || p.getActions() == null)
			throw new Exception("页面为空！");

		// 下移

		for (int i = 0; i < p.getActions().length; i++) {
			if (p.getActions()[i].getCode().equals(key)) {
				// The last action cannot move down. As in up, an unknown key changes nothing and
				// the view is still written.
				if (i >= p.getActions().length - 1)
					break;

				ActionModel action = p.getActions()[i + 1];

				p.getActions()[i + 1] = p.getActions()[i];
				p.getActions()[i] = action;

				break;
			}
		}

		ModuleBo.writeView(system, module);
	}

}

/*
 * Shared helpers over a module's view definition: cleaning codes, finding a controller by action,
 * resolving the page an action renders and reading its access map. They also pick grid fields and
 * layouts and save the view. Lookups chain from action to controller to export page to templet to
 * page.
 */
package com.brivovia.framework.util;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.view.ControllerModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.LayoutModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.RightModel;
import com.brivovia.framework.model.view.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>Description: 视图定义的公用方法</p>
 */
public class Utilities {

	/**
	 * 功能: 规范编号：去掉首尾空白，只保留字母、数字和下划线
	 */
	public static String formatCode(String code) {
		if (code == null) {
			return null;
		}
		// Example: " a-3 " becomes "a3". Non-ASCII letters are dropped too, so a code made only of
		// them becomes empty.
		return code.trim().replaceAll("[^A-Za-z0-9_]", "");
	}

	/**
	 * 功能: 取请求对应的页面（请求的输出模板所映射的页面）
	 * @return 页面，没有时返回null
	 */
	public static PageModel getPageByAction(ViewModel view, String action) {
		ControllerModel ctl = getController(view, action);
		// Any missing piece (controller, export page, templets or pages) returns null before
		// scanning.
		if (ctl == null || ctl.getExportPage() == null || view.getTemplets() == null || view.getPages() == null) {
			return null;
		}
		// Returns the first matching page of the first matching templet, unlike TempletUtil's
		// scan, which keeps the last match.
		for (int i = 0; i < view.getTemplets().length; i++) {
			if (!ctl.getExportPage().equals(view.getTemplets()[i].getTemplet())) {
				continue;
			}
			for (int n = 0; n < view.getPages().length; n++) {
				if (view.getPages()[n].getCode().equals(view.getTemplets()[i].getPage())) {
					return view.getPages()[n];
				}
			}
		}
		return null;
	}

	/**
	 * 功能: 取请求的授权（角色到授权的映射）
	 */
	public static HashMap<String, RightModel> getRight(ViewModel view, String action) {
		ControllerModel ctl = getController(view, action);
		// null means either that no controller has this action or that the controller has no
		// rights map.
		return ctl == null ? null : ctl.getRight();
	}

	public static ControllerModel getController(ViewModel view, String action) {
		return view == null ? null : getController(view.getControl(), action);
	}

	/**
	 * 功能: 按请求号取控制器
	 * @return 控制器，没有时返回null
	 */
	public static ControllerModel getController(ControllerModel[] ctls, String action) {
		for (int i = 0; ctls != null && i < ctls.length; i++) {
			// Each controller's action is dereferenced, so each needs one. A null action argument
			// matches nothing, because equals(null) is false.
			if (ctls[i].getAction().equals(action)) {
				return ctls[i];
			}
		}
		return null;
	}

	/**
	 * 功能: 取页面中控件类型为GRID的字段
	 * @return 字段数组，没有时返回null
	 */
	public static FieldModel[] getGridFields(PageModel page) {
		ArrayList<FieldModel> list = new ArrayList<FieldModel>();
		for (int i = 0; page.getFields() != null && i < page.getFields().length; i++) {
			// Only top-level page fields are checked, not those inside field sets, and page must
			// be non-null.
			if ("GRID".equals(page.getFields()[i].getCtrlType())) {
				list.add(page.getFields()[i]);
			}
		}
		// No grid fields gives null rather than a zero-length array.
		if (list.size() == 0) {
			return null;
		}
		FieldModel[] fields = new FieldModel[list.size()];
		list.toArray(fields);
		return fields;
	}

	/**
	 * 功能: 取模块的布局
	 * @return 布局，没有时返回null
	 */
	public static LayoutModel getLayout(String system, String module, String code) {
		ViewModel view = AppData.getInstance().getView(system, module);
		for (int i = 0; view != null && view.getLayout() != null && i < view.getLayout().length; i++) {
			if (view.getLayout()[i].getCode().equals(code)) {
				return view.getLayout()[i];
			}
		}
		return null;
	}

	/**
	 * 功能: 保存模块的视图（view.xml）并更新缓存
	 */
	public static void saveView(ViewModel view, String system, String module) throws Exception {
		// The file is written before the cache is updated, so if writing throws, the cache keeps
		// the previous view.
		XmlSerializer.getInstance().toXMLFile(view, AppData.getInstance().getAppConfigDir() + "/" + system + "/" + module + "/view.xml");
		AppData.getInstance().getModuleView().put(system + "/" + module, view);
	}
}

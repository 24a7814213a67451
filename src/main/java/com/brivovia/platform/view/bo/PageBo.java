/*
 * Maintains the pages of a module, which live as an array inside the cached ViewModel and are
 * saved by rewriting the module's view.xml after each change. Adding a page also adds a template
 * named after the page code and, for modules whose flow is Y, a submit controller. When a page is
 * added or updated, FieldBo rebuilds its fields from the metadata the page names. Deleting pages
 * leaves the related templates and controllers in place.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.MetaDataModel;
import com.brivovia.framework.model.view.ControllerModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.TempletModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.Utilities;

import java.util.ArrayList;

/**
* 页面表单配置BO处理类
*/
public class PageBo {

	/**
	 * 列出当前模块下的所有页面
	 * @param system 系统号
	 * @param module 模块号
	 * @return 当前模块下所有的页面。模块不存在时返回null。
	 * @throws Exception 异常
	 */
	public PageModel[] listPages(String system,String module) throws Exception {
		// A missing module gives null here, while the other methods throw.
		if(system == null || system.equals("") || module == null || module.equals("")) {
			throw new Exception("系统号或模块号不能为空！");
		}
		ViewModel view = AppData.getInstance().getView(system, module);
		if(view == null) {
			return null;
		}
		return view.getPages();
	}

	/**
	 * 在当前模块下增加页面
	 * @param system 系统号
	 * @param module 模块号
	 * @param page 页面
	 * @throws Exception 异常
	 */
	public void addPage(String system,String module,PageModel page) throws Exception {
		// The code is normalized first, so the duplicate check below compares normalized codes.
		page.setCode(Utilities.formatCode(page.getCode()));
		if(system == null || system.equals("") || module == null || module.equals("")) {
			throw new Exception("系统号或模块号不能为空！");
		}
		ViewModel view = AppData.getInstance().getView(system, module);
		if(view == null) {
			throw new Exception("模块未定义！");
		}
		// Existing pages are copied into a new list while checking for duplicates; a matching code
		// or name throws before the view is changed.
		ArrayList<PageModel> list = new ArrayList<PageModel>();
		if(view.getPages() != null) {
			for(int i=0;i<view.getPages().length;i++) {
				if(page.getCode().equals(view.getPages()[i].getCode())) {
					throw new Exception("该页面号已经存在！");
				}
				if(page.getName().equals(view.getPages()[i].getName())) {
					throw new Exception("该页面名称已经存在！");
				}
				list.add(view.getPages()[i]);
			}
		}
		MetaDataModel meta = AppData.getInstance().getMetaData(system, module, page.getMetaData());
		// Fields are rebuilt from the named metadata, with the submitted fields passed in.
		page.setFields(FieldBo.getFields(meta, page.getFields()));
		
		list.add(page);
		PageModel[] pages = new PageModel[list.size()];
		list.toArray(pages);
		// A new array replaces the old one, so the cached view holds the added page before the
		// file is written.
		view.setPages(pages);
		
		TempletModel templet = new TempletModel();
		templet.setPage(page.getCode());
		templet.setTemplet(page.getCode());
		templet.setTempletName(page.getName());
		
		// Template and controller are added to the cached view first, so the single write below
		// saves all three changes.
		addTemplet(view, templet);
		addControl(view, page);
		
		String file = AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
		XmlSerializer.getInstance().toXMLFile(view, file);
	}

	/**
	 * 增加模板对象
	 * @param view 逻辑模块对象
	 * @param templet 模板对象
	 */
	private void addTemplet(ViewModel view,TempletModel templet) {
		ArrayList<TempletModel> list = new ArrayList<TempletModel>();
		if(view.getTemplets() != null) {
			for(int i=0;i<view.getTemplets().length;i++) {
				// If a template with the same name already exists, the method returns and the
				// view's templates stay unchanged.
				if(view.getTemplets()[i].getTemplet().equals(templet.getTemplet())) {
					return;
				}
				list.add(view.getTemplets()[i]);
			}
		}
		list.add(templet);
		TempletModel[] templets = new TempletModel[list.size()];
		list.toArray(templets);
		view.setTemplets(templets);
	}

	/**
	 * 增加控制器对象
	 * @param view 逻辑模块对象
	 * @param page 页面对象
	 */
	private void addControl(ViewModel view,PageModel page) {
		// Only modules whose flow is Y get a controller. Its action and both pages are set to the
		// page code, and its mode is submit.
		if(view.getFlow() != null && view.getFlow().equals("Y")) {
			ControllerModel ctl = new ControllerModel();
			ctl.setAction(page.getCode());
			ctl.setName(page.getName());
			ctl.setExportPage(page.getCode());
			ctl.setImportPage(page.getCode());
			ctl.setMode("submit");
			ArrayList<ControllerModel> list = new ArrayList<ControllerModel>();
			if(view.getControl() != null) {
				for(int i=0;i<view.getControl().length;i++) {
					list.add(view.getControl()[i]);
				}
			}
			list.add(ctl);
			ControllerModel[] c = new ControllerModel[list.size()];
			list.toArray(c);
			view.setControl(c);
		}
	}

	/**
	 * 根据页面号，从逻辑模块对象中查询页面对象
	 * @param system 系统号
	 * @param module 模块号
	 * @param code 页面号
	 * @return 符合条件的页面对象,无异常时，不会出现null。
	 * @throws Exception 异常
	 */
	public PageModel getPage(String system,String module,String code) throws Exception {
		if(system == null || system.equals("") || module == null || module.equals("")) {
			throw new Exception("系统号或模块号不能为空！");
		}
		ViewModel view = AppData.getInstance().getView(system, module);
		if(view == null) {
			throw new Exception("模块未定义！");
		}
		if(view.getPages() == null) {
			throw new Exception("模块未定义页面！");
		}
		// Matching is by exact code. A code that is not found throws the same message as a module
		// with no pages, so this method never returns null.
		for(int i=0;i<view.getPages().length;i++) {
			if(view.getPages()[i].getCode().equals(code)) {
				return view.getPages()[i];
			}
		}
		throw new Exception("模块未定义页面！");
	}

	/**
	 * 根据页面编号，更新当前页面
	 * @param system 系统号
	 * @param module 模块号
	 * @param page 页面对象
	 * @throws Exception 异常 
	 */
	public void updatePage(String system,String module,PageModel page) throws Exception {
		if(system == null || system.equals("") || module == null || module.equals("")) {
			throw new Exception("系统号或模块号不能为空！");
		}
		ViewModel view = AppData.getInstance().getView(system, module);
		if(view == null) {
			throw new Exception("模块未定义！");
		}
		if(view.getPages() == null) {
			throw new Exception("模块未定义页面！");
		}
		for(int i=0;i<view.getPages().length;i++) {
			// Only the first page with this code is changed: name and metadata are replaced, and
			// fields are rebuilt from the new metadata using the existing fields as input. An
			// unknown code changes nothing, but the file is still rewritten.
			if(view.getPages()[i].getCode().equals(page.getCode())) {
				view.getPages()[i].setName(page.getName());
				view.getPages()[i].setMetaData(page.getMetaData());
				view.getPages()[i].setFields(FieldBo.getFields(AppData.getInstance().getMetaData(system, module, page.getMetaData()), view.getPages()[i].getFields()));
				break;
			}
		}
		
		String file = AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
		XmlSerializer.getInstance().toXMLFile(view, file);		
	}

	/**
	 * 根据页面号组，批量删除逻辑模块下的页面
	 * @param system 系统号
	 * @param module 模块号
	 * @param selected 页面号组
	 * @throws Exception 异常
	 */
	public void deletePages(String system,String module,String[] selected) throws Exception {
		if(system == null || system.equals("") || module == null || module.equals("")) {
			throw new Exception("系统号或模块号不能为空！");
		}
		ViewModel view = AppData.getInstance().getView(system, module);
		if(view == null) {
			throw new Exception("模块未定义！");
		}
		if(view.getPages() == null) {
			throw new Exception("模块未定义页面！");
		}
		ArrayList<PageModel> list = new ArrayList<PageModel>();
		for(int i=0;i<view.getPages().length;i++) {
			boolean bDel = false;
			// A page is kept unless its code appears in selected. Example: pages a, b and c with
			// selected {b} leave a and c.
			for(int n=0;n<selected.length;n++) {
				if(view.getPages()[i].getCode().equals(selected[n])) {
					bDel = true;
					break;
				}
			}
			if(!bDel) {
				list.add(view.getPages()[i]);
			}
		}
		// When every page is deleted, the array becomes null rather than empty, and listPages then
		// returns that null.
		if(list.size() == 0) {
			view.setPages(null);
		} else {
			PageModel[] pages = new PageModel[list.size()];
			list.toArray(pages);
			view.setPages(pages);
		}
		
		//对应的模板和控制器保留不删。
		
		String file = AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
		XmlSerializer.getInstance().toXMLFile(view, file);
	}
	

}

/*
 * Manages the controllers declared in a module's view definition: listing, adding, updating,
 * deleting and reordering them, and editing their submit, display, push and pull handlers and
 * per-role rights. Almost every method fetches the view for a system and module from AppData and
 * finds a controller by a linear scan comparing its action code. Methods that change the view
 * serialize the whole view to view.xml under the app config directory for that system and module,
 * except updatePush and updatePull, which save through ModuleBo.writeView. loadRightTree builds a
 * tree of radio-box nodes whose box tags are the same keys saveRights later reads from the
 * submitted map, so the two must keep the same tag formats. The class holds no state, so each call
 * works only on what AppData returns.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.grid.GridModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.model.view.ControllerModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.FieldSetModel;
import com.brivovia.framework.model.view.GridRightModel;
import com.brivovia.framework.model.view.HandlerModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.RightModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Has no fields, so every method reads the view again from AppData and nothing is kept between
 * calls.
 */
public class ControllerBo {
	//获取控制器列表
	public ControllerModel[] listControllers(String system,String module) throws Exception{
		if(system==null||system.equals("")
		||module==null||module.equals("")) return null;
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null) return null;
		return view.getControl();
	}

	public void addController(String system,String module,ControllerModel ctl) throws Exception{
		// The action is normalized with Utilities.formatCode first, so both the duplicate check
		// below and the stored controller use the formatted code.
		ctl.setAction(Utilities.formatCode(ctl.getAction()));
		if(system==null||system.equals("")
		||module==null||module.equals(""))
			throw new Exception("系统号或模块号不能为空！");
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null) throw new Exception("模块未定义！");
		// Existing controllers are copied into the list while being checked for a duplicate
		// action, and the new controller is appended, so it takes the last position in the order
		// that up and down change.
		ArrayList<ControllerModel> list=new ArrayList<ControllerModel>();
		if(view.getControl()!=null)
		for(int i=0;i<view.getControl().length;i++){
			if(view.getControl()[i].getAction().equals(ctl.getAction()))
				throw new Exception("控制器号已经存在!");
			list.add(view.getControl()[i]);
		}
		list.add(ctl);
		ControllerModel[] ctls=new ControllerModel[list.size()];
		list.toArray(ctls);
		view.setControl(ctls);
		// The target file is the config dir plus system, module and view.xml; for example system
		// S1 and module M1 give <configDir>/S1/M1/view.xml.
		String file=AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
		XmlSerializer.getInstance().toXMLFile(view,file);
	}

	/**
	 * Returns the first controller whose action equals code and never returns null: blank
	 * arguments, a missing view, no controllers and no match each throw with their own message.
	 */
	public ControllerModel getController(String system,String module,String code) throws Exception{
		if(system==null||system.equals("")
		||module==null||module.equals(""))
			throw new Exception("系统号或模块号不能为空！");
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null) throw new Exception("模块未定义！");
		if(view.getControl()==null) throw new Exception("控制器未定义！");
		for(int i=0;i<view.getControl().length;i++){
			if(view.getControl()[i].getAction().equals(code)){
				return view.getControl()[i];
			}
		}
		throw new Exception("控制器"+system+">"+module+">"+code+"未定义！");
	}

	/**
	 * The incoming controller replaces any stored one with the same action, but it first inherits
	 * pull, push, right and onSubmit from it, so those parts change only through their own methods
	 * here.
	 */
	public void updateController(String system,String module,ControllerModel ctl) throws Exception{
		if(system==null||system.equals("")
		||module==null||module.equals(""))
			throw new Exception("系统号或模块号不能为空！");
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null) throw new Exception("模块未定义！");
		if(view.getControl()==null) throw new Exception("控制器未定义！");
		for(int i=0;i<view.getControl().length;i++){
			if(view.getControl()[i].getAction().equals(ctl.getAction())){
				ctl.setPull(view.getControl()[i].getPull());
				ctl.setPush(view.getControl()[i].getPush());
				ctl.setRight(view.getControl()[i].getRight());
				ctl.setOnSubmit(view.getControl()[i].getOnSubmit());
				view.getControl()[i]=ctl;
			}
		}
		String file=AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
		XmlSerializer.getInstance().toXMLFile(view,file);
	}


	//获取控制器的SUBMIT事件
	public HandlerModel getOnSubmit(String system,String module,String action) throws Exception{
		// When the controller exists but has no submit handler, an empty HandlerModel is returned
		// instead of null, so callers always get an object to fill in.
		if(system==null||system.equals("")
		||module==null||module.equals(""))
			throw new Exception("系统号或模块号不能为空！");
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null) throw new Exception("模块未定义！");
		if(view.getControl()==null) throw new Exception("控制器未定义！");
		ControllerModel ctl=null;
		for(int i=0;i<view.getControl().length;i++){
			if(view.getControl()[i].getAction().equals(action)){
				ctl=view.getControl()[i];
				break;
			}
		}
		if(ctl==null) throw new Exception("控制器没有定义!");
		if(ctl!=null&&ctl.getOnSubmit()!=null)
			return ctl.getOnSubmit();
		else return new HandlerModel();
	}

	//保存SUBMIT事件
	public void saveOnSubmit(String system,String module,String action,HandlerModel handler)
	throws Exception{
		// Stores the given handler on the first controller whose action matches and writes the
		// whole view; a missing controller throws before anything is written.
		if(system==null||system.equals("")
		||module==null||module.equals(""))
			throw new Exception("系统号或模块号不能为空！");
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null) throw new Exception("模块未定义！");
		if(view.getControl()==null) throw new Exception("控制器未定义！");
		ControllerModel ctl=null;
		for(int i=0;i<view.getControl().length;i++){
			if(view.getControl()[i].getAction().equals(action)){
				ctl=view.getControl()[i];
				break;
			}
		}
		if(ctl==null) throw new Exception("控制器没有定义!");
		ctl.setOnSubmit(handler);
		String file=AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
		XmlSerializer.getInstance().toXMLFile(view,file);
	}

	//清空SUBMIT事件
	public void clearOnSubmit(String system,String module,String action)
	throws Exception{
		// Setting the handler to null removes it from the view, and getOnSubmit afterwards reports
		// an empty HandlerModel for this action.
		if(system==null||system.equals("")
			||module==null||module.equals(""))
			throw new Exception("系统号或模块号不能为空！");
			ViewModel view=AppData.getInstance().getView(system, module);
			if(view==null) throw new Exception("模块未定义！");
			if(view.getControl()==null) throw new Exception("控制器未定义！");
			ControllerModel ctl=null;
			for(int i=0;i<view.getControl().length;i++){
				if(view.getControl()[i].getAction().equals(action)){
					ctl=view.getControl()[i];
					break;
				}
			}
			if(ctl==null) throw new Exception("控制器没有定义!");
			ctl.setOnSubmit(null);
			String file=AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
			XmlSerializer.getInstance().toXMLFile(view,file);
	}

	//根据请求删除相关控制器列表
	public void deleteControllers(String system,String module,String[] selected) throws Exception{
		// Keeps every controller whose action is not in selected, in the original order; codes in
		// selected that match nothing are ignored. For example controllers A, B, C with selected
		// {B, X} leave A, C.
		if(system==null||system.equals("")
		||module==null||module.equals(""))
			throw new Exception("系统号或模块号不能为空！");
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null) throw new Exception("模块未定义！");
		if(view.getControl()==null) throw new Exception("控制器未定义！");
		ArrayList<ControllerModel> list=new ArrayList<ControllerModel>();
		for(int i=0;i<view.getControl().length;i++){
			boolean bDel=false;
			// The inner scan stops at the first hit, so a code listed twice in selected has the
			// same effect as listing it once.
			for(int n=0;n<selected.length;n++){
				if(view.getControl()[i].getAction().equals(selected[n])){
					bDel=true;
					break;
				}
			}
			if(!bDel) list.add(view.getControl()[i]);
		}
		ControllerModel[] ctls=new ControllerModel[list.size()];
		list.toArray(ctls);
		view.setControl(ctls);
		String file=AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
		XmlSerializer.getInstance().toXMLFile(view,file);
	}

	//移动控制器位置向上移动
	public void up(String system,String module,String code) throws Exception{
		// Swaps the matching controller with the one before it; for example [A, B, C] with code B
		// becomes [B, A, C].
		if(system==null||system.equals("")
			||module==null||module.equals(""))
				throw new Exception("系统号或模块号不能为空！");
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null) throw new Exception("模块未定义！");
		if(view.getControl()==null) throw new Exception("控制器未定义！");
		int i=0;
		while(i<view.getControl().length){
			if(!view.getControl()[i].getAction().equals(code)){
				i++;continue;
			}
			// A controller already at the top returns at once, before the view is written.
			if(i==0) return;
			ControllerModel ctl=view.getControl()[i-1];
			view.getControl()[i-1]=view.getControl()[i];
			view.getControl()[i]=ctl;
			break;
		}
		String file=AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
		XmlSerializer.getInstance().toXMLFile(view,file);
	}

	//移动控制器位置向下移动
	public void down(String system,String module,String code) throws Exception{
		// Swaps the matching controller with the one after it; for example [A, B, C] with code B
		// becomes [A, C, B].
		if(system==null||system.equals("")
			||module==null||module.equals(""))
				throw new Exception("系统号或模块号不能为空！");
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null) throw new Exception("模块未定义！");
		if(view.getControl()==null) throw new Exception("控制器未定义！");
		int i=0;
		while(i<view.getControl().length){
			if(!view.getControl()[i].getAction().equals(code)){
				i++;continue;
			}
			// A controller already at the bottom returns at once, before the view is written.
			if(i==view.getControl().length-1) return;
			ControllerModel ctl=view.getControl()[i+1];
			view.getControl()[i+1]=view.getControl()[i];
			view.getControl()[i]=ctl;
			break;
		}
		String file=AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
		XmlSerializer.getInstance().toXMLFile(view,file);
	}

	/**
	 * Resolves the controller's import page to its field sets: the import page names a templet,
	 * the templet names a page code, and that page's field sets are returned behind a synthetic
	 * SYSTEM entry for the main form. Returns null when no controller has action cmd.
	 */
	public FieldSetModel[] getImpFieldset(String system,String module,String cmd)
	throws Exception{
		if(system==null||system.equals("")
		||module==null||module.equals("")
		||cmd==null||cmd.equals(""))
			throw new Exception("[系统号/模块号/控制号]不能为空!");
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null||view.getControl()==null||view.getPages()==null)
			throw new Exception("控制器为空!");
		ControllerModel ctrl=null;
		for(int i=0;i<view.getControl().length;i++){
			if(view.getControl()[i].getAction().equals(cmd)){
				ctrl=view.getControl()[i];
				break;
			}
		}
		if(ctrl==null) return null;
		FieldSetModel fs=new FieldSetModel();
		fs.setCode("SYSTEM");fs.setName("主表单页");
		// Templets must be defined whenever the controller is found, even if it has no import
		// page.
		if(view.getTemplets()==null)
			throw new Exception("页面模板设置为空!");
		FieldSetModel[] fields=null;
		// With no import page, fields stays null and the result holds only the SYSTEM entry.
		if(ctrl.getImportPage()==null);
		else for(int i=0;i<view.getTemplets().length;i++){
			if(ctrl.getImportPage().equals(view.getTemplets()[i].getTemplet())){
				for(int n=0;n<view.getPages().length;n++){
					if(view.getPages()[n].getCode().equals(view.getTemplets()[i].getPage())){
						fields=view.getPages()[n].getFieldSet();break;
					}
				}
			}
		}
		// SYSTEM always comes first, so a page with fieldsets F1 and F2 gives [SYSTEM, F1, F2].
		ArrayList<FieldSetModel> list=new ArrayList<FieldSetModel>();
		list.add(fs);
		if(fields!=null){
			for(int i=0;i<fields.length;i++) list.add(fields[i]);
		}
		fields=new FieldSetModel[list.size()];
		list.toArray(fields);
		return fields;
	}

	/**
	 * Mirrors getImpFieldset but follows the controller's export page, so the result lists the
	 * field sets of the page the controller exports.
	 */
	public FieldSetModel[] getExpFieldset(String system,String module,String cmd)
	throws Exception{
		if(system==null||system.equals("")
		||module==null||module.equals("")
		||cmd==null||cmd.equals(""))
			throw new Exception("[系统号/模块号/控制号]不能为空!");
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null||view.getControl()==null||view.getPages()==null)
			throw new Exception("控制器为空!");
		ControllerModel ctrl=null;
		for(int i=0;i<view.getControl().length;i++){
			if(view.getControl()[i].getAction().equals(cmd)){
				ctrl=view.getControl()[i];
				break;
			}
		}
		if(ctrl==null) return null;
		FieldSetModel fs=new FieldSetModel();
		fs.setCode("SYSTEM");fs.setName("主表单页");
		if(view.getTemplets()==null)
			throw new Exception("页面模板设置为空!");
		FieldSetModel[] fields=null;
		if(ctrl.getExportPage()==null);
		else for(int i=0;i<view.getTemplets().length;i++){
			if(ctrl.getExportPage().equals(view.getTemplets()[i].getTemplet())){
				for(int n=0;n<view.getPages().length;n++){
					if(view.getPages()[n].getCode().equals(view.getTemplets()[i].getPage())){
						fields=view.getPages()[n].getFieldSet();break;
					}
				}
			}
		}
		ArrayList<FieldSetModel> list=new ArrayList<FieldSetModel>();
		list.add(fs);
		if(fields!=null){
			for(int i=0;i<fields.length;i++) list.add(fields[i]);
		}
		fields=new FieldSetModel[list.size()];
		list.toArray(fields);
		return fields;
	}

	/**
	 * Builds the rights tree for one role on one action: a root titled with the action, with
	 * children for fields, actions and field sets. Values come from Utilities.getRight for the
	 * role, and a role without an entry gets an empty RightModel, so its nodes show their default
	 * values.
	 */
	public NodeModel loadRightTree(String system,String module,String action,String role)
	throws Exception{
		NodeModel node=new NodeModel();
		ViewModel view=AppData.getInstance().getView(system, module);
		PageModel page=Utilities.getPageByAction(view, action);
		//获取请求授权信息
		HashMap<String, RightModel> rights=Utilities.getRight(view, action);
		RightModel right=null;
		if(rights!=null) right=rights.get(role);
		if(right==null) right=new RightModel();
		node.setTitle("请求"+action+"的授权树");
		// Without a page or a role the root is returned with a title but no children.
		if(page==null) return node;
		if(role==null||role.equals("")) return node;
		// Child order is fixed: fields, then actions, then field sets.
		NodeModel[] nodes=new NodeModel[3];
		nodes[0]=createFieldNode(system,module,page,right.getFields(),right.getSubTable());
		nodes[1]=createActionNode(page,right.getActions());
		nodes[2]=createFieldsetNode(page,right.getFieldset());
		node.setNodes(nodes);
		return node;
	}

	/**
	 * Makes one radio node per page field, tagged FIELD- plus the field code, which is the key
	 * saveRights reads. GRID fields offer N, R, H, W and get sub-table nodes for the grid named by
	 * the field's dict; other fields offer R, W, H, N.
	 */
	private NodeModel createFieldNode(String system,String module,PageModel page,
		HashMap<String,String> fields,HashMap<String, GridRightModel> mapTab){
		NodeModel node=new NodeModel();
		node.setId("$field");
		node.setTitle("域");
		if(page.getFields()==null) return node;
		NodeModel[] nodes=new NodeModel[page.getFields().length];
		node.setNodes(nodes);
		for(int i=0;i<page.getFields().length;i++){
			nodes[i]=new NodeModel();
			FieldModel field=page.getFields()[i];
			if(field.getCtrlType().equals("GRID")){
				nodes[i].setBoxTag("FIELD-"+field.getCode());
				nodes[i].setTitle(field.getCode()+"."+field.getName());
				nodes[i].setBox("radios");
				nodes[i].setKey("N,R,H,W");
				nodes[i].setValue("无授权,只读访问,只编辑,完全访问");
				// The grid's rights are looked up in mapTab by the field code, the same key
				// saveRights uses when it stores a sub-table right.
				nodes[i].setNodes(createSubTables(system,module,field.getCode(),
				    field.getDict(),mapTab.get(field.getCode())));
			}else{
				String str=field.getCode();
				nodes[i].setBoxTag("FIELD-"+str);
				nodes[i].setTitle(field.getCode()+"."+field.getName());
				nodes[i].setBox("radios");
				nodes[i].setKey("R,W,H,N");
				nodes[i].setValue("只读,编辑,隐藏,无授权");
			}
			// The default comes from the role's stored value and falls back to W when it is
			// missing or empty; for example {NAME: R} gives NAME the default R while an unlisted
			// AGE gets W.
			String str="";
			if(fields!=null) str=fields.get(field.getCode());
			if(str==null||str.equals("")) str="W";
			nodes[i].setDefaultv(str);
		}
		return node;
	}

	/**
	 * One node per page action, tagged ACTION- plus the action code, offering only W or N and
	 * defaulting to W when nothing is stored.
	 */
	private NodeModel createActionNode(PageModel page,HashMap<String, String> actions){
		NodeModel node=new NodeModel();
		node.setId("$action");
		node.setTitle("操作");
		if(page.getActions()==null) return node;
		NodeModel[] nodes=new NodeModel[page.getActions().length];
		node.setNodes(nodes);
		for(int i=0;i<page.getActions().length;i++){
			String str=page.getActions()[i].getCode();
			nodes[i]=new NodeModel();
			nodes[i].setBoxTag("ACTION-"+str);
			nodes[i].setTitle(page.getActions()[i].getCode()+"."+page.getActions()[i].getName());
			nodes[i].setBox("radios");
			nodes[i].setKey("W,N");
			nodes[i].setValue("可访问,不可访问");
			str="";
			if(actions!=null) str=actions.get(page.getActions()[i].getCode());
			if(str==null||str.equals("")) str="W";
			nodes[i].setDefaultv(str);
		}
		return node;
	}

	/**
	 * Each field set gets its own subtree; the role's map for that field set is passed on, or null
	 * when the role has no field-set rights, in which case every field defaults to W.
	 */
	private NodeModel createFieldsetNode(PageModel page,HashMap<String, HashMap<String, String>> fieldset){
		NodeModel node=new NodeModel();
		node.setId("$fieldset");
		node.setTitle("域集合");
		if(page.getFieldSet()==null) return node;
		NodeModel[] nodes=new NodeModel[page.getFieldSet().length];
		node.setNodes(nodes);
		for(int i=0;i<page.getFieldSet().length;i++){
			if(fieldset==null)
				nodes[i]=createFieldsetFieldNode(page.getFieldSet()[i],null);
			else nodes[i]=createFieldsetFieldNode(page.getFieldSet()[i],
				fieldset.get(page.getFieldSet()[i].getCode()));
		}
		return node;
	}

	/**
	 * Nodes are tagged with the field set code, a dash and the field code, for example ADDR-CITY,
	 * matching the key saveRights builds for field-set fields.
	 */
	private NodeModel createFieldsetFieldNode(FieldSetModel fieldset,HashMap<String, String> map){
		NodeModel node=new NodeModel();
		node.setId("fieldset-"+fieldset.getCode());
		node.setTitle(fieldset.getName());
		if(fieldset.getFields()==null) return node;
		NodeModel[] nodes=new NodeModel[fieldset.getFields().length];
		node.setNodes(nodes);
		for(int i=0;i<fieldset.getFields().length;i++){
			String str=fieldset.getFields()[i].getCode();
			nodes[i]=new NodeModel();
			nodes[i].setBoxTag(fieldset.getCode()+"-"+str);
			nodes[i].setTitle(fieldset.getFields()[i].getCode()+"."+fieldset.getFields()[i].getName());
			nodes[i].setBox("radios");
			nodes[i].setKey("R,W,H,N");
			nodes[i].setValue("只读,编辑,隐藏,不可访问");
			str="";
			if(map!=null) str=map.get(fieldset.getFields()[i].getCode());
			if(str==null||str.equals("")) str="W";
			nodes[i].setDefaultv(str);
		}
		return node;
	}

	/**
	 * Returns two nodes, with ids built from the grid id: gridid-fields for the grid's columns and
	 * gridid-actions for its actions.
	 */
	private NodeModel[] createSubTables(String system,String module,
		String fieldid,String gridid, GridRightModel right){
		GridModel grid=AppData.getInstance().getGrid(system, module, gridid);
		// A grid that cannot be found has no sub tables, as saveRights skips it.
		if(grid==null) return null;
		NodeModel[] nodes=new NodeModel[2];
		nodes[0]=new NodeModel();
		nodes[0].setId(gridid+"-fields");nodes[0].setTitle("域");
		nodes[0].setNodes(createGridField(fieldid,grid,right));
		nodes[1]=new NodeModel();
		nodes[1].setId(gridid+"-actions");nodes[1].setTitle("操作");
		nodes[1].setNodes(createGridAction(fieldid,grid,right));
		return nodes;
	}

	/**
	 * Each column is tagged with the owning page field's code, a dash and the column code, for
	 * example field ITEMS and column QTY give ITEMS-QTY; saveRights reads the same key back.
	 */
	private NodeModel[] createGridField(String fieldid,GridModel grid, GridRightModel right){
		if(grid.getColumns()==null) return null;
		NodeModel[] nodes=new NodeModel[grid.getColumns().length];
		for(int i=0;i<grid.getColumns().length;i++){
			nodes[i]=new NodeModel();
			nodes[i].setBoxTag(fieldid+"-"+grid.getColumns()[i].getCode());
			nodes[i].setTitle(grid.getColumns()[i].getCode()+"."+grid.getColumns()[i].getTitle());
			nodes[i].setBox("radios");
			nodes[i].setKey("R,W,H,N");
			nodes[i].setValue("只读,编辑,隐藏,不可访问");
			// Starts at W and is replaced by the stored value only when the grid right has a
			// fields map; a missing or empty stored value falls back to W again.
			String str="W";
			if(right!=null&&right.getFields()!=null)
				str=right.getFields().get(grid.getColumns()[i].getCode());
			if(str==null||str.equals("")) str="W";
			nodes[i].setDefaultv(str);
		}
		return nodes;
	}

	/**
	 * Same scheme as createGridField for grid actions, with only W or N as choices and W as the
	 * default.
	 */
	private NodeModel[] createGridAction(String fieldid,GridModel grid, GridRightModel right){
		if(grid.getActions()==null) return null;
		NodeModel[] nodes=new NodeModel[grid.getActions().length];
		for(int i=0;i<grid.getActions().length;i++){
			nodes[i]=new NodeModel();
			nodes[i].setBoxTag(fieldid+"-"+grid.getActions()[i].getCode());
			nodes[i].setTitle(grid.getActions()[i].getCode()+"."+grid.getActions()[i].getName());
			nodes[i].setBox("radios");
			nodes[i].setKey("W,N");
			nodes[i].setValue("可访问,不可访问");
			String str="W";
			if(right!=null&&right.getActions()!=null)
				str=right.getActions().get(grid.getActions()[i].getCode());
			if(str==null||str.equals("")) str="W";
			nodes[i].setDefaultv(str);
		}
		return nodes;
	}

	/**
	 * Reads the radio values that loadRightTree's box tags produced from map and stores them in
	 * the role's RightModel on the controller. A tag missing from map is stored as null for that
	 * code, which the tree builders later show as W.
	 */
	public void saveRights(String system,String module,String action,
		String role,HashMap<String,String> map)
	throws Exception{
		if(system==null||system.equals("")
		||module==null||module.equals("")
        ||action==null||action.equals("")
		||role==null||role.equals(""))
			throw new Exception("系统号/模块号/请求号 为空！");
		ViewModel view=AppData.getInstance().getView(system, module);
		// The file path is computed before the view is checked, because it depends only on system
		// and module.
		String file=AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
		if(view==null||view.getControl()==null) throw new Exception("表单定义不存在！");
		ControllerModel ctl=null;
		for(int i=0;i<view.getControl().length;i++){
			if(view.getControl()[i].getAction().equals(action)){
				ctl=view.getControl()[i];break;
			}
		}
		if(ctl==null) throw new Exception("请求不存在！");
		RightModel right=null;
		if(ctl.getRight()!=null) right=ctl.getRight().get(role);
		if(right==null) right=new RightModel();
		PageModel page=Utilities.getPageByAction(view, action);
		// Without a page, or with a page that has no fields, the method returns before saving
		// anything, including actions and field sets.
		if(page==null) return;
		if(page.getFields()==null) return;
		for(int i=0;i<page.getFields().length;i++){
			String str=map.get("FIELD-"+page.getFields()[i].getCode());
			right.getFields().put(page.getFields()[i].getCode(), str);
		}
		if(page.getActions()!=null){
			for(int i=0;i<page.getActions().length;i++){
				String str=map.get("ACTION-"+page.getActions()[i].getCode());
				right.getActions().put(page.getActions()[i].getCode(), str);
			}
		}
		if(page.getFieldSet()!=null){
			for(int i=0;i<page.getFieldSet().length;i++){
				if(page.getFieldSet()[i].getFields()!=null){
					// The inner map for a field set is created on first save, so later puts for
					// its fields have somewhere to go.
					if(right.getFieldset().get(page.getFieldSet()[i].getCode())==null)
						right.getFieldset().put(page.getFieldSet()[i].getCode(), new HashMap<String,String>());
					for(int n=0;n<page.getFieldSet()[i].getFields().length;n++){
					    String str=map.get(page.getFieldSet()[i].getCode()+"-"+page.getFieldSet()[i].getFields()[n].getCode());
					    right.getFieldset().get(page.getFieldSet()[i].getCode()).put(page.getFieldSet()[i].getFields()[n].getCode(), str);
					}
				}
			}
		}
		// Grid rights are kept per grid field under subTable, keyed by the field code, which
		// createFieldNode uses to look them up.
		FieldModel[] fields=Utilities.getGridFields(page);
		if(fields!=null){
			for(int i=0;i<fields.length;i++){
				GridRightModel gRight=right.getSubTable().get(fields[i].getCode());
				// The sub-table right is registered before the grid is looked up, so a grid field
				// whose grid cannot be found still gets an empty entry.
				if(gRight==null){
					gRight=new GridRightModel();
					right.getSubTable().put(fields[i].getCode(), gRight);
				}
				GridModel grid=AppData.getInstance().getGrid(system, module, fields[i].getDict());
				if(grid==null) continue;
				if(grid.getColumns()!=null){
					for(int n=0;n<grid.getColumns().length;n++){
						String str=fields[i].getCode()+"-"+grid.getColumns()[n].getCode();
						str=map.get(str);
						gRight.getFields().put(grid.getColumns()[n].getCode(), str);
					}
				}
				if(grid.getActions()!=null){
					for(int n=0;n<grid.getActions().length;n++){
						String str=fields[i].getCode()+"-"+grid.getActions()[n].getCode();
						str=map.get(str);
						gRight.getActions().put(grid.getActions()[n].getCode(), str);
					}
				}
			}
		}
		// The role map is created on first use; the role's entry is set only after all values are
		// gathered, and then the whole view is written.
		if(ctl.getRight()==null)
			ctl.setRight(new HashMap<String, RightModel>());
		ctl.getRight().put(role, right);
		XmlSerializer.getInstance().toXMLFile(view,file);
	}

	//获取控制器的显示定义
	public String getDisplayScript(String system,String module,String action)
	throws Exception{
		// Returns the display script of the first controller whose action matches, and an empty
		// string when none does.
		if(system==null||system.equals("")
		||module==null||module.equals(""))
			throw new Exception("系统号或模块号不能为空！");
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null) throw new Exception("模块未定义！");
		if(view.getControl()==null) throw new Exception("控制器未定义！");
		for(int i=0;i<view.getControl().length;i++){
			if(view.getControl()[i].getAction().equals(action))
				return view.getControl()[i].getDisplay();
		}
		return "";
	}

	//保存控制器的显示定义
	public void saveDisplayScript(String system,String module,String action,String script)
	throws Exception{
		// Sets the script only on the first controller whose action matches.
		if(system==null||system.equals("")
		||module==null||module.equals(""))
			throw new Exception("系统号或模块号不能为空！");
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view==null) throw new Exception("模块未定义！");
		if(view.getControl()==null) throw new Exception("控制器未定义！");
		for(int i=0;i<view.getControl().length;i++){
			if(view.getControl()[i].getAction().equals(action)){
				view.getControl()[i].setDisplay(script);
				break;
			}
		}
		String file=AppData.getInstance().getAppConfigDir()+"/"+system+"/"+module+"/view.xml";
		XmlSerializer.getInstance().toXMLFile(view,file);
	}

	//获取PUSH事件列表
	public HandlerModel[] listPush(String system,String module,String action)
	throws Exception{
		// Lists one push handler slot for the main form and one per field set of the page behind
		// the controller's import page, returning null when there is no import page, no templets
		// or no matching templet.
		if(system==null||system.equals("")
		   ||module==null||module.equals(""))
			   throw new Exception("系统号或模块号不能为空！");
		ControllerModel ctl=getController(system, module, action);
		if(ctl==null) throw new Exception("控制器为空！");
		if(ctl.getImportPage()==null||ctl.getImportPage().equals("")) return null;
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view.getTemplets()==null) return null;
		String page=null;
		for(int i=0;i<view.getTemplets().length;i++){
			// There is no break, so if several templets match, the page of the last one is used.
			if(view.getTemplets()[i].getTemplet().equals(ctl.getImportPage()))
				page=view.getTemplets()[i].getPage();
		}
		if(page==null) return null;
		FieldsetBo fbo=new FieldsetBo();
		FieldSetModel[] fs=fbo.listFieldsets(system, module, page);
		// The array holds the SYSTEM slot plus one per field set; two field sets give three slots,
		// with SYSTEM at index 0.
		int nLen=1;if(fs!=null) nLen+=fs.length;
		HandlerModel[] handlers=new HandlerModel[nLen];
		HandlerModel handler=getHandler(ctl.getPush(),"SYSTEM");
		// A field set without a stored handler gets a new one carrying only its field set code, so
		// every slot is filled.
		if(handler==null){handler=new HandlerModel();handler.setFieldSet("SYSTEM");}
		handler.setName("主表单");
		handlers[0]=handler;
		if(fs!=null){
			for(int i=0;i<fs.length;i++){
				handler=getHandler(ctl.getPush(),fs[i].getCode());
				if(handler==null) {handler=new HandlerModel();handler.setFieldSet(fs[i].getCode());}
				handler.setName(fs[i].getName());
				handlers[i+1]=handler;
			}
			return handlers;
		}else return handlers;
	}

	/**
	 * Returns the first handler whose field set equals code, or null when the array is null or
	 * nothing matches.
	 */
	private HandlerModel getHandler(HandlerModel[] handlers,String code){
		if(handlers==null) return null;
		for(int i=0;i<handlers.length;i++){
			if(handlers[i].getFieldSet().equals(code)) return handlers[i];
		}
		return null;
	}

	//添加或修改PUSH事件
	public void updatePush(String system,String module,String action,HandlerModel handler)
	throws Exception{
		// Merges the handler into the controller's push list by field set code: a match is
		// replaced, and a new field set is appended.
		if(system==null||system.equals("")
		||module==null||module.equals(""))
			throw new Exception("系统号或模块号不能为空！");
		ControllerModel ctl=getController(system, module, action);
		if(ctl==null) throw new Exception("控制器为空！");
		boolean b=false;
		ArrayList<HandlerModel> list=new ArrayList<HandlerModel>();
		if(ctl.getPush()!=null){
			for(int i=0;i<ctl.getPush().length;i++){
				if(ctl.getPush()[i].getFieldSet().equals(handler.getFieldSet())){
					b=true;
					// A handler with an empty business value removes the existing entry for its
					// field set instead of replacing it, and such a handler is not added when
					// there was none.
					if(handler.getBusiness()!=null&&!handler.getBusiness().equals(""))
						list.add(handler);
				}
				else list.add(ctl.getPush()[i]);
			}
		}
		if(handler.getBusiness()!=null&&!handler.getBusiness().equals("")&&!b)
			list.add(handler);
		HandlerModel[] handlers=null;
		// An empty result is stored as a null array, not as a zero-length one.
		if(list.size()>0){handlers=new HandlerModel[list.size()];list.toArray(handlers);}
		ctl.setPush(handlers);
		// The view is saved through ModuleBo.writeView for this system and module.
		ModuleBo.writeView(system, module);
	}

	//获取PULL事件列表
	public HandlerModel[] listPull(String system,String module,String action)
	throws Exception{
		// Mirrors listPush but follows the controller's export page and its pull handlers.
		if(system==null||system.equals("")
		   ||module==null||module.equals(""))
			   throw new Exception("系统号或模块号不能为空！");
		ControllerModel ctl=getController(system, module, action);
		if(ctl==null) throw new Exception("控制器为空！");
		if(ctl.getExportPage()==null||ctl.getExportPage().equals("")) return null;
		ViewModel view=AppData.getInstance().getView(system, module);
		if(view.getTemplets()==null) return null;
		String page=null;
		for(int i=0;i<view.getTemplets().length;i++){
			if(view.getTemplets()[i].getTemplet().equals(ctl.getExportPage()))
				page=view.getTemplets()[i].getPage();
		}
		if(page==null) return null;
		FieldsetBo fbo=new FieldsetBo();
		FieldSetModel[] fs=fbo.listFieldsets(system, module, page);
		int nLen=1;if(fs!=null) nLen+=fs.length;
		HandlerModel[] handlers=new HandlerModel[nLen];
		HandlerModel handler=getHandler(ctl.getPull(),"SYSTEM");
		if(handler==null){handler=new HandlerModel();handler.setFieldSet("SYSTEM");}
		handler.setName("主表单");
		handlers[0]=handler;
		if(fs!=null){
			for(int i=0;i<fs.length;i++){
				handler=getHandler(ctl.getPull(),fs[i].getCode());
				if(handler==null) {handler=new HandlerModel();handler.setFieldSet(fs[i].getCode());}
				handler.setName(fs[i].getName());
				handlers[i+1]=handler;
			}
			return handlers;
		}else return handlers;
	}

	//添加或修改PULL事件
	public void updatePull(String system,String module,String action,HandlerModel handler)
	throws Exception{
		// Mirrors updatePush for the pull list, with the same replace, append and
		// remove-on-empty-business rules.
		if(system==null||system.equals("")
		||module==null||module.equals(""))
			throw new Exception("系统号或模块号不能为空！");
		ControllerModel ctl=getController(system, module, action);
		if(ctl==null) throw new Exception("控制器为空！");
		boolean b=false;
		ArrayList<HandlerModel> list=new ArrayList<HandlerModel>();
		if(ctl.getPull()!=null){
			for(int i=0;i<ctl.getPull().length;i++){
				if(ctl.getPull()[i].getFieldSet().equals(handler.getFieldSet())){
					b=true;
					if(handler.getBusiness()!=null&&!handler.getBusiness().equals(""))
						list.add(handler);
				}
				else list.add(ctl.getPull()[i]);
			}
		}
		if(handler.getBusiness()!=null&&!handler.getBusiness().equals("")&&!b)
			list.add(handler);
		HandlerModel[] handlers=null;
		if(list.size()>0){handlers=new HandlerModel[list.size()];list.toArray(handlers);}
		ctl.setPull(handlers);
		ModuleBo.writeView(system, module);
	}
}

/*
 * Builds the navigation tree for the platform console and keeps the registry of application
 * systems. getSystemListTree puts together a fixed root with six branches from the private
 * helpers. Only the "应用构建" branch changes with data: getSystemTree adds one child per system read
 * from the AppData singleton. The list, save, delete, update and lookup methods all work on that
 * same system array from AppData. Save and delete rebuild the array, store it back in AppData,
 * rewrite config.xml under the app config directory and refresh NavigatorUtil. They also create or
 * remove a folder named after the system code.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.FileIO;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.util.NavigatorUtil;
import com.brivovia.framework.util.PageControl;
import com.brivovia.framework.util.Utilities;
import com.brivovia.framework.xml.SystemXml;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>Description: 系统</p>
 */
public class SystemBo {
    /**
     * 功能: 获取系统数据树
     * @return NodeModel 数据树
     * @throws Exception
     */
    public NodeModel getSystemListTree() throws Exception {
        //定义数据模型
        NodeModel node=new NodeModel();
        //定义数据树根结点
        node.setId("EAP");
        node.setTitle("应用开发平台");
        node.setIcon("platform.gif");
        node.setOpenIcon("openplatform.gif");
        // The six slots are filled by hand below, so adding a branch means enlarging this array;
        // any slot that is not assigned stays null in the root's children.
        NodeModel[] nodes = new NodeModel[6];
        //增加数据树项目
        nodes[0]=new NodeModel();
        nodes[0].setId("project");
        nodes[0].setTitle("项目管理");
        // This branch gets its children through addSubNode on the parent, while the other branches
        // are handed a finished array through setNodes.
        addProjectNodes(nodes[0]);
        nodes[0].setIcon("project.gif");
        nodes[0].setOpenIcon("project.gif");
        //增加组织建模节点
        nodes[1]=new NodeModel();
        nodes[1].setId("ou");
        nodes[1].setTitle("组织建模");
        nodes[1].setNodes(getOuNodes());
        nodes[1].setIcon("ou.gif");
        nodes[1].setOpenIcon("ou.gif");
        //增加应用建模节点
        nodes[2]=new NodeModel();
        nodes[2].setId("app");
        nodes[2].setTitle("应用建模");
        nodes[2].setAction("");
        nodes[2].setTarget("TAB");
        nodes[2].setIcon("system.png");
        nodes[2].setOpenIcon("system.png");
        // getAppNodes reads the current system list from AppData, so this branch reflects the
        // registry at the moment the tree is built; each call to getSystemListTree rebuilds the
        // whole tree.
        nodes[2].setNodes(getAppNodes());
        //增加流程建模节点
        nodes[3]=new NodeModel();
        nodes[3].setId("workflow");
        nodes[3].setTitle("流程建模");
        nodes[3].setNodes(getWorkflowNodes());
        nodes[3].setIcon("workflow.gif");
        nodes[3].setOpenIcon("workflow.gif");
        //Portlet门户
        nodes[4]=new NodeModel();
        nodes[4].setId("portal");
        nodes[4].setTitle("Portal门户");
        nodes[4].setNodes(getPortalNodes());
        nodes[4].setIcon("portal.gif");
        nodes[4].setOpenIcon("portal.gif");
        //应用服务
        nodes[5]=new NodeModel();
        nodes[5].setId("service");
        nodes[5].setTitle("应用服务");
        nodes[5].setNodes(getOtherServiceNodes());
        nodes[5].setIcon("service.gif");
        nodes[5].setOpenIcon("service.gif");
        //将子节点增加到根结点
        node.setNodes(nodes);
        return node;
    }
    /**
     * 功能: 增加项目节点
     * @param pNode 父节点
     */
    private void addProjectNodes(NodeModel pNode) {
    	// One variable is reassigned to a new NodeModel before each addSubNode, so each call
    	// passes a separate object rather than re-adding the same one.
    	NodeModel node = new NodeModel();
        node.setId("org");
        node.setTitle("机构管理");
        node.setAction("../platform/organize.cmd?$ACTION=list");
        pNode.addSubNode(node);
        node = new NodeModel();
        node.setId("user");
        node.setTitle("帐号管理");
    	node.setAction("../frame.jsp?system=platform&module=user&name=org");
    	pNode.addSubNode(node);
    	
    	node = new NodeModel();
        node.setId("project");
        node.setTitle("应用管理");
        node.setAction("../platform/project.cmd?$ACTION=list");
        pNode.addSubNode(node);
        node = new NodeModel();
        node.setId("project");
        node.setTitle("应用选择");
        node.setAction("../platform/project.cmd?$ACTION=apps");
        pNode.addSubNode(node);
        node = new NodeModel();
        node.setId("project");
        node.setTitle("帐号授权");
        node.setAction("../platform/userright.cmd?$ACTION=list");
        pNode.addSubNode(node);
    }
    /**
     * 功能: 获取门户节点
     * @return NodeModel[] 门户节点
     */
    private NodeModel[] getPortalNodes() {
        // All four portal entries open a list action under ../portal with target TAB; the array
        // length must match the number of assigned slots.
        NodeModel[] nodes=new NodeModel[4];
        nodes[0]=new NodeModel();
        nodes[0].setId("frame");
        nodes[0].setTitle("portlet窗体");
        nodes[0].setAction("../portal/frame.cmd?$ACTION=list");
        nodes[0].setTarget("TAB");
        nodes[1]=new NodeModel();
        nodes[1].setId("layout");
        nodes[1].setTitle("布局管理");
        nodes[1].setAction("../portal/layout.cmd?$ACTION=list");
        nodes[1].setTarget("TAB");
        nodes[2]=new NodeModel();
        nodes[2].setId("subpage");
        nodes[2].setTitle("子页面管理");
        nodes[2].setAction("../portal/subpage.cmd?$ACTION=list");
        nodes[2].setTarget("TAB");
        nodes[3]=new NodeModel();
        nodes[3].setId("templet");
        nodes[3].setTitle("模板管理");
        nodes[3].setAction("../portal/templet.cmd?$ACTION=list");
        nodes[3].setTarget("TAB");
        return nodes;
    }
    /**
     * 功能：获取其他服务应用节点
     * @return NodeModel[] 其它服务节点
     */
    private NodeModel[] getOtherServiceNodes() {
        NodeModel[] nodes=new NodeModel[4];
        nodes[0]=new NodeModel();
        nodes[0].setId("license");
        nodes[0].setTitle("License管理");
        // These actions have no "../" prefix, unlike the other branches, so as relative URLs they
        // resolve against the directory of the page that renders the tree.
        nodes[0].setAction("license.cmd?$ACTION=show");
        nodes[0].setTarget("TAB");
        nodes[1]=new NodeModel();
        nodes[1].setId("schedule");
        nodes[1].setTitle("定时服务");
        nodes[1].setAction("schedule.cmd?$ACTION=list");
        nodes[1].setTarget("TAB");
        nodes[2]=new NodeModel();
        nodes[2].setId("message");
        nodes[2].setTitle("消息管理");
        nodes[2].setAction("msgqueue.cmd?$ACTION=list");
        nodes[2].setTarget("TAB");
        nodes[3]=new NodeModel();
        nodes[3].setId("interface");
        nodes[3].setTitle("应用接口");
        nodes[3].setAction("interface.cmd?$ACTION=list");
        nodes[3].setTarget("TAB");
        return nodes;
    }
    /**
     * 功能: 获取流程建模节点
     * @return NodeModel[] 流程建模节点
     */
    private NodeModel[] getWorkflowNodes() {
        // Ten entries; studio and instance go through frame.jsp with system/module/name
        // parameters, while the rest point straight at a .cmd list or flows action.
        NodeModel[] nodes=new NodeModel[10];
        nodes[0]=new NodeModel();
        nodes[0].setId("studio");
        nodes[0].setTitle("流程设计");
        nodes[0].setAction(
        "../frame.jsp?system=workflow&module=studio&name=layout");
        nodes[0].setTarget("TAB");
        nodes[1]=new NodeModel();
        nodes[1].setId("startup");
        nodes[1].setTitle("启动流程");
        nodes[1].setAction("../workflow/startup.cmd?$ACTION=flows");
        nodes[1].setTarget("TAB");
        nodes[2]=new NodeModel();
        nodes[2].setId("rule");
        nodes[2].setTitle("规则管理");
        nodes[2].setAction("../workflow/rule.cmd?$ACTION=list");
        nodes[2].setTarget("TAB");
        nodes[3]=new NodeModel();
        nodes[3].setId("workday");
        nodes[3].setTitle("工作日管理");
        nodes[3].setAction("../workflow/workday.cmd?$ACTION=list");
        nodes[3].setTarget("TAB");
        nodes[4]=new NodeModel();
        nodes[4].setId("todo");
        nodes[4].setTitle("待办工作");
        nodes[4].setAction("../workflow/todo.cmd?$ACTION=list");
        nodes[4].setTarget("TAB");
        nodes[5]=new NodeModel();
        nodes[5].setId("toread");
        nodes[5].setTitle("待阅工作");
        nodes[5].setAction("../workflow/toread.cmd?$ACTION=list");
        nodes[5].setTarget("TAB");
        nodes[6]=new NodeModel();
        nodes[6].setId("done");
        nodes[6].setTitle("已办工作");
        nodes[6].setAction("../workflow/done.cmd?$ACTION=list");
        nodes[6].setTarget("TAB");
        nodes[7]=new NodeModel();
        nodes[7].setId("draft");
        nodes[7].setTitle("工作草稿箱");
        nodes[7].setAction("../workflow/draft.cmd?$ACTION=list");
        nodes[7].setTarget("TAB");
        nodes[8]=new NodeModel();
        nodes[8].setId("myflow");
        nodes[8].setTitle("我启动的流程");
        nodes[8].setAction("../workflow/myflow.cmd?$ACTION=list");
        nodes[8].setTarget("TAB");
        nodes[9]=new NodeModel();
        nodes[9].setId("instance");
        nodes[9].setTitle("流程管理");
        nodes[9].setAction(
        "../frame.jsp?system=workflow&module=instance&name=instance");
        nodes[9].setTarget("TAB");
        return nodes;
    }
    /**
     * 功能: 获取组织建模节点
     * @return NodeModel[] 组织节点
     */
    private NodeModel[] getOuNodes() {
        // Twelve organisation entries; organize, dept, account and position open through
        // frame.jsp, and the others call the ../ou .cmd list actions directly.
        NodeModel[] nodes=new NodeModel[12];
        nodes[0]=new NodeModel();
        nodes[0].setId("organize");
        nodes[0].setTitle("组织管理");
        nodes[0].setAction("../frame.jsp?system=ou&module=organize&name=organize");
        nodes[0].setTarget("TAB");
        nodes[1]=new NodeModel();
        nodes[1].setId("timeslice");
        nodes[1].setTitle("时段管理");
        nodes[1].setAction("../ou/timeslice.cmd?$ACTION=list");
        nodes[1].setTarget("TAB");
        nodes[2]=new NodeModel();
        nodes[2].setId("dept");
        nodes[2].setTitle("部门管理");
        nodes[2].setAction("../frame.jsp?system=ou&module=dept&name=dept");
        nodes[2].setTarget("TAB");
        nodes[3]=new NodeModel();
        nodes[3].setId("person");
        nodes[3].setTitle("人员管理");
        nodes[3].setAction("../ou/person.cmd?$ACTION=list");
        nodes[3].setTarget("TAB");
        nodes[4]=new NodeModel();
        nodes[4].setId("account");
        nodes[4].setTitle("帐号管理");
        nodes[4].setAction("../frame.jsp?system=ou&module=user&name=user");
        nodes[4].setTarget("TAB");
        nodes[5]=new NodeModel();
        nodes[5].setId("guest");
        nodes[5].setTitle("访客管理");
        nodes[5].setAction("../ou/guest.cmd?$ACTION=list");
        nodes[5].setTarget("TAB");
        nodes[6]=new NodeModel();
        nodes[6].setId("role");
        nodes[6].setTitle("角色管理");
        nodes[6].setAction("../ou/role.cmd?$ACTION=list");
        nodes[6].setTarget("TAB");
        nodes[7]=new NodeModel();
        nodes[7].setId("group");
        nodes[7].setTitle("群组管理");
        nodes[7].setAction("../ou/group.cmd?$ACTION=list");
        nodes[7].setTarget("TAB");
        nodes[8]=new NodeModel();
        nodes[8].setId("job");
        nodes[8].setTitle("职务管理");
        nodes[8].setAction("../ou/job.cmd?$ACTION=list");
        nodes[8].setTarget("TAB");
        nodes[9]=new NodeModel();
        nodes[9].setId("position");
        nodes[9].setTitle("岗位管理");
        nodes[9].setAction("../frame.jsp?system=ou&module=position&name=position");
        nodes[9].setTarget("TAB");
        nodes[10]=new NodeModel();
        nodes[10].setId("domain");
        nodes[10].setTitle("应用域管理");
        nodes[10].setAction("../ou/domain.cmd?$ACTION=list");
        nodes[10].setTarget("TAB");
        nodes[11]=new NodeModel();
        nodes[11].setId("log");
        nodes[11].setTitle("系统操作日志");
        nodes[11].setAction("../ou/log.cmd?$ACTION=list");
        nodes[11].setTarget("TAB");
        return nodes;
    }
    /**
     * 功能: 获取应用建模节点
     * @return NodeModel[] 应用建模节点
     */
    private NodeModel[] getAppNodes() {
        NodeModel[] nodes=new NodeModel[4];
        nodes[0]=new NodeModel();
        nodes[0].setId("dbmodel");
        nodes[0].setTitle("数据模型");
        nodes[0].setAction(
        "../frame.jsp?system=platform&module=datasource&name=db");
        nodes[0].setTarget("TAB");
        nodes[0].setIcon("dbmodel.gif");
        nodes[0].setOpenIcon("dbmodel.gif");
        nodes[1]=new NodeModel();
        nodes[1].setId("bizmodel");
        nodes[1].setTitle("业务模型");
        nodes[1].setIcon("bizmodel.gif");
        nodes[1].setOpenIcon("bizmodel.gif");
        // The business-model branch has a one-element child array holding only the class-package
        // entry.
        NodeModel[] nodes1=new NodeModel[1];
        nodes[1].setNodes(nodes1);
        nodes1[0]=new NodeModel();
        nodes1[0].setId("packages");
        nodes1[0].setTitle("业务类包");
        nodes1[0].setAction(
        "../frame.jsp?system=platform&module=bizmodel&name=biz");
        nodes1[0].setTarget("TAB");
        nodes1[0].setIcon("package.gif");
        nodes1[0].setOpenIcon("package.gif");
        nodes[2]=new NodeModel();
        nodes[2].setId("view");
        nodes[2].setTitle("显示模型");
        nodes[2].setAction("");
        nodes[2].setTarget("TAB");
        nodes[2].setIcon("viewmodel.gif");
        nodes[2].setOpenIcon("viewmodel.gif");
        // The view-model branch holds three children: navigator, form template (empty action) and
        // table template.
        NodeModel[] nodes2=new NodeModel[3];
        nodes[2].setNodes(nodes2);
        nodes2[0]=new NodeModel();
        nodes2[0].setId("navigator");
        nodes2[0].setTitle("应用导航");
        nodes2[0].setAction("../frame.jsp?system=platform&module=systemnav&name=nav");
        nodes2[0].setTarget("TAB");
        nodes2[1]=new NodeModel();
        nodes2[1].setId("formtemplet");
        nodes2[1].setTitle("表单模板");
        nodes2[1].setAction("");
        nodes2[1].setTarget("TAB");
        nodes2[2]=new NodeModel();
        nodes2[2].setId("tabletemplet");
        nodes2[2].setTitle("表格模板");
        nodes2[2].setAction("tabletemplet.cmd?$ACTION=list");
        nodes2[2].setTarget("TAB");
        nodes[3]=new NodeModel();
        nodes[3].setId("appbuild");
        nodes[3].setTitle("应用构建");
        nodes[3].setAction("system.cmd?$ACTION=list");
        nodes[3].setTarget("TAB");
        // getSystemTree returns null when AppData has no system list, so in that case this node is
        // given null as its children.
        nodes[3].setNodes(getSystemTree());
        nodes[3].setIcon("appmodel.gif");
        nodes[3].setOpenIcon("appmodel.gif");
       return nodes;
    }
    /**
     * 功能: 获取应用系统节点
     * @return NodeModel[] 应用系统节点
     */
    private NodeModel[] getSystemTree() {
    	// Each system becomes one child. Its id is the item name (the system code) and its title
    	// is the item value. The code is also appended to the module list action: a system named
    	// "crm" gives "module.cmd?$ACTION=list&system=crm".
    	ItemModel[] items=AppData.getInstance().getSystemsList();
    	if(items==null) return null;
    	NodeModel[] nodes=new NodeModel[items.length];
    	for(int i=0;i<items.length;i++){
    		nodes[i]=new NodeModel();
    		nodes[i].setId(items[i].getName());
    		nodes[i].setTitle(items[i].getValue());
    		nodes[i].setAction("module.cmd?$ACTION=list&system="+items[i].getName());
    		nodes[i].setTarget("TAB");
    	}
    	return nodes;
    }
    /**
     * 功能：获取系统图标
     * @throws Exception
     * @return ItemModel[] 返回系统图标
     */
    public ItemModel[] getIcons()throws Exception{
    	// Scans the images/icon folder under the system path and turns each image file into an
    	// item whose name and value are both the file name.
    	String str=AppData.getInstance().getSystemPath()+"/images/icon";
    	File f=new File(str);
    	// A missing folder and a listFiles result of null both return null rather than an empty
    	// array.
    	if(!f.exists()) return null;
    	File[] files=f.listFiles();
    	if(files==null) return null;
    	ArrayList<ItemModel> list=new ArrayList<ItemModel>();
    	for(int i=0;i<files.length;i++){
    		// Subdirectories and other non-file entries are skipped.
    		if(!files[i].isFile()) continue;
    		// The extension is tested on a lower-cased copy, so "Logo.PNG" passes, but the item
    		// keeps the file name's original case.
    		str=files[i].getName().toLowerCase();
    		if(!(str.endsWith(".gif")||str.endsWith(".png")||
    		str.endsWith(".jpg"))) continue;
    		ItemModel item=new ItemModel();
    		item.setName(files[i].getName());
    		item.setValue(files[i].getName());
    		list.add(item);
    	}
    	// Callers get null, not an empty array, when no gif, png or jpg file is found.
    	if(list.size()==0) return null;
    	ItemModel[] items=new ItemModel[list.size()];
    	list.toArray(items);
    	return items;
    }
    /**
     * 功能：取得系统列表
     * @param cs 系统项目条件
     * @param pageCtl 分页模型
     * @throws Exception
     * @return 当前页的系统列表
     */
    public ArrayList<ItemModel> listSystem(ConditionModel[] cs,PagingModel pageCtl) throws Exception {
    	// Filters the registered systems by the conditions, then cuts out the page described by
    	// pageCtl. Empty results call calcPage with zero counts and return null.
    	ItemModel[] items=AppData.getInstance().getSystemsList();
    	if(items==null){
    		PageControl.calcPage(pageCtl,0,0);
    		return null;
    	}
    	ArrayList<ItemModel> list=new ArrayList<ItemModel>();
		// Every condition with a non-empty value must match as a substring, so conditions combine
		// as AND. A field other than name, value or comment is ignored and rejects nothing. For
		// example, name="flow" against ou, platform and workflow keeps only workflow.
		if(cs!=null){
			for(int i=0;i<items.length;i++){
				boolean isMatch=true;
				for(int n=0;n<cs.length;n++){
					// A condition with a null or empty value is skipped.
					if(cs[n].getValue()==null||cs[n].getValue().equals("")) continue;
					if(cs[n].getField().equals("name")){
						if(items[i].getName().indexOf(cs[n].getValue())==-1){ isMatch=false;break;}
					}
					else if(cs[n].getField().equals("value")){
						if(items[i].getValue().indexOf(cs[n].getValue())==-1){ isMatch=false;break;}
					}
					else if(cs[n].getField().equals("comment")){
						if(items[i].getComment().indexOf(cs[n].getValue())==-1){ isMatch=false;break;}
					}
				}
				if(isMatch) list.add(items[i]);
			}
			// The filtered array replaces items, and the list is cleared so it can be reused for
			// the page below.
			if(list.size()==0) items=null;
			else{
				items=new ItemModel[list.size()];
				list.toArray(items);
			}
			list.clear();
		}
    	// When cs is null the filter is skipped and the full list is paged.
    	if(items==null){
    		PageControl.calcPage(pageCtl,0,0);
    		return null;
    	}
//      分页显示
    	int i=0;
    	for(i=0;i<items.length;i++){
    		// from and to are 1-based and inclusive, so index i is kept when from-1 <= i <= to-1.
    		// Example: from=11, to=20 over 25 items keeps indexes 10..19 and breaks with i=20. A
    		// null pageCtl keeps every item.
    		if(pageCtl!=null&&i<pageCtl.getFrom()-1) continue;
    		if(pageCtl!=null&&i>pageCtl.getTo()-1) break;
    		list.add(items[i]);
    	}
    	// i is the index where the loop stopped: either the break point or items.length when the
    	// end was reached. Both it and the filtered total go to calcPage.
    	PageControl.calcPage(pageCtl,items.length,i);
    	return list;
    }
	/**
	 * 功能：保存系统
	 * @param item 系统项目
	 * @throws Exception
	 */
	public void saveSystem(ItemModel item) throws Exception {
		// Both the system code and the display name must be non-null and non-empty; otherwise a
		// RuntimeException is thrown before anything is changed.
		if(item.getName()==null||item.getName().equals("")||
		item.getValue()==null||item.getValue().equals("")){
			throw new RuntimeException("系统号/系统名不能为空!");
		}
		// The code is passed through formatCode before the duplicate check, so uniqueness is
		// tested on the formatted code, and that form is what gets stored.
		item.setName(Utilities.formatCode(item.getName()));
		ItemModel items[]=AppData.getInstance().getSystemsList();
		if(items!=null){
			for(int i=0;i<items.length;i++){
				// A clash on either the code or the display name aborts the save. The first
				// existing entry that clashes decides which message is thrown.
				if(item.getName().equals(items[i].getName())){
					throw new RuntimeException("系统号已经存在!");
				}
				if(item.getValue().equals(items[i].getValue())){
					throw new RuntimeException("系统名称已经存在!");
				}
			}
		}
		// Existing systems are copied in their order and the new one is appended last.
		ArrayList<ItemModel> list=new ArrayList<ItemModel>();
		if(items!=null){
			for(int i=0;i<items.length;i++){
				list.add(items[i]);
			}
		}
		list.add(item);
		items=new ItemModel[list.size()];
		list.toArray(items);
		//设置系统XML文件的项目信息
		AppData.getInstance().setSystems(items);
		SystemXml.writeXML(items,AppData.getInstance().getAppConfigDir()+"/config.xml");
		String str=AppData.getInstance().getAppConfigDir()+"/"+item.getName();
		FileIO.mkDirs(str);
		NavigatorUtil.refresh();
	}
	/**
	 * 功能：删除系统
	 * @param selected 系统项目内部编号
	 * @throws Exception
	 */
	public void deleteSystems(String[] selected) throws Exception {
		// A null selection or an empty registry returns without writing config.xml.
		if(selected==null) return;
		ItemModel[] items=AppData.getInstance().getSystemsList();
		if(items==null) return;
		ArrayList<ItemModel> list=new ArrayList<ItemModel>();
		for(int i=0;i<items.length;i++){
			// The ou, platform, workflow and portal systems are always kept, even when their codes
			// are in the selection.
			if(items[i].getName().equals("ou")||
			items[i].getName().equals("platform")||
			items[i].getName().equals("workflow")||
			items[i].getName().equals("portal")){
				list.add(items[i]);continue;
			}
			boolean b=false;
			for(int n=0;n<selected.length;n++){
				if(items[i].getName().equals(selected[n])){ b=true;break;}
			}
			// A selected system's config folder is deleted as soon as the system is found. This
			// happens before config.xml is rewritten, so a later failure leaves folders removed
			// while the file still lists them.
			if(b){
		    	FileIO.delFolder(AppData.getInstance().getAppConfigDir()+"/"+items[i].getName());
			}
			else list.add(items[i]);
		}
		// Selected codes that match no registered system are ignored; the survivors keep their
		// original order.
		items=new ItemModel[list.size()];
		list.toArray(items);
		AppData.getInstance().setSystems(items);
		SystemXml.writeXML(items,AppData.getInstance().getAppConfigDir()+"/config.xml");
		NavigatorUtil.refresh();
	}
	/**
	 * 功能：更新系统
	 * @param item 系统项目
	 * @throws Exception
	 */
	public void updateSystem(ItemModel item) throws Exception {
		// Finds the system by code and changes only its value and comment. The edit is made
		// directly on the array element returned by getSystemsList.
		ItemModel[] items=AppData.getInstance().getSystemsList();
		if(items==null) return;
		// Without a matching code nothing is edited, but the loop completes and config.xml is
		// still rewritten with the unchanged list.
		for(int i=0;i<items.length;i++){
			if(items[i].getName().equals(item.getName())){
				items[i].setValue(item.getValue());
				items[i].setComment(item.getComment());
				break;
			}
		}
		// Unlike save and delete, this method calls neither setSystems nor NavigatorUtil.refresh;
		// only config.xml is written.
		SystemXml.writeXML(items,AppData.getInstance().getAppConfigDir()+"/config.xml");
	}
	/**
	 * 功能：取得对象
	 * @param name 系统代码
	 */
	public ItemModel getSystem(String name){
		// Linear search by system code. It returns the stored item itself, or null when there is
		// no list or no match, including when name is null.
		ItemModel[] items=AppData.getInstance().getSystemsList();
		if(items==null) return null;
		for(int i=0;i<items.length;i++){
			if(items[i].getName().equals(name)) return items[i];
		}
		return null;
	}
}

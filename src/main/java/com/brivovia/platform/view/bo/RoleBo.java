/*
 * Manages user roles for a system: a role.xml list under the config directory, the role cache held
 * by AppData, and a role tree read from the eap_role table. Writes read the whole role array,
 * change it and serialize it back, and they also update AppData, either before or after the file
 * depending on the method. getRoles adds two built-in pseudo-roles, and getRightRoles uses that
 * list to resolve the comma-separated role names attached to a controller action. getRoleTree
 * builds a two-level tree, one node per state with the roles of that state below it, for the view
 * layer.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.bo.DatabaseBo;
import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.model.view.ControllerModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * 用来管理界面上对用户角色的操作
 *
 */
public class RoleBo {
	public RoleBo(){
		
	}
	
	/**
	 * Canonicalizes both paths so that a system value containing ".." cannot point at a role.xml
	 * outside the config directory.
	 */
	private String getRoleFile(String system) throws Exception{
		String base=AppData.getInstance().getAppConfigDir()+"/";
		String path=base+system+"/role.xml";
		File baseDir=new File(base).getCanonicalFile();
		File target=new File(path).getCanonicalFile();
		if(!target.toPath().startsWith(baseDir.toPath())){
			throw new Exception("路径不合法!");
		}
		return path;
	}
	
	/***
	 * 列出所有的角色名
	 * @return
	 * @throws Exception 
	 */
	public ItemModel[] listRoles(String system) throws Exception{
		System.out.println(system);
		String file=getRoleFile(system);
		return (ItemModel[])XmlSerializer.getInstance().fromXMLFile(file);
	}
	
	/***
	 * 获取所有的角色名,包括特殊角色,如匿名用户，登录用户等
	 * @return
	 * @throws Exception 
	 */
	public ItemModel[] getRoles(String system) throws Exception{
		// ANONYMOUS and LOGIN always come first, followed by any roles from the file, so the
		// result is never null.
		String file=getRoleFile(system);
		ItemModel[] items=(ItemModel[])XmlSerializer.getInstance().fromXMLFile(file);
		ArrayList list=new ArrayList();
		ItemModel item=new ItemModel();
		item.setName("ANONYMOUS");
		item.setValue("匿名用户");
		list.add(item);
		item=new ItemModel();
		item.setName("LOGIN");
		item.setValue("登陆用户");
		list.add(item);
		if(items!=null){
			for(int i=0;i<items.length;i++){
				list.add(items[i]);
			}
		}
		items=new ItemModel[list.size()];
		list.toArray(items);
		return items;
	}
	/***
	 * 获取某个操作所赋权的角色
	 * @param module
	 * @param action
	 * @return
	 * @throws Exception
	 */
	public ItemModel[] getRightRoles(String system,String module,String action) throws Exception{
		ItemModel[] items=getRoles(system);
		if(items==null){
			return null;
		}
		ViewModel view=AppData.getInstance().getView(system,module);
		if(view==null){
			return null;
		}
		// Finds the controller for the given action in the module's view. A missing view,
		// controller or roles string gives null.
		ControllerModel ctl=Utilities.getController(view, action);

		if(ctl==null|| ctl.getRoles()==null ||ctl.getRoles().equals("")){
			return null;
		}
		ArrayList list=new ArrayList();
		// The split does no trimming, so "admin, user" yields " user", which matches no role name.
		String[] roles=ctl.getRoles().split(",");
		// Results follow the order of getRoles rather than the order in the controller string; a
		// role listed twice is added twice.
		for(int n=0;n<items.length;n++){
			for(int i=0;i<roles.length;i++){
				if(roles[i].equals(items[n].getName())){
					list.add(items[n]);
				}
			}			
		}
		if(list.size()==0) return null;
		items=new ItemModel[list.size()];
		list.toArray(items);
		return items;
	}
	
	/***
	 * 增加某个角色
	 * @param role
	 * @throws Exception 
	 */
	public void addRole(String system,ItemModel role) throws Exception{
		if(system==null||system.equals("")){
			throw new Exception("系统号不能为空！");
		}
		// Names are stored lowercased. The new role is appended without checking the file for an
		// existing role of the same name.
		role.setName(role.getName().toLowerCase());
		String file=getRoleFile(system);
		ItemModel[] items=(ItemModel[])XmlSerializer.getInstance().fromXMLFile(file);
		ArrayList list=new ArrayList();
		if(items!=null){
			for(int i=0;i<items.length;i++){
				list.add(items[i]);
			}
		}
		list.add(role);
		items=new ItemModel[list.size()];
		list.toArray(items);
		XmlSerializer.getInstance().toXMLFile(items,file);
		AppData.getInstance().updateRole(role);
	}
	/***
	 * 更新已存在的角色
	 * @param role
	 * @throws Exception 
	 */
	public void updateRole(String system,ItemModel role) throws Exception {
		if(system==null||system.equals("")){
			throw new Exception("系统号不能为空！");
		}
		// The cache is updated before the file is read, so it changes even if the file has no such
		// role and the exception below is thrown.
		AppData.getInstance().updateRole(role);
		String file=getRoleFile(system);
		ItemModel[] items=(ItemModel[])XmlSerializer.getInstance().fromXMLFile(file);
		if(items==null){
			throw new Exception("角色不存在！");
		}
		for(int i=0;i<items.length;i++){
			// Only the first role with the same name gets the new value and comment; its name is
			// kept. With no match the file is rewritten unchanged.
			if(items[i].getName().equals(role.getName())){
				items[i].setValue(role.getValue());
				items[i].setComment(role.getComment());
				break;
			}
		}
		XmlSerializer.getInstance().toXMLFile(items,file);
	}

	/***
	 * 根据角色名称获取角色描述
	 * @param code
	 * @return
	 * @throws Exception 
	 */
	public ItemModel getRole(String code) throws Exception{
		// Reads only the AppData cache, not role.xml, and takes no system argument.
		return AppData.getInstance().getRole(code);
	}
	/***
	 * 将相应的角色删除
	 * @param roles
	 * @throws Exception 
	 */
	public void deleteRole(String system,String[] roles) throws Exception{
		// The cache entries are removed first; a null file content leaves an empty array written
		// back.
		AppData.getInstance().deleteRoles(roles);
		String file=getRoleFile(system);
		ItemModel[] items=(ItemModel[])XmlSerializer.getInstance().fromXMLFile(file);
		
		ArrayList list=new ArrayList();
		//查找所有角色，将不存在roles中的角色写入文件就可以了
		for(int i=0;items!=null&&i<items.length;i++){
			boolean		bExist=false;
			for(int n=0;n<roles.length;n++){
				if(items[i].getName().equals(roles[n])){
					bExist=true;
					break;
				}
			}
			if(bExist==false){//如果没有找到加到只留角色名单
				list.add(items[i]);
			}
		}
		items=new ItemModel[list.size()];
		list.toArray(items);
		XmlSerializer.getInstance().toXMLFile(items,file);
	}
	
	public static NodeModel getRoleTree(String box) throws Exception{
		NodeModel root=new NodeModel();
		DatabaseBo dbo=new DatabaseBo();
		// The first query gives the distinct states in sorted order. The second gives every role
		// with a state, ordered by sn, and getSubNode groups these under each state.
		String sql="select state from eap_role where state is not null group by state order by state";
		ArrayList lstRole=dbo.query(sql);
		String sql1="select code,name,state from eap_role where state is not null order by sn";
		ArrayList lstsRole=dbo.query(sql1);
		NodeModel node=null;
		HashMap map=null;
		String name="";
		for(int i=0;i<lstRole.size();i++){
			map=(HashMap)lstRole.get(i);
			node=new NodeModel();
			root.addSubNode(node);
			// The result maps are read with the upper-case keys STATE, CODE and NAME.
			node.setId((String)map.get("STATE"));
			name="";
			// States A to D get fixed titles; any other state keeps an empty title.
			if(((String)map.get("STATE")).equals("A")){
				name="领导角色";
			}else if(((String)map.get("STATE")).equals("B")){
				name="科室负责人";
			}else if(((String)map.get("STATE")).equals("C")){
				name="其他角色";
			}else if(((String)map.get("STATE")).equals("D")){
				name="系统管理";
			}
			node.setTitle(name);
			node.setNodes(getSubNode((String)map.get("STATE"),lstsRole,box));
		}
		return root;
	}
	/**
	 * Scans the whole role list once per state. Each leaf id is "code.name", for example code r01
	 * and name Admin give "r01.Admin", and box is set only on these leaf nodes.
	 */
	private static  NodeModel[] getSubNode(String state,ArrayList<HashMap<String,String>> lstsRole,String box){
		ArrayList list=new ArrayList();
		for(int i=0;i<lstsRole.size();i++){
			HashMap<String,String> map=lstsRole.get(i);
			if(map.get("STATE").equals(state)){
				NodeModel node=new NodeModel();
				node.setId(map.get("CODE")+"."+map.get("NAME"));
				node.setTitle(map.get("NAME"));
				node.setBox(box);
				list.add(node);
			}
		}

		NodeModel[] nodes=new NodeModel[list.size()];
		list.toArray(nodes);
		return nodes;
	}
}

/*
 * Manages user accounts in one XML file: listing by organization or by conditions with paging,
 * adding, fetching, replacing, deleting, changing passwords, and building a navigation tree of
 * organizations. Each method reads the whole user array, and changes write the whole array back.
 * Passwords are stored only in the form returned by EncryptUtil.encodeMD5: saveUser and
 * updatePassword encode them, updateUser keeps the stored value, and getUser clears it on the
 * returned object. getOrgTree reads organizations through OrganizeBo and links each active one to
 * a user listing filtered by its code.
 */
package com.brivovia.platform.view.bo.project;

import com.brivovia.commons.EncryptUtil;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.project.OrgModel;
import com.brivovia.framework.model.project.UserModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.util.PageControl;

import java.util.ArrayList;

public class UserBo {

	private String getUserXmlFile(){
		return AppData.getInstance().getSystemPath() + "WEB-INF/config/account.xml";
	}
	
	/**
	 * Returns active users, meaning status exactly "A", limited to one organization when org is
	 * given; returns null when none qualify.
	 */
	public UserModel[] getUsersInOrg(String org) throws Exception{
		
		UserModel[] users = (UserModel[])XmlSerializer.getInstance().fromXMLFile(getUserXmlFile());
	
		if(users == null) return null;
		
		ArrayList<UserModel> list = new ArrayList<UserModel>();
		
		for(int i=0;i<users.length;i++){

			if(users[i].getStatus().equals("A")==false) continue;
			
			// a null org accepts users of every organization
			if(org != null && users[i].getOrganize().equals(org)==false) continue;
		    
		    list.add(users[i]);
		}
		
		if(list.size() == 0) return null;
		
		users = new UserModel[list.size()];
		list.toArray(users);
		
		return users;
	}
	
	/**
	 * Conditions are ANDed. Those with null or empty values are skipped, "name" is a substring
	 * test, "organize" and "status" need exact matches, and other field names are ignored.
	 */
	public UserModel[] listUsers(ConditionModel [] conds,PagingModel page) throws Exception{
		
		UserModel[] users = (UserModel[])XmlSerializer.getInstance().fromXMLFile(getUserXmlFile());
	
		
		if(users == null) return null;
		
		int nCount=0;
		
		ArrayList<UserModel> list = new ArrayList<UserModel>();

		for(int i=0;i<users.length;i++){
			
			boolean bAccept = true;
			if(conds != null){
				for(int k=0;k<conds.length;k++){
					
					if(conds[k].getValue()==null||conds[k].getValue().equals("")) continue;
					
					if(conds[k].getField().equals("name")){
						if(users[i].getName().indexOf(conds[k].getValue()) == -1) {
							bAccept=false;
							break;
						}
					}else if(conds[k].getField().equals("organize")){
						if(users[i].getOrganize().equals(conds[k].getValue())==false) {
							bAccept=false;
							break;
						}
					}else if(conds[k].getField().equals("status")){
						if(users[i].getStatus().equals(conds[k].getValue())==false) {
							bAccept=false;
							break;
						}
					}
					
				}
			}
			
		    if(bAccept==false) continue;
			
			// Matches are counted from 1, and only those numbered page.getFrom() through
			// page.getTo() are kept. With 7 matches and a window of 1 to 5, five users come back
			// and nCount ends at 7 for calcPage.
			nCount ++;
		    if(nCount < page.getFrom() || nCount > page.getTo()) continue;
		
			list.add(users[i]);

		}
		
		// Runs before the empty-result return, so the page model receives the total even for a
		// page past the end.
		PageControl.calcPage(page,nCount,list.size());
		
		if(list.size() == 0) return null;
		
		users = new UserModel[list.size()];
		
		list.toArray(users);
		
		return users;
	}
	
	public void saveUser(UserModel user) throws Exception{
		
		// The code is lowercased first, so the duplicate check ignores case; a clash throws before
		// the password is encoded or anything is written.
		user.setCode(user.getCode().toLowerCase());
		
		String filepath = getUserXmlFile();
		
		UserModel[] users = (UserModel[])XmlSerializer.getInstance().fromXMLFile(filepath);

		ArrayList<UserModel> list = new ArrayList<UserModel>();
		if(users != null){
			for(int i=0;i<users.length;i++ ){
				if(users[i].getCode().equals(user.getCode())){
					throw new Exception("用户号已经存在！");
				}
				list.add(users[i]);
			}
		}
		
		// Only new users get their password encoded, and only after the duplicate check passes; a
		// value passed in already encoded would be encoded a second time.
		String pwd=EncryptUtil.encodeMD5(user.getPassword());
		user.setPassword(pwd);
		
		list.add(user);
		
		users = new UserModel[list.size()];
		list.toArray(users);
		
		XmlSerializer.getInstance().toXMLFile(users, filepath);
	}
	
	public UserModel getUser(String code) throws Exception{
		
		UserModel[] users = (UserModel[])XmlSerializer.getInstance().fromXMLFile(getUserXmlFile());
		
		if(users == null){
			return null;
		}
		
		for(int i=0;i<users.length;i++){

			if(users[i].getCode().equals(code)){
				users[i].setPassword(null);   //do not hand out the stored password
				return users[i];
			}
		}
		return null; 
	}
	
	/**
	 * The incoming object's password is overwritten with the stored one, so an update never
	 * changes the password; updatePassword handles that. No match, or a file that yields null,
	 * writes nothing.
	 */
	public void updateUser(UserModel user) throws Exception{
		String filepath = getUserXmlFile();
		
		UserModel[] users = (UserModel[])XmlSerializer.getInstance().fromXMLFile(filepath);
		
		if(users == null){
			return ;
		}
		
		for(int i=0;i<users.length;i++){

			if(users[i].getCode().equals(user.getCode())){
				user.setPassword(users[i].getPassword());
				users[i] = user;
				XmlSerializer.getInstance().toXMLFile(users, filepath);
				break;
			}
		}
	}
	
	/**
	 * Keeps users whose codes are not listed; if none remain, null is written instead of an empty
	 * array.
	 */
	public void deleteUsers(String[] codes) throws Exception{
		String filepath = getUserXmlFile();
		
		UserModel[] users = (UserModel[])XmlSerializer.getInstance().fromXMLFile(filepath);
		
		if(users == null){
			return ;
		}
		ArrayList<UserModel> list = new ArrayList<UserModel>();
		
		for(int i=0;i<users.length;i++){

			boolean bSave=true;
			for(int k=0;k<codes.length;k++){
				if(users[i].getCode().equals(codes[k])){
					bSave=false;
					break;
				}
			}
			if(bSave==true){
				list.add(users[i]);
			}
		}
		
		users =null ;
		if(list.size() > 0){
			users = new UserModel[list.size()];
			list.toArray(users);
		}
		
		XmlSerializer.getInstance().toXMLFile(users, filepath);
		
	}
	
	/**
	 * The root links to the unfiltered user list. Each active organization becomes a child whose
	 * action adds an organize parameter carrying its code, the same field name that listUsers
	 * filters on.
	 */
	public NodeModel getOrgTree() throws Exception{
		NodeModel root = new NodeModel();
		root.setTitle("机构树");
		root.setAction("user.cmd?$ACTION=list");
		
		OrganizeBo bo = new OrganizeBo();
		OrgModel[] orgs = bo.listOrgs();
		
		// With no organizations the tree is just the root node.
		if(orgs == null){
			return root;
		}
		for(int i=0;i<orgs.length;i++){
			if(orgs[i].getStatus().equals("A")==false) continue;
			NodeModel node = new NodeModel();
			node.setTitle(orgs[i].getName());
			node.setAction("user.cmd?$ACTION=list&organize=" + orgs[i].getCode());
			root.addSubNode(node);
		}
		return root;
	}
	
	/**
	 * Encodes the new password once, sets it on the first user whose code equals user exactly, and
	 * rewrites the file; an unknown code writes nothing.
	 */
	public void updatePassword(String user,String pwd) throws Exception{
		String filepath = getUserXmlFile();
		
		UserModel[] users = (UserModel[])XmlSerializer.getInstance().fromXMLFile(filepath);
		
		if(users == null){
			return ;
		}
		
		String enPwd=EncryptUtil.encodeMD5(pwd);
		for(int i=0;i<users.length;i++){

			if(users[i].getCode().equals(user)){
				users[i].setPassword(enPwd);
				XmlSerializer.getInstance().toXMLFile(users, filepath);
				break;//find it
			}
		}
	}
}

/*
 * Keeps organizations in one XML file under the application's system path. Each method reads the
 * whole array through XmlSerializer on every call, and each change writes the whole array back, so
 * the class holds no state of its own. Codes identify entries: saving lowercases the code and
 * refuses a duplicate, while lookup, update and delete match codes exactly. getOrgs turns the
 * active entries into key/value items for selection lists.
 */
package com.brivovia.platform.view.bo.project;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.project.OrgModel;

import java.util.ArrayList;

public class OrganizeBo {

	private String getOrgXmlFile(){
		return AppData.getInstance().getSystemPath() + "WEB-INF/config/organize.xml";
	}
	
	public OrgModel[] listOrgs() throws Exception{
		return (OrgModel[])XmlSerializer.getInstance().fromXMLFile(getOrgXmlFile());
	}
	
	/**
	 * Only entries whose status is exactly "A" are kept, each mapped to an item with the code as
	 * key and the name as value. Null comes back when the file yields null or no entry is active.
	 */
	public ItemModel[] getOrgs() throws Exception{
		OrgModel[] orgs = listOrgs();
		if(orgs==null){
			return null;
		}
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		for(int i=0;i<orgs.length;i++ ){
			if(orgs[i].getStatus().equals("A")==false){
				continue;
			}
			ItemModel item = new ItemModel();
			item.setKey(orgs[i].getCode());
			item.setValue(orgs[i].getName());
			list.add(item);
		}
		if(list.size() == 0) return null;
		
		ItemModel[] items = new ItemModel[list.size()];
		list.toArray(items);
		return items;
	}
	
	public void saveOrg(OrgModel org) throws Exception{
		
		// Lowercasing happens before the duplicate scan, so a new code "ABC" collides with a
		// stored "abc". getOrg and the other methods compare exactly, so the stored entry is later
		// found only by its lowercase code.
		org.setCode(org.getCode().toLowerCase());
		
		String filepath = getOrgXmlFile();
		
		OrgModel[] orgs = (OrgModel[])XmlSerializer.getInstance().fromXMLFile(filepath);

		ArrayList<OrgModel> list = new ArrayList<OrgModel>();
		if(orgs != null){
			for(int i=0;i<orgs.length;i++ ){
				// A clash throws before anything is written, leaving the file unchanged; otherwise
				// the new entry goes after all existing ones, which keep their file order.
				if(orgs[i].getCode().equals(org.getCode())){
					throw new Exception("机构号已经存在");
				}
				list.add(orgs[i]);
			}
		}
		
		list.add(org);
		
		orgs = new OrgModel[list.size()];
		list.toArray(orgs);
		
		XmlSerializer.getInstance().toXMLFile(orgs, filepath);
	}
	
	public OrgModel getOrg(String code) throws Exception{
		
		String filepath = getOrgXmlFile();
		
		OrgModel[] orgs = (OrgModel[])XmlSerializer.getInstance().fromXMLFile(filepath);
		
		if(orgs == null){
			return null;
		}
		
		for(int i=0;i<orgs.length;i++){

			if(orgs[i].getCode().equals(code)){
				return orgs[i];
			}
		}
		return null; 
	}
	
	/**
	 * Replaces the first entry with the same code and rewrites the file; when the file yields null
	 * or no code matches, nothing is written and the entry is not added.
	 */
	public void updateOrg(OrgModel org) throws Exception{
		String filepath = getOrgXmlFile();
		
		OrgModel[] orgs = (OrgModel[])XmlSerializer.getInstance().fromXMLFile(filepath);
		
		if(orgs == null){
			return ;
		}
		
		for(int i=0;i<orgs.length;i++){

			if(orgs[i].getCode().equals(org.getCode())){
				orgs[i] = org;
				XmlSerializer.getInstance().toXMLFile(orgs, filepath);
				break;
			}
		}
	}
	
	/**
	 * Keeps every entry whose code is not in codes; codes naming entries that do not exist simply
	 * match nothing.
	 */
	public void deleteOrgs(String[] codes) throws Exception{
		String filepath = getOrgXmlFile();
		
		OrgModel[] orgs = (OrgModel[])XmlSerializer.getInstance().fromXMLFile(filepath);
		
		if(orgs == null){
			return ;
		}
		ArrayList<OrgModel> list = new ArrayList<OrgModel>();
		
		for(int i=0;i<orgs.length;i++){

			boolean bdelete=false;
			for(int k=0;k<codes.length;k++){
				if(orgs[i].getCode().equals(codes[k])){
					bdelete=true;
					break;
				}
			}
			if(bdelete==false){
				list.add(orgs[i]);
			}
		}
		
		// Removing every entry passes null to the serializer instead of an empty array, the same
		// value the readers in this class check for as an empty file.
		orgs =null ;
		if(list.size() > 0){
			orgs = new OrgModel[list.size()];
			list.toArray(orgs);
		}
		
		XmlSerializer.getInstance().toXMLFile(orgs, filepath);
		
	}
}

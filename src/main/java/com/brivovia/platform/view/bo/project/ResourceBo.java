/*
 * Stores resources in a single XML file under the system path. Adding, fetching, replacing and
 * removing entries by code all follow the same cycle: read the whole array, modify it, write the
 * whole array back. Every method goes through listResources for its read, so all of them see the
 * same file.
 */
package com.brivovia.platform.view.bo.project;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.project.ResourceModel;

import java.util.ArrayList;

public class ResourceBo {

	private String getResourceXmlFile(){
		return AppData.getInstance().getSystemPath() + "WEB-INF/config/resource.xml";
	}
	
	public ResourceModel[] listResources(String project) throws Exception{
		return (ResourceModel[])XmlSerializer.getInstance().fromXMLFile(getResourceXmlFile());
	}
	
	public void saveResource(String project,ResourceModel resource) throws Exception{
		
		// The code is lowercased before the duplicate scan, so codes differing only in case count
		// as the same resource; a clash throws before any write.
		resource.setCode(resource.getCode().toLowerCase());
		
		ResourceModel[] resources = listResources(project);

		ArrayList<ResourceModel> list = new ArrayList<ResourceModel>();
		if(resources != null){
			for(int i=0;i<resources.length;i++ ){
				if(resources[i].getCode().equals(resource.getCode())){
					throw new Exception("资源号已经存在");
				}
				list.add(resources[i]);
			}
		}
		
		list.add(resource);
		
		resources = new ResourceModel[list.size()];
		list.toArray(resources);
		
		XmlSerializer.getInstance().toXMLFile(resources, getResourceXmlFile());
	}
	
	public ResourceModel getResource(String project,String code) throws Exception{
		
		ResourceModel[] resources = listResources(project);
		
		if(resources == null){
			return null;
		}
		
		for(int i=0;i<resources.length;i++){

			if(resources[i].getCode().equals(code)){
				return resources[i];
			}
		}
		return null;
	}
	
	/**
	 * Swaps in the given object at the first matching code and rewrites the file; with no match,
	 * or when the file yields null, nothing is written.
	 */
	public void updateResource(String project,ResourceModel resource) throws Exception{
		
		ResourceModel[] resources = listResources(project);
		
		if(resources == null){
			return ;
		}
		
		for(int i=0;i<resources.length;i++){

			if(resources[i].getCode().equals(resource.getCode())){
				resources[i] = resource;
				XmlSerializer.getInstance().toXMLFile(resources, getResourceXmlFile());
				break;
			}
		}
	}
	
	/**
	 * Rebuilds the array without the listed codes and writes it back, writing null when nothing
	 * remains.
	 */
	public void deleteResources(String project,String[] codes) throws Exception{
		
		ResourceModel[] resources = listResources(project);
		
		if(resources == null){
			return ;
		}
		ArrayList<ResourceModel> list = new ArrayList<ResourceModel>();
		
		for(int i=0;i<resources.length;i++){

			boolean bdelete=false;
			for(int k=0;k<codes.length;k++){
				if(resources[i].getCode().equals(codes[k])){
					bdelete=true;
					break;
				}
			}
			if(bdelete==false){
				list.add(resources[i]);
			}
		}
		
		resources =null ;
		if(list.size() > 0){
			resources = new ResourceModel[list.size()];
			list.toArray(resources);
		}
		
		XmlSerializer.getInstance().toXMLFile(resources, getResourceXmlFile());
	}
}

package com.brivovia.platform.view.bo.project;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.project.ResourceModel;

public class ResourceBo {

	private String getResourceXmlFile(){
		return AppData.getInstance().getSystemPath() + "WEB-INF/config/resource.xml";
	}
	
	public ResourceModel[] listResources(String project) throws Exception{
		return (ResourceModel[])XmlSerializer.getInstance().fromXMLFile(getResourceXmlFile());
	}
	
	public void saveResource(String project,ResourceModel resource) throws Exception{
	}
	
	public ResourceModel getResource(String project,String code) throws Exception{
		return null;
	}
	
	public void updateResource(String project,ResourceModel resource) throws Exception{
	}
	
	public void deleteResources(String project,String[] codes) throws Exception{
	}
}

package com.brivovia.platform.view.bo.project;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.project.TaskModel;

public class TaskBo {

	private String getTaskXmlFile(){
		return AppData.getInstance().getSystemPath() + "/WEB-INF/config/task.xml";
	}
	
	public TaskModel[] listTasks(String project,ConditionModel [] conds,PagingModel page) throws Exception{
		
		return null;
	}
	
	public void saveTask(String project,TaskModel task) throws Exception{
	}
	
	public TaskModel getTask(String project,String code) throws Exception{
		return null; 
	}
	
	public void updateTask(String project,TaskModel task) throws Exception{
		
	}
	
}

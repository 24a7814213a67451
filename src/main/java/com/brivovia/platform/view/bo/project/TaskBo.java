/*
 * Manages tasks held in one XML file, offering a filtered, paged listing plus add, fetch and
 * replace by code. Each call reads the whole task array, and changes write the whole array back,
 * so the class holds no state of its own. listTasks applies the caller's conditions, counts every
 * match, keeps only the matches inside the page window, and reports the totals to PageControl
 * through the page model passed in.
 */
package com.brivovia.platform.view.bo.project;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.PagingModel;
import com.brivovia.framework.model.db.ConditionModel;
import com.brivovia.framework.model.project.TaskModel;
import com.brivovia.framework.util.PageControl;

import java.util.ArrayList;

public class TaskBo {

	private String getTaskXmlFile(){
		return AppData.getInstance().getSystemPath() + "/WEB-INF/config/task.xml";
	}
	
	/**
	 * Conditions are ANDed. One whose value is null or empty is skipped, "name" needs the value as
	 * a substring of the task name, "status" needs an exact match, and any other field name is
	 * ignored. page must not be null when the file has tasks, since its bounds are read for every
	 * match.
	 */
	public TaskModel[] listTasks(String project,ConditionModel [] conds,PagingModel page) throws Exception{
		
		TaskModel[] tasks = (TaskModel[])XmlSerializer.getInstance().fromXMLFile(getTaskXmlFile());
		
		if(tasks == null) return null;
		
		int nCount=0;
		
		ArrayList<TaskModel> list = new ArrayList<TaskModel>();

		for(int i=0;i<tasks.length;i++){
			
			boolean bAccept = true;
			if(conds != null){
				for(int k=0;k<conds.length;k++){
					
					if(conds[k].getValue()==null||conds[k].getValue().equals("")) continue;
					
					if(conds[k].getField().equals("name")){
						if(tasks[i].getName().indexOf(conds[k].getValue()) == -1) {
							bAccept=false;
							break;
						}
					}else if(conds[k].getField().equals("status")){
						if(tasks[i].getStatus().equals(conds[k].getValue())==false) {
							bAccept=false;
							break;
						}
					}
					
				}
			}
			
		    if(bAccept==false) continue;
			
			// nCount is the 1-based position among matches, and a match is kept only when from <=
			// nCount <= to. With 35 matches, from 11 and to 20, rows 11 through 20 are returned
			// and nCount ends at 35.
			nCount ++;
		    if(nCount < page.getFrom() || nCount > page.getTo()) continue;
		
			list.add(tasks[i]);

		}
		
		// Called before the empty check, so the page model receives the total even when this page
		// holds nothing.
		PageControl.calcPage(page,nCount,list.size());
		
		if(list.size() == 0) return null;
		
		tasks = new TaskModel[list.size()];
		
		list.toArray(tasks);
		
		return tasks;
	}
	
	public void saveTask(String project,TaskModel task) throws Exception{
		
		// The code is lowercased before the duplicate scan, so a clash is found regardless of
		// case; it throws and leaves the file unwritten.
		task.setCode(task.getCode().toLowerCase());
		
		String filepath = getTaskXmlFile();
		
		TaskModel[] tasks = (TaskModel[])XmlSerializer.getInstance().fromXMLFile(filepath);

		ArrayList<TaskModel> list = new ArrayList<TaskModel>();
		if(tasks != null){
			for(int i=0;i<tasks.length;i++ ){
				if(tasks[i].getCode().equals(task.getCode())){
					throw new Exception("任务号已经存在！");
				}
				list.add(tasks[i]);
			}
		}
		
		list.add(task);
		
		tasks = new TaskModel[list.size()];
		list.toArray(tasks);
		
		XmlSerializer.getInstance().toXMLFile(tasks, filepath);
	}
	
	public TaskModel getTask(String project,String code) throws Exception{
		
		TaskModel[] tasks = (TaskModel[])XmlSerializer.getInstance().fromXMLFile(getTaskXmlFile());
		
		if(tasks == null){
			return null;
		}
		
		for(int i=0;i<tasks.length;i++){

			if(tasks[i].getCode().equals(code)){
				return tasks[i];
			}
		}
		return null; 
	}
	
	/**
	 * Replaces the first task with the same code and rewrites the file; an unknown code, or a file
	 * that yields null, writes nothing.
	 */
	public void updateTask(String project,TaskModel task) throws Exception{
		String filepath = getTaskXmlFile();
		
		TaskModel[] tasks = (TaskModel[])XmlSerializer.getInstance().fromXMLFile(filepath);
		
		if(tasks == null){
			return ;
		}
		
		for(int i=0;i<tasks.length;i++){

			if(tasks[i].getCode().equals(task.getCode())){
				tasks[i] = task;
				XmlSerializer.getInstance().toXMLFile(tasks, filepath);
				break;
			}
		}
	}
	
}

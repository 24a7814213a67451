/*
 * Reads and edits the method descriptions held inside class descriptors, loading them through
 * ClassBo.readClass and matching methods by serial number. An update changes only the remark and
 * return remark of the matching method and writes the class back only when a match exists.
 */
package com.brivovia.platform.view.bo.biz;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.ClassModel;
import com.brivovia.framework.model.biz.MethodModel;

public class MethodBo {
	
	public MethodModel[] listMethods(String className) throws Exception {
		ClassBo bo = new ClassBo();		
		ClassModel cl = bo.readClass(className);
		if (cl==null) return null;
		return cl.getMethods();
	}
	
	public MethodModel getMethod(String className,String method) throws Exception {
		ClassBo bo = new ClassBo();		
		ClassModel cl = bo.readClass(className);
		if (cl==null || cl.getMethods()==null) return null;
		for (int i=0;i<cl.getMethods().length;i++){
			if (cl.getMethods()[i].getSerialNo().equals(method)) return cl.getMethods()[i];
		}
		return null;
	}
	
	public void updateMethod(String className,MethodModel method) throws Exception {
		ClassBo bo = new ClassBo();		
		ClassModel cl = bo.readClass(className);
		if (cl==null || cl.getMethods()==null) return;
		// className has already passed classFile inside readClass, so this is the same path that
		// was checked there.
		String file = AppData.getInstance().getSystemPath() + "WEB-INF/config/_classes/" + className + ".xml";
		for (int i=0;i<cl.getMethods().length;i++){
			if (cl.getMethods()[i].getSerialNo().equals(method.getSerialNo())) {
				cl.getMethods()[i].setRemark(method.getRemark());
				cl.getMethods()[i].setRetRemark(method.getRetRemark());
				XmlSerializer.getInstance().toXMLFile(cl, file);
				break;
			}
		}	
	}
}

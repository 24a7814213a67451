/*
 * Reads and edits the arguments of one method inside a class configuration that ClassBo supplies,
 * and writes the whole class back to WEB-INF/config/_classes/<className>.xml under the system
 * path. A method is matched by comparing its serial number with methodName.
 */
package com.brivovia.platform.view.bo.biz;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.ArgumentModel;
import com.brivovia.framework.model.biz.ClassModel;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * 函数参数的BO类
 *
 */
public class ArgumentBo {

	/**
	 * 列示某个方法下的所有参数
	 * @param className  类名
	 * @param methodName 方法名
	 * @return
	 * @throws Exception
	 */
	public ArgumentModel[] listArgs(String className, String methodName) throws Exception {
		ClassBo bo = new ClassBo();
		ClassModel cl = bo.readClass(className);
		if (cl == null || cl.getMethods() == null) return null;
		
		// The first method whose serial number equals methodName supplies the result; a missing
		// class, no methods, or no match all give null.
		for(int i=0;i<cl.getMethods().length;i++) {
   	    	if (cl.getMethods()[i].getSerialNo().equals(methodName)) {
   	    		return cl.getMethods()[i].getArguments();
   	    	}
   	    }
		return null;
	}
	
	/**
	 * 更新参数的配置属性
	 * @param className     类名
	 * @param methodName    方法名
	 * @param arg          参数配置
	 * @throws Exception
	 */
	public void updateArgument(String className, String methodName, ArgumentModel arg) throws Exception {
		ClassBo bo = new ClassBo();
		ClassModel cl = bo.readClass(className);
		if (cl == null || cl.getMethods() == null) return;
		
		// The path is checked before the search, so a rejected path throws even when no method
		// matches; when nothing matches, nothing is written.
		String file = resolveFile(AppData.getInstance().getSystemPath() + "WEB-INF/config/_classes/", className + ".xml");
		for(int i=0;i<cl.getMethods().length;i++) {
			if (cl.getMethods()[i].getSerialNo().equals(methodName)) {
				// Every argument with the same code is replaced, and the class is written once,
				// for the first matching method only.
				for(int n=0;n<cl.getMethods()[i].getArguments().length;n++) {
					if (cl.getMethods()[i].getArguments()[n].getCode().equals(arg.getCode())) {
						cl.getMethods()[i].getArguments()[n] = arg;
					}
				}
				XmlSerializer.getInstance().toXMLFile(cl, file);
				break;
			}
		}
	}
	
	/**
	 * 拼接配置文件路径，并确认其位于配置目录之内
	 * @param base      配置目录
	 * @param relative  相对路径
	 * @return  文件路径
	 * @throws Exception
	 */
	private static String resolveFile(String base, String relative) throws Exception {
		String file = base + relative;
		Path dir = Paths.get(base).toAbsolutePath().normalize();
		if (!Paths.get(file).toAbsolutePath().normalize().startsWith(dir)) {
			throw new Exception("文件路径无效!");
		}
		return file;
	}
}

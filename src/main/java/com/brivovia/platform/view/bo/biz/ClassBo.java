/*
 * Reads and writes per-class XML descriptors kept under WEB-INF/config/_classes/ beneath the
 * system path. Each configured package prefix has an index file, "<prefix>-classes.xml", that
 * lists fully qualified class names. The listing methods find the configured prefix that the
 * requested package starts with, load that index, keep only names directly inside the package and
 * deserialize each class file. updateClass merges header values into the stored model and then
 * rebuilds its field list through savePojoFields, which takes field codes from PojoMap and
 * overlays column details either from a database table or from the previous fields.
 */
package com.brivovia.platform.view.bo.biz;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.ClassModel;
import com.brivovia.framework.model.db.ColumnModel;
import com.brivovia.framework.model.db.TableModel;
import com.brivovia.framework.util.PojoMap;

import java.io.File;
import java.util.ArrayList;

public class ClassBo {
	/**
	 * Compares canonical paths so that a name such as "../x", which resolves outside _classes/,
	 * throws instead of returning a path. The trailing separator on base stops a sibling directory
	 * such as "_classesX" from passing the prefix test.
	 */
	private static String classFile(String className) throws Exception {
		String dir = AppData.getInstance().getSystemPath() + "WEB-INF/config/_classes/";
		String base = new File(dir).getCanonicalPath() + File.separator;
		if (!new File(dir + className + ".xml").getCanonicalPath().startsWith(base))
			throw new Exception("无效的类名称!");
		return dir + className + ".xml";
	}
	
	/**
	 * Concatenates the class names from the index of each configured package, in configuration
	 * order, where packages[i][0] is the prefix; an index that deserializes to null is skipped,
	 * and the method returns null rather than an empty array when nothing is found.
	 */
	public String[] getAllClasses() throws Exception {
		String[][] packages = AppData.getInstance().getConfigItems("SYSTEM","packages");		
		String pks = null;
		ArrayList<String> list = new ArrayList<String>();
		for (int i=0;i<packages.length;i++){	//遍历所有的包 
			pks = AppData.getInstance().getSystemPath() + "WEB-INF/config/_classes/" + packages[i][0] + "-classes.xml";
			String[] str = (String[]) XmlSerializer.getInstance().fromXMLFile(pks);
			if (str != null) {
				for (int n=0;n<str.length;n++) list.add(str[n]);
			}			
		}	
		if (list.size()==0) return null;
		String[] str = new String[list.size()];
		list.toArray(str);
		return str;
	}
	
	/** 获取指定包下的POJO类 */
	@SuppressWarnings("unchecked")
	public ClassModel[] listPojoClasses(String packageName) throws Exception {
		if (packageName == null || packageName.equals("")) return null;
		String[][] packages = AppData.getInstance().getConfigItems("SYSTEM","packages");
		String pks = null;
		for (int i=0;i<packages.length;i++){
			// indexOf(...)!=0 means packageName does not start with this prefix, so the first
			// configured prefix that it does start with is chosen and the order of the
			// configuration decides ties.
			if (packageName.indexOf(packages[i][0])!=0) continue;
			pks = packages[i][0];
			break;
		}	
		if (pks==null) return null;
		pks = AppData.getInstance().getSystemPath() + "WEB-INF/config/_classes/" + pks + "-classes.xml";
		// nLen points just past "packageName.", so the next check finds any deeper dot; for
		// package "com.x", nLen is 6, "com.x.User" has no dot from index 6 and is kept, while
		// "com.x.sub.User" has one at 9 and is skipped.
		int nLen = packageName.length() + 1;
		String[] str = (String[]) XmlSerializer.getInstance().fromXMLFile(pks);
		if (str == null) return null;
		String dir = AppData.getInstance().getSystemPath() + "WEB-INF/config/_classes/";
		ArrayList list = new ArrayList();
		for (int i=0;i<str.length;i++){	//遍历所有的类全称
			if (str[i].indexOf(packageName + ".")!=0) continue;
			if (str[i].indexOf(".",nLen) != -1) continue;	//仅获取本级包的类
			ClassModel cl = (ClassModel) XmlSerializer.getInstance().fromXMLFile(dir + str[i] + ".xml");
			// Only descriptors whose type is exactly "pojo" are kept; a null type is excluded.
			if (cl.getType() == null || !cl.getType().equals("pojo")) continue;
			list.add(cl);
		}	
		if (list.size()==0) return null;
		ClassModel[] cls = new ClassModel[list.size()];
		list.toArray(cls);
		return cls;
	}	
	
	/** 获取指定包下的类列表 */
	@SuppressWarnings("unchecked")
	public ClassModel[] listClasses(String packageName) throws Exception {
		if (packageName == null || packageName.equals("")) return null;
		String[][] packages = AppData.getInstance().getConfigItems("SYSTEM","packages");
		String pks = null;
		for (int i=0;i<packages.length;i++){
			if (packageName.indexOf(packages[i][0])!=0) continue;
			pks = packages[i][0];
			break;
		}	
		if (pks==null) return null;
		pks = AppData.getInstance().getSystemPath() + "WEB-INF/config/_classes/" + pks + "-classes.xml";
		int nLen = packageName.length() + 1;
		String[] str = (String[]) XmlSerializer.getInstance().fromXMLFile(pks);
		if (str == null) return null;
		String dir = AppData.getInstance().getSystemPath() + "WEB-INF/config/_classes/";
		ArrayList list = new ArrayList();
		for (int i=0;i<str.length;i++){	//遍历所有的类全称
			if (str[i].indexOf(packageName + ".")!=0) continue;
			if (str[i].indexOf(".",nLen) != -1) continue;	//仅获取本级包的类
			ClassModel cl = (ClassModel) XmlSerializer.getInstance().fromXMLFile(dir + str[i] + ".xml");
			list.add(cl);
		}	
		if (list.size()==0) return null;
		ClassModel[] cls = new ClassModel[list.size()];
		list.toArray(cls);
		return cls;
	}
	
	/**
	 * The name goes through classFile first, so a name that leaves the classes directory throws
	 * before any read.
	 */
	public ClassModel readClass(String className) throws Exception {
		return (ClassModel) XmlSerializer.getInstance().fromXMLFile(classFile(className));
	}
	
	
	/**
	 * Only author, crc, type, modifyTime, name and remark are copied from the argument, and the
	 * other stored parts such as methods stay as stored. savePojoFields must run after setType,
	 * because it branches on the merged type.
	 */
	public void updateClass(ClassModel cl,String dsn,String table) throws Exception {
		String file = classFile(cl.getClassName());
		ClassModel c = (ClassModel) XmlSerializer.getInstance().fromXMLFile(file);
		c.setAuthor(cl.getAuthor());
		c.setCrc(cl.getCrc());
		c.setType(cl.getType());
		c.setModifyTime(cl.getModifyTime());
		c.setName(cl.getName());
		c.setRemark(cl.getRemark());
		savePojoFields(c,dsn,table);
		XmlSerializer.getInstance().toXMLFile(c, file);
	}
	
	/** 根据数据库表，将POJO属性保存起来 */
	public static void savePojoFields(ClassModel cl,String dsn,String table) throws Exception {
		// Any type other than "pojo", including null, clears the field list.
		if (cl.getType() == null || !cl.getType().equals("pojo")) {
			cl.setFields(null);
			return;
		}
		// The previous fields are captured before being replaced, so that when no table is given
		// their names and defaults are reapplied to the fresh PojoMap fields.
		ColumnModel[] cols = cl.getFields();		
		ColumnModel[] c = PojoMap.getClassFields(cl.getClassName());
		if (c==null) {
			cl.setFields(null);
			return;			
		} else
			cl.setFields(c);
		// A non-empty table name makes that table's column metadata the source instead of the
		// previous fields.
		if (table != null && !table.equals("")){
			TableModel t = AppData.getInstance().getTableProp(dsn, table);
			cols = t.getColumns();
		}
		if (cols == null) return;
		// Fields and columns are matched by code, ignoring case, and only the first match is used;
		// the name is always copied, default and mandatory only when non-empty, and precision and
		// length only when positive, so a blank source keeps PojoMap's value. For example, column
		// "USER_NAME" with length 50 sets length 50 on field "user_name".
		for (int i=0;i<c.length;i++){
			for (int n=0;n<cols.length;n++){
				if (!c[i].getCode().equalsIgnoreCase(cols[n].getCode())) continue;
				c[i].setName(cols[n].getName());
				if (cols[n].getDefaultValue() != null && !cols[n].getDefaultValue().equals("")) c[i].setDefaultValue(cols[n].getDefaultValue());
				if (cols[n].getMandatory() != null && !cols[n].getMandatory().equals("")) c[i].setMandatory(cols[n].getMandatory());
				if (cols[n].getPrecision() > 0) c[i].setPrecision(cols[n].getPrecision());
				if (cols[n].getLength() > 0) c[i].setLength(cols[n].getLength());
				break;
			}
		}
	}
	
	/** 获取指定类名的所有属性 */
	public ColumnModel[] getFields(String className) throws Exception {
		String file = classFile(className);
		ClassModel cl = (ClassModel) XmlSerializer.getInstance().fromXMLFile(file);
		if (cl==null) return null;
		return cl.getFields();
	}

	/** 更新指定识别号的类属性 */
	public void updateField(String className,ColumnModel col) throws Exception {
		String file = classFile(className);
		ClassModel cl = (ClassModel) XmlSerializer.getInstance().fromXMLFile(file);
		// Matching here is case-sensitive, unlike savePojoFields. The whole field entry is
		// replaced, and the file is written only when a code matches.
		if (cl==null || cl.getFields()==null) return;
		for (int i=0;i<cl.getFields().length;i++){
			if (!cl.getFields()[i].getCode().equals( col.getCode() ) ) continue;
			cl.getFields()[i] = col;
			XmlSerializer.getInstance().toXMLFile(cl, file);
			break;
		}
	}
}

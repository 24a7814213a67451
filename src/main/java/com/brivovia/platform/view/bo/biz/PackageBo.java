/*
 * Builds and reads the business model stored as XML under WEB-INF/config/_classes/. buildBizModel
 * scans a package root with PackageClass and writes three kinds of file: one listing the root's
 * packages, one listing its classes, and one ClassModel file per class. The class file records the
 * public methods and an MD5 digest of the class bytes. getAllPackages, getBizTree and
 * getBizTree(String) read the package files back for lists and navigation trees. Roots come from
 * the SYSTEM/packages config items, and only column 0 of each row is used.
 */
package com.brivovia.platform.view.bo.biz;

import com.brivovia.commons.DateTime;
import com.brivovia.commons.EncryptUtil;
import com.brivovia.commons.FileIO;
import com.brivovia.commons.MethodParams;
import com.brivovia.commons.PackageClass;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.ArgumentModel;
import com.brivovia.framework.model.biz.ClassModel;
import com.brivovia.framework.model.biz.MethodModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.tree.NodeModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: PackageBo.java
 * </p>
 * 
 * <p>
 * Description: 包业务处理逻辑
 * </p>
 */
public class PackageBo {
	private static Logger log = Logger.getLogger(PackageBo.class);

	/**
	 * @return 返回所有包路径列表
	 * @throws Exception
	 */
	public ItemModel[] getAllPackages() throws Exception {
		// Each configured row names a package root, and that name is also the base name of the
		// file exportPackage writes for it. Returns null when no packages are configured.
		String[][] configItems = AppData.getInstance().getConfigItems(
				"SYSTEM", "packages");
		if (configItems == null) {
			return null;
		}

		ArrayList<String> list = new ArrayList<String>();
		String dir = AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/_classes/";
		for (int i = 0; i < configItems.length; i++) {
			// A null result for a root is skipped. The other roots add their packages in config
			// order, and duplicates across roots are kept.
			String[] packages = (String[]) XmlSerializer.getInstance()
					.fromXMLFile(dir + configItems[i][0] + ".xml");
			if (packages != null) {
				for (int n = 0; n < packages.length; n++) {
					list.add(packages[n]);
				}
			}
		}
		// Returns null rather than an empty array when no root produced any package.
		if (list.size() == 0)
			return null;
		
		// Each item uses the package name as both key and value.
		ItemModel[] items = new ItemModel[list.size()];
		for (int i = 0; i < list.size(); i++) {
			items[i] = new ItemModel();
			items[i].setKey(list.get(i));
			items[i].setValue(list.get(i));
		}

		return items;
	}

	/**
	 * @return 返回所有包列表
	 * @throws Exception
	 */
	public ItemModel[] getPackageList() throws Exception {
		// Lists the configured roots themselves without reading any exported file. An empty config
		// yields an empty array, and a missing config yields null.
		String[][] configItems = AppData.getInstance().getConfigItems(
				"SYSTEM", "packages");
		if (configItems == null)
			return null;

		ItemModel[] items = new ItemModel[configItems.length];
		for (int i = 0; i < configItems.length; i++) {
			items[i] = new ItemModel();
			items[i].setKey(configItems[i][0]);
			items[i].setValue(configItems[i][0]);
		}
		return items;
	}

	/**
	 * 建立业务模型
	 * 
	 * @param packageName
	 * @throws Exception
	 */
	public void buildBizModel(String packageName) throws Exception {
		// The three exports run in this order, and each one asks PackageClass afresh for the
		// root's contents. The trees and lists read the file from the first step.
		exportPackage(packageName);
		exportClasse(packageName);
		exportMethod(packageName);
	}

	/**
	 * 导出一个包路径中的所有包名称
	 * @param packageName
	 * @throws Exception
	 */
	public void exportPackage(String packageName) throws Exception {
		// configFile throws when the name resolves outside _classes; for example, a packageName of
		// "../x" fails before anything is scanned or deleted.
		String file = configFile(AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/_classes/", packageName + ".xml");
		String[] packages = PackageClass.getPackages(packageName);
		if (packages == null) {
			log.info("包路径:" + packageName + "没有有效的类!");
			// Deleting the old file when nothing is found stops readers from showing packages that
			// are gone.
			FileIO.delFile(file);
			return;
		}
		XmlSerializer.getInstance().toXMLFile(packages, file);
	}

	/**
	 * 导出一个包路径中的所有类名称
	 * @param packageName
	 * @throws Exception
	 */
	public void exportClasse(String packageName) throws Exception {
		String file = configFile(AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/_classes/", packageName + "-classes.xml");
		// Writes to <root>-classes.xml, which keeps it apart from the <root>.xml package list.
		ArrayList<String> cls = PackageClass.getClasses(packageName);
		if (cls == null) {
			log.info("包路径:" + packageName + "没有有效的类!");
			FileIO.delFile(file);
			return;
		}

		String[] classes = new String[cls.size()];
		cls.toArray(classes);
		XmlSerializer.getInstance().toXMLFile(classes, file);
	}

	/**
	 * 取包里所有类的方法，并保存XML文件
	 * 
	 * @param packageName
	 * @throws Exception
	 */
	public void exportMethod(String packageName) throws Exception {
		// Unlike the other exports, this one leaves existing per-class files in place when no
		// classes are found.
		ArrayList<String> cls = PackageClass.getClasses(packageName);
		if (cls == null) {
			log.info("包路径:" + packageName + "没有有效的类!");
			return;
		}

		String dir = AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/_classes/";

		Class<?> clazz = null;
		for (int i = 0; i < cls.size(); i++) {
			try {
				// Classes that fail to load, including LinkageErrors, are reported and skipped, so
				// one bad class does not stop the rest.
				clazz = Class.forName(cls.get(i));
			} catch (Exception | LinkageError e) {
				System.out.println("无法载入类:" + cls.get(i));
				e.printStackTrace();
				continue;
			}

			// 获取类文件的MD5摘要
			String crc = this.getClassCRC(clazz);

			// 读取原来的配置文件
			ClassModel cl = (ClassModel) XmlSerializer.getInstance()
					.fromXMLFile(dir + cls.get(i) + ".xml");
			// No saved model exists yet, so defaults are built from the class name. Remarks and
			// other fields of an existing model are kept, and only the digest and methods are
			// refreshed.
			if (cl == null) {
				cl = new ClassModel();
				cl.setCrc(crc);

				cl.setClassName(clazz.getName());

				// From here crc holds the class name. For example, "com.a.Foo" gives code and name
				// "Foo" and packages "com.a".
				crc = clazz.getName();
				int nIndex = crc.lastIndexOf(".");
				cl.setCode(crc.substring(nIndex + 1));
				cl.setName(cl.getCode());
				cl.setPackages(crc.substring(0, nIndex));
				cl.setType("biz");
			} else {
				cl.setCrc(crc);
			}
			// 设置修改时间
			cl.setModifyTime(DateTime.getNow());

			// 获取新方法，并保留原有的说明
			MethodModel[] methods = getMethods(clazz);
			// Old and new methods are matched by serial number, the signature string from
			// getMethodName. A method whose signature changed gets no remark back, and removed
			// methods simply drop out.
			if (methods != null && cl.getMethods() != null) {
				for (int n = 0; n < methods.length; n++) {
					MethodModel method = null;
					for (int j = 0; j < cl.getMethods().length; j++) {
						if (cl.getMethods()[j].getSerialNo().equals(
								methods[n].getSerialNo())) {
							method = cl.getMethods()[j];
							break;
						}
					}
					if (method != null) {
						methods[n].setRemark(method.getRemark());
						methods[n].setRetRemark(method.getRetRemark());
					}
				}
			}
			// If the class now has no usable public methods, getMethods returned null and the
			// saved methods become null.
			cl.setMethods(methods);

			// 保存类模型
			ClassBo.savePojoFields(cl, null, null);
			// The target path uses the class name directly, e.g. _classes/com.a.Foo.xml, which is
			// the same path read above.
			XmlSerializer.getInstance().toXMLFile(
					cl, dir + clazz.getName() + ".xml");
		}
	}

	/**
	 * 获取类文件的MD5摘要
	 * 
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	private String getClassCRC(Class<?> clazz) throws Exception {
		// Turns the class name into a classpath resource, e.g. com.a.Foo gives /com/a/Foo.class,
		// and copies its bytes in 4096-byte chunks.
		String resource = "/" + clazz.getName().replace('.', '/') + ".class";
		InputStream in = clazz.getResourceAsStream(resource);
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int len = -1;
		while ((len = in.read(b)) != -1) {
			byteOut.write(b, 0, len);
		}
		byte[] outs = byteOut.toByteArray();

		in.close();
		byteOut.flush();
		byteOut.close();
		// The digest covers the whole compiled class file, so any recompile that changes its bytes
		// changes the stored value.
		return EncryptUtil.generateDigest(outs, "MD5", false);
	}

	/**
	 * 获取类里面的公有方法
	 * 
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	private MethodModel[] getMethods(Class<?> clazz) throws Exception {
		String[][] params = null;

		// 放置方法列表
		ArrayList<MethodModel> list = new ArrayList<MethodModel>();
		// getDeclaredMethods skips inherited methods, and the modifier check keeps only public
		// ones.
		for (Method m : clazz.getDeclaredMethods()) {
			if (Modifier.isPublic(m.getModifiers())) {
				try {
					params = MethodParams.getMethodParams(clazz, m);
				} catch (Exception e) {
					System.out.println("取方法错误:" + m.toString());
					e.printStackTrace();
					continue;
				}

				// 跳过取不到方法参数的
				if (params == null)
					continue;

				// The model is added to the list before it is filled; any later continue leaves it
				// partly filled but still listed.
				MethodModel method = new MethodModel();
				list.add(method);
				// Serial number and display name both get the signature string, and exportMethod
				// uses the serial number as its key when keeping remarks.
				String name = getMethodName(params);
				method.setSerialNo(name);
				method.setMethod(m.getName());
				method.setName(name);
				method.setGenericName(m.toGenericString());
				method.setRetClass(params[0][0]);
				// A single row holds only the return data, so no arguments array is set on the
				// model.
				if (params.length == 1)
					continue;
				// Rows 1..n become the arguments in order, with column 0 as the type and column 1
				// as both code and name.
				ArgumentModel[] args = new ArgumentModel[params.length - 1];
				method.setArguments(args);
				for (int n = 1; n < params.length; n++) {
					args[n - 1] = new ArgumentModel();
					args[n - 1].setType(params[n][0]);
					args[n - 1].setCode(params[n][1]);
					args[n - 1].setName(params[n][1]);
				}
			}
		}

		if (list.size() == 0)
			return null;

		MethodModel[] result = new MethodModel[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Both paths are made canonical, and the target must lie strictly under base plus a separator.
	 * The non-canonical dir+name is returned, so callers get the path in the form they built it.
	 */
	private static String configFile(String dir, String name) throws Exception {
		File base = new File(dir).getCanonicalFile();
		File target = new File(dir + name).getCanonicalFile();
		if (!target.getPath().startsWith(base.getPath() + File.separator))
			throw new Exception("无效的文件名:" + name);
		return dir + name;
	}

	/**
	 * Example: rows {{"String","get"},{"int","id"},{"String","k"}} give "String get(int id,String
	 * k)". There are no spaces after commas, and a single row gives "String get()".
	 */
	private static String getMethodName(String[][] params) {
		StringBuffer sb = new StringBuffer();
		sb.append(params[0][0]);
		sb.append(" " + params[0][1] + "(");
		for (int i = 1; i < params.length; i++) {
			if (i > 1)
				sb.append(",");
			sb.append(params[i][0] + " " + params[i][1]);
		}
		sb.append(")");

		return sb.toString();
	}

	/**
	 * 业务模型树，第一层是配置的包列表，第二层是包里的子包列表
	 * 
	 * @return
	 * @throws Exception
	 */
	public NodeModel getBizTree() throws Exception {
		// The root action opens the package page. Child nodes are added only when roots are
		// configured.
		NodeModel node = new NodeModel();
		node.setTitle("业务类树");
		node.setAction(AppData.getInstance().getContextPath()
				+ "/platform/bizmodel.cmd?$ACTION=package");

		String[][] str = AppData.getInstance().getConfigItems(
				"SYSTEM", "packages");
		if (str == null)
			return node;

		String file = AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/_classes/";

		NodeModel[] nodes = new NodeModel[str.length];
		node.setNodes(nodes);
		// Each configured root becomes a node whose action lists the classes of that root.
		for (int i = 0; i < str.length; i++) {
			nodes[i] = new NodeModel();
			nodes[i].setTitle(str[i][0]);
			nodes[i].setAction(AppData.getInstance().getContextPath()
					+ "/platform/bizmodel.cmd?$ACTION=listclass&package="
					+ str[i][0]);

			// Sub-nodes come from the root's exported package file. If that file yields null, the
			// root node has no children.
			String[] packages = (String[]) XmlSerializer.getInstance()
					.fromXMLFile(file + str[i][0] + ".xml");
			if (packages == null)
				continue;

			NodeModel[] subs = new NodeModel[packages.length];
			nodes[i].setNodes(subs);
			for (int n = 0; n < packages.length; n++) {
				subs[n] = new NodeModel();
				subs[n].setTitle(packages[n]);
				subs[n].setAction(AppData.getInstance().getContextPath()
						+ "/platform/bizmodel.cmd?$ACTION=listclass&package="
						+ packages[n]);
			}
		}

		return node;
	}

	/**
	 * 指定包的业务类树，只有一层子包列表
	 * @param packageName
	 * @return
	 * @throws Exception
	 */
	public NodeModel getBizTree(String packageName) throws Exception {
		// This version returns titles only, with no actions, and its file name goes through
		// configFile, so an escaping name throws.
		NodeModel node = new NodeModel();
		node.setTitle("业务类树");

		String file = AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/_classes/";
		String[] packages = (String[]) XmlSerializer.getInstance()
				.fromXMLFile(configFile(file, packageName + ".xml"));
		if (packages == null)
			return node;

		NodeModel[] subs = new NodeModel[packages.length];
		node.setNodes(subs);
		for (int n = 0; n < packages.length; n++) {
			subs[n] = new NodeModel();
			subs[n].setTitle(packages[n]);
		}

		return node;
	}
}

/*
 * Finds class names under a package on the context class loader, walking class directories on disk
 * and jar entries. getClasses builds a sorted, duplicate-free list; getPackages derives the
 * distinct subpackages from it. Both return null instead of an empty result.
 */
package com.brivovia.commons;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * <p>Description: 扫描类路径（类目录和jar包）中的包和类</p>
 */
public class PackageClass {

	/**
	 * 功能: 取包下的所有子包（含多级子包，仅含有类的包）
	 * @param pkg 包名，如com.brivovia
	 * @return 子包全称数组，没有时返回null
	 */
	public static String[] getPackages(String pkg) throws Exception {
		ArrayList<String> cls = getClasses(pkg);
		if (cls == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < cls.size(); i++) {
			// Cuts the simple name off, e.g. "com.brivovia.commons.FileIO" gives
			// "com.brivovia.commons".
			String name = cls.get(i).substring(0, cls.get(i).lastIndexOf("."));
			// Only packages that hold at least one class appear, and the root package itself is
			// left out.
			if (!name.equals(pkg) && !list.contains(name)) {
				list.add(name);
			}
		}
		if (list.size() == 0) {
			return null;
		}
		Collections.sort(list);
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 功能: 取包及其子包中所有类的全称（不含内部类）
	 * @param pkg 包名
	 * @return 类全称列表，没有时返回null
	 */
	public static ArrayList<String> getClasses(String pkg) throws Exception {
		String path = pkg.replace('.', '/');
		ArrayList<String> list = new ArrayList<String>();
		// Each classpath root that contains the package directory yields one URL, so the same
		// package split over several roots is merged into one list.
		Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(path);
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if (url.getProtocol().equals("file")) {
				findClasses(new File(url.toURI()), pkg, list);
			} else if (url.getProtocol().equals("jar")) {
				findJarClasses(url, path, list);
			}
		}
		// 没有目录项的jar包中getResources找不到包，再经由各jar包的MANIFEST.MF读取它们的条目
		urls = Thread.currentThread().getContextClassLoader().getResources("META-INF/MANIFEST.MF");
		// Every jar on the class path is opened again here, so classes already found in the first
		// pass are skipped by addClass.
		while (urls.hasMoreElements()) {
			URL url = urls.nextElement();
			if (url.getProtocol().equals("jar")) {
				findJarClasses(url, path, list);
			}
		}
		if (list.size() == 0) {
			return null;
		}
		Collections.sort(list);
		return list;
	}

	private static void findJarClasses(URL url, String path, ArrayList<String> list) throws Exception {
		JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
		Enumeration<JarEntry> entries = jar.entries();
		while (entries.hasMoreElements()) {
			String name = entries.nextElement().getName();
			// The trailing slash keeps "com/brivovia" from matching entries under a sibling such
			// as "com/brivoviax"; subpackages of any depth match.
			if (name.startsWith(path + "/") && name.endsWith(".class")) {
				// Removes the six characters of ".class" and turns the entry path into a dotted
				// class name.
				addClass(name.substring(0, name.length() - 6).replace('/', '.'), list);
			}
		}
	}

	private static void findClasses(File dir, String pkg, ArrayList<String> list) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isDirectory()) {
				// Recursion extends the package name with each directory name, so nested
				// directories map to dotted subpackages.
				findClasses(files[i], pkg + "." + name, list);
			} else if (name.endsWith(".class")) {
				addClass(pkg + "." + name.substring(0, name.length() - 6), list);
			}
		}
	}

	/** 跳过内部类、package-info和重复的类 */
	private static void addClass(String name, ArrayList<String> list) {
		// Rejects names with '$' (inner classes) and '-' (package-info, module-info); contains()
		// keeps the list free of duplicates.
		if (name.indexOf('$') == -1 && name.indexOf('-') == -1 && !list.contains(name)) {
			list.add(name);
		}
	}
}

/*
 * Static helpers for java.io.File paths: existence checks, deletion, directory creation,
 * whole-file UTF-8 reads and writes, and listing files by suffix.
 */
package com.brivovia.commons;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * <p>Description: 文件操作</p>
 */
public class FileIO {

	/**
	 * 功能: 文件或目录是否存在
	 */
	public static boolean existFile(String path) {
		return new File(path).exists();
	}

	public static void delFile(String path) {
		new File(path).delete();
	}

	/**
	 * 功能: 删除目录及其下的所有文件
	 */
	public static void delFolder(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					// Subdirectories are emptied first, because a directory can be deleted only
					// once it is empty.
					delFolder(files[i].getPath());
				} else {
					files[i].delete();
				}
			}
		}
		// This also runs when listFiles returned null, for example when the path is a plain file,
		// so that file is deleted too.
		dir.delete();
	}

	public static void mkDirs(String path) {
		new File(path).mkdirs();
	}

	public static String readUTF8File(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * 功能: 以UTF-8写文件，目录不存在时创建
	 * @param dir 目录
	 * @param name 文件名
	 * @param text 内容
	 */
	public static void writeUTF8File(String dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		// Creates the missing directories so Files.write can create the file; an existing file is
		// overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 功能: 取目录下以指定后缀结尾的文件名（不含后缀）
	 * @return 文件名数组，没有时返回null
	 */
	public static String[] getFilesByEnds(String dir, String ends) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			if (files[i].isFile() && name.endsWith(ends)) {
				// Drops the suffix, e.g. "list-grid.xml" with ends "-grid.xml" gives "list".
				list.add(name.substring(0, name.length() - ends.length()));
			}
		}
		if (list.size() == 0) {
			return null;
		}
		String[] names = new String[list.size()];
		list.toArray(names);
		// Sorts names so callers get the same order on every platform; an empty match yields null,
		// not an empty array.
		java.util.Arrays.sort(names);
		return names;
	}
}

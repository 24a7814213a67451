/*
 * Writes any object graph to an XML file with XMLEncoder and reads it back with XMLDecoder. The
 * single shared instance has synchronized methods, so all reads and writes that go through it run
 * one at a time.
 */
package com.brivovia.commons;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * <p>Description: 对象与XML文件之间的转换（java.beans的XMLEncoder/XMLDecoder）</p>
 */
public class XmlSerializer {

	private static final XmlSerializer instance = new XmlSerializer();

	private XmlSerializer() {
	}

	public static XmlSerializer getInstance() {
		return instance;
	}

	/**
	 * 功能: 把对象（可以是数组或null）写入XML文件，目录不存在时创建
	 * @param obj 对象
	 * @param path 文件路径
	 * @throws Exception
	 */
	public synchronized void toXMLFile(Object obj, String path) throws Exception {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Writes UTF-8 with an XML declaration and no indentation.
		XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)), "UTF-8", true, 0);
		try {
			encoder.writeObject(obj);
		} finally {
			// Closing in finally flushes the buffered output even if writeObject throws, so the
			// file is not left half written in the buffer.
			encoder.close();
		}
	}

	/**
	 * 功能: 从XML文件读取对象
	 * @param path 文件路径
	 * @return 对象，文件不存在时返回null
	 * @throws Exception
	 */
	public synchronized Object fromXMLFile(String path) throws Exception {
		File file = new File(path);
		// Both a missing path and a directory return null, which AppData relies on to treat absent
		// configuration files as empty.
		if (!file.isFile()) {
			return null;
		}
		XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)));
		try {
			return decoder.readObject();
		} finally {
			decoder.close();
		}
	}
}

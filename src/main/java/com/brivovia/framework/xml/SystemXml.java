package com.brivovia.framework.xml;

import com.brivovia.framework.model.ItemModel;

public class SystemXml {
	public static void writeXML(ItemModel[] items, String file) throws Exception { }
}

package com.brivovia.framework.util;

import com.brivovia.framework.model.db.ColumnModel;

public class PojoMap {
	public static ColumnModel[] getClassFields(String className) { return null; }
}

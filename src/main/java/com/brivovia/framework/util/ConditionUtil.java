package com.brivovia.framework.util;

import com.brivovia.framework.model.db.ConditionModel;

public class ConditionUtil {
	public static String getHiddenOptValue(ConditionModel[] cs, String field) { return null; }
}

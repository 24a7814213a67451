/*
 * Returns the value of the first condition whose type is exactly "HIDDEN" and whose field equals
 * the given name.
 */
package com.brivovia.framework.util;

import com.brivovia.framework.model.db.ConditionModel;

/**
 * <p>Description: 查询条件</p>
 */
public class ConditionUtil {

	/**
	 * 功能: 取某字段的隐藏条件（类型HIDDEN）的值
	 * @return 值，没有时返回null
	 */
	public static String getHiddenOptValue(ConditionModel[] cs, String field) {
		for (int i = 0; cs != null && i < cs.length; i++) {
			// field must be non-null because equals is called on it, while a null array counts as
			// empty.
			if ("HIDDEN".equals(cs[i].getType()) && field.equals(cs[i].getField())) {
				return cs[i].getValue();
			}
		}
		return null;
	}
}

package com.brivovia.framework.biz;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.dict.ItemModel;

/**
 * <p>Description: 运行时的业务字典，取某系统的字典条目</p>
 */
public class Dictionary {

	private String system;

	public Dictionary(String system, LoginModel login) {
		this.system = system;
	}

	/**
	 * 功能: 取枚举值对（KEYVALUE）字典的条目
	 * @param id 字典号
	 * @param params 其他类型字典的参数，枚举值对字典不用（传null）
	 * @param filter 其他类型字典的过滤条件，枚举值对字典不用（传null）
	 * @return 条目数组，字典不存在、不是KEYVALUE类型或没有条目时返回null
	 * @throws Exception
	 */
	public ItemModel[] getDictItems(String id, String params, String filter) throws Exception {
		CatalogModel c = AppData.getInstance().getDictCatalog(system, id);
		if (c == null || !"KEYVALUE".equals(c.getType())) {
			return null;
		}
		return c.getItems();
	}
}

package com.brivovia.framework.biz;

import com.brivovia.framework.model.LoginModel;
import com.brivovia.framework.model.dict.ItemModel;

public class Dictionary {
	public Dictionary(String system, LoginModel login) { }
	public ItemModel[] getDictItems(String id, String a, String b) throws Exception { return null; }
}

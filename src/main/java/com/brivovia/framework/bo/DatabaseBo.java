package com.brivovia.framework.bo;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseBo {
	public ArrayList<HashMap<String, String>> query(String sql) throws Exception { return null; }
}

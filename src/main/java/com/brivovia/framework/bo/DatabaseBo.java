/*
 * Runs a SQL query against the first data source from AppData and returns each row as a map from
 * upper-case column label to string value.
 */
package com.brivovia.framework.bo;

import com.brivovia.framework.AppData;
import com.brivovia.framework.model.db.DsnModel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>Description: 数据库操作，使用dsn.xml中的第一个数据源</p>
 */
public class DatabaseBo {

	public DatabaseBo() {
	}

	/**
	 * 功能: 执行查询
	 * @param sql 查询语句
	 * @return 行列表，每行以大写的列名为键，值为字符串
	 * @throws Exception
	 */
	public ArrayList<HashMap<String, String>> query(String sql) throws Exception {
		// Requires start to have loaded at least one data source; the rest are not used here.
		DsnModel dsn = AppData.getInstance().getAllDsn()[0];
		if (dsn.getDriver() != null) {
			// Loads the driver class by name so DriverManager can find it when the driver is not
			// registered on its own.
			Class.forName(dsn.getDriver());
		}
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Try-with-resources closes result set, statement and connection in reverse order, even
		// when the query fails.
		try (Connection conn = DriverManager.getConnection(dsn.getUrl(), dsn.getUser(), dsn.getPassword());
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				HashMap<String, String> map = new HashMap<String, String>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// Labels are upper-cased, so lookups use names like "NAME"; two columns with
					// the same label keep only the later value, and SQL NULL becomes a null value.
					map.put(md.getColumnLabel(i).toUpperCase(), rs.getString(i));
				}
				list.add(map);
			}
		}
		return list;
	}
}

/*
 * Manages the list of data sources kept both in AppData and in WEB-INF/dsn.xml, and builds the
 * data source navigation tree. saveDsn and deleteDsn rebuild the array, then write the file and
 * update the cache. updateDsn replaces an entry in the array returned by AppData and writes only
 * the file. getDbModelTree reads the same list to make one node per source with table and view
 * children.
 */
package com.brivovia.platform.view.bo.db;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.db.DsnModel;
import com.brivovia.framework.model.tree.NodeModel;

import java.util.ArrayList;

/**
 * <p>Title: DbModelBo.java</p>
 * 
 * <p>Description:数据模型业务逻辑处理类 </p>
 */
public class DbModelBo {
	/**
	 * 增加数据源
	 * 
	 * @param dsn
	 * @throws Exception
	 */
	public void saveDsn(DsnModel dsn) throws Exception {
		//把名称转成小写
		dsn.setName(dsn.getName().toLowerCase());
		// Only the new name is lowercased. Existing names are compared exactly, so an error is
		// raised only when a stored name equals the lowercased new one.
		ArrayList<DsnModel> list = new ArrayList<DsnModel>();

		DsnModel[] ds = AppData.getInstance().getAllDsn();
		if (ds != null) {
			for (int i = 0; i < ds.length; i++) {
				if (ds[i].getName().equals(dsn.getName())) {
					throw new Exception("数据源名已经存在!");
				}
				list.add(ds[i]);
			}
		}
		list.add(dsn);

		ds = new DsnModel[list.size()];
		list.toArray(ds);

		// The file is written before the cache, so if the write throws, the cache still holds the
		// old list.
		String file = AppData.getInstance().getSystemPath() + "WEB-INF/dsn.xml";
		XmlSerializer.getInstance().toXMLFile(ds, file);
		AppData.getInstance().setDsn(ds);
	}

	/**
	 * 修改数据源
	 * 
	 * @param dsn
	 * @throws Exception
	 */
	public void updateDsn(DsnModel dsn) throws Exception {
		// Matches names exactly and replaces only the first match. An unknown name writes nothing,
		// and setDsn is not called here.
		DsnModel[] ds = AppData.getInstance().getAllDsn();
		if (ds == null)
			return;

		for (int i = 0; i < ds.length; i++) {
			if (ds[i].getName().equals(dsn.getName())) {
				ds[i] = dsn;
				String file = AppData.getInstance().getSystemPath()
						+ "WEB-INF/dsn.xml";
				XmlSerializer.getInstance().toXMLFile(ds, file);
				return;
			}
		}
	}

	/**
	 * 删除选中的数据源
	 * 
	 * @param selected
	 * @throws Exception
	 */
	public void deleteDsn(String[] selected) throws Exception {
		DsnModel[] ds = AppData.getInstance().getAllDsn();
		if (ds == null)
			return;

		ArrayList<DsnModel> list = new ArrayList<DsnModel>();
		boolean b = false;
		// A source is kept unless its name exactly equals one of the selected names, and selected
		// names that match nothing are ignored.
		for (int i = 0; i < ds.length; i++) {
			b = false;
			for (int n = 0; n < selected.length; n++) {
				if (ds[i].getName().equals(selected[n])) {
					b = true;
					break;
				}
			}
			if (b == true)
				continue;

			list.add(ds[i]);
		}

		// When every source is removed, null rather than an empty array goes to both the cache and
		// the file.
		ds = null;
		if (list.size() > 0) {
			ds = new DsnModel[list.size()];
			list.toArray(ds);
		}

		// Here the cache is updated before the file, the reverse of saveDsn, so a failed write
		// leaves the two out of step.
		AppData.getInstance().setDsn(ds);
		String file = AppData.getInstance().getSystemPath() + "WEB-INF/dsn.xml";
		XmlSerializer.getInstance().toXMLFile(ds, file);
	}
	
	/**
	 * 数据模型树
	 * @return
	 * @throws Exception
	 */
	public NodeModel getDbModelTree() throws Exception{
		// The root action carries the context path, but the child actions built below are
		// relative.
		NodeModel node = new NodeModel();
		node.setTitle("数据源");
		node.setAction(AppData.getInstance().getContextPath() + "/platform/datasource.cmd?$ACTION=listdsn");

		DsnModel[] ds = AppData.getInstance().getAllDsn();
		if (ds == null)
			return node;

		NodeModel[] nodes = new NodeModel[ds.length];
		node.setNodes(nodes);
		for (int i = 0; i < ds.length; i++) {
			nodes[i] = new NodeModel();
			// The node shows the source's description, while its child actions use its name.
			nodes[i].setTitle(ds[i].getDescription());
			NodeModel[] sub = new NodeModel[2];
			nodes[i].setNodes(sub);
			
			sub[0] = new NodeModel(); 
			sub[0].setTitle("表");
			sub[0].setAction("datasource.cmd?$ACTION=listtable&dsn=" + ds[i].getName());
			
			sub[1] = new NodeModel();
			sub[1].setTitle("视图");
			sub[1].setAction("datasource.cmd?$ACTION=listview&dsn=" + ds[i].getName());
		}

		return node;
	}
}

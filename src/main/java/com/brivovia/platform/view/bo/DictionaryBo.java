/*
 * Keeps per-system dictionary catalogs in two stores: an in-memory map from AppData, keyed
 * "system/id", and an XML file per system under the app config directory. Reads and writes resolve
 * that file through dictionaryFile, which rejects system values pointing outside the config
 * directory. Each write loads the whole catalog array, edits it in a list and rewrites the file.
 * getSystemDictTree builds the navigation tree whose links lead to the listing for each system.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.tree.NodeModel;
import com.brivovia.framework.util.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DictionaryBo {

	public DictionaryBo() {
	}

	/**
	 * Returns a root node with one child per system item; each child links to the dict.cmd list
	 * action for that item's name, targeting FRAME1. A null systems list yields the root with no
	 * children.
	 */
	public NodeModel getSystemDictTree() throws Exception {
		NodeModel node = new NodeModel();
		ItemModel[] items = AppData.getInstance().getSystemsList();
		node.setTitle("业务字典");
		if (items == null)
			return node;
		NodeModel[] nodes = new NodeModel[items.length];
		node.setNodes(nodes);
		for (int i = 0; i < items.length; i++) {
			nodes[i] = new NodeModel();
			nodes[i].setTitle(items[i].getValue());
			nodes[i].setAction(AppData.getInstance().getContextPath()
					+ "/platform/dict.cmd?$ACTION=list&system="
					+ items[i].getName());
			nodes[i].setTarget("FRAME1");
		}
		return node;
	}

	private String dictionaryFile(String system) throws Exception {
		String dir = AppData.getInstance().getAppConfigDir() + "/";
		String file = dir + system + "/dictionary.xml";
		// Canonical paths collapse "..", so a system like "../other" resolves outside the base and
		// is rejected.
		String basePath = new File(dir).getCanonicalPath();
		// The trailing separator stops a sibling such as "config2" from passing a prefix check
		// against "config".
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		if (!new File(file).getCanonicalPath().startsWith(basePath))
			throw new Exception("系统号不合法！");
		return file;
	}

	public CatalogModel[] listCatalogs(String system) throws Exception {
		if (system == null || system.equals(""))
			throw new Exception("系统号不能为空！");
		String file = dictionaryFile(system);
		// Null, not an empty array, means the system has no dictionary file yet.
		if (!FileIO.existFile(file))
			return null;
		return (CatalogModel[]) XmlSerializer.getInstance().fromXMLFile(file);
	}

	public void addCatalog(String system, CatalogModel catalog)
			throws Exception {
		if (system == null || system.equals(""))
			throw new Exception("系统号不能为空！");
		// The id is normalised before the duplicate check, so ids that format alike count as
		// duplicates.
		catalog.setId(Utilities.formatCode(catalog.getId()));

		HashMap<String, CatalogModel> mapDict = AppData.getInstance().getDicts();
		if (mapDict.containsKey(system + "/" + catalog.getId()))
			throw new Exception("字典号已经存在！");
		// The path is checked before the map is touched, so an invalid system throws without
		// leaving a cached entry.
		String file = dictionaryFile(system);
		mapDict.put(system + "/" + catalog.getId(), catalog);

		ArrayList<CatalogModel> list = new ArrayList<CatalogModel>();
		CatalogModel[] cs;
		if (FileIO.existFile(file)) {
			cs = (CatalogModel[]) XmlSerializer.getInstance().fromXMLFile(file);
			if (cs != null) {
				for (int i = 0; i < cs.length; i++)
					list.add(cs[i]);
			}
		}
		list.add(catalog);
		cs = new CatalogModel[list.size()];
		list.toArray(cs);
		XmlSerializer.getInstance().toXMLFile(cs, file);
	}

	/**
	 * Reads only the in-memory map; the file is not consulted.
	 */
	public CatalogModel getCatalog(String system, String id) throws Exception {
		if (system == null || system.equals(""))
			throw new Exception("系统号不能为空！");
		HashMap<String, CatalogModel> mapDict = AppData.getInstance().getDicts();
		if (!mapDict.containsKey(system + "/" + id))
			throw new Exception("字典类别号不存在！");
		return (CatalogModel) mapDict.get(system + "/" + id);
	}

	public void updateCatalog(String system, CatalogModel catalog)
			throws Exception {
		if (system == null || system.equals(""))
			throw new Exception("系统号不能为空！");
		HashMap<String, CatalogModel> mapDict = AppData.getInstance().getDicts();
		CatalogModel c = (CatalogModel) mapDict
				.get(system + "/" + catalog.getId());
		if (c == null) throw new Exception("类别不存在！");
		// Fields are copied onto the cached instance, so the map entry changes in place and keeps
		// its id.
		c.setName(catalog.getName());
		c.setModule(catalog.getModule());
		c.setBusiness(catalog.getBusiness());
		c.setDsn(catalog.getDsn());
		c.setFieldAlias(catalog.getFieldAlias());
		c.setParams(catalog.getParams());
		c.setScript(catalog.getScript());
		c.setType(catalog.getType());
		
		ArrayList<CatalogModel> list = new ArrayList<CatalogModel>();
		String file = dictionaryFile(system);
		CatalogModel[] cs = (CatalogModel[]) XmlSerializer.getInstance()
				.fromXMLFile(file);
		// The file must already exist and hold an array here; each entry with the matching id is
		// replaced by the updated cached object.
		for (int i = 0; i < cs.length; i++) {
			if (cs[i].getId().equals(c.getId()))
				list.add(c);
			else
				list.add(cs[i]);
		}
		cs = new CatalogModel[list.size()];
		list.toArray(cs);
		XmlSerializer.getInstance().toXMLFile(cs, file);
	}
	
	public void deleteCatalog(String system, String[] selected)
			throws Exception {
		if (system == null || system.equals(""))
			throw new Exception("系统号不能为空！");
		HashMap<String, CatalogModel> mapDict = AppData.getInstance().getDicts();
		
		String file = dictionaryFile(system);
		CatalogModel[] cs = (CatalogModel[]) XmlSerializer.getInstance()
				.fromXMLFile(file);
		ArrayList<CatalogModel> list = new ArrayList<CatalogModel>();
		// Only ids present in the file are removed from the map; selected ids with no matching
		// file entry are ignored.
		for (int i = 0; i < cs.length; i++) {
			boolean bDel = false;
			for (int n = 0; n < selected.length; n++) {
				if (cs[i].getId().equals(selected[n])) {
					mapDict.remove(system + "/" + selected[n]);
					bDel = true;
					break;
				}
			}
			if (!bDel)
				list.add(cs[i]);
		}
		cs = new CatalogModel[list.size()];
		list.toArray(cs);
		XmlSerializer.getInstance().toXMLFile(cs, file);
	}
	
}

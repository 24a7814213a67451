/*
 * Manages the tree definitions kept per system and module in a tree.xml file under the application
 * config directory, and keeps the shared AppData tree map, keyed as system/module/code, in step
 * with that file. Each write method reads the whole array from the file, changes it in memory,
 * writes the whole array back, and then puts or removes map entries. Lookups by tree id read from
 * AppData rather than from the file. Every file path goes through resolveFile, which rejects any
 * path that normalizes to a place outside the config directory.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.tree.ItemDefineModel;
import com.brivovia.framework.model.tree.TreeModel;
import com.brivovia.framework.util.Utilities;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;

public class TreeBo {

	/**
	 * 获取指定模块下所有的树
	 * @param system   系统号必填
	 * @param module   模块号必填
	 * @return  返回指定模块下的树组
	 * @throws Exception
	 */
	public TreeModel[] listTrees(String system, String module) throws Exception {
		
		if (system == null || system.equals("")) {
			throw new Exception("系统号/模块号不能为空！");
		}
		
		if (module == null || module.equals("")) {
			throw new Exception("系统号/模块号不能为空！");
		}
		
		// Both inputs must be non-empty. The result is whatever the serializer reads from the
		// file, cast to an array, and the other methods here treat that result as possibly null.
		String file = resolveFile(AppData.getInstance().getAppConfigDir() + "/", system + "/" + module + "/tree.xml");
		TreeModel[] trees = (TreeModel[])XmlSerializer.getInstance().fromXMLFile(file);
		return trees;
	}
	
	/**
	 * 拼接配置文件路径，并确认其位于配置目录之内
	 * @param base      配置目录
	 * @param relative  相对路径
	 * @return  文件路径
	 * @throws Exception
	 */
	private static String resolveFile(String base, String relative) throws Exception {
		// The two parts are joined by plain concatenation, so callers pass a base that ends in
		// "/". Both paths are made absolute and normalized before the check, which resolves "..":
		// with base "/cfg/" and relative "a/../../x/tree.xml" the file becomes "/x/tree.xml",
		// which does not start with "/cfg", so the method throws. Path.startsWith compares whole
		// name elements, so "/cfgx/tree.xml" is rejected too. When the check passes, the joined
		// string is returned as built.
		String file = base + relative;
		Path dir = Paths.get(base).toAbsolutePath().normalize();
		if (!Paths.get(file).toAbsolutePath().normalize().startsWith(dir)) {
			throw new Exception("文件路径无效!");
		}
		return file;
	}
	
	/**
	 * 增加树/单独一个树/一个模块下保存一个树
	 * @param system  系统号
	 * @param module  模块号
	 * @param tree   新增树
	 * @throws Exception
	 */
	public void addTree(String system, String module, TreeModel tree) throws Exception {
		
		// The code is formatted here and lowercased below, before the duplicate check, so the key
		// that is tested and later stored uses the lowercased code. Because this runs before the
		// system check, the caller's tree is changed even when the call then throws.
		tree.setCode(Utilities.formatCode(tree.getCode()));
		
		if (system == null || system.equals("")) {
			throw new Exception("系统号不能为空！");
		}
		
		HashMap<String, TreeModel> mapTree = AppData.getInstance().getTrees();
		tree.setCode(tree.getCode().toLowerCase());
		if (mapTree.containsKey(system + "/" + module + "/" + tree.getCode())) {
			throw new Exception("树编号已经存在！");
		}
		
		String file = resolveFile(AppData.getInstance().getAppConfigDir() + "/", system + "/" + module + "/tree.xml");
		TreeModel[] trees = (TreeModel[])XmlSerializer.getInstance().fromXMLFile(file);
		ArrayList<TreeModel> list = new ArrayList<TreeModel>();
		// When the file yields no array, the list starts empty, so the first tree added to a
		// module produces a one-element array.
		if (trees != null) {
			for(int i=0;i<trees.length;i++) {
				list.add(trees[i]);
			}
		}
		
		list.add(tree);
		
		trees = new TreeModel[list.size()];
		list.toArray(trees);
		XmlSerializer.getInstance().toXMLFile(trees, file);
		// The map entry is added only after the file is written.
		mapTree.put(system + "/" + module + "/" + tree.getCode(), tree);
	}
	
	/**
	 * 读取一个树的属性配置
	 * @param system  系统号
	 * @param module  模块号
	 * @param treeid  树编号
	 * @return   返回树本身
	 * @throws Exception
	 */
	public TreeModel getTree(String system, String module, String treeid) throws Exception {
		// The result comes from the AppData map only, and tree.xml is not read; an unknown id
		// returns null rather than throwing.
		if (system == null || system.equals("")) {
			throw new Exception("系统号/模块号/树编号不能为空！");
		}
		if (module == null || module.equals("")) {
			throw new Exception("系统号/模块号/树编号不能为空！");
		}
		if (treeid == null || treeid.equals("")) {
			throw new Exception("系统号/模块号/树编号不能为空！");
		}
		
		HashMap<String, TreeModel> mapTree = AppData.getInstance().getTrees();
		TreeModel tree = mapTree.get(system + "/" + module + "/" + treeid);
		return tree;
	}
	
	public void updateTree(String system, String module, TreeModel tree) throws Exception {
		if (system == null || system.equals("")) {
			throw new Exception("系统号/树不能为空！");
		}
		if (tree == null || tree.equals("")) {
			throw new Exception("系统号/树不能为空！");
		}
		
		HashMap<String, TreeModel> mapTree = AppData.getInstance().getTrees();
		String file = resolveFile(AppData.getInstance().getAppConfigDir() + "/", system + "/" + module + "/tree.xml");
		TreeModel[] trees = (TreeModel[])XmlSerializer.getInstance().fromXMLFile(file);
		// When the file yields no array, the method returns before touching the map or writing
		// anything.
		if (trees == null) return;
		
		for(int i=0; i<trees.length; i++) {
			if (!trees[i].getCode().equals(tree.getCode())) {
				continue;
			}
			// Only the first entry whose code matches exactly is changed, and only these nine
			// properties are copied onto it, so the stored entry keeps its other fields, such as
			// nodes and next node. The map is then pointed at the file's object, not at the tree
			// that was passed in.
			trees[i].setName(tree.getName());
			trees[i].setImgPath(tree.getImgPath());
			trees[i].setRootUrl(tree.getRootUrl());
			trees[i].setTarget(tree.getTarget());
			trees[i].setAsync(tree.getAsync());
			trees[i].setBox(tree.getBox());
			trees[i].setExpValue(tree.getExpValue());
			trees[i].setRunUrl(tree.getRunUrl());
			trees[i].setExpandAll(tree.getExpandAll());
			mapTree.put(system + "/" + module + "/" + tree.getCode(), trees[i]);
			break ;
		}
		
		// The array is written back even when no code matched, and in that case the file content
		// stays as it was read.
		XmlSerializer.getInstance().toXMLFile(trees, file);
	}
	
	/**
	 * 删除指定的多个树
	 * @param system  系统号
	 * @param module 模块号
	 * @param selected   删除的多个树
	 * @throws Exception
	 */
	public void deleteTrees(String system, String module, String[] selected) throws Exception {
		if (system == null || system.equals("")) {
			throw new Exception("系统号不能为空！");
		}
		if (module == null || module.equals("")) {
			throw new Exception("系统号不能为空！");
		}
		
		String file = resolveFile(AppData.getInstance().getAppConfigDir() + "/", system + "/" + module + "/tree.xml");
		HashMap<String, TreeModel> mapTree = AppData.getInstance().getTrees();
		TreeModel[] trees = (TreeModel[])XmlSerializer.getInstance().fromXMLFile(file);
		if (trees == null) return;
		
		ArrayList<TreeModel> list = new ArrayList<TreeModel>();
		// A tree is kept unless its code exactly equals one of the selected codes. For example,
		// with trees a, b and c and selected {b, x}, the file keeps a and c, and only the key
		// system/module/b is removed from the map.
		for(int i=0;i<trees.length;i++) {
			boolean bDel = false;
			for(int n=0;n<selected.length;n++) {
				if (trees[i].getCode().equals(selected[n])) {
					bDel = true;
					mapTree.remove(system + "/" + module + "/" + selected[n]);
					break;
				} 
			}
			if (!bDel) {
				list.add(trees[i]);
			}
		}
		
		trees = new TreeModel[list.size()];
		list.toArray(trees);
		XmlSerializer.getInstance().toXMLFile(trees, file);
	}
	
	//////////////////////////////////子节点的配置属性////////////////////////////////////////
	/**
	 * 获取一个树的节点定义
	 * @param system    系统号
	 * @param module   模块号
	 * @param treeid   树编号
	 * @return    返回树的节点定义
	 * @throws Exception
	 */
	public ItemDefineModel getNodesDefine(String system, String module, String treeid) throws Exception {
		if (system == null || system.equals("")) {
			throw new Exception("系统号/模块号/树编号为空!");
		}
		if (module == null || module.equals("")) {
			throw new Exception("系统号/模块号/树编号为空!");
		}
		if (treeid == null || treeid.equals("")) {
			throw new Exception("系统号/模块号/树编号为空!");
		}
		// A null result from getTreeProp is turned into an error that names system>module>treeid.
		TreeModel tree = AppData.getInstance().getTreeProp(system, module, treeid);
		if (tree == null) {
			throw new Exception("树" + system + ">" + module + ">" + treeid + "不存在!");
		}
		return tree.getNodes();
	}
	
	/**
	 * 更新树的节点定义
	 * @param system   系统号
	 * @param module   模块号
	 * @param treeid   树编号
	 * @param item    节点定义
	 * @throws Exception
	 */
	public void updateNodesDefine(String system, String module, String treeid, ItemDefineModel item) throws Exception {
		if (system == null || system.equals("")) {
			throw new Exception("系统号/模块号/树编号为空!");
		}
		if (module == null || module.equals("")) {
			throw new Exception("系统号/模块号/树编号为空!");
		}
		if (treeid == null || treeid.equals("")) {
			throw new Exception("系统号/模块号/树编号为空!");
		}
		TreeModel tree = AppData.getInstance().getTreeProp(system, module, treeid);
		if (tree == null) {
			throw new Exception("树" + system + ">" + module + ">" + treeid + "不存在!");
		}
		// The nodes are set on the object returned by getTreeProp before the file is touched. If
		// resolveFile throws, or the file yields no array, that object keeps the new nodes but
		// tree.xml does not.
		tree.setNodes(item);
		
		String file = resolveFile(AppData.getInstance().getAppConfigDir() + "/", system + "/" + module + "/tree.xml");
		TreeModel[]  trees = (TreeModel[])XmlSerializer.getInstance().fromXMLFile(file);
		if (trees == null) return;
		for(int i=0;i<trees.length;i++) {
			// The matching file entry is replaced by the whole looked-up object, so every field of
			// that object is written, not only the nodes.
			if (trees[i].getCode().equals(tree.getCode())) {
				trees[i] = tree;
				break;
			}
		}
		XmlSerializer.getInstance().toXMLFile(trees, file);
	}
	
	
	/**
	 * 获取一个树的下级节点定义
	 * @param system    系统号
	 * @param module   模块号
	 * @param treeid   树编号
	 * @return    返回树的下级节点定义
	 * @throws Exception
	 */
	public ItemDefineModel getNextNodeDefine(String system, String module, String treeid) throws Exception {
		if (system == null || system.equals("")) {
			throw new Exception("系统号/模块号/树编号为空!");
		}
		if (module == null || module.equals("")) {
			throw new Exception("系统号/模块号/树编号为空!");
		}
		if (treeid == null || treeid.equals("")) {
			throw new Exception("系统号/模块号/树编号为空!");
		}
		
		TreeModel tree = AppData.getInstance().getTreeProp(system, module, treeid);
		if (tree == null) {
			throw new Exception("树" + system + ">" + module + ">" + treeid + "不存在!");
		}
		
		return tree.getNextNode();
	}
	
	/**
	 * 更新树的下级节点定义
	 * @param system   系统号
	 * @param module   模块号
	 * @param treeid   树编号
	 * @param item    下级节点定义
	 * @throws Exception
	 */
	public void updateNextNodeDefine(String system, String module, String treeid, ItemDefineModel item) throws Exception {
		if (system == null || system.equals("")) {
			throw new Exception("系统号/模块号/树编号为空!");
		}
		if (module == null || module.equals("")) {
			throw new Exception("系统号/模块号/树编号为空!");
		}
		if (treeid == null || treeid.equals("")) {
			throw new Exception("系统号/模块号/树编号为空!");
		}
		
		TreeModel tree = AppData.getInstance().getTreeProp(system, module, treeid);
		if (tree == null) {
			throw new Exception("树" + system + ">" + module + ">" + treeid + "不存在!");
		}
		// This follows the same steps as updateNodesDefine, applied to the next-node definition.
		tree.setNextNode(item);
		
		String file = resolveFile(AppData.getInstance().getAppConfigDir() + "/", system + "/" + module + "/tree.xml");
		TreeModel[]  trees = (TreeModel[])XmlSerializer.getInstance().fromXMLFile(file);
		if (trees == null) return;
		for(int i=0;i<trees.length;i++) {
			if (trees[i].getCode().equals(tree.getCode())) {
				trees[i] = tree;
				break;
			}
		}
		XmlSerializer.getInstance().toXMLFile(trees, file);
	}
	
}

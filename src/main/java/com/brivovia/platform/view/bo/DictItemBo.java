/*
 * Edits the key/value items of one data dictionary catalog. Catalogs are looked up in AppData's
 * dictionary map under "system/catalogId", for example "crm/gender". Each change is made to that
 * CatalogModel, and writeDict then rewrites the system's dictionary.xml, replacing the stored
 * catalog that has the same id. Items are identified by key, and addItem refuses a key that
 * already exists.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.dict.ItemModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DictItemBo {

	/**
	 * 列出某个数据字典定义的所有值
	 * 
	 * @param system
	 *            系统号
	 * @param caid
	 *            字典号
	 * 
	 * @return 值对象数组
	 * @throws Exception
	 */
	
	public ItemModel[] listItems(String system, String caid) throws Exception {
		
		if(system==null || system.equals("") || caid==null || caid.equals(""))
			throw new Exception("系统号和类别号不能为空");

		HashMap<String, CatalogModel> mapDict = AppData.getInstance().getDicts();
		
		CatalogModel c = mapDict.get(system + "/" + caid);
		
		// Only KEYVALUE catalogs can hold items, so other types throw, while a missing catalog
		// returns null.
		if(c != null && !c.getType().equals("KEYVALUE"))
			throw new Exception("只有枚举值对类型的字典可以设置条目！");
		
		if (c == null || c.getItems() == null)
			return null;
		
		return c.getItems();
	}
	
	/**
	 * 在一个数据字典定义新增一个值
	 * 
	 * @param system
	 *            系统号
	 * @param caid
	 *            字典号
	 * @param item
	 *            值对象
	 * @throws Exception
	 */	

	public void addItem(String system, String caid, ItemModel item) throws Exception {
		
		if(system==null || system.equals("") || caid==null || caid.equals(""))
			throw new Exception("系统号和类别号不能为空");

		HashMap<String, CatalogModel> mapDict = AppData.getInstance().getDicts();
		CatalogModel c = mapDict.get(system + "/" + caid);
		
		if(c==null)
			throw new Exception("字典类别不存在！");

		// 目录冲突判断

		ArrayList<ItemModel> list = new ArrayList<ItemModel>();


		// A duplicate key throws before the catalog is changed. Otherwise the existing items keep
		// their order and the new item is appended last.
		for (int i = 0; c.getItems() != null && i < c.getItems().length; i++) {
			if (c.getItems()[i].getKey().equals(item.getKey()))
				throw new Exception("字典条目已经存在！");
			
			list.add(c.getItems()[i]);
		}
		
		list.add(item);
		
		ItemModel[] items = new ItemModel[list.size()];
		list.toArray(items);
		c.setItems(items);
		
		// 数据写回

		writeDict(system,c);
	}

	/**
	 * 写回数据字典内容
	 * 
	 * @param system
	 *            系统号
	 * @param c
	 *            字典对象
	 * @throws Exception
	 */

	private void writeDict(String system, CatalogModel c) throws Exception {

		ArrayList<CatalogModel> list = new ArrayList<CatalogModel>();

		// 内容查找

		String file = AppData.getInstance().getAppConfigDir() + "/" + system
				+ "/dictionary.xml";

		// Reads every catalog of the system back from the file, so other catalogs are written out
		// as they are stored. Only the one whose id equals c's id is swapped for c.
		CatalogModel[] cs = (CatalogModel[]) XmlSerializer.getInstance().fromXMLFile(file);

		// If no stored catalog has c's id, c is not added and the file is rewritten with its old
		// content.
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
	
	/**
	 * 取指定数据字典的一个值对象
	 * 
	 * @param system
	 *            系统号
	 * @param caid
	 *            字典号
	 * @param key
	 *            条目键号
	 * 
	 * @return 值对象
	 * @throws Exception
	 */	
	
	public ItemModel getItem(String system, String caid, String key) throws Exception {
		
		if(system==null || system.equals("") || caid==null || caid.equals(""))
			throw new Exception("系统号、类别号、条目键号不能为空");
		

		HashMap<String, CatalogModel> mapDict = AppData.getInstance().getDicts();
		
		CatalogModel c = mapDict.get(system + "/" + caid);
		
		// A catalog with no items throws the same "does not exist" error as a missing catalog.
		if(c==null || c.getItems()==null)
			throw new Exception("字典类别不存在！");
		

		for(int i=0;i<c.getItems().length;i++)
		{
			if(c.getItems()[i].getKey().equals(key))
				return c.getItems()[i];
		}
		
		return null;
	}
	
	/**
	 * 更新一个数据字典项
	 * 
	 * @param system
	 *            系统号
	 * @param caid
	 *            字典号
	 * @param item
	 *            值对象
	 * @throws Exception
	 */	

	public void updateItem(String system, String caid, ItemModel item) throws Exception {
		

		HashMap<String, CatalogModel> mapDict = AppData.getInstance().getDicts();
		
		CatalogModel c = mapDict.get(system + "/" + caid);
		
		if(c==null || c.getItems()==null)
			throw new Exception("字典类别不存在！");
		

		// Every item with the same key is replaced. An unmatched key changes nothing, but the file
		// is still rewritten.
		for(int i=0;i<c.getItems().length;i++)
		{
			if(c.getItems()[i].getKey().equals(item.getKey()))
				c.getItems()[i]=item;
		}
		
		// 数据写回

		writeDict(system,c);
	}	
		
	/**
	 * 在一个数据字典定义删除特定值对象
	 * 
	 * @param system
	 *            系统号
	 * @param caid
	 *            字典号
	 * @param selected
	 *            被选择的值对字段名
	 * @throws Exception
	 */	

	public void deleteItems(String system, String caid, String[] selected) throws Exception {
	

		HashMap<String, CatalogModel> mapDict = AppData.getInstance().getDicts();
		
		CatalogModel c = mapDict.get(system + "/" + caid);
		
		if(c==null || c.getItems()==null)
			throw new Exception("字典类别不存在！");
		
		ArrayList<ItemModel> list = new ArrayList<ItemModel>();
		
		// 循环数组
		
		boolean bDel;


		for(int i=0;i<c.getItems().length;i++)
		{
			bDel=false;
			
			for (int n = 0; n < selected.length; n++) {
				if (c.getItems()[i].getKey().equals(selected[n])) {
					bDel = true;
					break;
				}
			}

			if (!bDel)
				list.add(c.getItems()[i]);
		}
		
		// When all items are removed, the catalog stores null instead of an empty array, matching
		// the null checks on getItems in this class.
		if(list.size()==0)
		{
			c.setItems(null);
		}
		else
		{
			ItemModel[] items = new ItemModel[list.size()];
			list.toArray(items);
			
			c.setItems(items);
		}
		
		// 数据写回

		writeDict(system,c);
	}

}

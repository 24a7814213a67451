/*
 * Maintains the metadata entries of one system/module pair, stored as a single serialized array in
 * WEB-INF/config/<system>/<module>/metadata.xml. Each change reads the whole array, edits it in
 * memory and writes the whole array back, and it keeps AppData's metadata map, keyed
 * "system/module/code", in step on save, update and delete. Looking up a single entry by code
 * delegates to AppData instead of reading the file.
 */
package com.brivovia.platform.view.bo.biz;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.MetaDataModel;

import java.io.File;
import java.util.ArrayList;

public class MetaDataBo {
	
	/**
	 * Applies the same canonical-path containment check as the class descriptors, covering both
	 * the system and the module segments.
	 */
	private static String metaDataFile(String system,String module) throws Exception {
		String dir = AppData.getInstance().getSystemPath() + "WEB-INF/config/";
		String base = new File(dir).getCanonicalPath() + File.separator;
		if (!new File(dir + system + "/" + module + "/metadata.xml").getCanonicalPath().startsWith(base))
			throw new Exception("无效的系统或模块名称!");
		return dir + system + "/" + module + "/metadata.xml";
	}
	
	/**
	 * 获取元数据列表
	 * @param system 系统名
	 * @param module 模块名
	 * @param type 资源类型 
	 */
	public MetaDataModel[] listMetaDatas(String system,String module,String type) throws Exception {
		String file = metaDataFile(system, module);
		MetaDataModel[] metas = (MetaDataModel[]) XmlSerializer.getInstance().fromXMLFile(file);
		if (metas == null) return null;
		ArrayList<MetaDataModel> list = new ArrayList<MetaDataModel>();
		for (int i=0;i<metas.length;i++){
			// An entry is kept when its type occurs inside the type argument, so "form,report"
			// keeps entries of type "form" and of type "report"; a null or empty argument keeps
			// all entries.
			if (type == null || type.equals("") || type.indexOf(metas[i].getType())!=-1) list.add(metas[i]);
		}
		if (list.size() == 0) return null;
		metas = new MetaDataModel[list.size()];
		list.toArray(metas);		
		return metas;
	}
	
	public MetaDataModel[] getMetaData(String system,String module) throws Exception {
		String file = metaDataFile(system, module);
		return (MetaDataModel[]) XmlSerializer.getInstance().fromXMLFile(file);	
	}
	
	public void saveMetaData(String system,String module,MetaDataModel data) throws Exception{
		String file = metaDataFile(system, module);	
		// The code is taken from item before the duplicate check, so uniqueness is enforced on the
		// item value.
		data.setCode(data.getItem());
		MetaDataModel[] metas = (MetaDataModel[]) XmlSerializer.getInstance().fromXMLFile(file);	
		ArrayList<MetaDataModel> list = new ArrayList<MetaDataModel>();
		if (metas != null){
			for (int i=0;i<metas.length;i++){
				// A duplicate throws before anything is written, which leaves both the file and
				// the cache unchanged.
				if (metas[i].getCode().equals(data.getCode())) throw new Exception("元数据已经存在!");
				list.add(metas[i]);
			}
		}		
		list.add(data);
		metas = new MetaDataModel[list.size()];
		list.toArray(metas);	
		XmlSerializer.getInstance().toXMLFile(metas, file);
		AppData.getInstance().getAllMetaData().put(system + "/" + module + "/" + data.getCode(), data);
	}
	
	public MetaDataModel getMetaData(String system,String module,String code) throws Exception {
		return AppData.getInstance().getMetaData(system, module, code);
	}

	public void updateMetaData(String system,String module,MetaDataModel data) throws Exception{
		String file = metaDataFile(system, module);	
		MetaDataModel[] metas = (MetaDataModel[]) XmlSerializer.getInstance().fromXMLFile(file);	
		// The file is rewritten even when no stored code matches.
		for (int i=0;i<metas.length;i++){
			if (metas[i].getCode().equals(data.getCode())){
				metas[i] = data;
				// The cache entry is put only when a stored item has this code.
				AppData.getInstance().getAllMetaData().put(system + "/" + module + "/" + data.getCode(), data);
				break;
			}
		}			
		XmlSerializer.getInstance().toXMLFile(metas, file);
	}
	
	/** 删除指定编号的元数据 */
	public void deleteMetaDatas(String system,String module,String[] selected) throws Exception {
		String file = metaDataFile(system, module);	
		MetaDataModel[] metas = (MetaDataModel[]) XmlSerializer.getInstance().fromXMLFile(file);	
		ArrayList<MetaDataModel> list = new ArrayList<MetaDataModel>();
		// Each entry whose code appears in selected is dropped and its cache key removed. If the
		// stored array is null, the list stays empty.
		if (metas != null){
			for (int i=0;i<metas.length;i++){
				boolean b = false;
				for (int n=0;n<selected.length;n++){
					if (metas[i].getCode().equals(selected[n])) {
						AppData.getInstance().getAllMetaData().remove(system + "/" + module + "/" + selected[n]);
						b = true;
						break;
					}
				}
				if (!b) list.add(metas[i]);
			}
		}		
		metas = null;
		// When nothing remains, the file is deleted instead of being written as an empty array.
		if (list.size()>0) {
			metas = new MetaDataModel[list.size()];
			list.toArray(metas);	
			XmlSerializer.getInstance().toXMLFile(metas, file);
		} else
			FileIO.delFile(file);
	}
}

/*
 * Keeps each module's recordset views in a per-module recordsetview.xml under the application
 * config directory, mirrored in the shared AppData view map keyed "system/module/code". Save,
 * update and delete each resolve the file through getConfigFile, read the whole array, change it,
 * put the change into the shared map and write the whole array back. Before a view is stored,
 * handlerTags turns its header, group, odd-row and even-row templates into token arrays in its
 * tags map. Reads of a single view come only from the shared map and never touch the file.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.grid.RecordsetViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordsetViewBo {
	public RecordsetViewBo(){
		
	}
	/**
	 * Both paths are canonicalized so that ".." segments in system or module are resolved first; a
	 * target that lands outside the config directory is rejected rather than read or written.
	 */
	private String getConfigFile(String system,String module) throws Exception{
		String base=AppData.getInstance().getAppConfigDir()+"/";
		String path=base+system+"/"+module+"/recordsetview.xml";
		File baseDir=new File(base).getCanonicalFile();
		File target=new File(path).getCanonicalFile();
		if(!target.toPath().startsWith(baseDir.toPath())){
			throw new Exception("路径不合法!");
		}
		return path;
	}
	/***
	 * 获取某个模块的记录集列表
	 * @return
	 * @throws Exception 
	 */
	public RecordsetViewModel[] listRecordsetViews(String system,String module) throws Exception{
		String file=getConfigFile(system,module);
		return (RecordsetViewModel[])XmlSerializer.getInstance().fromXMLFile(file);
	}	
	/***
	 * 保存记录集
	 * @param rsv
	 * @throws Exception 
	 */
	public void saveRecordsetView(String system,String module,RecordsetViewModel rsv) throws Exception{
		
		// The code is lowercased before the duplicate check and the map key are built, so "Orders"
		// and "orders" count as the same view.
		rsv.setCode(rsv.getCode().toLowerCase());
		String file=getConfigFile(system,module);
		
		// Duplicates are detected against the in-memory map, not against the file contents.
		RecordsetViewModel v=(RecordsetViewModel)AppData.getInstance().getRecordsetViews().get(system+"/"+module+"/"+rsv.getCode());
		if(v!=null){
			throw new Exception("记录集视图编号已经存在!");
		}
		
		RecordsetViewModel[] rs=(RecordsetViewModel[])XmlSerializer.getInstance().fromXMLFile(file);
		ArrayList<RecordsetViewModel> list=new ArrayList<RecordsetViewModel>();
		
		if(rs!=null){
			for(int i=0;i<rs.length;i++){
				list.add(rs[i]);
			}
		}
		// Tags are derived before the view is added, so both the map entry and the written file
		// carry them.
		handlerTags(rsv);
		list.add(rsv);
		rs=new RecordsetViewModel[list.size()];
		list.toArray(rs);
		
		AppData.getInstance().getRecordsetViews().put(system+"/"+module+"/"+rsv.getCode(),rsv);
		
		XmlSerializer.getInstance().toXMLFile(rs,file);
	}
	/**
	 * Each non-empty template is stored under its key ("header", "group", "odd", "even"); an
	 * existing tags map is reused, so keys whose template is now empty keep their earlier tokens.
	 */
	private void handlerTags(RecordsetViewModel rsv){
		if(rsv.getTags()==null){
			rsv.setTags(new HashMap<>());
		}
		if(rsv.getHeader()!=null&&!rsv.getHeader().equals("")){
			String[] tokens=getToken(rsv.getHeader());
			if(tokens!=null){
				rsv.getTags().put("header",tokens);
			}
		}
		if(rsv.getGroup()!=null&&!rsv.getGroup().equals("")){
			String[] tokens=getToken(rsv.getGroup());
			if(tokens!=null){
				rsv.getTags().put("group",tokens);
			}
		}
		if(rsv.getOddRows()!=null&&!rsv.getOddRows().equals("")){
			String[] tokens=getToken(rsv.getOddRows());
			if(tokens!=null){
				rsv.getTags().put("odd", tokens);
			}
		}
		if(rsv.getEvenRows()!=null&&!rsv.getEvenRows().equals("")){
			String[] tokens=getToken(rsv.getEvenRows());
			if(tokens!=null){
				rsv.getTags().put("even", tokens);
			}
		}
	}
	/***
	 * 获取文中的标记,标记在{}内
	 * {title}得到#title
	 * {$aaa}得到$aaa
	 * @return
	 */
	private String[] getToken(String src){
		// Text outside braces becomes a plain token, and at each '{' the pending text is added
		// even when it is empty. A brace body gets a leading '#' unless it starts with '$'. For
		// example, "Total: {sum}{$x}" yields ["Total: ", "#sum", "", "$x"].
		if(src==null || src.equals("")){
			return null;
		}
		String[] tokens=null;
		String token="";
		ArrayList<String> list=new ArrayList<String>();
		for(int i=0;i<src.length();i++){
			switch(src.charAt(i)){
				case '{':
					list.add(token);
					token="";
					break;
				case '}':
					if(token!=null&&!token.equals("")){
						if(token.charAt(0)!='$'){
							token="#"+token;
						}
					}
					if(token!=null&&!token.equals("")){
						list.add(token);
					}
					token="";
					break;
				default:
					token+=src.charAt(i);
					break;
			}
		}
		if(token!=null&&!token.equals("")){
			list.add(token);
		}
		tokens=new String[list.size()];
		list.toArray(tokens);
		return tokens;
	}
	/***
	 * 获取具体的某个记录集视图
	 * @param code
	 * @return
	 */
	public RecordsetViewModel getRecordsetView(String system,String module,String code){
		return (RecordsetViewModel)AppData.getInstance().getRecordsetViews().get(system+"/"+module+"/"+code);
	}
	/***
	 * 更新记录集视图
	 * @param rsv
	 * @throws Exception
	 */
	public void updateRecordsetView(String system,String module,RecordsetViewModel rsv) throws Exception{
		String file=getConfigFile(system,module);
		
		RecordsetViewModel[] rs=(RecordsetViewModel[])XmlSerializer.getInstance().fromXMLFile(file);
		
		// With no file content there is nothing to replace, so the shared map is left alone too.
		if(rs==null){
			return ;
		}
		for(int i=0;i<rs.length;i++){
			if(rs[i].getCode().equals(rsv.getCode())){
				// The array now holds the same object as rsv, so the tags that handlerTags adds
				// below still end up in the written file. If no code matches, the file is
				// rewritten unchanged while the map still gets rsv.
				rs[i]=rsv;
			}
		}
		
		handlerTags(rsv);
		
		AppData.getInstance().getRecordsetViews().put(system+"/"+module+"/"+rsv.getCode(),rsv);
		
		XmlSerializer.getInstance().toXMLFile(rs,file);
	}
	/***
	 * 删除所选的记录集视图
	 * @param selected
	 * @throws Exception 
	 */
	public void deleteReocrdsetViews(String system,String module,String[] selected) throws Exception{
		String file=getConfigFile(system,module);
		
		RecordsetViewModel[] rs=(RecordsetViewModel[])XmlSerializer.getInstance().fromXMLFile(file);
		
		if(rs==null){
			return ;
		}
		
		ArrayList<RecordsetViewModel> list=new ArrayList<RecordsetViewModel>();
		
		for(int i=0;i<rs.length;i++){
			boolean found=false;
			for(int n=0;n<selected.length;n++){
				// Only codes that are actually found in the file are removed from the shared map.
				if(rs[i].getCode().equals(selected[n])){
					found=true;
					AppData.getInstance().getRecordsetViews().remove(system+"/"+module+"/"+selected[n]);
					break;
				}
			}
			if(found==false){
				list.add(rs[i]);
			}
		}
		rs=new RecordsetViewModel[list.size()];
		list.toArray(rs);

		XmlSerializer.getInstance().toXMLFile(rs,file);
	}
}

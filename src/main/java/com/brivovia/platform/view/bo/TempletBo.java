/*
 * Manages the templet entries of a system/module view. Each method gets the ViewModel from
 * AppData, finds entries by templet code, edits the entry array in place and serializes the whole
 * view to view.xml under the app config directory. The templates are also HTML files in that
 * config folder, generated by TempletUtil: flag "N" writes code.htm and "Y" writes code-html5.htm.
 * Saving HTML also writes a JSP, translated by HtmlJspUtil, under the system path. A null templets
 * array means a view without templets, and most methods reject it as a missing module.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.TempletModel;
import com.brivovia.framework.model.view.ViewModel;
import com.brivovia.framework.templet.HtmlJspUtil;
import com.brivovia.framework.templet.TempletUtil;
import com.brivovia.framework.util.Utilities;

import java.util.ArrayList;

public class TempletBo {

	/**
	 * Returns the view's array as held, which is null when the view has no templets.
	 */
	public TempletModel[] listTemplets(String system,String module)
			throws Exception {
		if( system==null || system.equals("") || module==null ||module.equals("") ){
			throw new Exception("[系统号/模块号] 为空！");
		}
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null ){
			throw new Exception("系统模块不存在！");
		}
		
		return view.getTemplets();
	}
	
	public void addTemplet(String system,String module,TempletModel templet) throws Exception {
		// The code is normalised by formatCode before the empty-parameter check and before the
		// duplicate comparison, so duplicates are found on the formatted code.
		templet.setTemplet(Utilities.formatCode(templet.getTemplet()));
		
		if( system==null || system.equals("") || module==null ||module.equals("") ){
			throw new Exception("[系统号/模块号] 为空！");
		}
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null ){
			throw new Exception("系统模块不存在！");
		}
		
		// In a view whose flow flag is "Y" the style is forced to "flow" whatever the caller set;
		// updateTemplet does the same.
		if( view.getFlow()!=null && view.getFlow().equals("Y"))
			templet.setStyle("flow");
		
		ArrayList<TempletModel> list = new ArrayList<TempletModel>();
		// Copies the existing entries into a new list and throws on the first one whose code
		// equals the new code. The new templet is then appended, so it ends up last in the array.
		if( view.getTemplets()!=null ){
			for( int i=0; i<view.getTemplets().length; i++ ){
				if( view.getTemplets()[i].getTemplet().equals(templet.getTemplet()) ){
					throw new Exception("模板号已经存在！");
				}
				
				list.add(view.getTemplets()[i]);
			}
		}
		list.add(templet);
		
		TempletModel[] f = new TempletModel[list.size()];
		list.toArray(f);
		// The view gets the new array before the files are generated, so if TempletUtil throws,
		// the in-memory view already holds the entry but view.xml is not rewritten.
		view.setTemplets(f);
		
		
		// 生成模板文件
		TempletUtil t = new TempletUtil(system, module, templet.getTemplet(), "N");
		t.createHtmlTemplet(templet.getStyle());
		t.writeHtml(templet.getTemplet() + ".htm");
		// A second TempletUtil with flag "Y" produces the -html5.htm file, but only when html5 is
		// "Y".
		if( templet.getHtml5()!=null && templet.getHtml5().equals("Y")) {
			t = new TempletUtil(system, module, templet.getTemplet(), "Y");
			t.createHtmlTemplet(templet.getStyle());
			t.writeHtml(templet.getTemplet() + "-html5.htm");
		}
		
		// 保存视图定义
		String file = AppData.getInstance().getAppConfigDir() + "/" +system + "/" + module + "/view.xml";
		XmlSerializer.getInstance().toXMLFile(view, file);
	}
	
	
	/**
	 * Returns null when no entry matches, but throws when the view or its array is missing.
	 */
	public TempletModel getTemplet(String system,String module,String templet) 
		throws Exception {
		if( system==null || system.equals("") ||
				module==null ||module.equals("") ||
				templet==null||templet.equals("") ){
			throw new Exception("[系统号/模块号/模板号]不能为空！");
		}
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null || view.getTemplets()==null ){
			throw new Exception("系统模块不存在！");
		}
		
		for( int i=0; i<view.getTemplets().length; i++ ){
			if( view.getTemplets()[i].getTemplet().equals(templet) ){
				return view.getTemplets()[i];
			}
		}
		
		return null;
	}

	public void updateTemplet(String system,String module,TempletModel templet) 
		throws Exception {
		if( system==null || system.equals("") ||
				module==null ||module.equals("") ||
				templet==null ){
			throw new Exception("[系统号/模块号/模板]不能为空！");
		}
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null || view.getTemplets()==null ){
			throw new Exception("系统模块不存在！");
		}
		
		if( view.getFlow()!=null && view.getFlow().equals("Y"))
			templet.setStyle("flow");
		
		// Replaces the first entry with the same code. When none matches nothing changes, yet
		// view.xml is still written.
		for( int i=0; i<view.getTemplets().length; i++ ){
			if( view.getTemplets()[i].getTemplet().equals(templet.getTemplet()) ){
				view.getTemplets()[i] = templet;
				break;
			}
		}
		
		String file = AppData.getInstance().getAppConfigDir() + "/" +system + "/" + module + "/view.xml";
		XmlSerializer.getInstance().toXMLFile(view, file);
	}
	
	
	public void up(String system,String module,String templet) 
	throws Exception {
		if( system==null || system.equals("") ||
				module==null ||module.equals("") ||
				templet==null||templet.equals("") ){
			throw new Exception("[系统号/模块号/模板]不能为空！");
		}
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null || view.getTemplets()==null ){
			throw new Exception("系统模块不存在！");
		}
		
		// Swaps the match with its predecessor: with [a, b, c], up("c") gives [a, c, b]. A match
		// at index 0 returns without saving. With no match the order is unchanged but view.xml is
		// still rewritten.
		for( int i=0; i<view.getTemplets().length; i++ ){
			if( view.getTemplets()[i].getTemplet().equals(templet) ){
				if( i==0 ) return;
				
				TempletModel t = view.getTemplets()[i-1];
				view.getTemplets()[i-1] = view.getTemplets()[i];
				view.getTemplets()[i] = t;
				
				break;
			}
		}
		
		String file = AppData.getInstance().getAppConfigDir() + "/" +system + "/" + module + "/view.xml";
		XmlSerializer.getInstance().toXMLFile(view, file);
	}
	
	public void down(String system,String module,String templet) 
	throws Exception {
		if( system==null || system.equals("") ||
				module==null ||module.equals("") ||
				templet==null||templet.equals("") ){
			throw new Exception("[系统号/模块号/模板]不能为空！");
		}
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null || view.getTemplets()==null ){
			throw new Exception("系统模块不存在！");
		}
		
		for( int i=0; i<view.getTemplets().length; i++ ){
			if( view.getTemplets()[i].getTemplet().equals(templet) ){
				// The last entry has no successor to swap with, so the method returns without
				// saving. With [a, b, c], down("a") gives [b, a, c].
				if( i>=view.getTemplets().length-1 ) return;
				
				TempletModel t = view.getTemplets()[i+1];
				view.getTemplets()[i+1] = view.getTemplets()[i];
				view.getTemplets()[i] = t;
				
				break;
			}
		}
		
		String file = AppData.getInstance().getAppConfigDir() + "/" +system + "/" + module + "/view.xml";
		XmlSerializer.getInstance().toXMLFile(view, file);
	}
	
	public void deleteTemplets(String system,String module,String[] selected) 
			throws Exception {
		if( system==null || system.equals("") ||
				module==null ||module.equals("") ){
			throw new Exception("[系统号/模块号]不能为空！");
		}
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null || view.getTemplets()==null ){
			throw new Exception("系统模块不存在！");
		}
		
		// Keeps each entry whose code matches no element of selected, and ignores selected codes
		// that match nothing. Only the view definition changes here; no template file is removed.
		ArrayList<TempletModel> list = new ArrayList<TempletModel>();
		for( int i=0; i<view.getTemplets().length; i++ ){
			boolean bDel = false;
			for( int n=0; n<selected.length; n++ ){
				if( view.getTemplets()[i].getTemplet().equals(selected[n]) ){
					bDel = true;
					break;
				}
			}
			if( bDel==false ){
				list.add(view.getTemplets()[i]);
			}
		}
		
		TempletModel[] templets = null;
		// When every entry is removed the array becomes null rather than empty. After that, the
		// lookups in the other methods throw as they do for a missing module.
		if( list.size()>0 ){
			templets = new TempletModel[list.size()];
			list.toArray(templets);
		}
		view.setTemplets(templets);
		
		String file = AppData.getInstance().getAppConfigDir() + "/" +system + "/" + module + "/view.xml";
		XmlSerializer.getInstance().toXMLFile(view, file);
	}
	
	
	public String readTemplet(String system,String module,String templet) 
			throws Exception {
		if( system==null || system.equals("") ||
				module==null ||module.equals("") ||
				templet==null||templet.equals("") ){
			throw new Exception("[系统号/模块号/模板号] 不能为空！");
		}
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null || view.getTemplets()==null ){
			throw new Exception("模块定义或模板为空！");
		}
		
		TempletModel fw = null;
		for( int i=0; i<view.getTemplets().length; i++ ){
			if( view.getTemplets()[i].getTemplet().equals(templet) ){
				fw = view.getTemplets()[i];
				break;
			}
		}
		if( fw==null ){
			throw new Exception("模板没有定义！");
		}
		
		// An entry whose .htm file does not exist yields an empty string rather than an error.
		String str = AppData.getInstance().getAppConfigDir() + "/" +system + "/" + module + "/" + fw.getTemplet() + ".htm";
		if( !FileIO.existFile(str) ) return "";
		str = FileIO.readUTF8File(str);
		
		return str;
	}
	
	public String readHtml5Templet(String system,String module,String templet) 
		throws Exception {
		if( system==null || system.equals("") ||
				module==null ||module.equals("") ||
				templet==null||templet.equals("") ){
			throw new Exception("[系统号/模块号/模板号] 不能为空！");
		}
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null || view.getTemplets()==null ){
			throw new Exception("模块定义或模板为空！");
		}
		
		TempletModel fw = null;
		for( int i=0; i<view.getTemplets().length; i++ ){
			if( view.getTemplets()[i].getTemplet().equals(templet) ){
				fw = view.getTemplets()[i];
				break;
			}
		}
		if( fw==null ){
			throw new Exception("模板没有定义！");
		}
		
		// Same lookup as readTemplet, but for the -html5.htm file; it also returns an empty string
		// when the file is absent.
		String str = AppData.getInstance().getAppConfigDir() + "/" +system + "/" + module + "/" + fw.getTemplet() + "-html5.htm";
		if( !FileIO.existFile(str) ) return "";
		str = FileIO.readUTF8File(str);
		
		return str;
	}
	
	public void saveTemplet(String system,String module,String templet,String content) 
			throws Exception {
		if( system==null || system.equals("") ||
				module==null ||module.equals("") ||
				templet==null||templet.equals("") ){
				throw new Exception("[系统号/模块号/模板号] 不能为空！");
			}
			
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null || view.getTemplets()==null ){
			throw new Exception("模块定义或模板为空！");
		}
		
		TempletModel temp = null;
		for( int i=0; i<view.getTemplets().length; i++ ){
			if( view.getTemplets()[i].getTemplet().equals(templet) ){
				temp = view.getTemplets()[i];
				break;
			}
		}

		if( temp==null || temp.getTemplet()==null || temp.getTemplet().equals("") ){
			throw new Exception("模板没有定义！");
		}
		
		// The templet's page attribute must equal the code of one of the view's pages. That page
		// is then passed to the JSP translation.
		PageModel page = null;
		for( int i=0; i<view.getPages().length; i++ ){
			if( view.getPages()[i].getCode().equals(temp.getPage()) ){
				page = view.getPages()[i];
				break;
			}
		}
		if( page==null ){
			throw new Exception("页属性对象为空！");
		}
		
		// The raw HTML is saved under the config directory first. It is then translated with html5
		// false into a .jsp under the system path; view.xml is not rewritten here.
		String str = AppData.getInstance().getAppConfigDir() + "/" +system + "/" + module;
		FileIO.writeUTF8File(str, temp.getTemplet() + ".htm", content);
		
		str = AppData.getInstance().getSystemPath() + system + "/" + module;
		content = HtmlJspUtil.translateJSP(system,module,content,page,temp,view.getControl(),false);
		FileIO.writeUTF8File(str, temp.getTemplet() + ".jsp", content);
	}
	
	
	public void saveHtml5Templet(String system,String module,String templet,String content) 
		throws Exception {
		if( system==null || system.equals("") ||
				module==null ||module.equals("") ||
				templet==null||templet.equals("") ){
			throw new Exception("[系统号/模块号/模板号] 不能为空！");
		}
		
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null || view.getTemplets()==null ){
			throw new Exception("模块定义或模板为空！");
		}
		
		TempletModel temp = null;
		for( int i=0; i<view.getTemplets().length; i++ ){
			if( view.getTemplets()[i].getTemplet().equals(templet) ){
				temp = view.getTemplets()[i];
				break;
			}
		}

		if( temp==null || temp.getTemplet()==null || temp.getTemplet().equals("") ){
			throw new Exception("模板没有定义！");
		}
		
		PageModel page = null;
		for( int i=0; i<view.getPages().length; i++ ){
			if( view.getPages()[i].getCode().equals(temp.getPage()) ){
				page = view.getPages()[i];
				break;
			}
		}
		if( page==null ){
			throw new Exception("页属性对象为空！");
		}
		
		String str = AppData.getInstance().getAppConfigDir() + "/" +system + "/" + module;
		FileIO.writeUTF8File(str, temp.getTemplet() + "-html5.htm", content);
		
		// Marks the entry as having an HTML5 variant and saves view.xml before translating, so the
		// flag persists even if JSP generation then fails.
		temp.setHtml5("Y");
		
		// 保存视图定义
		String file = AppData.getInstance().getAppConfigDir() + "/" +system + "/" + module + "/view.xml";
		XmlSerializer.getInstance().toXMLFile(view, file);
		
		str = AppData.getInstance().getSystemPath() + system + "/" + module;
		content = HtmlJspUtil.translateJSP(system,module,content,page,temp,view.getControl(),true);
		FileIO.writeUTF8File(str, temp.getTemplet() + "-html5.jsp", content);
	}
	
	public void createDefaultTemplet(String system,String module,
			String templet) 
			throws Exception {
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null || view.getTemplets()==null ){
			throw new Exception("系统模块不存在！");
		}
		
		TempletModel t = null;
		for( int i=0; i<view.getTemplets().length; i++ ){
			if( view.getTemplets()[i].getTemplet().equals(templet) ){
				t = view.getTemplets()[i];
				break;
			}
		}
		// The entry must exist and have a non-empty style, because TempletUtil builds the HTML
		// from that style.
		if( t==null || t.getStyle()==null || t.getStyle().equals("") ){
			throw new Exception("模板属性设置不全，请设置好后重试！");
		}

		// Flag "N" goes with the plain .htm name, as in addTemplet. createHtml5Templet below pairs
		// "Y" with -html5.htm, and neither method touches view.xml.
		TempletUtil temp = new TempletUtil(system, module, templet, "N");
		temp.createHtmlTemplet(t.getStyle());
		temp.writeHtml(t.getTemplet() + ".htm");
	}
	
	public void createHtml5Templet(String system,String module,
			String templet) 
			throws Exception {
		ViewModel view = AppData.getInstance().getView(system, module);
		if( view==null || view.getTemplets()==null ){
			throw new Exception("系统模块不存在！");
		}
		
		TempletModel t = null;
		for( int i=0; i<view.getTemplets().length; i++ ){
			if( view.getTemplets()[i].getTemplet().equals(templet) ){
				t = view.getTemplets()[i];
				break;
			}
		}
		if( t==null || t.getStyle()==null || t.getStyle().equals("") ){
			throw new Exception("模板属性设置不全，请设置好后重试！");
		}

		TempletUtil temp = new TempletUtil(system, module, templet, "Y");
		temp.createHtmlTemplet(t.getStyle());
		temp.writeHtml(t.getTemplet() + "-html5.htm");
	}
}

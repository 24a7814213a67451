package com.brivovia.platform.view.bo.biz;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.biz.BusinessModel;
import com.brivovia.framework.model.biz.MethodModel;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Manages business functions kept in WEB-INF/config/<system>/<module>/business.xml, together with
 * the AppData.getAllBiz() cache keyed "system/module/code".
 */
public class BusinessBo {

	/**
	 * 获取当前模块下的业务功能
	 * @param system  系统号
	 * @param module 模块号
	 * @return 读取后的业务功能集合
	 * @throws Exception
	 */
	public BusinessModel[] getBusiness(String system, String module) throws Exception {
		String file = resolveFile(AppData.getInstance().getSystemPath() + "WEB-INF/config/", system + "/" + module + "/business.xml");
		BusinessModel[] biz = (BusinessModel[])XmlSerializer.getInstance().fromXMLFile(file);
		return biz;
	}
	
	/**
	 * 拼接配置文件路径，并确认其位于配置目录之内
	 * @param base      配置目录
	 * @param relative  相对路径
	 * @return  文件路径
	 * @throws Exception
	 */
	private static String resolveFile(String base, String relative) throws Exception {
		String file = base + relative;
		Path dir = Paths.get(base).toAbsolutePath().normalize();
		if (!Paths.get(file).toAbsolutePath().normalize().startsWith(dir)) {
			throw new Exception("文件路径无效!");
		}
		return file;
	}
	
	/**
	 * 读取当前模块或指定类型的业务功能
	 * @param  system 系统号
	 * @param  module 模块号
	 * @param  type   业务类型，缺省值时读取所有的业务功能
	 * @return 业务数组
	 * @throws Exception
	 */
	public BusinessModel[] listBizs(String system, String module, String type) throws Exception {
		String file = resolveFile(AppData.getInstance().getSystemPath() + "WEB-INF/config/", system + "/" + module + "/business.xml");
		BusinessModel[] biz = (BusinessModel[])XmlSerializer.getInstance().fromXMLFile(file);
		if (biz == null) return null;
		
		// A null or empty type returns every entry.
		if (type == null || type.equals("")) {
			return biz;
		}
		
		ArrayList<BusinessModel> list = new ArrayList<BusinessModel>();
		for(int i=0;i<biz.length;i++) {
			if (biz[i].getType().equals(type)) {
				list.add(biz[i]);
			}
		}
		
		// No match returns null rather than an empty array.
		if (list.size() == 0) return null;
		biz = new BusinessModel[list.size()];
		list.toArray(biz);
		return biz;
	}
	
	/**
	 * 保存某个业务号
	 * @param system   系统号
	 * @param module   模块号
	 * @param biz      业务配置节点
	 */
	public void saveBiz(String system, String module, BusinessModel biz) throws Exception {
		// The code is lowercased before the duplicate check, and existing codes are compared
		// ignoring case, since batchAddMethod stores mixed-case codes.
		biz.setCode(biz.getCode().toLowerCase());
		// Runs before the file is read, so params are filled even when the save then throws for a
		// duplicate code.
		setMethodParams(biz);
		
		String file = resolveFile(AppData.getInstance().getSystemPath() + "WEB-INF/config/", system + "/" + module + "/business.xml");
		BusinessModel[] business = (BusinessModel[])XmlSerializer.getInstance().fromXMLFile(file);
		ArrayList<BusinessModel> list = new ArrayList<BusinessModel>();
		
		if (business != null) {
			for(int i=0;i<business.length;i++) {
				if (business[i].getCode().equalsIgnoreCase(biz.getCode())) {
					throw new Exception("业务号已经存在!");
				}
				list.add(business[i]);
			}
		}
		
		if (biz.getType().equals("class")) {   //类方法处理
			// For "class" entries, item becomes the method name parsed from script; "void
			// save(String a)" gives "save".
			biz.setItem(this.getMethod(biz.getScript()));
		}
		
		list.add(biz);
		business = new BusinessModel[list.size()];
		list.toArray(business);
		XmlSerializer.getInstance().toXMLFile(business, file);
		// The cache is updated only after the file is written.
		AppData.getInstance().getAllBiz().put(system + "/" + module + "/" + biz.getCode(), biz);
	}
	
	/**
	 * 按方法的参数设置业务的参数列表
	 * @param biz  业务配置对象
	 */
	private void setMethodParams(BusinessModel biz) {
		if (!biz.getType().equals("class")) return;   //仅对class类型生效
		
		MethodBo bo = new MethodBo();
		try {
			MethodModel method = bo.getMethod(biz.getCatalog(), biz.getScript());
			// Params are left unchanged when the method is not found or has no arguments.
			if (method == null || method.getArguments() == null || method.getArguments().length == 0) return;
			
			String params = "";
			for(int i=0;i<method.getArguments().length;i++) {
				// Argument codes are comma-joined; codes a and b give "a,b".
				if (!params.equals("")) params += ",";
				params += method.getArguments()[i].getCode();
			}
			biz.setParams(params);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 读取指定的业务号的属性配置
	 * @param system  系统号
	 * @param module  模块号
	 * @param code    业务号
	 * @throws Exception
	 */
	public BusinessModel getBiz(String system, String module, String code) throws Exception {
		BusinessModel business = AppData.getInstance().getBusiness(system, module, code);
		return business;
	}
	
	/**
	 * 更新一个业务功能节点
	 * @param system   系统号 
	 * @param module   模块号
	 * @param biz      配置对象
	 * @throws Exception
	 */
	public void updateBiz(String system, String module, BusinessModel biz) throws Exception {
		// The code is not lowercased here and is matched exactly. When nothing matches, the file
		// is rewritten unchanged and the cache is not touched.
		setMethodParams(biz);
		
		String file = resolveFile(AppData.getInstance().getSystemPath() + "WEB-INF/config/", system + "/" + module + "/business.xml");
		BusinessModel[] business = (BusinessModel[])XmlSerializer.getInstance().fromXMLFile(file);
		for(int i=0;i<business.length;i++) {
			if (business[i].getCode().equals(biz.getCode())) {
				business[i] = biz;
				AppData.getInstance().getAllBiz().put(system + "/" + module + "/" + biz.getCode(), biz);
				break;
			}
		}
		
		XmlSerializer.getInstance().toXMLFile(business, file);
	}
	
	/**
	 * 删除一批业务节点
	 * @param system    系统号
	 * @param module    模块号
	 * @param selected  选中的业务节点
	 * @throws Exception
	 */
	public void deleteBiz(String system, String module, String[] selected) throws Exception {
		String file = resolveFile(AppData.getInstance().getSystemPath() + "WEB-INF/config/", system + "/" + module + "/business.xml");
		BusinessModel[] business = (BusinessModel[])XmlSerializer.getInstance().fromXMLFile(file);
		ArrayList<BusinessModel> list = new ArrayList<BusinessModel>();
		
		if (business != null) {
			for(int i=0;i<business.length;i++) {
				boolean b = false;
				for(int n=0;n<selected.length;n++) {
					if (business[i].getCode().equals(selected[n])) {
						b = true;
						AppData.getInstance().getAllBiz().remove(system + "/" + module + "/" + selected[n]);
						break ;
					}
				}
				if (!b) list.add(business[i]);
			}
		}
		// If the file held nothing, an empty array is written.
		business = new BusinessModel[list.size()];
		list.toArray(business);
		XmlSerializer.getInstance().toXMLFile(business, file);
	}
	
	///////////////////////////////////以下为自动批量创建业务节点的方法////////////////////////////////
	/**
	 * 批量保存数据库原子操作业务功能
	 * @param system 系统号
	 * @param module 模块号
	 * @param dsn    数据源
	 * @param table  表名
	 * @param operand 逗号分隔的原子操作
	 */
	public void batchAddDbOperands(String system, String module, String dsn, String table, String operand) throws Exception {
		String[] str = operand.split(",");
		
		String file = resolveFile(AppData.getInstance().getSystemPath() + "WEB-INF/config/", system + "/" + module + "/business.xml");
		BusinessModel[] business = (BusinessModel[])XmlSerializer.getInstance().fromXMLFile(file);
		ArrayList<BusinessModel> list = new ArrayList<BusinessModel>();
		
		if (business != null) {
			for(int i=0;i<business.length;i++) {
				list.add(business[i]);
			}
		}
		
		for(int i=0;i<str.length;i++) {
			boolean b = false;
			// For example, "CREATE" and "Users" give "create.users". The list includes entries
			// added in this loop, so a repeated operand is added once.
			String code = str[i] + "." + table;
			code = code.toLowerCase();
			for(int n=0;n<list.size();n++) {
				if (list.get(n).getCode().equals(code)) {
					b = true;
					break;
				}
			}
			if (b) continue;
			
			BusinessModel biz = new BusinessModel();
			biz.setCode(code);   //业务号自动赋值
			
			// Names map only upper-case tokens; any other token becomes its own name. Tokens are
			// not trimmed, so "CREATE, DELETE" yields " DELETE".
			if (str[i].equals("CREATE")) {
				biz.setName("增加");
			} else if (str[i].equals("RETRIEVE")) {
				biz.setName("查询");
			} else if (str[i].equals("UPDATE")) {
				biz.setName("修改");
			} else if (str[i].equals("DELETE")) {
				biz.setName("删除");
			} else if (str[i].equals("FETCH")) {
				biz.setName("读取");
			} else if (str[i].equals("QUERY")) {
				biz.setName("自定义查询");
			} else if (str[i].equals("MODIFY")) {
				biz.setName("自定义更新");
			} else {
				biz.setName(str[i]);
			}
			
			biz.setBizType("app");     //处理的默认值
			biz.setOperand(str[i]);
			biz.setCatalog(dsn);
			biz.setItem(table);
			biz.setMetaData(table);
			biz.setType("dboperand");
			list.add(biz);
			
			// Each new entry is cached before the file is written.
			AppData.getInstance().getAllBiz().put(system + "/" + module + "/" + biz.getCode(), biz);
		}
		business = new BusinessModel[list.size()];
		list.toArray(business);
		XmlSerializer.getInstance().toXMLFile(business, file);
	}
	
	/**
	 * 批量保存函数业务功能
	 * @param system  系统号
	 * @param module  模块号
	 * @param className  要处理的类
	 * @param method  方法体参数
	 * @throws Exception
	 */
	public void batchAddMethod(String system, String module, String className, String method) throws Exception {
		// Signatures are split at the first comma after each ")", so commas inside parameter lists
		// stay. For example, "void a(int x,int y),String b()" gives "void a(int x,int y)" and
		// "String b()".
		String[] str = this.getMethods(method);
		if (str == null) return;
		
		String file = resolveFile(AppData.getInstance().getSystemPath() + "WEB-INF/config/", system + "/" + module + "/business.xml");
		BusinessModel[] business = (BusinessModel[])XmlSerializer.getInstance().fromXMLFile(file);
		ArrayList<BusinessModel> list = new ArrayList<BusinessModel>();
		
		if (business != null) {
			for(int i=0;i<business.length;i++) {
				list.add(business[i]);
			}
		}
		
		for(int i=0;i<str.length;i++) {
			boolean b = false;
			String mtd = this.getMethod(str[i]);
			// The code is the simple class name plus the method name, not lowercased:
			// "com.x.UserService" and "save" give "UserService.save".
			String code = className.substring(className.lastIndexOf(".")+1) + "." + mtd;
			for(int n=0;n<list.size();n++) {
				if (list.get(n).getCode().equals(code)) {
					b = true;
					break;
				}
			}
			if (b) continue;
			
			//按类名和方法判断是否已经配置
			for(int n=0;n<list.size();n++) {
				if (list.get(n).getCatalog() != null && list.get(n).getItem() != null && list.get(n).getCatalog().equals(className) && list.get(n).getItem().equals(mtd)) {
					b = true;
					break;
				}
			}
			if (b) continue;
			
			BusinessModel biz = new BusinessModel();
			biz.setCode(code);    //业务号
			biz.setName(mtd);
			biz.setBizType("app");
			biz.setCatalog(className);
			biz.setItem(mtd);
			biz.setScript(str[i]);
			biz.setType("class");
			list.add(biz);
			
			// Called after the add; the same object is serialized after the loop, so its params
			// reach the file.
			this.setMethodParams(biz);      //自动映射参数命名
			AppData.getInstance().getAllBiz().put(system + "/" + module + "/" + biz.getCode(), biz);
		}
		business = new BusinessModel[list.size()];
		list.toArray(business);
		XmlSerializer.getInstance().toXMLFile(business, file);
	}
	
	/**
	 * 获取方法列表
	 * @param method  方法列表
	 * @return
	 */
	private String[] getMethods(String method) {
		ArrayList<String> list = new ArrayList<String>();
		int nBegin = 0;
		
		while (true) {
			int nEnd = method.indexOf(")", nBegin);
			// Stops once no ")" remains after nBegin.
			if (nEnd <= 0) break;
			
			nEnd = method.indexOf(",", nEnd);
			// The last signature runs to the end of the string.
			if (nEnd == -1) nEnd = method.length();
			
			list.add(method.substring(nBegin, nEnd));
			nBegin = nEnd + 1;
		}
		
		String[] str = null;
		// Returns null, not an empty array, when method contains no ")".
		if (list.size() > 0) {
			str = new String[list.size()];
			list.toArray(str);
		}
		
		return str;
	}

	/**
	 * 获取方法名
	 * @param method  方法体
	 * @return
	 */
	private String getMethod(String method) {
		// Takes the text between the last space before the first "(" and that "(". With no such
		// space, lastIndexOf gives -1 and the name starts at 0, so "find(int id)" gives "find".
		int nEnd = method.indexOf("(");
		int nBegin = method.lastIndexOf(" ", nEnd);
		return method.substring(nBegin + 1, nEnd);
	}
}

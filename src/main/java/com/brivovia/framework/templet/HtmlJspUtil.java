/*
 * Wraps a generated template fragment in a complete JSP page. translateJSP first picks the form
 * target from the controllers. It then replaces placeholders for page-level fields and for each
 * field set's fields through replaceFields. Finally it emits the directives, an escaping helper,
 * the doctype, the form and the content into one buffer.
 */
package com.brivovia.framework.templet;

import com.brivovia.framework.model.view.ControllerModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.TempletModel;

/**
 * <p>Description: 把页面模板（TempletUtil生成的HTML片段）翻译成JSP</p>
 * <p>JSP由页面指令、一个提交到模板控制器（<code>模块号.cmd?$ACTION=请求号</code>，取输出或输入页为该模板的
 * 第一个控制器；没有时提交到本页）的表单和模板内容组成。页面各字段（含域集合的字段）的占位符
 * <code>{field:字段号}</code> 换成显示请求中该字段值（request.getParameter，已转义）的文本输入框；
 * 不是页面字段的占位符原样保留。html5时用HTML5文档类型，必填字段的输入框加 required。</p>
 */
public class HtmlJspUtil {

	public static String translateJSP(String system, String module, String content, PageModel page, TempletModel templet, ControllerModel[] controllers, boolean html5) throws Exception {
		// Stays empty when no controller matches, so the form gets no action attribute and posts
		// back to its own URL.
		String action = "";
		for (int i = 0; controllers != null && i < controllers.length; i++) {
			// The first controller whose export or import page equals this template's key decides
			// the target. For example, module "ou" with action "save" gives
			// action="ou.cmd?$ACTION=save".
			if (templet.getTemplet().equals(controllers[i].getExportPage()) || templet.getTemplet().equals(controllers[i].getImportPage())) {
				action = " action=\"" + module + ".cmd?$ACTION=" + controllers[i].getAction() + "\"";
				break;
			}
		}
		// Page fields are replaced before field-set fields, so if a code appears at both levels
		// the later pass finds no placeholder left and the page field's input is used.
		content = replaceFields(content, page.getFields(), html5);
		for (int i = 0; page.getFieldSet() != null && i < page.getFieldSet().length; i++) {
			content = replaceFields(content, page.getFieldSet()[i].getFields(), html5);
		}

		StringBuffer jsp = new StringBuffer();
		jsp.append("<%@ page contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\"%>\n");
		// Declares a JSP helper v that turns null into an empty string and escapes the four
		// characters. & is replaced first so the entities produced afterwards are not escaped a
		// second time.
		jsp.append("<%! private static String v(String s) { return s == null ? \"\" : s.replace(\"&\", \"&amp;\").replace(\"<\", \"&lt;\").replace(\">\", \"&gt;\").replace(\"\\\"\", \"&quot;\"); } %>\n");
		jsp.append(html5 ? "<!DOCTYPE html>\n" : "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n");
		jsp.append("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n</head>\n<body>\n");
		// The submit buttons TempletUtil emits carry the action code as their name, and they post
		// to this target.
		jsp.append("<form method=\"post\"" + action + ">\n");
		jsp.append(content);
		jsp.append("</form>\n</body>\n</html>\n");
		return jsp.toString();
	}

	private static String replaceFields(String content, FieldModel[] fields, boolean html5) {
		for (int i = 0; fields != null && i < fields.length; i++) {
			String code = fields[i].getCode();
			// The code goes as it is into id, name and the getParameter literal; for code "age"
			// this builds <input type="text" id="age" name="age"
			// value="<%=v(request.getParameter("age"))%>">. required is added only when html5 is
			// true and the required flag is exactly "Y".
			String input = "<input type=\"text\" id=\"" + code + "\" name=\"" + code + "\" value=\"<%=v(request.getParameter(\"" + code + "\"))%>\""
					+ (html5 && "Y".equals(fields[i].getRequired()) ? " required" : "") + ">";
			// Every occurrence of this field's placeholder is replaced, and placeholders for codes
			// not in the array stay as literal text.
			content = content.replace("{field:" + code + "}", input);
		}
		return content;
	}
}

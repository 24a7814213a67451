/*
 * Builds the HTML template fragment for one template of a module and writes it to the module's
 * config directory. The constructor fixes the system, module, template key and layout mode.
 * createHtmlTemplet resolves the template to its page through the cached view and fills the shared
 * buffer. writeHtml then saves that buffer, so it writes an empty file unless createHtmlTemplet
 * ran first.
 */
package com.brivovia.framework.templet;

import com.brivovia.commons.FileIO;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.view.ActionModel;
import com.brivovia.framework.model.view.FieldModel;
import com.brivovia.framework.model.view.PageModel;
import com.brivovia.framework.model.view.ViewModel;

/**
 * <p>Description: 生成页面模板（HTML片段）</p>
 * <p>模板按模板所映射的页面排版：每个字段一个标签和一个占位符 <code>{field:字段号}</code>，
 * 每个域集合一个 fieldset，每个操作一个提交按钮。HtmlJspUtil.translateJSP 把占位符换成输入框。
 * html5为"Y"时用 div/label 排版，否则用表格排版。</p>
 */
public class TempletUtil {
	private String system;
	private String module;
	private String templet;
	private boolean html5;
	/**
	 * Output buffer shared by createHtmlTemplet, appendFields and writeHtml. It lives as long as
	 * the instance and is cleared at the start of each build.
	 */
	private StringBuffer html = new StringBuffer();

	public TempletUtil(String system, String module, String templet, String html5) {
		this.system = system;
		this.module = module;
		this.templet = templet;
		// Only the exact string "Y" selects div layout; null, "y" or "N" all give table layout.
		this.html5 = "Y".equals(html5);
	}

	/**
	 * 功能: 按模板映射的页面生成模板
	 * @param style 样式，作为外层元素的class（为空时不设）
	 * @throws Exception 模板或页面不存在时
	 */
	public void createHtmlTemplet(String style) throws Exception {
		PageModel page = null;
		ViewModel view = AppData.getInstance().getView(system, module);
		// Scans every templet and page without stopping, so with several matches the last matching
		// page is kept. A missing view, templets array or pages array leaves page null and leads
		// to the exception below.
		for (int i = 0; view != null && view.getTemplets() != null && i < view.getTemplets().length; i++) {
			if (view.getTemplets()[i].getTemplet().equals(templet)) {
				for (int n = 0; view.getPages() != null && n < view.getPages().length; n++) {
					if (view.getPages()[n].getCode().equals(view.getTemplets()[i].getPage())) {
						page = view.getPages()[n];
					}
				}
			}
		}
		if (page == null) {
			throw new Exception("模板映射的页面不存在！");
		}

		String tag = html5 ? "div" : "table";
		// Clearing first lets one instance build several templates in turn without mixing their
		// output.
		html.setLength(0);
		// A null or empty style leaves the outer tag without a class. For example, style "form" in
		// HTML5 mode opens <div class="form">.
		html.append("<" + tag + (style == null || style.equals("") ? "" : " class=\"" + escape(style) + "\"") + ">\n");
		appendFields(page.getFields());
		html.append("</" + tag + ">\n");
		// Each field set gets a legend and its own inner container of the same tag type, placed
		// after the page's top-level container.
		for (int i = 0; page.getFieldSet() != null && i < page.getFieldSet().length; i++) {
			html.append("<fieldset><legend>" + escape(page.getFieldSet()[i].getName()) + "</legend>\n");
			html.append("<" + tag + ">\n");
			appendFields(page.getFieldSet()[i].getFields());
			html.append("</" + tag + ">\n</fieldset>\n");
		}
		// A null array writes no button block, but an empty array still writes an empty <p> or
		// <div> wrapper.
		ActionModel[] actions = page.getActions();
		if (actions != null) {
			html.append(html5 ? "<p>\n" : "<div>\n");
			for (int i = 0; i < actions.length; i++) {
				// The action code becomes the button's name, and a browser sends only the pressed
				// submit button's name with the form.
				html.append("<input type=\"submit\" name=\"" + escape(actions[i].getCode()) + "\" value=\"" + escape(actions[i].getName()) + "\">\n");
			}
			html.append(html5 ? "</p>\n" : "</div>\n");
		}
	}

	private void appendFields(FieldModel[] fields) {
		for (int i = 0; fields != null && i < fields.length; i++) {
			String code = fields[i].getCode();
			// A field without a name is labelled with its code. The label is escaped, but the code
			// in for and in the placeholder is left raw, because HtmlJspUtil matches placeholders
			// by the raw code.
			String label = escape(fields[i].getName() == null ? code : fields[i].getName());
			if (html5) {
				// Example: code "age" named "Age" yields <p><label for="age">Age</label>
				// {field:age}</p> in HTML5 mode and <tr><td>Age</td><td>{field:age}</td></tr>
				// otherwise.
				html.append("<p><label for=\"" + code + "\">" + label + "</label> {field:" + code + "}</p>\n");
			} else {
				html.append("<tr><td>" + label + "</td><td>{field:" + code + "}</td></tr>\n");
			}
		}
	}

	/**
	 * 功能: 把生成的模板写到模块的配置目录
	 * @param name 文件名
	 */
	public void writeHtml(String name) throws Exception {
		// The directory is appConfigDir/system/module, the same one Utilities.saveView uses for
		// view.xml.
		FileIO.writeUTF8File(AppData.getInstance().getAppConfigDir() + "/" + system + "/" + module, name, html.toString());
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		// & goes first so that the ampersands of entities added by the later replacements are not
		// turned into &amp;amp;.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}

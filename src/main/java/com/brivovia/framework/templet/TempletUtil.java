package com.brivovia.framework.templet;

public class TempletUtil {
	public TempletUtil(String system, String module, String templet, String html5) { }
	public void createHtmlTemplet(String style) throws Exception { }
	public void writeHtml(String name) throws Exception { }
}

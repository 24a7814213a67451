package com.brivovia.framework.templet;

import com.brivovia.framework.model.view.*;

public class HtmlJspUtil {
	public static String translateJSP(String system, String module, String content, PageModel page, TempletModel templet, ControllerModel[] controllers, boolean html5) throws Exception { return null; }
}

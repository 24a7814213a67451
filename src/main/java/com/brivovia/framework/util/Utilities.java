package com.brivovia.framework.util;

import com.brivovia.framework.model.view.*;

public class Utilities {
	public static String formatCode(String code) { return code; }
	public static PageModel getPageByAction(ViewModel view, String action) { return null; }
	public static java.util.HashMap<String, RightModel> getRight(ViewModel view, String action) { return null; }
	public static ControllerModel getController(ViewModel view, String action) { return null; }
	public static ControllerModel getController(ControllerModel[] ctls, String action) { return null; }
	public static FieldModel[] getGridFields(PageModel page) { return null; }
	public static LayoutModel getLayout(String system, String module, String code) { return null; }
	public static void saveView(ViewModel view, String system, String module) throws Exception { }
}

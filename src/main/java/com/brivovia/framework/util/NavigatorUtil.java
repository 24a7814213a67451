/*
 * Brings the navigator's systems in line with AppData's system list and saves the result as
 * navigator.xml. Entries for systems still listed keep their old order. Each new system then gets
 * an entry appended, and the rebuilt array replaces the old one before saving.
 */
package com.brivovia.framework.util;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.AppItemModel;
import com.brivovia.framework.model.ItemModel;
import com.brivovia.framework.model.NavigatorModel;

import java.util.ArrayList;

/**
 * <p>Description: 导航器</p>
 */
public class NavigatorUtil {

	/**
	 * 功能: 使导航器的系统与系统列表一致（新系统增加项目，删除的系统去掉项目），并保存navigator.xml
	 */
	public static void refresh() throws Exception {
		AppData data = AppData.getInstance();
		NavigatorModel nav = data.getNavigator();
		// With no navigator loaded yet, a new one is created and registered, so the sync starts
		// from an empty list.
		if (nav == null) {
			nav = new NavigatorModel();
			data.setNavigator(nav);
		}
		ItemModel[] items = data.getSystemsList();
		ArrayList<AppItemModel> list = new ArrayList<AppItemModel>();
		// 已有的项目保持导航器中的顺序，去掉已删除系统的项目
		for (int n = 0; nav.getSystems() != null && n < nav.getSystems().length; n++) {
			for (int i = 0; items != null && i < items.length; i++) {
				// Navigator entries are matched by code against the system item's name, and a
				// navigator code that appears twice is kept twice.
				if (nav.getSystems()[n].getCode().equals(items[i].getName())) {
					list.add(nav.getSystems()[n]);
					break;
				}
			}
		}
		// 新系统的项目加在最后
		for (int i = 0; items != null && i < items.length; i++) {
			AppItemModel sys = null;
			for (int n = 0; n < list.size(); n++) {
				if (list.get(n).getCode().equals(items[i].getName())) {
					sys = list.get(n);
					break;
				}
			}
			// An unlisted system gets a new entry whose code is the item's name and whose display
			// name is its value.
			if (sys == null) {
				sys = new AppItemModel();
				sys.setCode(items[i].getName());
				sys.setName(items[i].getValue());
				list.add(sys);
			}
		}
		// If the system list is null, the navigator gets a zero-length array rather than null.
		AppItemModel[] systems = new AppItemModel[list.size()];
		list.toArray(systems);
		nav.setSystems(systems);
		XmlSerializer.getInstance().toXMLFile(nav, data.getAppConfigDir() + "/navigator.xml");
	}
}

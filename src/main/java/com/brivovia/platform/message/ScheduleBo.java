/*
 * Keeps schedule plans in the shared map held by AppData and mirrors each change to one XML file
 * per plan under WEB-INF/config/_schedule. Reads come only from the map. Saves and updates put the
 * plan into the map and then write its file, and deletes remove the map entry and then the file.
 * Each code's path is built and checked by schedulePath before the map is touched for that code,
 * so a rejected code leaves both the map and the disk as they were.
 */
package com.brivovia.platform.message;

import com.brivovia.commons.FileIO;
import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.ScheduleModel;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ScheduleBo {

	/**
	 * 取所有调度计划对象
	 * 
	 * @return 调度计划对象数组
	 * 
	 * @throws Exception
	 */

	public ScheduleModel[] getSchedules() throws Exception {

		LinkedHashMap<String, ScheduleModel> map = AppData.getInstance()
				.getSchedules();
		// Returns null, not an empty array, when no plans are loaded, so callers must check for
		// null.
		if (map == null || map.size() == 0) {
			return null;
		}

		ScheduleModel[] schedules = new ScheduleModel[map.size()];

		int i = 0;

		// The map is a LinkedHashMap, so the array keeps the order in which plans were put into
		// it.
		for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			ScheduleModel schedule = (ScheduleModel) map.get(key);
			schedules[i] = schedule;
			i++;
		}

		return schedules;
	}

	/**
	 * 取调度计划对象
	 * 
	 * @param code
	 *            计划号
	 * 
	 * @return 调度计划对象
	 * 
	 * @throws Exception
	 */

	public ScheduleModel getSchedule(String code) throws Exception {

		LinkedHashMap<String, ScheduleModel> map = AppData.getInstance()
				.getSchedules();
		if (map == null || map.size() == 0) {
			return null;
		}

		return map.get(code);
	}

	/**
	 * 保存调度计划对象
	 * 
	 * @param schedule
	 *            调度计划对象
	 * 
	 * @throws Exception
	 */

	public void saveSchedule(ScheduleModel schedule) throws Exception {

		// The code is lowercased before it is used as map key and file name, so saving "Daily" and
		// "daily" hits the same entry and file.
		schedule.setCode(schedule.getCode().toLowerCase());

		LinkedHashMap<String, ScheduleModel> map = AppData.getInstance()
				.getSchedules();
		String path = schedulePath(schedule.getCode());

		map.put(schedule.getCode(), schedule);

		XmlSerializer.getInstance().toXMLFile(schedule, path);

	}

	/**
	 * 更新调度计划对象
	 * 
	 * @param schedule
	 *            调度计划对象
	 * 
	 * @throws Exception
	 */

	public void updateSchedule(ScheduleModel schedule) throws Exception {

		LinkedHashMap<String, ScheduleModel> map = AppData.getInstance()
				.getSchedules();
		String path = schedulePath(schedule.getCode());

		map.put(schedule.getCode(), schedule);

		XmlSerializer.getInstance().toXMLFile(schedule, path);

	}

	/**
	 * 删除调度计划对象
	 * 
	 * @param selected
	 *            被选择的计划号数组
	 * 
	 * @throws Exception
	 */

	public void deleteSchedules(String[] selected) throws Exception {

		LinkedHashMap<String, ScheduleModel> map = AppData.getInstance()
				.getSchedules();
		if (map == null || map.size() == 0) {
			return;
		}

		// Codes are handled one at a time, so a code that fails the path check throws after
		// earlier codes in the array are already removed.
		for (int i = 0; i < selected.length; i++) {
			String path = schedulePath(selected[i]);

			map.remove(selected[i]);

			FileIO.delFile(path);
		}


	}

	private static String schedulePath(String code) throws Exception {
		String dir = AppData.getInstance().getSystemPath()
				+ "WEB-INF/config/_schedule/";
		String path = dir + code + ".xml";
		// Canonical forms resolve ".." and links, so a code such as "../x", or one with a
		// separator that lands in a subfolder, gives a parent other than the schedule directory
		// and is rejected.
		File base = new File(dir).getCanonicalFile();
		File file = new File(path).getCanonicalFile();
		if (!base.equals(file.getParentFile()))
			throw new Exception("计划号不合法！");
		return path;
	}

}

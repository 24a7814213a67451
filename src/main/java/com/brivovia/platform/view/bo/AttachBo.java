/*
 * Manages attachment definitions stored as one array in attachment.xml in the application config
 * directory. listAttachs reads that file directly, while the other methods start from the array
 * AppData holds. Adding and deleting build a new array, write the whole file and then call
 * AppData.reloadAttachs. updateAttach replaces the entry in the array taken from AppData and
 * writes the file without that reload.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.commons.XmlSerializer;
import com.brivovia.framework.AppData;
import com.brivovia.framework.model.AttachmentModel;
import com.brivovia.framework.util.Utilities;

import java.util.ArrayList;

public class AttachBo {

	/**
	 * 取系统的所有附件
	 * 
	 * @return 附件数组
	 * @throws Exception
	 */

	public AttachmentModel[] listAttachs() throws Exception {

		String path = AppData.getInstance().getAppConfigDir()
				+ "/attachment.xml";

		// Reads and deserializes the file on every call instead of using the array held by
		// AppData.
		return (AttachmentModel[]) XmlSerializer.getInstance().fromXMLFile(
				path);
	}

	/**
	 * 增加一个附件定义
	 * 
	 * @param attach
	 *            附件对象
	 * @throws Exception
	 */

	public void addAttach(AttachmentModel attach) throws Exception {

		// The code is normalised first, so the duplicate check compares formatted codes.
		attach.setCode(Utilities.formatCode(attach.getCode()));

		AttachmentModel[] attachs = AppData.getInstance().getAttachs();
		String path = AppData.getInstance().getAppConfigDir()
				+ "/attachment.xml";

		// 重复判断

		ArrayList<AttachmentModel> list = new ArrayList<AttachmentModel>();

		// A duplicate code throws before the file is written. Otherwise existing definitions keep
		// their order and the new one is appended last.
		for (int i = 0; attachs != null && i < attachs.length; i++) {
			if (attachs[i].getCode().equals(attach.getCode()))
				throw new Exception("附件定义号已经存在!");

			list.add(attachs[i]);

		}

		list.add(attach);

		// 保存

		attachs = new AttachmentModel[list.size()];
		list.toArray(attachs);

		XmlSerializer.getInstance().toXMLFile(attachs, path);

		// 重新装入XML

		AppData.getInstance().reloadAttachs();
	}

	/**
	 * 删除选定的附件定义
	 * 
	 * @param selected
	 *            被选择的附件定义号数组
	 * @throws Exception
	 */

	public void deleteAttachs(String[] selected) throws Exception {

		String path = AppData.getInstance().getAppConfigDir()
				+ "/attachment.xml";
		AttachmentModel[] attachs = AppData.getInstance().getAttachs();

		// With nothing loaded there is nothing to delete, and the file is left untouched.
		if (attachs == null)
			return;

		// 数组缓冲

		ArrayList<AttachmentModel> list = new ArrayList<AttachmentModel>();

		for (int i = 0; i < attachs.length; i++) {

			boolean bDel = false;

			// 判断是否可以删除

			for (int n = 0; n < selected.length; n++) {
				if (attachs[i].getCode().equals(selected[n])) {
					bDel = true;
					break;
				}
			}

			// Unselected definitions are kept in order. If every definition is selected, an empty
			// array is written.
			if (!bDel)
				list.add(attachs[i]);
		}

		// 保存

		attachs = new AttachmentModel[list.size()];
		list.toArray(attachs);

		XmlSerializer.getInstance().toXMLFile(attachs, path);

		// 重新装入XML

		AppData.getInstance().reloadAttachs();
	}

	/**
	 * 取出一个系统的某附件定义对象
	 * 
	 * @param code
	 *            附件定义号
	 * @return 附件定义对象
	 * @throws Exception
	 */

	public AttachmentModel getAttach(String code) throws Exception {

		AttachmentModel[] attachs = AppData.getInstance().getAttachs();
		if (attachs == null)
			return null;

		for (int i = 0; i < attachs.length; i++) {
			if (attachs[i].getCode().equals(code))
				return attachs[i];
		}

		return null;
	}

	/**
	 * 更新一个附件定义
	 * 
	 * @param attach
	 *            附件定义对象
	 * @throws Exception
	 */

	public void updateAttach(AttachmentModel attach) throws Exception {

		AttachmentModel[] attachs = AppData.getInstance().getAttachs();
		String path = AppData.getInstance().getAppConfigDir()
				+ "/attachment.xml";

		if (attachs == null)
			return;

		// Only the first entry with a matching code is replaced. If none matches, the file is
		// rewritten with the same content.
		for (int i = 0; i < attachs.length; i++) {
			if (attachs[i].getCode().equals(attach.getCode())) {
				attachs[i] = attach;
				break;
			}
		}

		XmlSerializer.getInstance().toXMLFile(attachs, path);

	}

}

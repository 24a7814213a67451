/*
 * Reads and writes config.xml with the JDK DOM, XPath and transformer APIs. load is the shared
 * entry point: it parses the file when it exists or starts an empty document with a config root.
 * Readers therefore get null or an empty map for a missing file, and writeXML can create the file.
 * writeXML rewrites only the systems block and keeps every other element.
 */
package com.brivovia.framework.xml;

import com.brivovia.framework.model.ItemModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

/**
 * <p>Description: 系统配置文件config.xml。格式：</p>
 * <pre>
 * &lt;config&gt;
 *   &lt;systems&gt;&lt;system name="ou" value="组织建模" comment=""/&gt;&lt;/systems&gt;
 *   &lt;section name="SYSTEM"&gt;
 *     &lt;item name="packages"&gt;&lt;row&gt;&lt;col&gt;com.brivovia...&lt;/col&gt;&lt;/row&gt;&lt;/item&gt;
 *   &lt;/section&gt;
 * &lt;/config&gt;
 * </pre>
 */
public class SystemXml {

	private static Document load(String file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// isFile is false for a missing path or a directory, and both fall through to a new empty
		// document instead of an error.
		if (new File(file).isFile()) {
			return factory.newDocumentBuilder().parse(new File(file));
		}
		Document doc = factory.newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("config"));
		return doc;
	}

	/**
	 * 功能: 读取系统列表
	 * @return 系统数组，没有时返回null
	 */
	public static ItemModel[] readSystems(String file) throws Exception {
		// getElementsByTagName searches the whole tree in document order, so system elements
		// anywhere are read, not only those under systems.
		NodeList list = load(file).getElementsByTagName("system");
		if (list.getLength() == 0) {
			return null;
		}
		ItemModel[] items = new ItemModel[list.getLength()];
		for (int i = 0; i < items.length; i++) {
			Element e = (Element) list.item(i);
			items[i] = new ItemModel();
			// Per DOM, getAttribute returns an empty string for a missing attribute, so name,
			// value and comment are never null here.
			items[i].setName(e.getAttribute("name"));
			items[i].setValue(e.getAttribute("value"));
			items[i].setComment(e.getAttribute("comment"));
		}
		return items;
	}

	/**
	 * 功能: 读取各节的设置项
	 * @return “节名/项名”到行列数组的映射
	 */
	public static HashMap<String, String[][]> readConfigItems(String file) throws Exception {
		HashMap<String, String[][]> map = new HashMap<String, String[][]>();
		NodeList sections = load(file).getElementsByTagName("section");
		for (int i = 0; i < sections.getLength(); i++) {
			Element section = (Element) sections.item(i);
			// Descendant searches are used here too, so an item nested deeper inside a section
			// still counts.
			NodeList items = section.getElementsByTagName("item");
			for (int n = 0; n < items.getLength(); n++) {
				Element item = (Element) items.item(n);
				NodeList rows = item.getElementsByTagName("row");
				ArrayList<String[]> list = new ArrayList<String[]>();
				for (int r = 0; r < rows.getLength(); r++) {
					NodeList cols = ((Element) rows.item(r)).getElementsByTagName("col");
					String[] row = new String[cols.getLength()];
					for (int c = 0; c < row.length; c++) {
						row[c] = cols.item(c).getTextContent().trim();
					}
					list.add(row);
				}
				// An item without rows is left out of the map, so callers find no key instead of
				// an empty array.
				if (list.size() > 0) {
					// Keys join section and item names with a slash; in the documented format the
					// packages item of SYSTEM becomes "SYSTEM/packages" with one row of one
					// column. A later item with the same key replaces an earlier one.
					map.put(section.getAttribute("name") + "/" + item.getAttribute("name"), list.toArray(new String[0][]));
				}
			}
		}
		return map;
	}

	/**
	 * 功能: 把系统列表写入config.xml，保留其中的其它设置
	 * @param items 系统数组
	 * @param file config.xml路径
	 */
	public static void writeXML(ItemModel[] items, String file) throws Exception {
		Document doc = load(file);
		// 去掉旧的空白文本，免得每次写入时再缩进一遍
		NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//text()[normalize-space()='']", doc, XPathConstants.NODESET);
		// Only whitespace-only text nodes are selected, so text with any visible character, such
		// as col values, survives.
		for (int i = 0; i < blanks.getLength(); i++) {
			blanks.item(i).getParentNode().removeChild(blanks.item(i));
		}
		Element root = doc.getDocumentElement();
		NodeList old = root.getElementsByTagName("systems");
		// The list is live, and removing from the end keeps the remaining indexes valid. Since
		// removeChild is called on root, each systems element is expected to be a direct child of
		// config.
		for (int i = old.getLength() - 1; i >= 0; i--) {
			root.removeChild(old.item(i));
		}
		Element systems = doc.createElement("systems");
		// The new block goes first under the root, ahead of any section; in an empty document
		// firstChild is null and insertBefore appends.
		root.insertBefore(systems, root.getFirstChild());
		for (int i = 0; items != null && i < items.length; i++) {
			Element e = doc.createElement("system");
			e.setAttribute("name", items[i].getName());
			e.setAttribute("value", items[i].getValue());
			// A null comment is written as an empty attribute, which is what readSystems returns
			// for a missing one anyway.
			e.setAttribute("comment", items[i].getComment() == null ? "" : items[i].getComment());
			systems.appendChild(e);
		}
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		// Indenting adds fresh line breaks on output, which is why the old whitespace text was
		// removed first.
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		// The result overwrites the same file that was loaded.
		t.transform(new DOMSource(doc), new StreamResult(new File(file)));
	}
}

/*
 * Checks DictionaryBo catalog handling and DictItemBo key/value items for system crm; the helpers
 * build a catalog whose name equals its id, and an item from a key and value.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.model.dict.CatalogModel;
import com.brivovia.framework.model.dict.ItemModel;
import com.brivovia.framework.model.tree.NodeModel;
import org.junit.jupiter.api.Test;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class DictionaryBoTest {
	DictionaryBo bo = new DictionaryBo();
	DictItemBo items = new DictItemBo();

	static CatalogModel catalog(String id, String type) {
		CatalogModel c = new CatalogModel();
		c.setId(id);
		c.setName(id);
		c.setType(type);
		return c;
	}

	static ItemModel item(String key, String value) {
		ItemModel i = new ItemModel();
		i.setKey(key);
		i.setValue(value);
		return i;
	}

	@Test
	void catalogsAndTree() throws Exception {
		start();
		NodeModel tree = bo.getSystemDictTree();
		// The system tree already has five fixed groups before any catalog exists, while the
		// catalog list is still null.
		assertEquals("组织建模,开发平台,流程建模,门户,CRM", keys(tree.getNodes(), NodeModel::getTitle));
		assertNull(bo.listCatalogs(S));
		// The space is stripped, so this catalog is stored as sex and the later add of sex
		// clashes.
		bo.addCatalog(S, catalog("se x", "KEYVALUE"));
		bo.addCatalog(S, catalog("sql", "SQL"));
		assertThrows(Exception.class, () -> bo.addCatalog(S, catalog("sex", "SQL")));
		// A system path that climbs out of the config tree is refused.
		assertThrows(Exception.class, () -> bo.addCatalog("../..", catalog("y", "SQL")));
		bo.updateCatalog(S, catalog("sql", "SCRIPT"));
		assertEquals("SCRIPT", bo.getCatalog(S, "sql").getType());
		// Catalogs keep insertion order, and the update changed only the type.
		assertEquals("KEYVALUE,SCRIPT", keys(bo.listCatalogs(S), CatalogModel::getType));
		bo.deleteCatalog(S, new String[] { "sql" });
		assertEquals("sex", keys(bo.listCatalogs(S), CatalogModel::getId));
		assertThrows(Exception.class, () -> bo.getCatalog(S, "sql"));
	}

	@Test
	void itemsOfKeyValueCatalog() throws Exception {
		start();
		bo.addCatalog(S, catalog("sex", "KEYVALUE"));
		bo.addCatalog(S, catalog("sql", "SQL"));
		items.addItem(S, "sex", item("m", "Male"));
		items.addItem(S, "sex", item("f", "Female"));
		assertThrows(Exception.class, () -> items.addItem(S, "sex", item("m", "dup")));
		items.updateItem(S, "sex", item("f", "F"));
		assertEquals("F", items.getItem(S, "sex", "f").getValue());
		// A missing key returns null rather than throwing.
		assertNull(items.getItem(S, "sex", "x"));
		assertEquals("m,f", keys(bo.listCatalogs(S)[0].getItems(), ItemModel::getKey));
		// Only KEYVALUE catalogs hold items, so listing those of an SQL catalog throws.
		assertThrows(Exception.class, () -> items.listItems(S, "sql"));
		items.deleteItems(S, "sex", new String[] { "m", "f" });
		// Deleting every item leaves null, both from listItems and on the catalog itself.
		assertNull(items.listItems(S, "sex"));
		assertNull(bo.listCatalogs(S)[0].getItems());
	}
}

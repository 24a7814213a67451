/*
 * Runs TreeBo over the Fixture system S and module M: adding trees, setting node and next-node
 * definitions, updating, listing from disk and deleting. Codes are normalised, as "T 1" is later
 * addressed as "t1" and another "t1" clashes with it. A system or module given as a
 * parent-directory step is refused.
 */
package com.brivovia.platform.view.bo;

import com.brivovia.framework.model.tree.ItemDefineModel;
import com.brivovia.framework.model.tree.TreeModel;
import org.junit.jupiter.api.Test;

import static com.brivovia.platform.view.bo.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class TreeBoTest {
	TreeBo bo = new TreeBo();

	static TreeModel tree(String code, String name) {
		TreeModel t = new TreeModel();
		t.setCode(code);
		t.setName(name);
		return t;
	}

	@Test
	void treesAndNodeDefinitions() throws Exception {
		start();
		bo.addTree(S, M, tree("T 1", "one"));
		bo.addTree(S, M, tree("t2", "two"));
		assertThrows(Exception.class, () -> bo.addTree(S, M, tree("t1", "dup")));
		bo.updateNodesDefine(S, M, "t1", new ItemDefineModel());
		bo.updateNextNodeDefine(S, M, "t1", new ItemDefineModel());
		// Renaming keeps the definitions set above, as the listing below confirms.
		bo.updateTree(S, M, tree("t1", "renamed"));
		TreeModel t = bo.getTree(S, M, "t1");
		assertEquals("renamed", t.getName());
		// getNodesDefine returns the very object the tree from getTree holds.
		assertSame(t.getNodes(), bo.getNodesDefine(S, M, "t1"));
		assertNotNull(bo.getNextNodeDefine(S, M, "t1"));
		TreeModel[] disk = bo.listTrees(S, M);
		assertEquals("t1,t2", keys(disk, TreeModel::getCode));
		assertEquals("renamed", disk[0].getName());
		assertNotNull(disk[0].getNodes());
		assertNotNull(disk[0].getNextNode());
		bo.deleteTrees(S, M, new String[] { "t1" });
		assertEquals("t2", keys(bo.listTrees(S, M), TreeModel::getCode));
		assertNull(bo.getTree(S, M, "t1"));
		// Once the tree is deleted, asking for its node definition throws instead of returning
		// null.
		assertThrows(Exception.class, () -> bo.getNodesDefine(S, M, "t1"));
		assertThrows(Exception.class, () -> bo.listTrees("..", ".."));
	}
}

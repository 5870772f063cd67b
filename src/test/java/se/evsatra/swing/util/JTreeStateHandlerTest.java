/*
 * Tests JTreeStateHandler saving a JTree's expanded nodes and selection and restoring them: in the
 * same model, for a saved subtree only, and by user object after the model has been replaced.
 * tree() builds the same small tree each time, and path() turns child indexes into a TreePath.
 */
package se.evsatra.swing.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class JTreeStateHandlerTest {

	/** R: A (A1 (A1x), A2), B (B1); user objects aren't Strings, their toString is the name */
	private static DefaultMutableTreeNode tree() {
		DefaultMutableTreeNode r = node("R");
		DefaultMutableTreeNode a = node("A");
		DefaultMutableTreeNode a1 = node("A1");
		DefaultMutableTreeNode b = node("B");
		r.add(a);
		r.add(b);
		a.add(a1);
		a.add(node("A2"));
		a1.add(node("A1x"));
		b.add(node("B1"));
		return r;
	}

	private static DefaultMutableTreeNode node(String name) {
		// StringBuilder compares by identity, so the nodes of a rebuilt tree never equal the old
		// ones; only their text matches.
		return new DefaultMutableTreeNode(new StringBuilder(name));
	}

	/**
	 * Follows one child index per level from the root, e.g. (0, 1) gives R/A/A2.
	 */
	private static TreePath path(DefaultMutableTreeNode root, int... index) {
		DefaultMutableTreeNode n = root;
		for (int i : index)
			n = (DefaultMutableTreeNode) n.getChildAt(i);
		return new TreePath(n.getPath());
	}

	@Test
	public void restoresExpansionAndSelection() {
		DefaultMutableTreeNode root = tree();
		JTree tree = new JTree(root);
		JTreeStateHandler handler = new JTreeStateHandler(tree, true);
		tree.expandPath(path(root, 0));
		tree.setSelectionPath(path(root, 0, 1));
		handler.save();

		// Changes expansion and selection after saving so restore has to undo each change.
		tree.collapsePath(path(root, 0));
		tree.expandPath(path(root, 1));
		tree.clearSelection();
		handler.restore();
		assertTrue(tree.isExpanded(path(root, 0)));
		// B was collapsed at save time, so restore collapses it again.
		assertFalse(tree.isExpanded(path(root, 1)));
		assertSame(root.getChildAt(0).getChildAt(1), tree.getSelectionPath().getLastPathComponent());
	}

	@Test
	public void restoreOfSubtreeClosesNodesOpenedSince() {
		DefaultMutableTreeNode root = tree();
		JTree tree = new JTree(root);
		JTreeStateHandler handler = new JTreeStateHandler(tree, false);
		tree.expandPath(path(root, 0));
		// Saves the state below A only, while A is expanded and A1 collapsed.
		handler.save((DefaultMutableTreeNode) root.getChildAt(0));

		tree.expandPath(path(root, 0, 0));
		handler.restore();
		assertTrue(tree.isExpanded(path(root, 0)));
		// A1 was expanded after the save, so restore collapses it.
		assertFalse(tree.isExpanded(path(root, 0, 0)));
	}

	@Test
	public void restoreByUserObjectFollowsRebuiltModel() {
		JTree tree = new JTree(tree());
		JTreeStateHandler handler = new JTreeStateHandler(tree, true);
		DefaultMutableTreeNode oldRoot = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Expanding A1 also expands its ancestor A.
		tree.expandPath(path(oldRoot, 0, 0));
		tree.expandPath(path(oldRoot, 1));
		tree.setSelectionPath(path(oldRoot, 0, 0, 0));
		handler.save();

		DefaultMutableTreeNode root = tree();
		// The new model holds fresh nodes, so the saved paths no longer lead to any node in the
		// tree.
		tree.setModel(new DefaultTreeModel(root));
		handler.restoreByUserObject();
		assertTrue(tree.isExpanded(path(root, 0, 0)));
		assertTrue(tree.isExpanded(path(root, 1)));
		// Selection moves to the new A1x node, matched through the text of the user objects.
		assertSame(root.getChildAt(0).getChildAt(0).getChildAt(0),
			tree.getSelectionPath().getLastPathComponent());
	}
}

package se.evsatra.swing.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * JTreeStateHandler, handles state (node selection/expansion) for a given JTree.
 */

public class JTreeStateHandler {
	private JTree tree;

	private DefaultMutableTreeNode startNode;
	private boolean saveSelection;
	private TreePath[] savedSelectionPaths;
	private List<TreePath> expandedPaths = new ArrayList<TreePath>();
	/**
	 * Holds TreePath.toString() strings, so two paths count as the same when their text matches,
	 * even if the node objects differ.
	 */
	private List<String> allExpandedPaths = new ArrayList<String>();

	private static final boolean DEBUG = false;

	private static final int DEFAULT = 0;
	private static final int BY_USER_OBJECT = 1;

	/**
	 * True only while expansion is being restored, so callers can tell restore-driven expansion
	 * events apart; it is cleared before the selection is restored.
	 */
	private boolean isRestoring = false;

	/**
	 * @param tree JTree to handle state for
	 * @param saveSelection true if you want to save selection state also
	 */
	public JTreeStateHandler(JTree tree, boolean saveSelection) {
		this.tree = tree;
		this.saveSelection = saveSelection;
	}

	/**
	 * Saves all expanded nodes from root.
	 */
	public void save() {
		// The model root must be a DefaultMutableTreeNode, or the cast throws.
		save((DefaultMutableTreeNode)(tree.getModel().getRoot()));
	}

	/**
	 * Saves all expanded nodes from startNode.
	 * @param startNode to save state from
	 */
	public void save( DefaultMutableTreeNode startNode ) {
		this.startNode = startNode;
		// Fresh lists on each save, so earlier saves do not accumulate.
		expandedPaths = new ArrayList<TreePath>();
		allExpandedPaths = new ArrayList<String>();
		if ( saveSelection ) {
			saveSelection();
		}
		saveExpandedState( startNode );
	}

	public void setSavedState(DefaultMutableTreeNode startNode, TreePath treePath, TreePath[] savedSelectionPaths) {
		this.startNode = startNode;
		// Appends to the current expandedPaths instead of replacing it, while the string baseline
		// is cleared.
		expandedPaths.add(treePath);
		this.savedSelectionPaths = savedSelectionPaths;
		allExpandedPaths = new ArrayList<String>();
	}

	/**
	 * Restores saved state.
	 */
	public void restore() {
		doRestore( DEFAULT );
	}

	/**
	 * Restores saved state using the user object as lookup, NOT the TreePath.
	 */
	public void restoreByUserObject() {
		doRestore(BY_USER_OBJECT);
	}

	private void doRestore(int type) {
		isRestoring = true;
		if (type == DEFAULT) {
			restoreExpandedState(startNode , false);
		} else if (type == BY_USER_OBJECT) {
			restoreExpandedState(startNode, true);
		}
		isRestoring = false;
		if (saveSelection) {
			if (type == DEFAULT) {
				restoreSelections();
			} else if (type == BY_USER_OBJECT) {
				restoreSelectionsByUserObject();
			}
		}
	}

	public boolean isRestoring() {
		return isRestoring;
	}

	private void saveExpandedState(DefaultMutableTreeNode startNode) {
		TreePath startPath = new TreePath(startNode.getPath());
		debug("saveExpandedState", startPath);
		// getExpandedDescendants returns null when startPath is not expanded; the null check
		// leaves expandedPaths empty in that case.
		Enumeration enumer = tree.getExpandedDescendants(startPath);
		while (enumer != null && enumer.hasMoreElements()) {
			TreePath path = (TreePath) enumer.nextElement();
			debug("Save", path);
			expandedPaths.add(path);
		}
	}

	/**
	 * Performs the actual restore of expanded state.
	 * @param rootNode root node
	 * @param byUserObject flag indicating how we're gonna do the restore.
	 */
	private void restoreExpandedState(DefaultMutableTreeNode rootNode, boolean byUserObject) {
		// With no start node saved, restore does nothing.
		if (rootNode==null) {
			return;
		}
		// First: COLLAPSE ALL EXPANDED ALREADY
		collapseAll( tree , new TreePath( rootNode.getPath() ) );

		// NOW: EXPAND THE SAVED PATHS
		// We start by expanding all parents of the root node.
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) rootNode.getParent();
		// Ancestors are always expanded by user-object lookup, whatever byUserObject says, so the
		// start node becomes reachable.
		while (parentNode != null) {
			TreeNode[] treeNode = parentNode.getPath();
			TreePath path = new TreePath(treeNode);
			debug("Restore (parent)", path);
			expandByUserObject( tree , path );

			parentNode = (DefaultMutableTreeNode) parentNode.getParent();
		}
		for (TreePath path : expandedPaths) {
			debug("Restore", path);
			if (byUserObject) {
				expandByUserObject(tree, path);
			} else {
				// TreePath equality relies on the node objects' equals; when nodes have been
				// recreated, restoreByUserObject matches by name instead.
				tree.expandPath(path);
			}
		}
	}

	/**
	 * Mimics JTree.ExpandPath but uses User Object lookup.
	 * @param tree JTree to process
	 * @param path TreePath to find paths for
	 * @return the expanded/selected node
	 */
	private DefaultMutableTreeNode expandByUserObject(JTree tree, TreePath path) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) (tree.getModel().getRoot());

		// Walk the path one level at a time, starting at the root.
		for ( int i=0; i < path.getPathCount(); i++ ) {
			// Example: for path [Root, A, B], the root must be named Root, then the child A of it,
			// then the child B of A; at each level the first name match wins, and a miss returns
			// null.
			String nodeName = path.getPathComponent( i ).toString();
			if (node == null) {
				// Whops
				return null;
			}
			// We treat each node has unique for one tree level, since we are not really sure the path
			// really points out a unique path.
			node = expandByUserObject( tree , node , nodeName );
		}
		return node;
	}

	private DefaultMutableTreeNode expandByUserObject( JTree tree , DefaultMutableTreeNode node , String nodeName ) {
		// The node and its children below are compared through toString, as the path was saved.
		if ( node.getUserObject().toString().equals( nodeName ) ) {
			// Ok
			tree.expandPath( new TreePath(node.getPath()) );
			return node;
		}
		// Not this node so look at children
		TreeModel model = tree.getModel();
		int childCount = model.getChildCount(node);
		for (int i=0; i< childCount; i++) {
			// Assumes the model's children are this node's own children, as with DefaultTreeModel.
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
			String childNodeName = childNode.getUserObject().toString();
			if (childNodeName.equals(nodeName)) {
				tree.expandPath( new TreePath(childNode.getPath()) );
				return childNode;
			}
		}
		return null;
	}

	/**
	 * Collapses all nodes in a JTree.
	 * @param tree JTree to process
	 * @param parent root node
	 */
	private void collapseAll(JTree tree, TreePath parent) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)(parent.getLastPathComponent());
		if (node.getChildCount() >= 0) {
			Enumeration e = node.children();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				collapseAll(tree, path);
			}
		}
		// Children are collapsed before their parent.
		tree.collapsePath(parent);
	}

	private void saveSelection() {
		savedSelectionPaths = tree.getSelectionPaths();
	}

	private void restoreSelections()  {
		tree.setSelectionPaths(savedSelectionPaths);
	}

	/**
	 * Restores a selection that was's saved based on TreePath String comparison.
	 */
	public void restoreSelectionsByUserObject() {
		// getSelectionPaths returns null when nothing is selected; only the first saved selection
		// path is restored.
		if (savedSelectionPaths==null || savedSelectionPaths[0]==null) {
			return;
		}
		String thePath = savedSelectionPaths[0].toString();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Breadth-first under the tree's current root, comparing string forms such as
		// "[Root, A, B]"; the first match is selected.
		Enumeration e = root.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			TreePath thatTreePath = new TreePath(node.getPath());
			String thatPath = thatTreePath.toString();
			if (thePath.equals(thatPath)) {
				tree.setSelectionPath(thatTreePath);
				final int row = tree.getRowForPath(thatTreePath);
				// The scroll is deferred to a later event-queue turn so that it runs after the
				// pending selection changes are processed.
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						tree.scrollRowToVisible(row);
					}
				});
				break;
			} else {
				continue;
			}
		}
	}

	public List getExpandedPaths() {
		return expandedPaths;
	}

	/**
	 * Baseline for getNewExpandedPaths: each saved expanded path plus its direct children, stored
	 * as strings.
	 */
	public void saveAllExpandedPaths() {
		allExpandedPaths = new ArrayList<String>();
		for (TreePath path : expandedPaths) {
			DefaultMutableTreeNode descendant = (DefaultMutableTreeNode) path.getLastPathComponent();
			allExpandedPaths.add(path.toString());
			Enumeration e = descendant.children();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
				TreePath childPath = new TreePath(child.getPath());
				allExpandedPaths.add(childPath.toString());
			}
		}
	}

	/**
	 * Returns a list of all newly expanded paths (will be NONE if nothing new has been expanded)
	 * @param rootPath root path to start from.
	 * @return list of paths that contain nodes one level lower than the expanded nodes.
	 */
	public List<TreePath> getNewExpandedPaths(TreePath rootPath) {
		ArrayList<TreePath> newExpandedPaths = new ArrayList<TreePath>();
		Enumeration e = tree.getExpandedDescendants(rootPath);
		while (e != null && e.hasMoreElements()) {
			TreePath path = (TreePath) e.nextElement();
			DefaultMutableTreeNode descendant = (DefaultMutableTreeNode) path.getLastPathComponent();
			Enumeration e1 = descendant.children();
			while (e1.hasMoreElements()) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) e1.nextElement();
				TreePath childPath = new TreePath(child.getPath());
				// is this path new?
				if (!allExpandedPaths.contains(childPath.toString())) {
					newExpandedPaths.add(childPath);
				}
			}
		}
		return newExpandedPaths;
	}

	public void debug(String text, TreePath path) {
		if (DEBUG) {
			System.err.println(text + "->" + path);
		}
	}

	@SuppressWarnings("unused")
	private boolean containsPath(TreeModel data,TreePath path) {
		Object[] array = path.getPath();  // array starts with data.getRoot()
		Object parent = data.getRoot();
		if( parent == null || ! parent.equals(array[0]) ) return false;
		int len = array.length;
		outer:
		for(int i=1; i<len; i++) {
			int count = data.getChildCount(parent);
			for(int k=0; k<count; k++) {
				if( array[i].equals(data.getChild(parent,k)) ) {
					parent = array[i];
					continue outer;
				}
			}
			return false;
		}
		return true;
	}
}

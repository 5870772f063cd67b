/*
 * Saves and restores which nodes of a JTree below a start node are expanded, and optionally which
 * are selected, for trees built from DefaultMutableTreeNode. save records the expanded TreePaths,
 * and the selection if enabled. restore collapses that subtree and opens the start node's
 * ancestors. It then re-expands the saved paths, either directly or by matching each path
 * component's toString against the current nodes, and finally restores the selection. Matching by
 * text can find nodes again when the model holds new node objects with the same labels.
 * saveAllExpandedPaths and getNewExpandedPaths together report child paths that appeared since the
 * last snapshot.
 */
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

public class JTreeStateHandler {
    private JTree						tree;
    private DefaultMutableTreeNode 	startNode;
	private boolean						saveSelection;
	/**
	 * Filled when saveSelection is true or by setSavedState; restoreSelections passes it straight
	 * to setSelectionPaths, so null clears the selection.
	 */
	private TreePath[] 					savedSelectionPaths;
	/**
	 * TreePaths expanded under startNode at the last save, in the order getExpandedDescendants
	 * returned them.
	 */
	private List				expandedPaths = new ArrayList();
	/**
	 * Text forms (TreePath.toString) of the saved expanded paths and their direct children, built
	 * by saveAllExpandedPaths and read by getNewExpandedPaths.
	 */
	private List				allExpandedPaths = new ArrayList();

	private static final boolean 		DEBUG = false;

    private static final int 			DEFAULT = 0; 
    private static final int 			BY_USER_OBJECT = 1; 
    
    
	/**
	 * True only while doRestore is expanding paths; it is cleared before the selection is
	 * restored.
	 */
	private boolean				isRestoring = false;
	
	
	public JTreeStateHandler(JTree jTree, boolean saveSelect) {
		super();
		tree = jTree;
		saveSelection = saveSelect;
    	}


	public void save() {
		save((DefaultMutableTreeNode)tree.getModel().getRoot());
	}

	
	/**
	 * Both lists are replaced, so each save starts a fresh snapshot; the selection is read before
	 * the expansion walk.
	 */
	public void save(DefaultMutableTreeNode startNode) {
		
		this.startNode = startNode;
		
		expandedPaths = new ArrayList();
		allExpandedPaths = new ArrayList();
		
		if (saveSelection)saveSelection();
		
		saveExpandedState(startNode);
	}
	
	
	/**
	 * Unlike save, this appends startPath to the existing expandedPaths instead of replacing the
	 * list, and it empties allExpandedPaths.
	 */
	public void setSavedState(DefaultMutableTreeNode startNode, TreePath startPath, TreePath[]selectPaths) {
		
		this.startNode = startNode;
		this.expandedPaths.add(startPath);
		this.savedSelectionPaths = selectPaths;
		
		allExpandedPaths = new ArrayList();
	}
	
   

	public void restore() {
		doRestore(DEFAULT);
	}
	

	public void restoreByUserObject() {
		doRestore(BY_USER_OBJECT);
	}
	
	/**
	 * A restoreType other than DEFAULT or BY_USER_OBJECT expands nothing and restores no
	 * selection, though isRestoring is still toggled.
	 */
	private void doRestore(int restoreType) {
		
		isRestoring = true;
		
		if (restoreType==DEFAULT) {
			restoreExpandedState(startNode, false);
		}
		else if (restoreType==BY_USER_OBJECT) {
			restoreExpandedState(startNode, true);
		}
		
		isRestoring = false;
		
		if (saveSelection) {
			if (restoreType==DEFAULT)restoreSelections();
			else if (restoreType==BY_USER_OBJECT)restoreSelectionsByUserObject();
		}
	}
	
	
	
	public boolean isRestoring() {
		return isRestoring;
	}
	

	
	
	
	
	
	/**
	 * getExpandedDescendants returns null when rootPath is not expanded, and the loop treats that
	 * as nothing to save.
	 */
	private void saveExpandedState(DefaultMutableTreeNode startNode) {
		
		TreePath rootPath = new TreePath(startNode.getPath());
		
		debug("saveExpandedState", rootPath);
		
		Enumeration expPaths = tree.getExpandedDescendants(rootPath);
		
		while (expPaths != null && expPaths.hasMoreElements()) {
			TreePath path = (TreePath)expPaths.nextElement();
			debug("Save", path);
			expandedPaths.add(path);
		}
	}

	

	
	
	
	
	
	
	/**
	 * Collapses the whole subtree, opens each ancestor of startNode from the nearest upward, then
	 * expands each saved path. A null startNode, as before any save, does nothing.
	 */
	private void restoreExpandedState(DefaultMutableTreeNode startNode, boolean byUserObject) {
		
		if (startNode == null)return;
		
		TreePath rootPath = new TreePath(startNode.getPath());
		collapseAll(tree, rootPath);
		

		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) startNode.getParent();
		while (parent != null) {

			TreeNode[] nodes = parent.getPath();
			TreePath parentPath = new TreePath(nodes);
			
			debug("Restore (parent)", parentPath);
			// Ancestors are expanded by text even when byUserObject is false.
			expandByUserObject(tree, parentPath);
			
			parent = (DefaultMutableTreeNode) parent.getParent();
		}
		
		
		Iterator itr = expandedPaths.iterator();
		while (itr.hasNext()) {

			TreePath path = (TreePath)itr.next();
			
			debug("Restore", path);
			
			if (byUserObject)expandByUserObject(tree, path);
			else tree.expandPath(path);
		}
	}

	
	
	
	/**
	 * Walks the path one component at a time from the model root, expanding each match. Example:
	 * for [Root, A, B], Root matches the root itself, then A is found among Root's children and B
	 * among A's. The result is the node for the last component, or null once any component has no
	 * match.
	 */
	private DefaultMutableTreeNode expandByUserObject(JTree tree, TreePath path) {
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getModel().getRoot();
			
		for (int i = 0; i < path.getPathCount(); i++) {
			
			String nodeName = path.getPathComponent(i).toString();

			if (node == null)return null;

			node = expandByUserObject(tree, node, nodeName);
		}
		
		return node;
	}

	
	/**
	 * The node itself and its children are compared by toString, as the path was saved. Only
	 * direct children are searched, and the first match wins and is expanded.
	 */
	private DefaultMutableTreeNode expandByUserObject(JTree tree, DefaultMutableTreeNode startNode, String nodeName) {
		
		if (startNode.getUserObject().toString().equals(nodeName)) {
			tree.expandPath(new TreePath(startNode.getPath()));
			return startNode;
		}

		TreeModel model = tree.getModel();
		int count = model.getChildCount(startNode);
		
		for (int i = 0; i < count; i++) {
			
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) startNode.getChildAt(i);
			String childNodeName = childNode.getUserObject().toString();

			if (childNodeName.equals(nodeName)) {
				tree.expandPath(new TreePath(childNode.getPath()));
				return childNode;
			}
		}

		return null;
	}
	

	
	
	
	

	
	
	/**
	 * Depth first: each child subtree is collapsed before its parent, so every descendant ends
	 * collapsed. Children are read from the DefaultMutableTreeNode, not from the TreeModel.
	 */
	private void collapseAll(JTree tree, TreePath parent) { 

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)parent.getLastPathComponent();
		
	    if (node.getChildCount() >= 0) {
		  for (Enumeration e=node.children(); e.hasMoreElements(); ) {
		     DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
		     TreePath path = parent.pathByAddingChild(n);
		     collapseAll(tree, path);
		  }
	    }

	    tree.collapsePath(parent); 
	}


	
	
	
	
	
	private void saveSelection() {
		savedSelectionPaths = tree.getSelectionPaths();
	}
	

	private void restoreSelections() {
		tree.setSelectionPaths(savedSelectionPaths);
	}
	
	
	
	/**
	 * Uses only the first saved selection path. It compares TreePath text against a breadth-first
	 * walk of the tree's current root, so the first node in that order with the same text is
	 * selected.
	 */
	public void restoreSelectionsByUserObject() {
		
		if (savedSelectionPaths == null || savedSelectionPaths[0] == null)return;
		
		// TreePath.toString lists the components' text, for example [Root, A, B], so whole label
		// paths are compared.
		String thePath = savedSelectionPaths[0].toString();

		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		
		Enumeration enm = root.breadthFirstEnumeration();
		while (enm.hasMoreElements()) {
			
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)enm.nextElement();
			
			TreePath thatTreePath = new TreePath(node.getPath()); 
			String thatPath = thatTreePath.toString();
			
			if (thePath.equals(thatPath)) {
				
				tree.setSelectionPath(thatTreePath);
				
				// The row is read after selecting. Scrolling is queued with invokeLater, so it
				// runs after events already pending on the event thread.
				int row = tree.getRowForPath(thatTreePath);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						tree.scrollRowToVisible(row);
					}
				});
				
				return;
				
			}
			
		}
	}
	
	
	
	
	
	
	
	
	

	


	/**
	 * Returns the live list, not a copy; changing it changes what restore expands.
	 */
	public List getExpandedPaths() {
		return expandedPaths;
	}

	
	
	
	
	
	
	
	
	/**
	 * Reads expandedPaths, so it needs a prior save or setSavedState. Example: a saved expanded
	 * path [Root, A] with children A1 and A2 records "[Root, A]", "[Root, A, A1]" and "[Root, A,
	 * A2]".
	 */
	public void saveAllExpandedPaths() {
		
		allExpandedPaths = new ArrayList();
		
		Iterator itr = expandedPaths.iterator();
		while (itr.hasNext()) {

			TreePath path = (TreePath)itr.next();
			DefaultMutableTreeNode descendant = (DefaultMutableTreeNode)path.getLastPathComponent();
			
			allExpandedPaths.add(path.toString());
			
			Enumeration enm = descendant.children();
			while (enm.hasMoreElements()) {
				
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)enm.nextElement();
				TreePath childPath = new TreePath(childNode.getPath()); 
				allExpandedPaths.add(childPath.toString());
			}
			
		}
		
	}

	
	
	
	
	/**
	 * Lists child paths of the nodes now expanded below rootPath whose text was not recorded by
	 * saveAllExpandedPaths. Continuing that example, a new child A3 under A gives [Root, A, A3].
	 * If rootPath is not expanded, the result is an empty list.
	 */
	public List getNewExpandedPaths(TreePath rootPath) {
		
		ArrayList newExpanded = new ArrayList(); 
		Enumeration expPaths = tree.getExpandedDescendants(rootPath);
		
		while (expPaths != null && expPaths.hasMoreElements()) {
			
			TreePath path = (TreePath)expPaths.nextElement();
			
			DefaultMutableTreeNode descendant = (DefaultMutableTreeNode)path.getLastPathComponent();
			
			Enumeration enm = descendant.children();
			while (enm.hasMoreElements()) {
				
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)enm.nextElement();
				TreePath childPath = new TreePath(childNode.getPath());
				
				if (! allExpandedPaths.contains(childPath.toString()))newExpanded.add(childPath);
				
				
			}
		}
		
		return newExpanded;

	}

	
	
	
	
	
	
	
	
	
	
	
	
	
	




	/**
	 * Prints only when the constant DEBUG is true; otherwise it returns at once.
	 */
	public void debug(String text, TreePath path) {
		
		if (! DEBUG)return;
		
		DefaultMutableTreeNode descendant = (DefaultMutableTreeNode)path.getLastPathComponent();
		
		System.out.println(text + ", Expanded node: " + descendant.getUserObject());
		System.out.println("  path   : " + path.toString());
		System.out.println("  model contains path   : " + containsPath(tree.getModel(), path));	
	}

	
	
	
	
	
	
	/**
	 * Follows the path from the model root, matching each element by equals against the current
	 * parent's children in the model. Example: [R, A, B] needs R to be the root, A a child of R
	 * and B a child of A; any miss returns false.
	 */
	private boolean containsPath(TreeModel data, TreePath path) {
		
		Object[] array = path.getPath();
		Object parent = data.getRoot();
		
		if (parent == null || ! parent.equals(array[0]))return false;
		
		int len = array.length;
		int i=1;
		while (i < len) {
			
			int count = data.getChildCount(parent);
			
			int k=0;
			while (k < count) {
				
				if (array[i].equals(data.getChild(parent, k))) {
					parent = array[i];
					i++;
					break;
				}
				
				k++;
			}
			
			// k reaches count only when the inner loop found no matching child.
			if (k >= count)return false;
		}
		
		return true;
	}

	
	

}

/*
 * Builds a two-column tree model of the actions in the bindings manager's action list, and gives
 * each action leaf the active keymap's bindings. The constructor first builds the tree from the
 * nested ActionList with addActions, then calls updateModel, so every leaf exists before bindings
 * are set. updateModel can be called again with another keymap; it walks the whole tree and fires
 * nodeChanged for each action node. getValueAt turns a leaf's bindings into text for column 1, and
 * all cells are read-only.
 */
package se.evsatra.swing.xmlactions.keys.model;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import se.evsatra.swing.treetable.TreeTableModel;
import se.evsatra.swing.xmlactions.ActionList;
import se.evsatra.swing.xmlactions.ActionManager;
import se.evsatra.swing.xmlactions.keys.BindingsManager;
import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;
import se.evsatra.swing.xmlactions.keys.MultiKeymap;
import se.evsatra.swing.xmlactions.keys.impl.KeyUtilities;

/**
 * The bindable actions as a tree, built from the bindings manager's action list: its nested lists
 * become branches named by the action of the same id, its actions become {@link ActionNode}s.
 * The second column shows each action's key strokes.
 */
public class KeyBindingsTreeTableModel extends DefaultTreeModel implements TreeTableModel
{
    private static final String[] COLUMN_NAMES = { "Action", "Key Strokes" };

    public KeyBindingsTreeTableModel(ActionManager actionManager, BindingsManager bindingsManager)
    {
        // The root's user object is the list id, so column 0 of the root shows that id.
        super(new DefaultMutableTreeNode(bindingsManager.getListId()));
        // This must run before updateModel, which only visits nodes already in the tree.
        addActions(actionManager, (DefaultMutableTreeNode)getRoot(),
            actionManager.getActionList(bindingsManager.getListId()));
        updateModel(bindingsManager.getActiveKeymap());
    }

    /**
     * Separators and unknown actions are left out.
     */
    private void addActions(ActionManager actionManager, DefaultMutableTreeNode parent, ActionList list)
    {
        // A list id with no list leaves the root without children.
        if (list == null) return;
        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            Object element = iter.next();
            if (element instanceof ActionList)
            {
                ActionList subList = (ActionList)element;
                Action action = actionManager.getAction(subList.getID());
                // A branch is labelled with the NAME of the action that has the list's id, or with
                // the list id itself when there is no such action or it has no name; e.g. a list
                // "edit" without an action shows "edit".
                Object name = action != null ? action.getValue(Action.NAME) : null;
                DefaultMutableTreeNode node =
                    new DefaultMutableTreeNode(name != null ? name : subList.getID());
                parent.add(node);
                // Recursion follows the list nesting, so the tree is as deep as the nested lists.
                addActions(actionManager, node, subList);
            }
            else if (element instanceof String)
            {
                Action action = actionManager.getAction(element);
                if (action != null)
                    parent.add(new ActionNode((String)element, action));
            }
        }
    }

    /**
     * Gives every action node copies of the keymap's bindings for its action.
     */
    public void updateModel(MultiKeymap keymap)
    {
        // Every node is visited; only ActionNode leaves are changed, so the traversal order does
        // not matter.
        Enumeration nodes = ((DefaultMutableTreeNode)getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements())
        {
            Object node = nodes.nextElement();
            if (node instanceof ActionNode)
            {
                ActionNode actionNode = (ActionNode)node;
                // getKeyBindings must return an array, possibly empty; an empty array gives the
                // node no bindings and an empty column 1.
                MultiKeyBinding[] bindings = keymap.getKeyBindings(actionNode.getID());
                // The node gets its own array of copy() results, not the keymap's array.
                MultiKeyBinding[] copies = new MultiKeyBinding[bindings.length];
                for (int i = 0; i < bindings.length; i++)
                    copies[i] = bindings[i].copy();
                actionNode.setBindings(copies);
                // Tells the model's listeners that this row changed, so a view can repaint it.
                nodeChanged(actionNode);
            }
        }
    }

    public int getColumnCount()
    {
        return COLUMN_NAMES.length;
    }

    public String getColumnName(int column)
    {
        // column must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        return COLUMN_NAMES[column];
    }

    public Class getColumnClass(int column)
    {
        return String.class;
    }

    /**
     * Column 1 of an action node: its key stroke sequences, e.g. "Ctrl+X, Ctrl+S; F4".
     */
    public Object getValueAt(Object node, int column)
    {
        // Column 0 of any node, branch or leaf, is the node's toString().
        if (column == 0) return node.toString();
        // Branches and the root have nothing in column 1.
        if (!(node instanceof ActionNode)) return null;

        StringBuffer sb = new StringBuffer();
        MultiKeyBinding[] bindings = ((ActionNode)node).getBindings();
        for (int i = 0; i < bindings.length; i++)
        {
            // Bindings without keys are skipped, so they add neither text nor a separator.
            if (bindings[i].getKeys() == null || bindings[i].getKeys().length == 0) continue;
            // The separator is only added once some text exists, so skipped bindings leave no
            // leading or doubled "; ", and a leaf with no keys shows "".
            if (sb.length() > 0) sb.append("; ");
            sb.append(KeyUtilities.keysToString(bindings[i].getKeys()));
        }
        return sb.toString();
    }

    public boolean isCellEditable(Object node, int column)
    {
        // The model is read-only, which is why setValueAt ignores its arguments.
        return false;
    }

    public void setValueAt(Object aValue, Object node, int column)
    {
    }
}

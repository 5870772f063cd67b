/*
 * Wraps a tree model so that its listeners hear of changes only on the event dispatch thread.
 * Queries and valueForPathChanged go straight to the wrapped model on the caller's thread. A
 * listener attached in the constructor turns each of the model's four event kinds into a type code
 * and hands it to fire. fire copies the event with the proxy as its source, then either dispatches
 * it at once or queues it with invokeLater. The proxy keeps its own listener list, apart from the
 * model's.
 */
package se.evsatra.swing.util;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Forwards the calls to a tree model, and its events to this model's listeners on the event
 * dispatch thread, so the model may be changed from other threads while a JTree shows it.
 */
public class TreeModelAWTProxy implements TreeModel {
    /**
     * Type codes passed from fire to dispatch; any code other than the first three ends in
     * treeStructureChanged.
     */
    private static final int CHANGED = 0;
    private static final int INSERTED = 1;
    private static final int REMOVED = 2;
    private static final int STRUCTURE = 3;

    private TreeModel model;
    private EventListenerList listenerList = new EventListenerList();

    public TreeModelAWTProxy(TreeModel model) {
        this.model = model;
        // Every event of the wrapped model enters here, on whatever thread the model fired it.
        model.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                fire(CHANGED, e);
            }

            public void treeNodesInserted(TreeModelEvent e) {
                fire(INSERTED, e);
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                fire(REMOVED, e);
            }

            public void treeStructureChanged(TreeModelEvent e) {
                fire(STRUCTURE, e);
            }
        });
    }

    public Object getRoot() {
        return model.getRoot();
    }

    public Object getChild(Object parent, int index) {
        return model.getChild(parent, index);
    }

    public int getChildCount(Object parent) {
        return model.getChildCount(parent);
    }

    public boolean isLeaf(Object node) {
        return model.isLeaf(node);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        model.valueForPathChanged(path, newValue);
    }

    public int getIndexOfChild(Object parent, Object child) {
        return model.getIndexOfChild(parent, child);
    }

    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    /**
     * The event is passed on with this proxy as its source, at once on the event dispatch thread,
     * else later on it.
     */
    private void fire(final int type, TreeModelEvent e) {
        // The copy carries the same path, child indices and children but names the proxy as
        // source, so listeners see the model they registered with.
        final TreeModelEvent event = new TreeModelEvent(this, e.getTreePath(), e.getChildIndices(),
                e.getChildren());
        if (SwingUtilities.isEventDispatchThread()) {
            dispatch(type, event);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dispatch(type, event);
                }
            });
        }
    }

    private void dispatch(int type, TreeModelEvent e) {
        // Listeners are read when the event is dispatched, not when it was fired, so a listener
        // added before a queued event runs still receives it.
        TreeModelListener[] listeners = listenerList
                .getListeners(TreeModelListener.class);
        for (int i = 0; i < listeners.length; i++) {
            switch (type) {
            case CHANGED:
                listeners[i].treeNodesChanged(e);
                break;
            case INSERTED:
                listeners[i].treeNodesInserted(e);
                break;
            case REMOVED:
                listeners[i].treeNodesRemoved(e);
                break;
            default:
                listeners[i].treeStructureChanged(e);
            }
        }
    }
}

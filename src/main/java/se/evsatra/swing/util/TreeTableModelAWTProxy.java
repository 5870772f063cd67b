/*
 * Wraps a TreeTableModel, handing it to the TreeModelAWTProxy superclass and forwarding every
 * column, value and edit call straight to it with unchanged arguments and results.
 */
package se.evsatra.swing.util;

import se.evsatra.swing.treetable.TreeTableModel;

public class TreeTableModelAWTProxy extends TreeModelAWTProxy implements TreeTableModel {
    /**
     * The same object passed to super, kept under its TreeTableModel type so the table-specific
     * calls can reach it.
     */
    private TreeTableModel treeTableModel;

    public TreeTableModelAWTProxy(TreeTableModel model) {
        super(model);
        treeTableModel = model;
    }

    public int getColumnCount() {
        return treeTableModel.getColumnCount();
    }

    public String getColumnName(int column) {
        return treeTableModel.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return treeTableModel.getColumnClass(column);
    }

    public Object getValueAt(Object node, int column) {
        return treeTableModel.getValueAt(node, column);
    }

    public boolean isCellEditable(Object node, int column) {
         return treeTableModel.isCellEditable(node, column);
    }

    /**
     * Writes go directly to the wrapped model.
     */
    public void setValueAt(Object aValue, Object node, int column) {
         treeTableModel.setValueAt(aValue, node, column);
    }

}

package se.evsatra.swing.treetable;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have column values, shown by {@link PureTreeTable}. Column 0 is
 * the tree column.
 */
public interface TreeTableModel extends TreeModel {

	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public void setValueAt(Object aValue, Object node, int column);
}

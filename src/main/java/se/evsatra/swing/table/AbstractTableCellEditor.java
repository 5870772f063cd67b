package se.evsatra.swing.table;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

/**
 * Base for table cell editors. Subclasses give the editor component and value;
 * <code>stopCellEditing()</code> fires editing stopped to the listeners and returns true,
 * <code>cancelCellEditing()</code> fires editing canceled.
 */
public abstract class AbstractTableCellEditor extends AbstractCellEditor implements TableCellEditor {

}

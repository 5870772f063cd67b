package se.evsatra.swing.list;

import java.awt.Component;

import javax.swing.CellEditor;

/**
 * General interface for editing list elements.
 */
public interface ListCellEditor extends CellEditor {
	/**
	 * Returns the component the list places over the given row.
	 */
	Component getListCellEditorComponent(JEditableList list, Object value, boolean isSelected, int row);
}

/*
 * Text-field editor for JEditableList that starts on one click; on Enter it inserts an empty
 * element after the edited row, selects it, edits it and scrolls it into view.
 * getListCellEditorComponent must run first to record the list; until then Enter does nothing.
 */
package se.evsatra.swing.list;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class DefaultListCellEditor extends DefaultCellEditor implements ListCellEditor {
	protected JEditableList list;
	public DefaultListCellEditor(JTextField textField) {
		super(textField);
		clickCountToStart = 1;
		// Without this removal, DefaultCellEditor's own listener would also stop editing on Enter.
		textField.removeActionListener( delegate );
		textField.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleAction(e);
				}
			});
	}
	protected void handleAction(ActionEvent e) {
		if ( list != null ) {
			int row = list.getEditingRow() + 1;
			MutableListModel model = (MutableListModel) list.getModel();
			if ( model == null )
				stopCellEditing();
			else {
				model.insertElementAt("", row);
				list.setSelectedIndex( row );
				list.editCellAt( row );
			}
			Rectangle visRect = list.getVisibleRect();
			Rectangle rect = list.getCellBounds(row, row);
			// A full-viewport-tall rectangle scrolls the new row toward the top rather than the
			// bottom edge.
			rect.height = visRect.height;
			list.scrollRectToVisible(rect);
		}
	}
	public Component getListCellEditorComponent(JEditableList list, Object value, boolean isSelected, int row) {
		this.list = list;
		delegate.setValue(value);
		return editorComponent;
	}
}

package se.evsatra.swing.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Header renderer for a sortable column: shows the header text and, on the column the model is
 * sorted by, an arrow for the sort direction.
 */
public class SortTableHeaderRenderer extends DefaultTableCellRenderer {

	private PureTableModel model;

	public SortTableHeaderRenderer(PureTableModel model) {
		this.model = model;
		setHorizontalAlignment(CENTER);
		setHorizontalTextPosition(LEFT);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		JTableHeader header = table.getTableHeader();
		if (header != null) {
			setForeground(header.getForeground());
			setBackground(header.getBackground());
			setFont(header.getFont());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setText(value == null ? "" : value.toString());

		// column is a view index; the model knows its sort column by model index.
		if (table.convertColumnIndexToModel(column) == model.getSortColumn()) {
			setIcon(UIManager.getIcon(model.isAscending() ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
		} else {
			setIcon(null);
		}
		return this;
	}
}

package se.evsatra.swing.table;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Mouse listener on a {@link PureTable}'s header: a click on the header of a sortable column (one
 * with a {@link SortTableHeaderRenderer}) sorts the rows by that column; a second click reverses
 * the order.
 */
public class SortTableHeaderListener extends MouseInputAdapter {

	private PureTable table;

	public SortTableHeaderListener(PureTable table) {
		this.table = table;
	}

	public void mouseClicked(MouseEvent e) {
		JTableHeader header = table.getTableHeader();
		int col = header.columnAtPoint(e.getPoint());
		if (col < 0)
			return;

		TableColumn tc = header.getColumnModel().getColumn(col);
		if (tc.getHeaderRenderer() instanceof SortTableHeaderRenderer) {
			((PureTableModel) table.getModel()).sortByColumn(tc.getModelIndex());
			header.repaint();
		}
	}
}

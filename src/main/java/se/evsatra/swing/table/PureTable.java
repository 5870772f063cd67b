package se.evsatra.swing.table;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Extends {@link se.evsatra.swing.table.FitTable} with support for sorting
 * indicators for columns. Call {@link #addSortSupport} to enable sort
 * indicator over column and clicking of columns.
 * 
 */

public class PureTable extends FitTable {

	private SortTableHeaderListener shl;

	public PureTable(PureTableModel dm) {
		this(dm, true);
	}

	public PureTable(PureTableModel dm, boolean automaticFit) {
		super(dm, automaticFit);
	}

	/**
	 * Sort arrow and sorting of column click.
	 * 
	 * @param col
	 */
	public void addSortSupport(int col) {
		// Constructors take a PureTableModel. A model of another type set later fails this cast.
		PureTableModel model = (PureTableModel) getModel();
		if (model != null) {
			TableColumnModel cm = getColumnModel();
			if (cm != null && cm.getColumnCount() > 0) {
				// col is a view index. Only that column gets the sort renderer, so call once per
				// sortable column.
				TableColumn tcm = cm.getColumn(col);
				if (tcm != null) {
					tcm.setHeaderRenderer(new SortTableHeaderRenderer(model));
					addSortHeaderListener();
				}
			}
		}
	}

	/**
	 * This will make it possible to click on the table header to sort the
	 * table.
	 * 
	 */
	private void addSortHeaderListener() {

		// The mouse listener is added only once however many columns get sort support.
		if (shl == null) {
			JTableHeader header = getTableHeader();

			shl = new SortTableHeaderListener(this);
			header.addMouseListener(shl);
			header.addMouseMotionListener(shl);
		}
	}

}

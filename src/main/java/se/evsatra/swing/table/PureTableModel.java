package se.evsatra.swing.table;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The table model of {@link PureTable}: a <code>DefaultTableModel</code> whose rows can be
 * sorted by a column. It remembers the sort column and direction for
 * {@link SortTableHeaderRenderer}.
 */
public class PureTableModel extends DefaultTableModel {

	/**
	 * Model index of the column last sorted by, -1 if none.
	 */
	private int sortColumn = -1;

	private boolean ascending = true;

	public PureTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	public int getSortColumn() {
		return sortColumn;
	}

	public boolean isAscending() {
		return ascending;
	}

	/**
	 * Sorts the rows by the column, ascending; sorting again by the same column reverses the
	 * direction.
	 * 
	 * @param column model index of the column
	 */
	public void sortByColumn(int column) {
		ascending = (column == sortColumn) ? !ascending : true;
		sortColumn = column;
		sort();
	}

	/**
	 * Sorts the rows by the sort column in the current direction. Comparable values of one class
	 * compare by their own order, others by their text; null comes first.
	 */
	private void sort() {
		if (sortColumn < 0)
			return;

		final int col = sortColumn;
		Collections.sort(dataVector, new Comparator() {

			public int compare(Object o1, Object o2) {
				Object v1 = ((Vector) o1).elementAt(col);
				Object v2 = ((Vector) o2).elementAt(col);
				int result;
				if (v1 == null || v2 == null)
					result = (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
				else if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
					result = ((Comparable) v1).compareTo(v2);
				else
					result = v1.toString().compareTo(v2.toString());
				return ascending ? result : -result;
			}
		});
		fireTableDataChanged();
	}
}

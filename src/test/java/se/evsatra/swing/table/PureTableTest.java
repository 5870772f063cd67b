/*
 * Sorts a PureTable by clicking its header. Sort support is added for view column 1, "N", before
 * that column is moved to view position 0, so sorting must follow the column and not its place.
 * Clicks on the same column switch between ascending and descending order, shown by UIManager's
 * sort icons on the header. Rows are read back from the model to see the order.
 */
package se.evsatra.swing.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

import org.junit.Test;

public class PureTableTest {

	@Test
	public void headerClicksSortAndReverse() {
		PureTableModel model = new PureTableModel(new Object[][] { { "b", 2 }, { null, 10 }, { "a", 1 } },
				new Object[] { "Name", "N" });
		PureTable table = new PureTable(model);
		table.addSortSupport(1);
		table.getColumnModel().moveColumn(1, 0); // sorting follows the column, not its place

		// x = 10 lies in the first view column, now "N". Ascending order is numeric, 1, 2, 10;
		// string order would give 1, 10, 2.
		click(table, 10);
		assertEquals("[1, 2, 10]", column(model, 1));
		Icon up = header(table, 0).getIcon();
		assertNotNull(up);
		assertEquals(UIManager.getIcon("Table.ascendingSortIcon"), up);
		click(table, 10);
		assertEquals("[10, 2, 1]", column(model, 1));
		assertEquals(UIManager.getIcon("Table.descendingSortIcon"), header(table, 0).getIcon());

		// "Name" has no sort support
		click(table, 100);
		// The click at x = 100 falls in the second view column, "Name", and leaves the order
		// unchanged.
		assertEquals("[10, 2, 1]", column(model, 1));

		// Column 1 is now "Name", so this call gives it sort support. Null sorts first, and the
		// "N" header loses its icon.
		table.addSortSupport(1);
		click(table, 100);
		assertEquals("[null, a, b]", column(model, 0));
		assertNull(header(table, 0).getIcon());
	}

	private static void click(PureTable table, int x) {
		JTableHeader h = table.getTableHeader();
		// A header click at height 5, button 1, click count 1.
		h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false, MouseEvent.BUTTON1));
	}

	private static JLabel header(PureTable table, int col) {
		// Renders a header cell through the column's own header renderer so its icon can be read.
		return (JLabel) table.getColumnModel().getColumn(col).getHeaderRenderer()
				.getTableCellRendererComponent(table, "x", false, false, -1, col);
	}

	private static String column(PureTableModel model, int col) {
		StringBuffer buf = new StringBuffer("[");
		for (int row = 0; row < model.getRowCount(); row++)
			buf.append(row > 0 ? ", " : "").append(model.getValueAt(row, col));
		return buf.append("]").toString();
	}
}

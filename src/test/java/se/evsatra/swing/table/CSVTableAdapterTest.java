/*
 * Copies a selected block of a JTable to the system clipboard as separated text and pastes text
 * back, through the adapter's Ctrl+C and Ctrl+V actions. The adapter uses ";" between columns, "-"
 * for null cells and CR LF line ends, and copies column headers too. Pasting fills cells from the
 * selected cell onward.
 */
package se.evsatra.swing.table;

import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class CSVTableAdapterTest {

	@Test
	public void copiesAndPastesBlocks() throws Exception {
		JTable table = new JTable(new DefaultTableModel(new Object[][] { { "a", null, "c" }, { "d", "e", "f" } },
				new Object[] { "A", "B", "C" }));
		CSVTableAdapter adapter = new CSVTableAdapter(table, true, true);
		adapter.setColumnSeparatorString(";");
		// The string holds a literal backslash-r backslash-n. The copied text shows it is turned
		// into real CR and LF.
		adapter.setEolString("\\r\\n");
		adapter.setNullCellString("-");
		adapter.setIncludeColumnHeaders(true);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		table.setRowSelectionInterval(0, 1);
		table.setColumnSelectionInterval(0, 1);
		press(table, KeyEvent.VK_C);
		// Rows 0-1 and columns 0-1 are selected. The copy gives the header line "A;B", then "a;-"
		// with the null cell written as "-", then "d;e", each line ending in CR LF.
		assertEquals("A;B\r\na;-\r\nd;e\r\n", clipboard.getData(DataFlavor.stringFlavor));

		clipboard.setContents(new StringSelection("x;y\r\nz;w;v\r\n"), null);
		// The paste starts at row 0, column 1. "x;y" fills columns 1 and 2 of row 0, and "z;w;v"
		// fills row 1 from column 1 on. The "v" field has no column left and is not stored.
		table.changeSelection(0, 1, false, false);
		press(table, KeyEvent.VK_V);
		assertEquals("[a, x, y]", row(table, 0));
		assertEquals("[d, z, w]", row(table, 1));

		// An empty cell keeps its column
		clipboard.setContents(new StringSelection(";q\r\n"), null);
		// Pasted at row 1, column 0: the empty first field sets column 0 to "" and "q" goes into
		// column 1. Column 2 keeps "w".
		table.changeSelection(1, 0, false, false);
		press(table, KeyEvent.VK_V);
		assertEquals("[, q, w]", row(table, 1));
	}

	private static void press(JTable table, int key) {
		KeyStroke ks = KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK);
		// Finds the action bound to Ctrl plus the key in the table's focused input map and calls
		// it directly, so no focus or event dispatch is needed.
		Action action = table.getActionMap().get(table.getInputMap().get(ks));
		action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED,
				(String) action.getValue(Action.ACTION_COMMAND_KEY)));
	}

	private static String row(JTable table, int row) {
		return "[" + table.getValueAt(row, 0) + ", " + table.getValueAt(row, 1) + ", " + table.getValueAt(row, 2) + "]";
	}
}

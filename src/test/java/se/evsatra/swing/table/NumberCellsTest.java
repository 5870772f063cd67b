/*
 * Tests NumberCellEditor, NumberCellRenderer and PureNumberCellRenderer on a one-row table. Its
 * columns are typed Integer, Long, Float and Double and hold 1, 2L, 1234.5f and null. The editor
 * must commit valid text as the column's type and refuse invalid text with a red border. The
 * renderers must show numbers in the default locale's format and null as "N/A".
 */
package se.evsatra.swing.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import se.evsatra.swing.textfield.NumberTextField;

public class NumberCellsTest {

	private static JTable table() {
		return new JTable(new DefaultTableModel(new Object[][] { { 1, 2L, 1234.5f, null } },
				new Object[] { "i", "l", "f", "d" }) {
			public Class getColumnClass(int c) {
				// Without this override DefaultTableModel reports Object for every column, and
				// JTable would not choose number editors or renderers.
				return new Class[] { Integer.class, Long.class, Float.class, Double.class }[c];
			}
		});
	}

	@Test
	public void editorCommitsValidTextAsColumnType() throws Exception {
		JTable table = table();
		// One editor registered for Number serves all four columns, because JTable looks up the
		// superclasses of the column class.
		table.setDefaultEditor(Number.class, new NumberCellEditor());
		// "9000000000" is above the int range, so the Long column must keep it as a Long. "2.5"
		// must become a Float, not a Double.
		String[] texts = { "-42", "9000000000", "2.5" };
		Object[] values = { Integer.valueOf(-42), Long.valueOf(9000000000L), Float.valueOf(2.5f) };
		for (int c = 0; c < 3; c++) {
			table.editCellAt(0, c);
			((NumberTextField) table.getEditorComponent()).setText(texts[c]);
			assertTrue(table.getCellEditor().stopCellEditing());
			assertEquals(values[c], table.getValueAt(0, c));
		}

		table.editCellAt(0, 0);
		NumberTextField field = (NumberTextField) table.getEditorComponent();
		// An "x" in front of the digits makes the text invalid. Stopping is refused, editing goes
		// on, and the field's border turns red.
		field.getDocument().insertString(0, "x", null);
		assertFalse(table.getCellEditor().stopCellEditing());
		assertTrue(table.isEditing());
		assertEquals(Color.red, ((LineBorder) field.getBorder()).getLineColor());
	}

	@Test
	public void renderersShowLocaleFormatAndNA() {
		JTable table = table();
		NumberCellRenderer renderer = new NumberCellRenderer();
		// The expected text comes from the default-locale NumberFormat, so the check holds in any
		// locale.
		String f = NumberFormat.getInstance().format(1234.5f);
		assertEquals(f, text(renderer.getTableCellRendererComponent(table, 1234.5f, false, false, 0, 2)));
		assertEquals("N/A", text(renderer.getTableCellRendererComponent(table, null, false, false, 0, 3)));
		// The Integer 12345 in column 0 is shown without grouping separators.
		assertEquals("12345", text(renderer.getTableCellRendererComponent(table, 12345, false, false, 0, 0)));

		// After this call the table's own renderer lookup, through prepareRenderer, gives the same
		// texts as the renderer used directly.
		PureNumberCellRenderer.setPureNumberCellRenderer(table, true);
		assertEquals(f, text(table.prepareRenderer(table.getCellRenderer(0, 2), 0, 2)));
		assertEquals("N/A", text(table.prepareRenderer(table.getCellRenderer(0, 3), 0, 3)));
	}

	private static String text(Object label) {
		return ((JLabel) label).getText();
	}
}

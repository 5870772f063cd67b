/*
 * Shows a FitTable in its scroll pane inside a 500x200 frame and checks the preferred column
 * widths. First the widths follow the text and together fill the viewport. Then, after
 * setResizeColumn(0), setMaxColumnWidth(60) and resizeColumns, the widths change.
 */
package se.evsatra.swing.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.junit.Test;

public class FitTableTest {

	@Test(timeout = 10000)
	public void columnsFitTheViewport() {
		FitTable table = new FitTable(new DefaultTableModel(new Object[][] { { "a", "a rather long cell text", "c" } },
				new Object[] { "Name", "Text", "Last" }));
		JFrame frame = new JFrame();
		frame.getContentPane().add(table.getScrollPane());
		try {
			frame.pack();
			frame.setSize(500, 200);
			frame.validate();
			// The viewport width is read after validate, so it reflects the 500-pixel frame.
			int view = table.getScrollPane().getViewport().getExtentSize().width;
			TableColumnModel cm = table.getColumnModel();
			int a = cm.getColumn(0).getPreferredWidth(), b = cm.getColumn(1).getPreferredWidth();
			// The column with the long cell text gets the wider preferred width.
			assertTrue(b > a);
			// the last column takes the rest of the view
			assertEquals(view, a + b + cm.getColumn(2).getPreferredWidth() + 2 * cm.getColumnMargin());

			table.setResizeColumn(0);
			table.setMaxColumnWidth(60);
			table.resizeColumns();
			// After the call, columns 0 and 1 are both at the 60-pixel maximum and the last column
			// is narrower.
			assertEquals(60, cm.getColumn(0).getPreferredWidth());
			assertEquals(60, cm.getColumn(1).getPreferredWidth());
			assertTrue(cm.getColumn(2).getPreferredWidth() < 60);
		} finally {
			frame.dispose();
		}
	}
}

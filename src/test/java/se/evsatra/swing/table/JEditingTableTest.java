/*
 * Edits the single cell of a JEditingTable in a shown frame, then moves focus to another text
 * field. The focus loss must commit "y", end editing and run the edit-ending action exactly once.
 */
package se.evsatra.swing.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class JEditingTableTest {

	@Test(timeout = 20000)
	public void focusLeavingStopsEditingAndRunsAction() throws Exception {
		final JEditingTable table = new JEditingTable(new DefaultTableModel(new Object[][] { { "x" } },
				new Object[] { "A" }), null, null);
		final int[] ran = { 0 };
		table.setEditEndingAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				ran[0]++;
			}
		});
		final JTextField other = new JTextField(5);
		final JFrame frame = new JFrame();
		try {
			// The frame is built on the event thread. Setting "y" changes only the editor's text,
			// not the model, until the edit is committed.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame.getContentPane().add(new JScrollPane(table));
					frame.getContentPane().add(other, BorderLayout.SOUTH);
					frame.pack();
					frame.setVisible(true);
					table.editCellAt(0, 0);
					((JTextField) table.getEditorComponent()).setText("y");
					table.getEditorComponent().requestFocus();
				}
			});
			// Focus must reach the editor before it moves, or the editor never loses it.
			while (!table.getEditorComponent().hasFocus())
				Thread.sleep(20);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					other.requestFocus();
				}
			});
			// The action runs on the event thread after the focus change, so the test polls,
			// bounded by the timeout.
			while (ran[0] == 0)
				Thread.sleep(20);
			assertFalse(table.isEditing());
			assertEquals("y", table.getValueAt(0, 0));
			assertEquals(1, ran[0]);
		} finally {
			frame.dispose();
		}
	}
}

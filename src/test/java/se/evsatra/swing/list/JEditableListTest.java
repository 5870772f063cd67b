/*
 * Drives JEditableList editing with synthetic key and mouse events and with real focus changes.
 * The first test runs the keyboard and mouse gestures against a two-item model. The second shows
 * the list in a frame with a check box editor. There, moving focus to another component must
 * commit the edit and run the edit-ending action exactly once. Both tests read the model
 * afterwards to see what was committed.
 */
package se.evsatra.swing.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class JEditableListTest {

	@Test
	public void editsCommitsAndCancels() {
		DefaultMutableListModel model = new DefaultMutableListModel();
		model.addElement("a");
		model.addElement("b");
		JEditableList list = new JEditableList(model);
		// A size is needed so that getCellBounds returns real rectangles for the mouse events.
		list.setSize(100, 100);

		// F2 edits the anchor row; Enter commits and edits a new empty row below
		list.setSelectedIndex(0);
		// F2 starts editing the anchor row, set here to row 0.
		key(list, KeyEvent.VK_F2);
		assertEquals(0, list.getEditingRow());
		JTextField field = (JTextField) list.getEditorComponent();
		field.setText("A");
		field.postActionEvent();
		// Enter committed "A" over "a" and inserted an empty string at index 1, giving [A, , b].
		// Editing then moved to the new row 1.
		assertEquals("[A, , b]", model.toString());
		assertEquals(1, list.getEditingRow());

		// Escape cancels
		((JTextField) list.getEditorComponent()).setText("lost");
		key(list, KeyEvent.VK_ESCAPE);
		assertFalse(list.isEditing());
		// Escape discarded "lost", so row 1 still holds the empty string.
		assertEquals("", model.get(1));

		// A second click on the selected row edits it; Up commits
		Rectangle r = list.getCellBounds(2, 2);
		mouse(list, MouseEvent.MOUSE_PRESSED, r);
		mouse(list, MouseEvent.MOUSE_RELEASED, r);
		assertFalse(list.isEditing());
		mouse(list, MouseEvent.MOUSE_PRESSED, r);
		assertTrue(list.isEditing());
		((JTextField) list.getEditorComponent()).setText("B");
		// Up commits "B" into row 2 and ends editing.
		key(list, KeyEvent.VK_UP);
		assertFalse(list.isEditing());
		assertEquals("[A, , B]", model.toString());
	}

	@Test(timeout = 20000)
	public void focusLeavingStopsEditingAndRunsAction() throws Exception {
		// A check box editor: only the editing terminator ends its edit when focus leaves
		DefaultMutableListModel model = new DefaultMutableListModel();
		model.addElement(Boolean.FALSE);
		final JEditableList list = new JEditableList(model);
		list.setDefaultCellEditor(new CheckBoxEditor());
		// A one-element array lets the anonymous action change the count.
		final int[] ran = { 0 };
		list.setEditEndingAction(new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				ran[0]++;
			}
		});
		final JTextField other = new JTextField(5);
		final JFrame frame = new JFrame();
		try {
			// The frame is built and editing started on the event thread. Ticking the check box
			// changes only the editor's value; the model keeps FALSE until the edit is committed.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame.getContentPane().add(list);
					frame.getContentPane().add(other, BorderLayout.SOUTH);
					frame.pack();
					frame.setVisible(true);
					list.editCellAt(0);
					((JCheckBox) list.getEditorComponent()).setSelected(true);
				}
			});
			// Focus must reach the editor first. Otherwise moving focus to the other field would
			// cause no focus loss in the editor.
			while (!list.getEditorComponent().hasFocus())
				Thread.sleep(20);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					other.requestFocus();
				}
			});
			// The action runs on the event thread after focus moves, so the test polls. The
			// assertions then check that TRUE was committed and the action ran once.
			while (ran[0] == 0)
				Thread.sleep(20);
			assertFalse(list.isEditing());
			assertEquals(Boolean.TRUE, model.get(0));
			assertEquals(1, ran[0]);
		} finally {
			frame.dispose();
		}
	}

	/**
	 * Fits DefaultCellEditor's check box to ListCellEditor by loading the value into the delegate
	 * and returning the check box. The edited value then comes from the delegate when editing
	 * stops.
	 */
	static class CheckBoxEditor extends DefaultCellEditor implements ListCellEditor {
		CheckBoxEditor() {
			super(new JCheckBox());
		}

		public Component getListCellEditorComponent(JEditableList list, Object value, boolean isSelected, int row) {
			delegate.setValue(value);
			return editorComponent;
		}
	}

	private static void key(JEditableList list, int code) {
		// The key press is sent straight through processKeyBinding with WHEN_FOCUSED, so the
		// list's bindings run without the list having focus.
		KeyEvent e = new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		list.processKeyBinding(KeyStroke.getKeyStrokeForEvent(e), e, JComponent.WHEN_FOCUSED, true);
	}

	private static void mouse(JEditableList list, int id, Rectangle r) {
		// A button-1 event with click count 1 is dispatched 2 pixels inside the top-left corner of
		// the cell.
		list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
	}
}

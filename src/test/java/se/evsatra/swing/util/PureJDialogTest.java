/*
 * Tests that a PureJDialog with OK and Cancel actions runs OK on Enter and Cancel on Escape, with
 * Escape also hiding the dialog while Enter leaves it open. key() passes each synthetic event
 * through SwingUtilities.processKeyBindings with the content field as its source, so the dialog's
 * key bindings handle it as if it had been typed there.
 */
package se.evsatra.swing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PureJDialogTest {

	static class Count extends AbstractAction {
		int count;

		Count(String name) {
			super(name);
		}

		public void actionPerformed(ActionEvent e) {
			count++;
		}
	}

	@Test(timeout = 10000)
	public void okAndCancelByButtonsAndKeys() throws Exception {
		final Count ok = new Count("OK");
		final Count cancel = new Count("Cancel");
		final JTextField pane = new JTextField("Answer");
		final PureJDialog dialog = new PureJDialog(null, "Dialog", false, pane, ok, cancel);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.packAndSetLocation();
				dialog.setVisible(true);
				// A press and a release of Enter together must run OK exactly once.
				key(pane, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
				key(pane, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, '\n');
			}
		});
		assertEquals(1, ok.count);
		// OK does not close the dialog; closing is left to the action.
		assertTrue(dialog.isVisible());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Escape as the key sends it, from the text field
				key(pane, KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE, (char) 27);
				key(pane, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, (char) 27);
			}
		});
		assertEquals(1, cancel.count);
		assertFalse(dialog.isVisible());
		// Escape must not also run OK.
		assertEquals(1, ok.count);
		dialog.dispose();
	}

	private static void key(JTextField source, int id, int code, char c) {
		SwingUtilities.processKeyBindings(new KeyEvent(source, id, System.currentTimeMillis(), 0, code, c));
	}
}

/*
 * Opens FindPanel as a modal dialog for a text area and drives it the way a user would. The search
 * field must start with the selected text, laid out in one row to the right of its label. Finding
 * forward, then with "Ignore case" and "Search backwards" clicked, must select the expected spans,
 * and Cancel must hide the dialog. The modal dialog is opened with invokeLater while the test
 * thread polls for it. Each click runs on the event thread through invokeAndWait.
 */
package se.evsatra.swing.textarea;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class FindPanelTest {

  private static Component find(Container c, Class type, String text) {
    for (Component child : c.getComponents()) {
      // Depth-first search of the component tree. When text is given, the match is cast to
      // AbstractButton, so text is used only with button types.
      if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
        return child;
      if (child instanceof Container) {
        Component found = find((Container) child, type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  private static void click(final AbstractButton b) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        b.doClick();
      }
    });
  }

  @Test(timeout = 20000)
  public void modalDialogFindsTheSelectedText() throws Exception {
    final JTextArea ta = new JTextArea("Alpha beta alpha BETA");
    // Offsets 6-10 select "beta" in "Alpha beta alpha BETA".
    ta.select(6, 10);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new FindPanel().showInDialog(ta, true);
      }
    });
    JDialog dialog = null;
    // Polls for the showing dialog titled "Find".
    while (dialog == null) {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && "Find".equals(((JDialog) w).getTitle()))
          dialog = (JDialog) w;
      Thread.sleep(20);
    }
    JTextField field = (JTextField) find(dialog, JTextField.class, null);
    assertEquals("beta", field.getText());
    // the label stands left of the field, in the same row
    Component label = field.getParent().getComponent(0);
    assertEquals("Find:", ((JLabel) label).getText());
    assertTrue(label.getX() + label.getWidth() <= field.getX());
    assertEquals(label.getY(), field.getY());

    AbstractButton findBtn = (AbstractButton) find(dialog, AbstractButton.class, "Find");
    click(findBtn);
    // The forward search from offset 10 finds "BETA" at 17-21.
    assertEquals(17, ta.getSelectionStart());
    assertEquals(21, ta.getSelectionEnd());

    click((AbstractButton) find(dialog, AbstractButton.class, "Ignore case"));
    click((AbstractButton) find(dialog, AbstractButton.class, "Search backwards"));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // An empty selection at offset 21 puts the caret at the end of the text, where the
        // backward search starts.
        ta.select(21, 21);
      }
    });
    click(findBtn);
    // The backward search from 21 lands on "beta" at 6, not on "BETA" at 17.
    assertEquals(6, ta.getSelectionStart());

    click((AbstractButton) find(dialog, AbstractButton.class, "Cancel"));
    // Cancel hides the dialog. It is then disposed so it does not linger after the test.
    assertFalse(dialog.isShowing());
    dialog.dispose();
  }
}

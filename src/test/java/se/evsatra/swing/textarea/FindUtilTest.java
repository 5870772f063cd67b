/*
 * Tests FindUtil.find on a JTextArea: forward and backward search with and without case matching,
 * the wrap-around prompt, and searching after the document has been edited. The prompt cases call
 * answer() before find; answer() starts a thread that polls the open windows for a showing option
 * pane, stores its message in asked and posts the chosen value on the event thread. Each test
 * joins that thread before reading asked, and stopAnswerer interrupts any answerer still polling
 * when a test ends.
 */
package se.evsatra.swing.textarea;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class FindUtilTest {

  private Thread answerer;
  /**
   * Written by the answerer thread and read by the test thread; join() also orders the write
   * before the read.
   */
  private final AtomicReference<String> asked = new AtomicReference<String>();

  /** Answers the next option pane with the given value and remembers its message. */
  private void answer(final Object value) {
    answerer = new Thread() {
      public void run() {
        try {
          while (true) {
            for (Window w : Window.getWindows()) {
              // Recognizes the option pane's dialog by the first component of its content pane, so
              // other windows left open are passed over.
              if (w instanceof JDialog && w.isShowing()
                  && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                final JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                asked.set(String.valueOf(pane.getMessage()));
                // JOptionPane resets its value when the dialog's shown event is handled, which
                // find's thread posts just after the dialog shows: answer after that
                Thread.sleep(300);
                SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                    pane.setValue(value);
                  }
                });
                // Only one dialog is answered per thread, so each prompt needs its own answer()
                // call.
                return;
              }
            }
            // Polls every 20 ms until the dialog appears or the thread is interrupted.
            Thread.sleep(20);
          }
        } catch (InterruptedException e) {
        }
      }
    };
    answerer.start();
  }

  @After
  public void stopAnswerer() {
    // Tests that never prompt leave answerer null, and a thread that already answered ends on its
    // own.
    if (answerer != null)
      answerer.interrupt();
  }

  private static void assertSelected(JTextArea ta, int start, int end) {
    assertEquals(start, ta.getSelectionStart());
    assertEquals(end, ta.getSelectionEnd());
  }

  @Test(timeout = 20000)
  public void findsForwardBackwardWithAndWithoutCase() {
    // The third argument true matches "Two" for "two", so it turns case matching off; the fourth
    // argument true searches forward.
    JTextArea ta = new JTextArea("one Two two ONE");
    FindUtil.find(ta, "two", true, true);
    assertSelected(ta, 4, 7);
    // Case-sensitive and forward from the end of the 4..7 selection, so "Two" is skipped and the
    // match is 8..11.
    FindUtil.find(ta, "two", false, true);
    assertSelected(ta, 8, 11);
    FindUtil.find(ta, "one", true, false);
    assertSelected(ta, 0, 3);
    ta.setCaretPosition(15);
    // A backward search from caret 15 finds "ONE" at 12..15, so a match ending exactly at the
    // caret counts.
    FindUtil.find(ta, "ONE", false, false);
    assertSelected(ta, 12, 15);
    // Case-sensitive and backward from 12, "ONE" cannot match, so the search goes back to "one" at
    // 0..3.
    FindUtil.find(ta, "one", false, false);
    assertSelected(ta, 0, 3);
  }

  @Test(timeout = 20000)
  public void offersToWrapAndSaysWhenNothingIsFound() throws Exception {
    // the only match is before the caret
    JTextArea ta = new JTextArea("abc def");
    ta.setCaretPosition(1);
    answer(JOptionPane.YES_OPTION);
    // Forward from caret 1, "abc" at 0 lies behind the caret, so find asks to continue from the
    // beginning and, on YES, selects 0..3.
    FindUtil.find(ta, "abc", false, true);
    answerer.join();
    assertEquals("The text was not found. Continue from the beginning?", asked.get());
    assertSelected(ta, 0, 3);

    // backwards from a match at 0: that match is not found again
    JTextArea cats = new JTextArea("Cat sat. Cat ran.");
    cats.select(0, 3);
    answer(JOptionPane.YES_OPTION);
    // Backward from the selection 0..3 nothing lies before it, so wrapping from the end finds
    // "Cat" at 9..12 rather than the match already selected.
    FindUtil.find(cats, "CAT", true, false);
    assertSelected(cats, 9, 12);
    answerer.join();
    assertEquals("The text was not found. Continue from the end?", asked.get());

    // no wrap: the selection stays
    ta.setCaretPosition(1);
    answer(JOptionPane.NO_OPTION);
    FindUtil.find(ta, "abc", false, true);
    answerer.join();
    // With NO, the caret at 1 stays as an empty selection 1..1.
    assertSelected(ta, 1, 1);

    ta.setCaretPosition(0);
    // The not-found message is an information dialog, so OK is the value that closes it.
    answer(JOptionPane.OK_OPTION);
    FindUtil.find(ta, "xyz", false, true);
    answerer.join();
    assertEquals("The text was not found.", asked.get());
  }

  @Test(timeout = 20000)
  public void findsAfterTextIsDeletedAtTheStart() throws Exception {
    JTextArea ta = new JTextArea("xxxxhello world");
    // After the first four characters are removed the text is "hello world", so "world" must be
    // found at 6..11 in the document as it is now.
    ta.getDocument().remove(0, 4);
    FindUtil.find(ta, "world", false, true);
    assertSelected(ta, 6, 11);
  }
}

/*
 * Tests DnDCueLineTreeAdapter with a Robot on a tree shown on screen, so a display is required.
 * setUp shows a frame whose root has children A, B and C, and registers a listener on the default
 * drag source that sets flags when a drag enters, changes drop action or ends. dragTo presses on
 * one row and moves to an offset inside a target row, waiting on those flags; release lets go and
 * waits for the drop to end. The tests check child order after moves, hover expansion, Ctrl
 * copies, the absence of autoscroll and the demo frame from main.
 */
package se.evsatra.swing.dnd;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DnDCueLineTreeAdapterTest {

  private JFrame frame;
  private JTree tree;
  private DefaultMutableTreeNode root;
  private Robot robot;
  /**
   * volatile because the drag source listener sets these while the test thread polls them.
   */
  private volatile boolean entered, changed, ended;
  private final DragSourceAdapter dragState = new DragSourceAdapter() {
    public void dragEnter(DragSourceDragEvent e) {
      entered = true;
    }

    public void dropActionChanged(DragSourceDragEvent e) {
      changed = true;
    }

    public void dragDropEnd(DragSourceDropEvent e) {
      ended = true;
    }
  };

  @Before
  public void setUp() throws Exception {
    // invokeAndWait builds the tree and frame on the event dispatch thread and returns only when
    // that is done.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        root = new DefaultMutableTreeNode("root");
        for (String s : new String[] {"A", "B", "C"})
          root.add(new DefaultMutableTreeNode(s));
        tree = new JTree(new DefaultTreeModel(root));
        // The adapter is not kept; the tests only observe its effect on the tree.
        new DnDCueLineTreeAdapter(tree);
        frame = new JFrame("dnd");
        frame.add(tree);
        frame.setBounds(100, 100, 300, 300);
        frame.setVisible(true);
      }
    });
    DragSource.getDefaultDragSource().addDragSourceListener(dragState);
    robot = new Robot();
    robot.setAutoDelay(20);
    // Waits for the frame to be shown and painted before any drag starts.
    robot.waitForIdle();
  }

  @After
  public void tearDown() throws Exception {
    // The default drag source is shared, so the listener is removed to keep its flags out of later
    // tests.
    DragSource.getDefaultDragSource().removeDragSourceListener(dragState);
    frame.dispose();
  }

  /**
   * Child names joined in order, e.g. "ACB".
   */
  private static String children(DefaultMutableTreeNode node) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < node.getChildCount(); i++)
      sb.append(node.getChildAt(i));
    return sb.toString();
  }

  /**
   * Rows depend on expansion; a node whose row is not visible gives -1.
   */
  private int row(DefaultMutableTreeNode node) {
    return tree.getRowForPath(new TreePath(node.getPath()));
  }

  /** Drags node from the middle of its row to dy below the top of target's row, holding hold ms. */
  private void drag(DefaultMutableTreeNode node, DefaultMutableTreeNode target, int dy, int hold) {
    dragTo(node, target, dy, hold);
    release();
  }

  private void dragTo(DefaultMutableTreeNode node, DefaultMutableTreeNode target, int dy, int hold) {
    Rectangle from = tree.getRowBounds(row(node));
    Rectangle to = tree.getRowBounds(row(target));
    Point origin = tree.getLocationOnScreen();
    // The press point: 10 px in from the row's left edge, at half its height.
    int x = origin.x + from.x + 10, y = origin.y + from.y + from.height / 2;
    robot.waitForIdle();
    // Cleared so the loops below wait for this drag's own events.
    entered = ended = false;
    robot.mouseMove(x, y);
    robot.delay(100);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    robot.delay(100);
    // A negative dy counts from the row's bottom; e.g. a row at y 36 of height 18 gives 53 for dy
    // -1 (its last pixel, after), 37 for dy 1 (its top, before) and 44 for dy 8 (its middle,
    // into).
    int ty = origin.y + to.y + (dy < 0 ? to.height + dy : dy);
    // The drag starts at the target; X gives its first position there, as dragEnter, on the
    // next move, and later positions only on further moves (none here before the release).
    robot.mouseMove(x + 12, ty);
    // Moves one pixel at a time, at most 27 times, until dragEnter is seen, so a drag that never
    // enters still ends the loop.
    for (int i = 13; !entered && i < 40; i++) {
      robot.mouseMove(x + i, ty);
      robot.delay(200);
    }
    // Keeps the pointer still over the target for hold ms.
    robot.delay(hold);
  }

  private void release() {
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    // Waits up to 5 s for dragDropEnd.
    for (int i = 0; i < 50 && !ended; i++)
      robot.delay(100);
    robot.waitForIdle();
  }

  /**
   * Only looks among the root's direct children; returns null when none matches.
   */
  private DefaultMutableTreeNode child(String name) {
    for (int i = 0; i < root.getChildCount(); i++)
      if (name.equals(root.getChildAt(i).toString()))
        return (DefaultMutableTreeNode) root.getChildAt(i);
    return null;
  }

  @Test(timeout = 60000)
  public void dragMovesBeforeAfterAndIntoAndCtrlCopies() throws Exception {
    // -1 is C's bottom pixel, which is expected to drop B after C.
    drag(child("B"), child("C"), -1, 300); // B after C
    assertEquals("ACB", children(root));
    drag(child("A"), child("B"), -1, 300); // A after B, on the last drag's cue line
    assertEquals("CBA", children(root));
    drag(child("A"), child("B"), 1, 300); // A up, before B
    assertEquals("CAB", children(root));
    drag(child("A"), child("C"), 8, 300); // A into C
    assertEquals("CB", children(root));
    assertEquals("A", children(child("C")));

    // Collapsed so the test can show that hovering expands C.
    tree.collapseRow(row(child("C")));
    // Ctrl held through the whole drag makes it a copy: B stays at the root and a copy is added
    // into C after A.
    robot.keyPress(KeyEvent.VK_CONTROL);
    try {
      dragTo(child("B"), child("C"), 8, 1200);
      // Polls up to 5 s for C to expand while the pointer rests on it.
      for (int i = 0; i < 50 && !tree.isExpanded(new TreePath(child("C").getPath())); i++)
        robot.delay(100);
      assertTrue("hovering expands C", tree.isExpanded(new TreePath(child("C").getPath())));
    } finally {
      // Released in finally so a failed assertion does not leave the mouse button or Ctrl held
      // down.
      release();
      robot.keyRelease(KeyEvent.VK_CONTROL);
    }
    assertEquals("CB", children(root));
    assertEquals("AB", children(child("C")));

    dragTo(child("B"), child("C"), 1, 300); // B before C, Ctrl pressed on the cue line: a copy
    // Cleared after the drag has started, so only the change caused by pressing Ctrl counts.
    changed = false;
    robot.keyPress(KeyEvent.VK_CONTROL);
    try {
      for (int i = 0; i < 50 && !changed; i++)
        robot.delay(100);
    } finally {
      release();
      robot.keyRelease(KeyEvent.VK_CONTROL);
    }
    // A copy of B is expected before C while B stays last.
    assertEquals("BCB", children(root));
  }

  @Test(timeout = 30000)
  public void restingWellInsideATallTreeDoesNotScrollIt() throws Exception {
    // A one-element array carries the viewport out of the anonymous Runnable.
    final JViewport[] vp = new JViewport[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        for (int i = 0; i < 30; i++)
          root.add(new DefaultMutableTreeNode("N" + i));
        ((DefaultTreeModel) tree.getModel()).reload();
        // Adds 30 rows, making the tree taller than the frame, and moves it into a scroll pane.
        frame.add(new JScrollPane(tree));
        frame.validate();
        // the viewport's bottom edge halves a row
        vp[0] = (JViewport) tree.getParent();
        int h = tree.getRowBounds(1).height;
        // Chooses a view y in 0..h-1 that puts the viewport's bottom edge at half a row; e.g. h 18
        // and height 250: 250 % 18 = 16, 9 - 16 = -7, -7 % 18 = -7, -7 + 18 = 11, 11 % 18 = 11,
        // and 11 + 250 = 261 = 14.5 rows.
        vp[0].setViewPosition(new Point(0, ((h / 2 - vp[0].getHeight() % h) % h + h) % h));
      }
    });
    robot.waitForIdle();
    Point start = vp[0].getViewPosition();
    // One row height above the visible bottom edge, in tree coordinates.
    int y = start.y + vp[0].getHeight() - tree.getRowBounds(1).height;
    DefaultMutableTreeNode over = (DefaultMutableTreeNode) tree.getClosestPathForLocation(0, y).getLastPathComponent();
    try {
      dragTo(child("A"), over, 8, 600); // a row height above the bottom edge
      // An unchanged view position means the tree did not scroll.
      assertEquals(start, vp[0].getViewPosition());
    } finally {
      release();
    }
  }

  @Test(timeout = 30000)
  public void mainShowsATreeReadyForDrops() throws Exception {
    LookAndFeel laf = UIManager.getLookAndFeel();
    // The look and feel is saved before main and restored after it.
    DnDCueLineTreeAdapter.main(new String[0]);
    DnDCueLineTreeAdapter.debug = false;
    UIManager.setLookAndFeel(laf);
    for (Frame f : Frame.getFrames()) {
      if ("Drag Images".equals(f.getTitle()) && f.isShowing()) {
        JTree t = (JTree) ((JScrollPane) ((JFrame) f).getContentPane().getComponent(0)).getViewport().getView();
        // The demo tree must accept drops while JTree's own drag support stays off.
        assertTrue(t.getDropTarget().isActive());
        assertFalse(t.getDragEnabled());
        f.dispose();
        return;
      }
    }
    // Reached only when no showing frame has that title.
    fail("no frame");
  }
}

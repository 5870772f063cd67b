package se.evsatra.swing.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Various methods for Swing components.
 * Most of the methods handle null parameter.
 */
public class PureSwingUtil {
  /**
   * Action codes passed to containerAction; each call applies exactly one of them to every
   * component found.
   */
  public final static int RESET      = 0;
  public final static int ENABLE     = 1;
  public final static int DISABLE    = 2;
  public final static int EDITABLE   = 3;
  public final static int NOTEDITABLE= 4;


  /**
   * Hidden constructor.
   */
  private PureSwingUtil() {
  }


  /** Returns the editor text of the JComboBox.
   * If the JComboBox has a text field editor with a text then that text is returned,
   * otherwise the selected value is returned.
   * @param combo JComboBox to get the selected value from.
   * @return String, the selected or edited value.
   */
  public static String getJComboBoxValue(JComboBox combo) {
      // The selected item must be a String or null; any other item type throws ClassCastException
      // here.
      String strValue = (String) combo.getSelectedItem();
      if ( combo.getEditor() != null ) {
        Component editComp = combo.getEditor().getEditorComponent();
        if ((editComp != null) && (editComp instanceof JTextField)) {
          String strTxtValue = ((JTextField)editComp).getText();
          // Editor text wins whenever it differs, so an emptied editor returns "" even while an
          // item is still selected.
          if (( strTxtValue != null ) && ( !strTxtValue.equals(strValue) )) {
            strValue = strTxtValue;
          }
        }
      }
      return strValue;
    }


  /** Set the cursor type.
   * @param comp Component that can be traced.
   * @param type cursor type as defined by <code>java.awt.Cursor</code>.
   */
  public static void setCursor(Component comp, int type) {
    // A null component or one with no Frame above it is ignored; a component inside a Dialog whose
    // chain holds no Frame gets no cursor change.
    Frame frame = getFrame(comp);
    if( frame == null ) {
      return;
    }
    frame.setCursor( Cursor.getPredefinedCursor(type) );
  }


  /**
   * Set frame busy state.
   * @param win Frame actually a subclass of <code>java.awt.Frame</code>.
   * @param busy a boolean that is true if busy is wanted.
   */
  public static void setFrameBusy(Window win, boolean busy) {
    if( win == null ) {
      return;
    }
    // A PureJFrame keeps its own busy state, so only other windows get the glass pane and cursor
    // treatment below.
    if( win instanceof PureJFrame ) {
      ((PureJFrame)win).setBusy(busy);
    } else {
		Component comp = win;
		// For a JFrame with a glass pane the cursor is set on the shown glass pane, so it appears
		// over the whole content; other windows, such as dialogs, get the cursor on the window
		// itself.
		if (comp instanceof JFrame) {
			Component gp = ((JFrame) comp).getGlassPane();
			if (gp != null) {				
				comp = gp;
				if (busy) { // Make glasspane visible
					comp.setVisible(true);
				} else {   // Hide glasspane
					comp.setVisible(false);
				}
			}
		}
      comp.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }
  }


  /**
   * Set busy state for a Component.
   * Work up the component tree until a parent Frame is found that will handle the busy state.
   * @param comp Component to start from.
   */
  public static void setBusy(Component comp) {
    // The Frame lookup runs first, so a dialog is used only when no Frame is found anywhere up the
    // parent chain.
    Frame frame = getFrame(comp);
    if( frame != null ) {
      setFrameBusy(frame,true);
    } else {
      Dialog dialog = getDialog(comp);
      if( dialog != null ) {
        setFrameBusy(dialog,true);
      }
    }
  }


  /**
   * Set ready state (busy inactive) for a Component.
   * Work up the component tree until a parent Frame is found that will handle the busy state.
   * @param comp Component to start from.
   */
  public static void setReady(Component comp) {
    Frame frame = getFrame(comp);
    if( frame != null ) {
      setFrameBusy(frame,false);
    } else {
      Dialog dialog = getDialog(comp);
      if( dialog != null ) {
        setFrameBusy(dialog,false);
      }
    }
  }


  /**
   * Get parent Frame for a Component.
   * Work up the component tree until a parent Frame is found.
   * @param c Component to start from.
   * @return Frame direct parent component of c.
   */
  public static Frame getFrame(Component c) {
    if( c == null ) {
      return null;
    }

    // The component itself counts, so a Frame returns itself; otherwise this is the nearest Frame
    // ancestor, not only the direct parent.
    if( c instanceof Frame ) {
      return (Frame)c;
    }

    while (( c = c.getParent()) != null ) {
      if( c instanceof Frame ) {
        return (Frame)c;
      }
    }

    return null;
  }


  /**
   * Get parent JFrame for a Component.
   * Work up the component tree until a parent JFrame is found.
   * @param c Component to start from.
   * @return JFrame direct parent component of c.
   */
  public static JFrame getJFrame(Component c) {
    if( c == null ) {
      return null;
    }

    // The component itself counts, so a JFrame returns itself; otherwise this is the nearest
    // JFrame ancestor.
    if( c instanceof JFrame ) {
      return (JFrame)c;
    }

    while (( c = c.getParent()) != null ) {
      if( c instanceof JFrame ) {
        return (JFrame)c;
      }
    }

    return null;
  }


  /**
   * Get parent Dialog for a Component.
   * Work up the component tree until a parent Dialog is found.
   * @param c Component to start from.
   * @return Dialog direct parent component of c.
   */
  public static Dialog getDialog(Component c) {
    if( c == null ) {
      return null;
    }

    // The component itself counts, so a Dialog returns itself; otherwise this is the nearest
    // Dialog ancestor.
    if( c instanceof Dialog ) {
      return (Dialog)c;
    }

    while (( c = c.getParent()) != null ) {
      if( c instanceof Dialog ) {
        return (Dialog)c;
      }
    }

    return null;
  }


  /**
   * Load an icon image from URL.
   * The method returns only when the icon is loaded.
   * @param comp Component to use when creating the Image.
   * @param url URL for Image.
   * @return Image icon.
   */
  public static Image loadImage(Component comp, URL url) {
    Image image = Toolkit.getDefaultToolkit().getImage(url);
    waitForImage(comp,image);
    return image;
  }


  /**
   * Load an icon image from a file.
   * The method returns only when the icon is loaded.
   * @param comp Component to use when creating the Image.
   * @param file Filename incl. path for Image.
   * @return Image icon.
   */
  public static Image loadImage(Component comp, String file) {
    Image image = Toolkit.getDefaultToolkit().getImage(file);
    waitForImage(comp,image);
    return image;
  }


  /**
   * Wait for an image created by the specified <code>Component</code>.
   * @param comp <code>Component</code> to use for the <code>MediaTracker</code>.
   * @param image <code>Image</code> that should be tracked.
   * @see MediaTracker
   */
  public static void waitForImage(Component comp, Image image) {
    // Blocks the calling thread until the image finishes loading or fails. A failed load still
    // returns the Image. On interruption the stack trace is printed and the image may be
    // incomplete.
    MediaTracker tracker = new MediaTracker(comp);
    try {
      tracker.addImage(image, 0);
      tracker.waitForID(0);
    } catch( InterruptedException e) {
      e.printStackTrace();
    }
  }


  /**
   * Enable all components in a container.
   * Only enables - does not disable.
   * @param cont Container that consist of components.
   */
  public static void enableComponents(Container cont) {
    containerAction(cont,ENABLE);
  }


  /**
   * Disable all components in a container.
   * Only disables - does not enable.
   * @param cont Container that consist of components.
   */
  public static void disableComponents(Container cont) {
    containerAction(cont,DISABLE);
  }


  /**
   * Clear all values of all components in a container.
   * @param cont Container that consist of components.
   */
  public static void clearComponents(Container cont) {
    containerAction(cont,RESET);
  }


  /**
   * Change editable property for relevant components in a container.
   * @param cont Container that consist of components.
   * @param bool boolean to determin inactive or active editable property.
   */
  public static void setEditable(Container cont, boolean bool) {
    containerAction(cont,(bool ? EDITABLE : NOTEDITABLE) );
  }


  /**
   * Perform requested action on all components in container.
   */
  private static void containerAction(Container cont, int action) {
    // A null container fails instanceof and is skipped. Every Swing component is a Container, so
    // the recursion also reaches the internal children a component holds. Children are handled
    // before the component that contains them.
    if( cont instanceof Container ) {
      Component comps[] = cont.getComponents();
      for( int i=0; i < comps.length; i++ ) {
        if( comps[i] instanceof Container ) {
          containerAction((Container)comps[i],action);
        }
        if( action == RESET ) {
          if( comps[i] instanceof JTextComponent ) {
            ((JTextComponent)comps[i]).setText("");
          } else if( comps[i] instanceof JCheckBox ) {
              ((JCheckBox)comps[i]).setSelected(false);
          }
        } else if( action == ENABLE ) {
          // Labels keep their enabled state so their text is not greyed out. Plain panels and
          // other containers are still switched.
          if( !( comps[i] instanceof JLabel ) ) {
            comps[i].setEnabled(true);
          }
        } else if( action == DISABLE ) {
          if( !( comps[i] instanceof JLabel ) ) {
            comps[i].setEnabled(false);
          }
        } else if( action == EDITABLE ) {
          // Check boxes have no editable property, so EDITABLE and NOTEDITABLE switch their
          // enabled state instead. EDITABLE also makes every combo box accept typed text,
          // including ones that were selection-only; its editor is a child only from then on.
          if( comps[i] instanceof JTextComponent ) {
            ((JTextComponent)comps[i]).setEditable(true);
          } else if( comps[i] instanceof JComboBox ) {
            ((JComboBox)comps[i]).setEditable(true);
            containerAction((JComboBox)comps[i],action);
          } else if( comps[i] instanceof JCheckBox ) {
            ((JCheckBox)comps[i]).setEnabled(true);
          }
        } else if( action == NOTEDITABLE ) {
          if( comps[i] instanceof JTextComponent ) {
            ((JTextComponent)comps[i]).setEditable(false);
          } else if( comps[i] instanceof JComboBox ) {
            ((JComboBox)comps[i]).setEditable(false);
          } else if( comps[i] instanceof JCheckBox ) {
            ((JCheckBox)comps[i]).setEnabled(false);
          }
        }
      }
    }
  }


  /**
   * Set all menu items enabled.
   * @param menuBar Container that consist of menues.
   */
  public static void setMenuItemsEnabled(JMenuBar menuBar, boolean bool) {
    // Only the direct items of each menu change. A submenu is itself an item, so disabling it
    // blocks its contents without changing their own state.
    for( int i=0; i < menuBar.getMenuCount(); i++) {
      setMenuItemsEnabled(menuBar.getMenu(i) , bool);
    }
  }


  /**
   * Set all menu items in a menu enabled.
   */
  public static void setMenuItemsEnabled(JMenu menu, boolean bool) {
    for( int i=0; i < menu.getItemCount(); i++) {
      // getItem gives null at a separator.
      if( menu.getItem(i) != null ) menu.getItem(i).setEnabled(bool);
    }
  }


  /**
   * Center a <code>Window</code> on the current screen.
   * @param w <code>Window</code> to center.
   */
  public static void centerWindowOnScreen(Window w) {
    // Uses the default toolkit screen size, so the window must already be sized (e.g. packed).
    // Example: screen 1920x1080 and window 800x600 give x=560, y=240.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension winSize = w.getSize();
    int x = screenSize.width / 2 - winSize.width / 2;
    int y = screenSize.height / 2 - winSize.height / 2;
    w.setBounds( x, y, winSize.width, winSize.height);
  }


  /**
   * Center one <code>Window</code> on another <code>Window</code>.
   * @param win Window to center.
   * @param parent Window to use as base.
   */
  public static void centerWindowOnWindow(Window win, Window parent) {
    Dimension parentSize = parent.getSize();
    Point parentLoc = parent.getLocation();
    Dimension winSize = win.getSize();
    // Example: parent at (100,50) sized 1000x800 and window 400x300 give x=100+500-200=400,
    // y=50+400-150=300. A window larger than its parent gets a position up and left of the
    // parent's corner.
    int x = parentLoc.x + parentSize.width / 2 - winSize.width / 2;
    int y = parentLoc.y + parentSize.height / 2 - winSize.height / 2;
    win.setBounds(x, y, winSize.width, winSize.height);
  }


  /**
   * Center a window relative to a component.
   * @param window Window to center.
   * @param parent Component to use as base.
   */
  public static void centerWindowInParentWindow(Window window, Component parent ) {
    Window topWindow;
    // A Window parent is used directly, because getWindowAncestor would return the window above it
    // rather than the window itself.
    if( parent instanceof Window ) {
      topWindow = (Window) parent;
    } else {
      topWindow = SwingUtilities.getWindowAncestor(parent);
    }
    centerWindowOnWindow(window,topWindow);
  }


  /**
   * Check if coordinates are within the bounds of the any of the current screens.
   * @param x X-coordinate.
   * @param y Y-coordinate.
   */
  public static boolean isCoordinatesOnScreen(int x, int y) {
    // All configurations of all devices are merged into one rectangle, so points in gaps between
    // screens of different size or offset also count as on screen.
    Rectangle virtualBounds = new Rectangle();
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] gdArr = ge.getScreenDevices();
    for( GraphicsDevice gd : gdArr ) {
    GraphicsConfiguration[] gcArr = gd.getConfigurations();
      for( GraphicsConfiguration gc : gcArr )
        virtualBounds = virtualBounds.union(gc.getBounds());
    }
    return virtualBounds.contains(x,y);
  }


  /**
   * Print a tree to string.
   */
  public static String printTree(DefaultMutableTreeNode root) {
    Enumeration e = root.preorderEnumeration();
    StringBuffer treeStr = new StringBuffer();
    while(e.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
      StringBuffer str = new StringBuffer();
      // Three spaces per level; the root (level 0) is not indented and every line, the last
      // included, ends with a newline.
      for( int i=0; i < node.getLevel(); i++) {
        str = str.append("   ");
      }
      treeStr = treeStr.append(str.toString() + node).append("\n");
    }
    return treeStr.toString();
  }


  /**
   * Expand tree down to specfied depth (level) from a start node.
   * @param tree JTree to expand
   * @param node Node to start expanding from
   * @param level Depth (level) to expand down to
   */
  public static void expandTree(JTree tree, DefaultMutableTreeNode node, int level) {
    // level 1 expands only the start node; each step down uses one level. Example: level 2 expands
    // the node and its non-leaf children. Leaves are skipped because they cannot expand.
    if( tree == null || node == null || level <= 0 ) {
      return;
    }

	tree.expandPath(new TreePath(node.getPath()));
    for( int i=0; i < node.getChildCount(); i++ ) {
      DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
	  if( !childNode.isLeaf() ) {
        expandTree(tree,childNode,(level - 1));
	  }
    }
  }


  /**
   * Collapse a JTree beginning at the specified node.
   */
  public static void collapseTree(JTree tree, DefaultMutableTreeNode node) {
    if( tree != null && node != null ) {
      // depthFirstEnumeration is postorder, so descendants collapse before their ancestors and the
      // start node closes last. No descendant is left marked expanded for the next time it opens.
      Enumeration e = node.depthFirstEnumeration();
      while( e.hasMoreElements() ) {
        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)e.nextElement();
        tree.collapsePath(new TreePath(childNode.getPath()));
      }
    }
  }


  /**
   * Expand a JTree beginning at the specified node.
   */
  public static void expandTree(JTree tree, DefaultMutableTreeNode root) {
    if( tree != null && root != null ) {
      // Postorder visits the deepest nodes first; expanding a path also expands its ancestors, and
      // leaf paths have no effect.
      Enumeration e = root.depthFirstEnumeration();
      while( e.hasMoreElements() ) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
        tree.expandPath(new TreePath(node.getPath()));
      }
    }
  }


  /**
   * Get the depth of the deepest expanded node in a JTree.
   */
  public static int getDepthForDeepestExpandedNode(JTree tree) {
    // The model root must be a DefaultMutableTreeNode.
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
	int max = 0;
    Enumeration e = root.depthFirstEnumeration();
    while( e.hasMoreElements() ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
	  TreePath path = new TreePath(node.getPath());
      // Depth is level + 1: an expanded root alone gives 1, an expanded child of it gives 2, and
      // nothing expanded gives 0.
      int level = (node.getLevel() + 1);
	  if( tree.isExpanded(path) ) {
	    if( max < level ) {
	      max = level;
	    }
	  }
    }
	return max;
  }


  /**
   * Count all children for a Node including the Node itself.
   */
  public static int getAllChildCount(DefaultMutableTreeNode node) {
	// Counts all descendants at every depth plus the node itself, so a leaf gives 1.
	Enumeration e = node.breadthFirstEnumeration();
	int count = 0;
	while( e.hasMoreElements() ) {
	  e.nextElement();
	  count++;
	}
	return count;
  }


  /**
   * Small rollover effect for JButtons.
   * <br>Code may be used to deny special look for all special buttons.
   *
   */
  public static void OLDenableRollover(JButton butt) {
    final Border raised = BorderFactory.createBevelBorder(BevelBorder.RAISED);
    final Border lowered = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
    Border rollover = BorderFactory.createLineBorder(new Color(255, 153,102),1);
    Border spaceBorder = BorderFactory.createEmptyBorder(3,3,3,3);
    final Border raisedBorder = BorderFactory.createCompoundBorder(raised,spaceBorder);
    final Border pressedBorder = BorderFactory.createCompoundBorder(lowered,spaceBorder);
    // The empty border copies the insets of the raised border, so swapping borders on hover keeps
    // the button size and text position fixed.
    Insets inset = raisedBorder.getBorderInsets(butt);
    final Border emptyBorder = BorderFactory.createEmptyBorder(inset.top,inset.left,inset.bottom,inset.right);
    butt.setBorder(emptyBorder);
    butt.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        JButton btn = (JButton)e.getSource();
        if( btn.isEnabled() ) {
          btn.setBorder(raisedBorder);
        }
      }

      // Exit and release restore the empty border even on a disabled button, so disabling it while
      // hovered does not leave a raised edge.
      public void mouseExited(MouseEvent e) {
        JButton btn = (JButton)e.getSource();
        btn.setBorder(emptyBorder);
      }

      public void mousePressed(MouseEvent e) {
        JButton btn = (JButton)e.getSource();
        if( btn.isEnabled() ) {
          btn.setBorder(pressedBorder);
        }
      }

      public void mouseReleased(MouseEvent e) {
        JButton btn = (JButton)e.getSource();
        btn.setBorder(emptyBorder);
      }
    });
  }


  /**
   * Small rollover effect for AbstractButton.
   * <br>Uses a shared MouseAdapter.
   */
  public static void enableRollover(AbstractButton butt) {
    RolloverButtonAdapter.addAdapter(butt);
  }


  /**
   * Let the tab key move focus forward and the combination of tab and shift key
   * move focus backwards in a JTextArea.
   */
  public static void setFocusTraversalForTab(JTextArea ta) {
    // Silently skipped where the method is not available.
    try {
      // The given set replaces the area's previous forward keys, so plain Tab moves focus instead
      // of inserting a tab character.
      HashSet keys = new HashSet();
      // First set the keystrokes that clears focus and trigger the correct key handler.
      keys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
      ta.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);

      // Then the same thing but for backwards.
      keys = new HashSet();
      keys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK));
      ta.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, keys);
    } catch( NoSuchMethodError e ) {
    }
  }


  /**
   * Create a JTabbedPane without the line outside the tabs.
   */
  public static JTabbedPane createNoBorderTabbedPane(int tabPlacement) {
    String property = "TabbedPane.contentBorderInsets";
    // The default is read first so it can be put back once the pane has been built.
    Insets defaultInsets = UIManager.getInsets(property);
    boolean isAlloy = isAlloyLookAndFeel();
    // Insets are top, left, bottom, right: one pixel stays on the tab side only. Example: TOP
    // gives (1,0,0,0). Alloy always gets (1,0,0,0) whatever the placement.
    Insets newInsets = new Insets(((tabPlacement == SwingConstants.TOP || isAlloy) ? 1 : 0),
                                  (tabPlacement == SwingConstants.LEFT && !isAlloy ? 1 : 0),
                                  (tabPlacement == SwingConstants.BOTTOM && !isAlloy ? 1 : 0),
                                  (tabPlacement == SwingConstants.RIGHT && !isAlloy ? 1 : 0));
    UIManager.put(property, newInsets);
    // The UI reads the insets while the pane is being constructed, so restoring the default
    // afterwards affects only panes created later. A null default removes the temporary entry.
    JTabbedPane tabbed = new JTabbedPane(tabPlacement);
    UIManager.put(property,defaultInsets);    
    return tabbed;
  }


  /**
   * Create a JScrollPane without the line outside the component.
   */
  public static JScrollPane createNoBorderScrollPane(Component view,
                                                     int vsbPolicy,
                                                     int hsbPolicy) {
    JScrollPane scrollPane = new JScrollPane(view,vsbPolicy,hsbPolicy);
    scrollPane.setBorder( null );
    return scrollPane;
  }
  
  
  /**
   * Create a JLabel with antialiased text.
   */
  public static JLabel createAALabel() {
    JLabel label = new JLabel() {
        protected void paintComponent( Graphics g ) {
          // Hints are set before super paints so the label text is drawn with them. The Graphics
          // passed to the label must be a Graphics2D.
          Graphics2D g2d = (Graphics2D)g;
          g2d.setRenderingHint(
              RenderingHints.KEY_TEXT_ANTIALIASING,
              RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
          g2d.setRenderingHint(
              RenderingHints.KEY_RENDERING,
              RenderingHints.VALUE_RENDER_QUALITY);
          super.paintComponent( g2d );
        }
      };
    return label;
  }
  
  
  
  /**
   * Check if the Alloy look&feel is used.
   * <br>This look&feel has a lot of hardcoded special values and workarounds.
   * @return true if the Alloy look&feel is used.
   */
  public static boolean isAlloyLookAndFeel() {
    // Case-insensitive substring match on the look-and-feel name.
    String name = UIManager.getLookAndFeel().getName().toLowerCase();
    if( name.indexOf("alloy") == -1 ) {
      return false;
    }
    return true;
  }
}

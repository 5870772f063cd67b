/*
 * Builds the Swing menus, toolbars, buttons and menu items for Actions, and answers type questions
 * about those components. Buttons and plain menu items use the Key* subclasses, and a check-box
 * menu item is tied to a toggle action's selected state.
 */
package se.evsatra.swing.xmlactions;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import se.evsatra.swing.xmlactions.ui.KeyButton;
import se.evsatra.swing.xmlactions.ui.KeyMenuItem;
import se.evsatra.swing.xmlactions.ui.KeyToggleButton;

public class UIFactoryFactory {

   public UIFactoryFactory() {
   }

   public JMenuBar createMenuBar() {
      return new JMenuBar();
   }

   public JComponent createToolBar() {
      JToolBar toolBar = new JToolBar();
      // Adds 5 pixels of padding above and below, and keeps the toolbar fixed in place.
      toolBar.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
      toolBar.setFloatable(false);
      return toolBar;
   }

   public void addToolBarSeparator(JComponent toolbar) {
      ((JToolBar) toolbar).addSeparator();
   }

   public void addToolBarExpansion(JComponent toolBar) {
      // The glue takes up the spare width, pushing components added after it to the far end of a
      // horizontal toolbar.
      toolBar.add(Box.createHorizontalGlue());
   }

   public boolean isMenu(Object component) {
      if (component instanceof JMenu) {
         return true;
      } else {
         return false;
      }
   }

   public boolean isMenuItem(Object component) {
      // JMenu extends JMenuItem, so this also returns true for menus; test isMenu first to tell
      // the two apart.
      if (component instanceof KeyMenuItem || component instanceof JMenuItem) {
         return true;
      }
      return false;
   }

   public boolean isButton(Object component) {
      if (component instanceof JButton || component instanceof JToggleButton) {
         return true;
      }
      return false;
   }

   public boolean isParentToolBar(Object parent, String type) {
      if (parent instanceof JToolBar) {
         // A null type matches any toolbar. Otherwise the toolbar's "type" client property must
         // equal the type, so a toolbar without that property never matches a non-null type.
         if (type == null) {
            return true;
         }
         JToolBar toolBar = (JToolBar) parent;
         String toolBarType = (String) toolBar.getClientProperty("type");
         if (toolBarType != null) {
            if (toolBarType.equals(type)) {
               return true;
            }
         }
      }
      return false;
   }

   public JMenu createMenu(Action action) {
      return new JMenu(action);
   }

   public AbstractButton createButton(Action action) {
      return new KeyButton(action);
   }

   public AbstractButton createToggleButton(Action action) {
      return new KeyToggleButton(action);
   }

   public JMenuItem createMenuItem(Action action) {
      return new KeyMenuItem(action);
   }

   /**
    * The item shows the "selected" state of a StateChangeAction, as a toggle button does.
    */
   public JMenuItem createCheckBoxMenuItem(Action action) {
      // Uses a plain JCheckBoxMenuItem rather than KeyMenuItem, so the check mark can show the
      // selected state.
      JMenuItem item = new JCheckBoxMenuItem(action);
      KeyToggleButton.followSelected(item, action);
      return item;
   }

}

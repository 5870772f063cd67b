/*
 * Builds a top-level "[Debug]" menu for a window. It holds a submenu that lists the currently
 * registered ActionManagers, an entry that opens a key-bindings editor, a look-and-feel chooser
 * and a debug-output toggle. The manager list is rebuilt from ActionManager.getActionManagers each
 * time the submenu opens. The key-binding manager, by contrast, is chosen once, when the actions
 * are created.
 */
package se.evsatra.swing.xmlactions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import se.evsatra.swing.plaf.LFUtil;
import se.evsatra.swing.util.PureSwingUtil;
import se.evsatra.swing.xmlactions.keys.gui.KeyBindingsEditor;

public class DebugMenu extends JMenu {
    /**
     * Used as the parent when the key-bindings dialog opens, and as the source of the frame for
     * the look-and-feel menu.
     */
    private Component owner;
    /**
     * Built on the first use of Edit Key Bindings and reused afterwards, so later openings show
     * the same editor.
     */
    private KeyBindingsEditor kbEditor;
    private AbstractAction toggleDebugAction;
    private AbstractAction editKeyBindingsAction;
    
    public DebugMenu(Component owner) {
        super("[Debug]");
        this.owner = owner;
        initActions();
        initMenu();
    }
    
    public void initActions() {
        toggleDebugAction = new AbstractAction("Toggle Debug") {
            public void actionPerformed(ActionEvent e) {
                // Flips the static flag in DebugUtil, which turns DebugUtil.debug output on or off
                // for the whole program.
                DebugUtil.setDebug(!DebugUtil.getDebug());
            }

        };
        
        // Runs once at construction and takes the first registered ActionManager that has a key
        // binding manager. Managers registered later are never considered. If none qualifies, the
        // last one iterated is kept, or null when the map is empty; Edit Key Bindings is then
        // disabled.
        ActionManager actionManager = null;
        WeakHashMap actionManagers = ActionManager.getActionManagers();
        Iterator i = actionManagers.keySet().iterator();
        while (i.hasNext()) {
            Object o = i.next();
            // Keys that are not ActionManager instances are skipped, so only managers are
            // considered.
            if (!(o instanceof ActionManager)) 
                continue;
            actionManager = (ActionManager)o;
            if (actionManager.getKeyBindingManager() != null) 
                break;
        }

        final ActionManager manager = actionManager;
        editKeyBindingsAction = new AbstractAction("Edit Key Bindings") {
            public void actionPerformed(ActionEvent e) {
                // The editor is fetched from the captured manager only once and then cached in
                // kbEditor.
                if (kbEditor == null)
                    kbEditor = manager.getKeyBindingManager().getBindingsEditor();
                kbEditor.showBindingsPanelInDialog(owner);
            }
        };
        editKeyBindingsAction.setEnabled(actionManager != null);
        
    }

    private void initMenu() {
        JMenu menu = new JMenu("Registered ActionManagers");
        // Clearing the submenu on deselect and cancel and refilling it on select means each
        // opening reflects the managers registered at that moment; managers dropped from the weak
        // map disappear from the list.
        menu.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {
                JMenu menu = (JMenu)e.getSource();
                menu.removeAll();
            }

            public void menuDeselected(MenuEvent e) {
                JMenu menu = (JMenu)e.getSource();
                menu.removeAll();
            }

            public void menuSelected(MenuEvent e) {
                JMenu menu = (JMenu)e.getSource();
                menu.removeAll();

                WeakHashMap actionManagers = ActionManager.getActionManagers();
                Iterator i = actionManagers.keySet().iterator();
                while (i.hasNext()) {
                    Object o = i.next();
                    if (!(o instanceof ActionManager)) 
                        continue;
                    ActionManager actionManager = (ActionManager)o;
                    JMenu subMenu = new ActionManagerMenu(owner, actionManager);
                    menu.add(subMenu);
                }
            }
        });
        add(menu);
        
        addSeparator();
        add(editKeyBindingsAction);
        
        addSeparator();
        // The look-and-feel menu is built once, for the frame that contains the owner component.
        add(LFUtil.createLookAndFeelMenu(PureSwingUtil.getJFrame(owner), "Look & Feel"));
        
        addSeparator();
        add(toggleDebugAction);
    }
    
}

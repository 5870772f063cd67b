/*
 * Builds the debug submenu for one ActionManager, which is titled with the manager's name and
 * holds one action per debug command. The constructor first creates every action in initActions
 * and then places them in initMenu. Each action looks up the manager through a weak reference when
 * it fires and calls it to switch icon collections, restyle registered components, change enabled
 * state, or print internal tables to System.out. The menu holds no state of its own beyond the
 * owner component and that reference. DebugMenu creates a new instance of this menu for each
 * registered manager each time its "Registered ActionManagers" submenu opens.
 */
package se.evsatra.swing.xmlactions;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

import se.evsatra.swing.util.ActionCommand;
import se.evsatra.swing.xmlactions.keys.impl.KeyUtilities;

class ActionManagerMenu extends JMenu {
	/**
	 * Component passed to KeyUtilities when Print All Key Bindings runs, as the root for printing
	 * key maps.
	 */
	private Component owner;
	/**
	 * Weak, so an open debug menu does not keep its ActionManager reachable once the rest of the
	 * application drops it.
	 */
	private WeakReference actionManagerRef;
	
	// Debug Menu
    private AbstractAction ixIconsSmallAction;
    private AbstractAction ixIconsLargeAction;
    private AbstractAction jlfgrIconsSmallAction;
    private AbstractAction jlfgrIconsLargeAction;
    private AbstractAction javaLobbyIconsAction;
    private AbstractAction menuBarTextAction;
    private AbstractAction menuBarSmallIconsAction;
    private AbstractAction menuBarLargeIconsAction;
    private AbstractAction mainToolBarSmallIconsAction;
    private AbstractAction mainToolBarLargeIconsAction;
    private AbstractAction mainToolBarIconAction;
    private AbstractAction mainToolBarTextAction;
    private AbstractAction mainToolBarIconTextAction;
    private AbstractAction subToolBarSmallIconsAction;
    private AbstractAction subToolBarLargeIconsAction;
    private AbstractAction subToolBarIconAction;
    private AbstractAction subToolBarTextAction;
    private AbstractAction subToolBarIconTextAction;
    private AbstractAction setAllEnabledAction;
    private AbstractAction setAllDisabledAction;
    private AbstractAction setEnabledAsContextAction;
    private AbstractAction printActionSetsAction;
    private AbstractAction printActionListsAction;
    private AbstractAction printActionsAction;
    private AbstractAction printMenuListAction;
    private AbstractAction printJComponentsAction;
    private AbstractAction printActionsForContextAction;
    private AbstractAction printGlobalActionsAction;
    private AbstractAction printKeyBindingsAction;
    
    public ActionManagerMenu(Component owner, ActionManager actionManager) {
        // The menu label is the manager's name, so each manager gets its own entry in the
        // DebugMenu's list.
        super(actionManager.getName());
        this.owner = owner;
        actionManagerRef = new WeakReference(actionManager);
        
        // initMenu reads the action fields, so initActions must run first or the menu would be
        // built from unset fields.
        initActions();
        initMenu();
    }
    
    /**
     * Returns the manager, or null once the weak reference has been cleared.
     */
    private ActionManager getActionManager() {
        return (ActionManager)actionManagerRef.get(); 
    }
    
    public void initActions() {
       // The first argument names the icon collection and the second is the boolean flag: false
       // for the entries labelled small and true for those labelled large.
       ixIconsSmallAction = new AbstractAction("IconExperience (small)") {
           public void actionPerformed(ActionEvent e) {
                getActionManager().setIconCollectionForAllActions("ix", false);
            }
        };

       ixIconsLargeAction = new AbstractAction("IconExperience (large)") {
           public void actionPerformed(ActionEvent e) {
                getActionManager().setIconCollectionForAllActions("ix", true);
            }
        };

       jlfgrIconsSmallAction = new AbstractAction("Java Look&Feel (small)") {
           public void actionPerformed(ActionEvent e) {
                getActionManager().setIconCollectionForAllActions("jlfgr", false);
            }
        };

        jlfgrIconsLargeAction = new AbstractAction("Java Look&Feel (large)") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setIconCollectionForAllActions("jlfgr", true);
            }
        };

        // This collection has only one entry, and it passes true.
        javaLobbyIconsAction = new AbstractAction("JavaLobby") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setIconCollectionForAllActions("javalobby", true);
            }
        };

        // The menu-bar entries target the components selected by MENU_ITEM_CLASSES; the display
        // options are ActionManager constants joined with bitwise OR, so "text only" is NO_ICONS
        // combined with TEXT.
        menuBarTextAction = new AbstractAction("MenuBar Text Only") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.MENU_ITEM_CLASSES), 
                    ActionManager.NO_ICONS | ActionManager.TEXT);
            }
        };

        menuBarSmallIconsAction = new AbstractAction("MenuBar Small Icons") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.MENU_ITEM_CLASSES), 
                    ActionManager.SMALL_ICONS);
            }
        };

        menuBarLargeIconsAction = new AbstractAction("MenuBar Large Icons") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.MENU_ITEM_CLASSES), 
                    ActionManager.LARGE_ICONS);
            }
        };

        // The main-toolbar group applies the same kinds of display options to the components
        // selected by MAIN_TOOLBAR_BUTTON_CLASSES.
        mainToolBarSmallIconsAction = new AbstractAction("Main ToolBar Small Icons") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.MAIN_TOOLBAR_BUTTON_CLASSES), 
                    ActionManager.SMALL_ICONS);
            }
        };

        mainToolBarLargeIconsAction = new AbstractAction("Main ToolBar Large Icons") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.MAIN_TOOLBAR_BUTTON_CLASSES), 
                    ActionManager.LARGE_ICONS);
            }
        };

        // "Icon" means small icons with NO_TEXT, and "Icon + Text" below means SMALL_ICONS with
        // TEXT; no entry combines large icons with a text flag.
        mainToolBarIconAction = new AbstractAction("Main ToolBar Icon") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.MAIN_TOOLBAR_BUTTON_CLASSES), 
                    ActionManager.SMALL_ICONS | ActionManager.NO_TEXT);
            }
        };

        mainToolBarTextAction = new AbstractAction("Main ToolBar Text") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.MAIN_TOOLBAR_BUTTON_CLASSES), 
                    ActionManager.NO_ICONS | ActionManager.TEXT);
            }
        };

        mainToolBarIconTextAction = new AbstractAction("Main ToolBar Icon + Text") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.MAIN_TOOLBAR_BUTTON_CLASSES), 
                    ActionManager.SMALL_ICONS | ActionManager.TEXT);
            }
        };

        // The sub-toolbar group repeats the five main-toolbar options but selects components
        // through SUB_TOOLBAR_BUTTON_CLASSES.
        subToolBarSmallIconsAction = new AbstractAction("Sub ToolBar Small Icons") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.SUB_TOOLBAR_BUTTON_CLASSES), 
                    ActionManager.SMALL_ICONS);
            }
        };

        subToolBarLargeIconsAction = new AbstractAction("Sub ToolBar Large Icons") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.SUB_TOOLBAR_BUTTON_CLASSES), 
                    ActionManager.LARGE_ICONS);
            }
        };

        subToolBarIconAction = new AbstractAction("Sub ToolBar Icon") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.SUB_TOOLBAR_BUTTON_CLASSES), 
                    ActionManager.SMALL_ICONS | ActionManager.NO_TEXT);
            }
        };

        subToolBarTextAction = new AbstractAction("Sub ToolBar Text") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.SUB_TOOLBAR_BUTTON_CLASSES), 
                    ActionManager.NO_ICONS | ActionManager.TEXT);
            }
        };

        subToolBarIconTextAction = new AbstractAction("Sub ToolBar Icon + Text") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setJComponentProperties(
                    getActionManager().getJComponents(ActionManager.SUB_TOOLBAR_BUTTON_CLASSES), 
                    ActionManager.SMALL_ICONS | ActionManager.TEXT);
            }
        };
		
        // The enable and disable entries pass a single boolean to setEnabledForAllActions, so
        // every action of this manager gets the same state whatever the current context is.
        setAllEnabledAction = new AbstractAction("Set All Actions Enabled") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setEnabledForAllActions(true);
            }
        };

        setAllDisabledAction = new AbstractAction("Set All Actions Disabled") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setEnabledForAllActions(false);
            }
        };

        // Sets the current context to the value it already has, so whatever the manager does on a
        // context change runs again for the same context.
        setEnabledAsContextAction = new AbstractAction("Set All Actions Enabled as Context") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().setCurrentContext(getActionManager().getCurrentContext());
            }
        };

        // The print entries write to System.out and change nothing.
        printActionSetsAction = new AbstractAction("Print Action Sets") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().printActionSets(System.out);
            }
        };

        printActionListsAction = new AbstractAction("Print Action Lists") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().printActionLists(System.out);
            }
        };

        printActionsAction = new AbstractAction("Print Actions") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().printActions(System.out);
            }
        };

        printMenuListAction = new AbstractAction("Print Menu List") {
            public void actionPerformed(ActionEvent e) {
                // Prints only the action list registered under the id "main-menu".
                getActionManager().printActionList(System.out, "main-menu");
            }
        };

        printJComponentsAction = new AbstractAction("Print JComponents") {
            public void actionPerformed(ActionEvent e) {
                getActionManager().printJComponents(System.out);
            }
        };
		
        printActionsForContextAction = new AbstractAction("Print ActionCommands for Context") {
            public void actionPerformed(ActionEvent e) {
                // With no current context there is nothing to look up, so the entry prints a
                // notice and stops.
                Object context = getActionManager().getCurrentContext();
                if (context == null) {
                    System.out.println("There is no current context!");
                    return;
                }
                ActionCommand[] actions = getActionManager().getActionCommands(context);
                // The header shows the context's hash code and class name, which tells apart two
                // contexts of the same class.
                System.out.println("\n--- Registered ActionCommands for: " + context.hashCode() + " " + context.getClass().getName());
                for (int i = 0; i < actions.length; i++)
                    System.out.println(actions[i]);
            }
        };

        printGlobalActionsAction = new AbstractAction("Print Global ActionCommands") {
            public void actionPerformed(ActionEvent e) {
                // Prints the global commands, which apply whatever the current context is, as
                // opposed to the per-context commands above.
                ActionCommand[] actions = getActionManager().getGlobalActionCommands();
                System.out.println("\n--- Registered Global ActionCommands");
                for (int i = 0; i < actions.length; i++)
                    System.out.println(actions[i]);
            }
        };

        printKeyBindingsAction = new AbstractAction("Print All Key Bindings") {
            public void actionPerformed(ActionEvent e) {
                // Walks key maps starting from the owner component given to the constructor, not
                // from this menu.
                KeyUtilities.printKeyMapsRecursiveFromRoot(owner);
            }
        };

    }

    /**
     * Arranges the entries as two submenus, Icon Collection and Size and Text, followed by the
     * print entries in three groups split by separators.
     */
    private void initMenu() {
        JMenu subMenu = new JMenu("Icon Collection");
        subMenu.add(ixIconsSmallAction);
        subMenu.add(ixIconsLargeAction);
        subMenu.add(jlfgrIconsSmallAction);
        subMenu.add(jlfgrIconsLargeAction);
        subMenu.add(javaLobbyIconsAction);
        add(subMenu);

        // Separators split this submenu into menu-bar, main-toolbar, sub-toolbar and enabled-state
        // groups, in that order.
        subMenu = new JMenu("Size and Text");
        subMenu.add(menuBarTextAction);
        subMenu.add(menuBarLargeIconsAction);
        subMenu.add(menuBarSmallIconsAction);
        subMenu.addSeparator();
        subMenu.add(mainToolBarLargeIconsAction);
        subMenu.add(mainToolBarSmallIconsAction);
        subMenu.add(mainToolBarIconAction);
        subMenu.add(mainToolBarTextAction);
        subMenu.add(mainToolBarIconTextAction);
        subMenu.addSeparator();
        subMenu.add(subToolBarLargeIconsAction);
        subMenu.add(subToolBarSmallIconsAction);
        subMenu.add(subToolBarIconAction);
        subMenu.add(subToolBarTextAction);
        subMenu.add(subToolBarIconTextAction);
        subMenu.addSeparator();
        subMenu.add(setAllEnabledAction);
        subMenu.add(setAllDisabledAction);
        subMenu.add(setEnabledAsContextAction);
        add(subMenu);

        // The print entries go directly on this menu, below both submenus.
        addSeparator();
        add(printActionSetsAction);
        add(printActionListsAction);
        add(printActionsAction);
        add(printMenuListAction);
        add(printJComponentsAction);
        addSeparator();
        add(printActionsForContextAction);
        add(printGlobalActionsAction);
        addSeparator();
        add(printKeyBindingsAction);
    }
    
}

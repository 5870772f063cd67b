package se.evsatra.swing.xmlactions;

import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Builds menu bars, menus and tool bars from the action lists of an ActionManager, with the
 * primitives of ActionManager.getUiFactoryFactory(). In a list an action id gives an item or a
 * button, a nested list gives a menu named by the action of the list's id, and null a separator.
 * Toggle actions get toggle buttons and check box items. Each component made for an action is
 * handed to its DelegateAction.
 */
public class UIFactory {
    private ActionManager actionManager;

    public UIFactory(ActionManager actionManager) {
        this.actionManager = actionManager;
    }

    /**
     * Creates a menu bar with a menu for each nested list of the action list id.
     */
    public JMenuBar createMenuBar(Object id) {
        JMenuBar menuBar = ActionManager.getUiFactoryFactory().createMenuBar();
        ActionList list = actionManager.getActionList(id);
        if (list != null) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                Object element = iter.next();
                if (element instanceof ActionList) {
                    menuBar.add(createMenu((ActionList) element));
                }
            }
        }
        return menuBar;
    }

    /**
     * Creates a menu from an action list; its name and mnemonic come from the action of the
     * list's id.
     */
    public JMenu createMenu(ActionList list) {
        Action action = actionManager.getAction(list.getID());
        JMenu menu = ActionManager.getUiFactoryFactory().createMenu(action);
        addJComponent(action, menu);
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (element == null) {
                menu.addSeparator();
            } else if (element instanceof ActionList) {
                menu.add(createMenu((ActionList) element));
            } else {
                JMenuItem item = createMenuItem((String) element);
                if (item != null) {
                    menu.add(item);
                }
            }
        }
        return menu;
    }

    /**
     * Creates a tool bar from the action list id. The type, "main" or "sub", is kept as the tool
     * bar's client property "type", which ActionManager.getJComponents selects by.
     */
    public JComponent createToolBar(Object id, String type) {
        UIFactoryFactory factory = ActionManager.getUiFactoryFactory();
        JComponent toolBar = factory.createToolBar();
        toolBar.putClientProperty("type", type);
        ActionList list = actionManager.getActionList(id);
        if (list != null) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                Object element = iter.next();
                if (element == null) {
                    factory.addToolBarSeparator(toolBar);
                } else if (element instanceof String) {
                    Action action = getAction((String) element);
                    if (action != null) {
                        AbstractButton button = action instanceof StateChangeAction ?
                                factory.createToggleButton(action) : factory.createButton(action);
                        toolBar.add(button);
                        addJComponent(action, button);
                    }
                }
            }
        }
        return toolBar;
    }

    private JMenuItem createMenuItem(String id) {
        Action action = getAction(id);
        if (action == null) {
            return null;
        }
        UIFactoryFactory factory = ActionManager.getUiFactoryFactory();
        JMenuItem item = action instanceof StateChangeAction ?
                factory.createCheckBoxMenuItem(action) : factory.createMenuItem(action);
        // An action that opens a window shows "..." after its name.
        if ("true".equals(action.getValue(DelegateAction.DISPLAYS_WINDOW))) {
            item.setText(item.getText() + "...");
        }
        addJComponent(action, item);
        return item;
    }

    private Action getAction(String id) {
        Action action = actionManager.getAction(id);
        if (action == null) {
            System.err.println("UIFactory: Error - Action: " + id + " undefined.");
        }
        return action;
    }

    private void addJComponent(Action action, JComponent component) {
        if (action instanceof DelegateAction) {
            ((DelegateAction) action).addJComponent(component);
        }
    }

}

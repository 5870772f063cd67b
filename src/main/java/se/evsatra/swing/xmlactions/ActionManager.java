package se.evsatra.swing.xmlactions;

import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import se.evsatra.swing.icons.StdIconFactory;
import se.evsatra.swing.util.ActionCommand;
import se.evsatra.swing.xmlactions.xml.ActionAttributes;
import se.evsatra.swing.xmlactions.xml.ActionParser;

public class ActionManager {
    /**
     * Registry keyed by the manager with its name as the value. Keys are held weakly, so a manager
     * that nothing else references can be collected and then disappears from getActionManager and
     * from setIconCollectionForActionManagers.
     */
    private static WeakHashMap actionManagers = new WeakHashMap();

    private String name;
    private Map attributeMap;
    private Map actionMap;
    private Map actionSetMap;
    private Map actionListMap;
    private WeakReference currentContext;
    private static Font smallFont;
    private UIFactory uiFactory;
    /**
     * Shared by all managers; replacing it changes component classification everywhere.
     */
    private static UIFactoryFactory uiFactoryFactory = new UIFactoryFactory();
    private ArrayList ignoredActions;

    // constants to use for componentClass to indicate which components to select
    public static final int ALL_CLASSES = 0;
    public static final int MENU_ITEM_CLASSES = 1;
    public static final int MENU_CLASSES = 2;
    public static final int MAIN_TOOLBAR_BUTTON_CLASSES = 3;
    public static final int SUB_TOOLBAR_BUTTON_CLASSES = 4;

    // constants to use for mask to indicate what to display in the toolbar "buttons"
    public static final int LARGE_ICONS = 1;
    public static final int SMALL_ICONS = 2;
    public static final int NO_ICONS = 4;
    public static final int TEXT = 8;
    public static final int NO_TEXT = 16;

    public ActionManager(String name) {
        this.name = name;
        actionManagers.put(this, name);
    }

    /**
     * Gets the hash table of registered actionManagers
     *
     * @return the hash table of registered actionManagers
     */
    public static WeakHashMap getActionManagers() {
        return actionManagers;
    }

    /**
     * Gets the named ActionManager.
     *
     * @param name the name of the ActionManager.
     * @return the actionManager, or null if none matches the specified name.
     */
    public static ActionManager getActionManager(String name) {
        // Linear scan by name. If several live managers share a name, the one returned depends on
        // hash iteration order.
        WeakHashMap actionManagers = getActionManagers();
        Iterator i = actionManagers.keySet().iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof ActionManager) {
                ActionManager actionManager = (ActionManager) o;
                String value = (String) actionManagers.get(actionManager);
                if (value.equals(name)) {
                    return actionManager;
                }
            }
        }
        return null;
    }

    /**
     * Gets the name of this ActionManager.
     *
     * @return the name of this ActionManager
     */
    public String getName() {
        return name;
    }

    /**
     * Set the UIFactory object to use for this ActionManager. If this is not set, a default UIFactory object will be
     * created.
     *
     * @param uiFactory the UIFactory object to use for this ActionManager
     */
    public void setUIFactory(UIFactory uiFactory) {
        this.uiFactory = uiFactory;
    }

    /**
     * Gets the ActionManger's UIFactory object. In the case where no UIFactory object has been set, this method will
     * create a default UIFactory and set it.
     *
     * @return the ActionManager's UIFactory
     */
    public UIFactory getUIFactory() {
        // The default factory is bound to this manager and created only once, on first request.
        if (uiFactory == null) {
            // If no UIFactory set yet, create a default
            setUIFactory(new UIFactory(this));
        }
        return uiFactory;
    }

    /**
     * Sets the UIFactoryFactory that will be used to create UIFactories
     *
     * @param uiFactoryFactory the UIFactoryFactory
     */
    public static void setUIFactoryFactory(UIFactoryFactory uiFactoryFactory) {
        ActionManager.uiFactoryFactory = uiFactoryFactory;
    }

    /**
     * Gets the current UIFactoryFactory
     *
     * @return the UIFactoryFactory
     */
    public static UIFactoryFactory getUiFactoryFactory() {
        return uiFactoryFactory;
    }

    /**
     * Get the action attributes associated with this ID.
     *
     * @param id the ID associated with the action
     * @return the action attributes associated with this ID
     */
    private ActionAttributes getAttributes(Object id) {
        if (attributeMap == null) {
            return null;
        }
        return (ActionAttributes) attributeMap.get(id);
    }

    public void unloadActions(Object actionset) {
        DebugUtil.debug("unloadActions({0})", actionset);

        List list = getActionSet(actionset);
        if (list == null) {
            return;
        }

        // Set members must be String IDs. Both the attributes and the cached action are dropped,
        // so a later getAction for the ID returns null. Action lists are left untouched.
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();

            if (attributeMap != null) {
                attributeMap.remove(key);
            }

            if (actionMap != null) {
                actionMap.remove(key);
            }

        }

        if (actionSetMap != null) {
            actionSetMap.remove(actionset);
        }
    }

    /**
     * Get the IDs of all registered actions.
     *
     * @return the IDs of all registered actions.
     */
    public Set getActionIDs() {
        // Null until loadActions has run, unlike the set and list ID getters, which create an
        // empty map and never return null. The returned key set is live and changes when actions
        // are unloaded.
        if (attributeMap == null) {
            return null;
        }
        return attributeMap.keySet();
    }

    /**
     * Get the IDs for all registered action sets.
     *
     * @return the IDs for all registered action sets.
     */
    public Set getActionSetIDs() {
        if (actionSetMap == null) {
            actionSetMap = new HashMap();
        }
        return actionSetMap.keySet();
    }

    /**
     * Get the action set associated with this ID.
     *
     * @param id the ID for the action set.
     * @return the action set associated with this ID.
     */
    private List getActionSet(Object id) {
        // Created on demand so unloadActions can run before any load.
        if (actionSetMap == null) {
            actionSetMap = new HashMap();
        }
        return (List) actionSetMap.get(id);
    }

    /**
     * Get the IDs for all registered action lists.
     *
     * @return the IDs for all registered action lists.
     */
    public Set getActionListIDs() {
        if (actionListMap == null) {
            actionListMap = new HashMap();
        }
        return actionListMap.keySet();
    }

    /**
     * Get the action list associated with this ID.
     *
     * @param id the ID for the action list.
     * @return the action list associated with this ID.
     */
    public ActionList getActionList(Object id) {
        if (actionListMap == null) {
            return null;
        }
        return (ActionList) actionListMap.get(id);
    }

    /**
     * Add an action to the action map. Associate this action with an ID. We can retrieve the action later based upon
     * this ID.
     *
     * @param id     the ID to associate with this action
     * @param action the Action to add.
     */
    private void addAction(String id, Action action) {
        if (actionMap == null) {
            actionMap = new HashMap();
        }
        actionMap.put(id, action);
    }

    /**
     * Get the action associated with this ID.
     *
     * @param id the ID for the action
     * @return the action associated with this ID
     */
    public Action getAction(Object id) {
        // Declared actions are created lazily on first lookup and then cached by createAction. Any
        // loop over getActionIDs that calls this therefore creates every declared action. An ID
        // with no attributes yields null, and nothing is cached for it.
        if (actionMap == null) {
            actionMap = new HashMap();
        }
        Action action = (Action) actionMap.get(id);

        // If the action isn't in the action map, we need to try to create the action.
        if (action == null) {
            action = createAction(getAttributes(id));
        }
        return action;
    }

    /**
     * Get the DelegateAction associated with this ID.
     *
     * @param id the ID for the DelegateAction
     * @return the DelegateAction associated with this ID
     */
    private DelegateAction getDelegateAction(Object id) {
        Action action = getAction(id);
        if (action instanceof DelegateAction) {
            return (DelegateAction) action;
        }
        return null;
    }

    /**
     * Get the StateChangeAction associated with this ID.
     *
     * @param id the ID for the StateChangeAction
     * @return the StateChangeAction associated with this ID
     */
    private StateChangeAction getStateChangeAction(Object id) {
        Action action = getAction(id);
        if (action instanceof StateChangeAction) {
            return (StateChangeAction) action;
        }
        return null;
    }

    /**
     * Tells whether this is a StateChangeAction associated with this ID
     *
     * @param id the ID for the StateChangeAction
     * @return true if this is a StateChangeAction associated with this ID
     */
    public boolean isStateChangeAction(Object id) {
        return (getStateChangeAction(id) != null);
    }

    /**
     * Set whether the action associated with this ID is enabled.
     *
     * @param id      the ID for the enabled/disabled action
     * @param enabled Boolean if the corresponding action and UI items are to be enabled
     */
    public void setEnabled(Object id, boolean enabled) {
        Action action = getAction(id);
        if (action != null) {
            action.setEnabled(enabled);
        }
    }

    /**
     * Tells whether the action associated with this ID is enabled. Returns false if there is no such action.
     *
     * @param id the ID for the action
     * @return true if the corresponding action is enabled
     */
    public boolean isEnabled(Object id) {
        Action action = getAction(id);
        if (action != null) {
            return action.isEnabled();
        }
        return false;
    }

    /**
     * Set whether the action associated with this ID is selected. If this ID isn't associated with a StateChangeAction,
     * nothing will be done.
     *
     * @param id       the ID for the action
     * @param selected Boolean if the corresponding action and UI items are to be selected
     */
    public void setSelected(Object id, boolean selected) {
        StateChangeAction action = getStateChangeAction(id);
        if (action != null) {
            action.setSelected(selected);
        }
    }

    /**
     * Tells whether the action associated with this ID is selected. Returns false if the specified ID isn't associated
     * with a StateChangeAction
     *
     * @param id the ID for the action
     * @return true if the corresponding action is selected
     */
    public boolean isSelected(Object id) {
        StateChangeAction action = getStateChangeAction(id);
        if (action != null) {
            return action.isSelected();
        }
        return false;
    }

    /**
     * Set the actions you wish the ActionManager to ignore. If a list is already set, the new actions are added to it.
     *
     * @param ignoredActions Arraylist of actions to be ignored
     */
    public void setIgnoredActions(ArrayList ignoredActions) {
        // The first list passed in is kept by reference, not copied, so later calls add into the
        // caller's own list. A null argument is harmless on the first call, but once a list is
        // set, addAll throws on null.
        if (this.ignoredActions != null) {
            this.ignoredActions.addAll(ignoredActions);
        } else {
            this.ignoredActions = ignoredActions;
        }
    }

    protected boolean isActionIgnored(String id) {
        if (ignoredActions != null) {
            // Matching uses equals on the stored elements, so only String entries equal to the ID
            // take effect.
            if (id != null && ignoredActions.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Load the ActionManager with actions contained in the XML resource at the specified URL
     *
     * @param url the URL of the XML resource containing the actions to be loaded
     * @throws IOException if there is a problem loading or parsing the resource at the URL
     */
    public void loadActions(URL url) throws IOException {
        DebugUtil.debug("loadActions({0})", url);

        // Create the parser, which contains the lists, maps, and structures that hold the actions
        ActionParser parser = ActionParser.getActionParser(url);

        // Link the attributes, sets, and lists to the struct built by the parser
        attributeMap = parser.getAttributeMap();
        actionSetMap = parser.getActionSetMap();
        actionListMap = parser.getActionListMap();
    }

    /**
     * Create key bindings for all the actions currently stored in this ActionManager
     *
     * @param owner the owner of the key bindings
     */
    public void createKeyBindings(Object owner) {
        KeyBindingManager.getInstance().createKeyBindings(this, owner);
    }

    /**
     * Register key bindings for all the actions currently stored in this ActionManager being owned by the specified
     * owner
     *
     * @param owner     the owner of the key bindings
     * @param component the component owner of the key bindings
     */
    public void registerKeyBindings(Object owner, JComponent component) {
        registerKeyBindings(owner, component, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Register key bindings for all the actions currently stored in this ActionManager being owned by the specified
     * owner
     *
     * @param owner         the owner of the key bindings
     * @param component     the component owner of the key bindings
     * @param conditionFlag the KeyStroke condition flag, which can be WHEN_FOCUSED, WHEN_IN_FOCUSED_WINDOW, etc.
     */
    public void registerKeyBindings(Object owner, JComponent component, int conditionFlag) {
        KeyBindingManager.getInstance().registerKeyBindings(this, owner, component, conditionFlag);
    }

    /**
     * Register key bindings for the action command being owned by the specified owner
     *
     * @param owner         the owner of the key binding
     * @param component     the component owner of the key binding
     * @param conditionFlag the KeyStroke condition flag, which can be WHEN_FOCUSED, WHEN_IN_FOCUSED_WINDOW, etc.
     */
    public void registerKeyBinding(Object owner, JComponent component, int conditionFlag) {
        KeyBindingManager.getInstance().registerKeyBinding(this, owner, component, conditionFlag);
    }

    /**
     * @return the KeyBindingManager associated with the action manager
     */
    public KeyBindingManager getKeyBindingManager() {
        return KeyBindingManager.getInstance();
    }

    /**
     * Creates and configures an action given a set of action attributes
     *
     * @param attributes the action attributes
     * @return the created action
     */
    private Action createAction(ActionAttributes attributes) {
        Action action = null;
        if (attributes != null) {
            // attribute 8 is the action type
            String type = attributes.getValue(8);

            // If it is a toggle action, we want a toggle button
            if ("toggle".equals(type) || "split-toggle".equals(type)) {
                action = new StateChangeAction(this);
            }

            // Otherwise, we just want a normal button
            else {
                action = new DelegateAction(this);
            }

            // Get all the properties from the action attributes...
            configureAction(action, attributes);

            // Add the action to our map for future references to it
            addAction(attributes.getValue(2), action);
        }
        return action;
    }

    /**
     * Attribute indexes: 0 accelerator, 1 description (used for both tooltip and long text), 2
     * command ID, 3 mnemonic, 4 name, 5 icon name, 6 small icon path, 7 large icon path, 8 type, 9
     * key binding, 10 always-enabled flag, 11 displays-window flag.
     */
    private void configureAction(Action action, ActionAttributes attributes) {
        action.putValue(Action.NAME, attributes.getValue(4));
        action.putValue("SmallIconPath", attributes.getValue(6));
        action.putValue("LargerIconPath", attributes.getValue(7));
        action.putValue("IconName", attributes.getValue(5));
        action.putValue(Action.ACTION_COMMAND_KEY, attributes.getValue(2));
        action.putValue(Action.SHORT_DESCRIPTION, attributes.getValue(1));
        action.putValue(Action.LONG_DESCRIPTION, attributes.getValue(1));

        // Set program-specific parameters
        action.putValue("AlwaysEnabled", attributes.getValue(10));
        action.putValue("DisplaysWindow", attributes.getValue(11));
        action.putValue("Type", attributes.getValue(8));

        // If we have a mnemonic, add it
        String mnemonic = attributes.getValue(3);
        if (mnemonic != null && !mnemonic.equals("")) {
            // Only the first character is used, as its char code. For example, "Save" gives 'S',
            // stored as 83.
            action.putValue(Action.MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));
        }

        // If we have a menu accelerator path, add it
        String accelerator = attributes.getValue(0);
        if (accelerator != null && !accelerator.equals("")) {
            // KeyStroke.getKeyStroke(String) returns null for text it cannot parse, so a malformed
            // accelerator leaves the key set to null.
            action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
        }

        // If we have a key binding, add it
        String keyBinding = attributes.getValue(9);
        if (keyBinding != null && !keyBinding.equals("")) {
            action.putValue("KeyStrokesString", keyBinding);
        }
    }

    /**
     * Register an ActionCommand with this ActionManager. This ActionCommand will be added to a DelegateAction that
     * corresponds to it, if such a DelegateAction exists (if it is declared in the XML).
     *
     * @param action the ActionCommand
     * @return the DelegateAction to which this ActionCommand was added
     */
    public DelegateAction addActionCommand(ActionCommand action) {
        // Assigning a StateChangeAction to a DelegateAction means it is a subtype. The toggle
        // lookup is tried first, and the plain lookup then returns the same cached instance for
        // non-toggle actions.
        DelegateAction da = getStateChangeAction(action
                .getActionId());
        if (da == null) {
            da = getDelegateAction(action.getActionId());
        }

        if (da != null) {
            da.addAction(action);
            return da;
        }
        System.err.println("ActionManager.addActionCommand(): Error - Action: " +
                action.getActionId() + " undefined.");
        return null;
    }

    /**
     * Register a "static" ActionCommand with this ActionManager. Unlike a non-static ActionCommand, which is associated
     * with only one object (the context to which it is added), a static ActionCommand is global, and is available to
     * any context.
     *
     * @param action the ActionCommand to add
     */
    public DelegateAction addStaticActionCommand(ActionCommand action) {
        // Make it a static (global) ActionCommand, and add...
        action.setGlobal(true);
        return addActionCommand(action);
    }

    /**
     * Sets the current context object. This context is maintained on a stack of context objects for any given
     * DelegateAction. When the current context is removed from this stack, the parent context then becomes the leaf of
     * the stack.
     *
     * @param context the context to use
     */
    public void setCurrentContext(Object context) {
        //If we have an object we set the reference to it, if null it means that we want to reset the current context.
        this.currentContext = context != null ? new WeakReference(context) : null;

        // Pop the current context off the context stack of each DelegateAction.
        Set keys = getActionIDs();
        if (keys != null) {
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                Action action = getAction(iter.next());
                if (action instanceof DelegateAction) {
                    ((DelegateAction) action).popCurrentContext();
                }
            }
        }
    }

    /**
     * Get the current context object
     *
     * @return the current context object
     */
    public Object getCurrentContext() {
        return currentContext != null ? currentContext.get() : null;
    }

    /**
     * Gets a list of ActionCommands associated with a given context
     *
     * @param context the context
     * @return a list of ActionCommands associated with a given context
     */
    public ActionCommand[] getActionCommands(Object context) {
        return getActionCommands(context, false);
    }

    /**
     * Gets a list of global ActionCommands.
     *
     * @return a list of global ActionCommands
     */
    public ActionCommand[] getGlobalActionCommands() {
        return getActionCommands(null, true);
    }

    private ActionCommand[] getActionCommands(Object context, boolean global) {
        ArrayList al = new ArrayList();
        Set keys = getActionIDs();
        if (keys != null) {
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                Action action = getAction(iter.next());
                if (action instanceof DelegateAction) {
                    ActionCommand ac = null;
                    // For the global query the context argument is ignored; each action
                    // contributes at most one command.
                    if (!global) {
                        ac = ((DelegateAction) action).getAction(
                                context);
                    } else {
                        ac = ((DelegateAction) action)
                                .getGlobalAction();
                    }

                    if (ac != null) {
                        al.add(ac);
                    }
                }
            }
        }
        // The zero-length array only supplies the element type, so toArray returns an
        // ActionCommand[]; no actions gives an empty array, never null.
        ActionCommand dummy[] = new ActionCommand[0];
        return (ActionCommand[]) al.toArray(dummy);
    }

    /**
     * Set the icon collection for all actions in all ActionManagers
     *
     * @param iconCollection the name of the icon collection
     * @param large          if true, use the large icons from the set
     */
    public static void setIconCollectionForActionManagers(String iconCollection, boolean large) {
        WeakHashMap actionManagers = getActionManagers();
        Iterator i = actionManagers.keySet().iterator();
        while (i.hasNext()) {
            Object o = i.next();
            if (o instanceof ActionManager) {
                ActionManager actionManager = (ActionManager) o;
                actionManager.setIconCollectionForAllActions(iconCollection, large);
            }
        }
    }

    /**
     * Set the icon collection for all actions in this ActionManager
     *
     * @param iconCollection the name of the icon collection
     * @param large          if true, use the large icons from the set
     */
    public void setIconCollectionForAllActions(String iconCollection, boolean large) {
        // The collection is set on a static factory, so it applies to every manager, not just this
        // one.
        StdIconFactory.setIconCollection(iconCollection);
        Set keys = getActionIDs();
        if (keys != null) {
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                Action action = getAction(iter.next());
                if (action instanceof DelegateAction) {
                    DelegateAction da = (DelegateAction) action;
                    String smallIcon = (String) da.getValue("SmallIconPath");
                    String largeIcon = (String) da.getValue("LargerIconPath");
                    String iconName = (String) da.getValue("IconName");

                    Icon icon = null;
                    // Preference order: the named icon from the collection (2 for large, 1 for
                    // small), then the large path, then the small path. The path fallbacks ignore
                    // the large flag. If no icon is found, the action keeps its previous
                    // SMALL_ICON.
                    if (iconName != null) {
                        icon = StdIconFactory.getIconFromCollection(iconName, large ? StdIconFactory.LARGE : StdIconFactory.SMALL);
                    } else if (largeIcon != null) {
                        icon = StdIconFactory.getIcon(largeIcon);
                    } else if (smallIcon != null) {
                        icon = StdIconFactory.getIcon(smallIcon);
                    }

                    if (icon != null) {
                        da.putValue(Action.SMALL_ICON, icon);
                    }
                }
            }
        }
    }

    /**
     * Clear the icon from an action
     *
     * @param actionManager the action manager
     * @param actionId      the ID of the action which we reset
     */
    public static void clearIcon(ActionManager actionManager, String actionId) {
        DelegateAction a = (DelegateAction) actionManager.getAction(actionId);
        a.putValue("IconName", null);
    }

    /**
     * Set the enabled status for all actions in this ActionManager.
     *
     * @param enabled true if all the actions should be enabled
     */
    public void setEnabledForAllActions(boolean enabled) {
        Set keys = getActionIDs();
        if (keys != null) {
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                Action action = getAction(iter.next());
                if (action instanceof DelegateAction) {
                    DelegateAction da = (DelegateAction) action;
                    String alwaysEnabled =
                            (String) da.getValue("AlwaysEnabled");
                    // Only the exact, case-sensitive string "true" exempts an action. Such actions
                    // keep their current enabled state.
                    if ((alwaysEnabled == null) ||
                            !alwaysEnabled.equals("true")) {
                        da.setEnabled(enabled);
                    }
                }
            }
        }
    }

    /**
     * Sets the specified Focus property for all JComponents in this ActionManager
     *
     * @param mask         the component class type to select
     * @param focusEnabled true if all the components should be focusable
     */
    public void setJComponentsFocusable(int mask, boolean focusEnabled) {
        WeakHashMap whm = getJComponents(mask);
        if (whm != null) {
            Iterator i = whm.keySet().iterator();
            while (i.hasNext()) {
                Object o = i.next();
                if (o instanceof JComponent) {
                    JComponent component = (JComponent) o;
                    component.setFocusable(focusEnabled);
                }
            }
        }
    }

    /**
     * Sets the icon and text properties for the specified JComponents in this ActionManager
     *
     * @param jcomps the components, mapped to their action IDs
     * @param mask   the icon and text flags to apply
     */
    public void setJComponentProperties(WeakHashMap jcomps, int mask) {
        if (jcomps != null) {
            Iterator i = jcomps.keySet().iterator();
            while (i.hasNext()) {
                Object o = i.next();
                if (o instanceof JComponent) {
                    JComponent component = (JComponent) o;
                    String actionId = (String) jcomps.get(component);
                    Action action = getAction(actionId);
                    if (isMenuItem(component) || isButton(component) || isMenu(component)) {
                        // Mask bits may be ORed together, e.g. LARGE_ICONS | TEXT = 9. For icons,
                        // LARGE wins over SMALL, which wins over NO_ICONS.
                        if ((mask & LARGE_ICONS) != 0 || (mask & SMALL_ICONS) != 0 || (mask & NO_ICONS) != 0) {
                            String iconName = (String) action.getValue("IconName");

                            // The icon is changed only when the action has an icon name. The
                            // literal string "null" counts as no name; such components keep their
                            // current icon even under NO_ICONS.
                            if (iconName != null && !iconName.equals("null")) {

                                Icon icon = null;
                                if ((mask & LARGE_ICONS) != 0) {
                                    icon = StdIconFactory.getIconFromCollection(iconName, StdIconFactory.LARGE);
                                } else if ((mask & SMALL_ICONS) != 0) {
                                    icon = StdIconFactory.getIconFromCollection(iconName, StdIconFactory.SMALL);
                                } else if ((mask & NO_ICONS) != 0) {
                                    icon = null;
                                }
                                // Checked in this order, so a component that matches more than one
                                // predicate gets the button treatment.
                                if (isButton(component)) {
                                    ((AbstractButton) component).setIcon(icon);
                                } else if (isMenuItem(component)) {
                                    ((JMenuItem) component).setIcon(icon);
                                } else if (isMenu(component)) {
                                    ((JMenu) component).setIcon(icon);
                                }
                            }
                        }
                        // TEXT wins when both text bits are set. NO_TEXT alone clears the label to
                        // "". Only buttons receive the text; menus and menu items are left
                        // unchanged.
                        if ((mask & TEXT) != 0 || (mask & NO_TEXT) != 0) {
                            String text = "";
                            if ((mask & TEXT) != 0) {
                                text = (String) action.getValue(Action.NAME);
                            }

                            if (isButton(component)) {
                                AbstractButton ab = (AbstractButton) component;

                                // Use a small font for the button text
                                if (smallFont == null) {
                                    smallFont = UIManager.getFont("Label.font").deriveFont(10.0f);
                                }
                                ab.setFont(smallFont);

                                ab.setText(text);
                                // Puts the label below the icon, centered, as toolbar buttons show
                                // it.
                                ab.setVerticalTextPosition(SwingConstants.BOTTOM);
                                ab.setHorizontalTextPosition(SwingConstants.CENTER);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets a list that contains all JComponents for the specified component class
     *
     * @param componentClass the class type or types
     * @return a list that contains all JComponents for the specified component class
     */
    public WeakHashMap getJComponents(int componentClass) {
        return getJComponents(componentClass, null);
    }

    /**
     * Gets a list that contains all JComponents for the specified actionId
     *
     * @param actionId the actionId associated with the JComponents to be returned
     * @return a list that contains all JComponents for the specified actionId
     */
    public WeakHashMap getJComponents(String actionId) {
        // All classes, so the only filter is the action ID.
        return getJComponents(ALL_CLASSES, actionId);
    }

    /**
     * Gets the first JComponent that matches the component class and actionId.
     *
     * @param componentClass class or class type to match
     * @param actionId       ID of the action to match
     * @return the first JComponent that matches this criterion, or null
     */
    public JComponent getJComponent(int componentClass, String actionId) {
        Iterator i = getJComponents(componentClass, actionId).keySet().iterator();
        // WeakHashMap has no defined order, so "first" is whichever match iteration yields when
        // several exist.
        if (i.hasNext()) {
            return (JComponent) i.next();
        }
        return null;
    }

    /**
     * Gets a list that contains all JComponents for the specified component class and actionId
     *
     * @param componentClass the class type or types
     * @param actionId       if specified, this id is used to match
     * @return a list that contains all JComponents for the specified component class
     */
    private WeakHashMap getJComponents(int componentClass, String actionId) {
        // A new map is filled on every call, copying each component's value from the action's own
        // map. Keys are weak, so entries can vanish once the components are discarded.
        WeakHashMap theComponents = new WeakHashMap();

        Set keys = getActionIDs();
        if (keys != null) {
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                String theActionId = (String) iter.next();
                Action action = getAction(theActionId);
                if (action instanceof DelegateAction &&
                        (actionId == null || theActionId.equals(actionId))) {
                    DelegateAction da = (DelegateAction) action;
                    WeakHashMap whm = da.getJComponents();
                    if (whm != null) {
                        Iterator i = whm.keySet().iterator();
                        while (i.hasNext()) {
                            Object component = i.next();
                            if (component instanceof JComponent) {
                                boolean putIt = true;

                                // Any componentClass value other than the listed constants matches
                                // nothing, so the result is empty.
                                if (componentClass != ALL_CLASSES) {
                                    putIt = false;
                                    if (componentClass == MENU_ITEM_CLASSES) {
                                        if (isMenuItem(component)) {
                                            putIt = true;
                                        }
                                    } else if (componentClass == MENU_CLASSES) {
                                        if (isMenu(component)) {
                                            putIt = true;
                                        }
                                    } else if (componentClass == MAIN_TOOLBAR_BUTTON_CLASSES) {
                                        if (isParentToolBar(component, "main")) {
                                            putIt = true;
                                        }
                                    } else if (componentClass == SUB_TOOLBAR_BUTTON_CLASSES) {
                                        if (isParentToolBar(component, "sub")) {
                                            putIt = true;
                                        }
                                    }
                                }

                                if (putIt) {
                                    theComponents.put(component,
                                            whm.get(component));
                                }
                            }
                        }
                    }
                }
            }
        }
        return theComponents;
    }

    private boolean isMenuItem(Object component) {
        return getUiFactoryFactory().isMenuItem(component);
    }

    private boolean isMenu(Object component) {
        return getUiFactoryFactory().isMenu(component);
    }

    private boolean isButton(Object component) {
        return getUiFactoryFactory().isButton(component);
    }

    private boolean isParentToolBar(Object obj, String type) {
        if (obj instanceof Component) {
            Component comp = (Component) obj;
            // Only the direct parent is examined. An unparented component passes null to the
            // factory.
            Object parent = comp.getParent();
            if (getUiFactoryFactory().isParentToolBar(parent, type)) {
                return true;
            }
        }
        return false;
    }

    public void printActionManager(PrintStream stream, ActionManager actionManager) {
        printActionSets(stream);
        printActionLists(stream);
        printActions(stream);
    }

    public void printActionSets(PrintStream stream) {
        printAsString(stream, getActionSetIDs());
    }

    public void printActionLists(PrintStream stream) {
        printAsString(stream, getActionListIDs());
    }

    private void printAsString(PrintStream stream, Set theSets) {
        if (theSets != null) {
            int numItems = theSets.size();
            stream.println("\nNumber of items: " + numItems);
            Iterator iter = theSets.iterator();
            while (iter.hasNext()) {
                stream.println("\t" + iter.next());
            }
        }
    }

    public void printActionList(PrintStream stream, Object id) {
        ActionList list = getActionList(id);
        printActionListRecursive(stream, list, 1);
    }

    private void printActionListRecursive(PrintStream stream,
                                          ActionList theList, int indent) {
        if (theList == null) {
            return;
        }
        Iterator iter = theList.iterator();

        while (iter.hasNext()) {
            for (int i = 0; i < indent; ++i) {
                stream.print('\t');
            }
            Object element = iter.next();
            // Null entries in a list stand for separators. Nested lists print their ID and recurse
            // one tab deeper.
            if (element == null) {
                stream.println("(separator)");
            }
            if (element instanceof String) {
                stream.println(element);
            } else {
                if (element instanceof ActionList) {
                    ActionList subList = (ActionList) element;
                    stream.println(subList.getID());
                    printActionListRecursive(stream, subList, indent + 1);
                }
            }
        }
    }

    public void printActions(PrintStream stream) {
        Set keys = getActionIDs();
        if (keys != null) {
            int numItems = keys.size();
            stream.println("\nNum actions: " + numItems);
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                printActionAttributes(stream, getAction(iter.next()));
            }
        }
    }

    public void printActionAttributes(PrintStream stream, Action action) {
        stream.println("Attributes for " + action.getValue(Action.ACTION_COMMAND_KEY));

        // Only AbstractAction exposes its keys; any other action prints just its header line.
        if (action instanceof AbstractAction) {
            Object keys[] = ((AbstractAction) action).getKeys();
            for (int i = 0; i < keys.length; ++i) {
                stream.println("\tkey: " + keys[i] + "\tvalue: " +
                        action.getValue((String) keys[i]));
            }
        }
    }

    public void printJComponents(PrintStream stream) {
        Set keys = getActionIDs();
        if (keys != null) {
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                Action action = getAction(iter.next());
                if (action instanceof DelegateAction) {
                    DelegateAction da = (DelegateAction) action;
                    stream.println(action.getValue(Action.ACTION_COMMAND_KEY));
                    WeakHashMap whm = da.getJComponents();
                    if (whm != null) {
                        Iterator i = whm.keySet().iterator();
                        while (i.hasNext()) {
                            Object o = i.next();
                            stream.println("\tjComponents = " + o);
                        }
                    }
                }
            }
        }
    }
}

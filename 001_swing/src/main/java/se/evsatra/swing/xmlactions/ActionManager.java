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

/**
 *
 * Manages the actions loaded from action xml files.
 *
 */
public class ActionManager
{
    /** Maps managers to names */
    private static WeakHashMap actionManagers = new WeakHashMap();

    private String          name;           // name of the action manager
    private Map             attributeMap;   // Attributes or actions id -> ActionAttributes
    private Map             actionMap;      // action id -> Action
    private Map             actionSetMap;   // Name -> actionset (list of action ids)
    private Map             actionListMap;  // actionlist id -> ActionList
    private WeakReference   currentContext; // defines the current context

    private static Font     smallFont;
    private UIFactory       uiFactory;
    private static UIFactoryFactory uiFactoryFactory = new UIFactoryFactory();

    private ArrayList       ignoredActions; // actions to be ignored by this manager

    /**
     * These are exclusive selectors, not bit flags, and are compared with ==. A value outside 0 to
     * 4 selects nothing.
     */
    public final static int  ALL_CLASSES               = 0; // all javax.swing.JComponent
    public final static int  MENU_ITEM_CLASSES         = 1; // javax.swing.JMenuItem
    public final static int  MENU_CLASSES              = 2; // javax.swing.JMenu
    public final static int  MAIN_TOOLBAR_BUTTON_CLASSES= 3;// javax.swing.AbstractButton in a main tool bar
    public final static int  SUB_TOOLBAR_BUTTON_CLASSES = 4;// javax.swing.AbstractButton in a sub tool bar
    /**
     * The icon and text flags are distinct powers of two, so they combine with OR. For example,
     * LARGE_ICONS | TEXT is 9.
     */
    public static final int  LARGE_ICONS               = 1;
    public static final int  SMALL_ICONS               = 2;
    public static final int  NO_ICONS                  = 4;
    public static final int  TEXT                      = 8;
    public static final int  NO_TEXT                   = 16;

    /**
     *Creates an instance of an ActiomManager.
     *<pre><code>
     * Example:
     * ActionManager mainActionManager = new ActionManager("MainActionManager");
     * ...
     * ...
     * ActionManager actionManager = ActionManager.getActionManager("MainActionManager");
     *</code></pre>
     *@param name the name of the action manager
     */
    public ActionManager(String name){
        this.name = name;
        // The registry holds managers only weakly, so a manager stays findable by getActionManager
        // only while the application keeps its own reference to it; once it is collected its entry
        // disappears. Several managers may share a name, and the name must not be null, because
        // lookup calls equals on the stored name.
        actionManagers.put(this,name);
    }

    /**
     * Returns a map of all action managers.
     *@return a map of ActionManagers.
     */
    public static WeakHashMap getActionManagers(){
        return actionManagers;
    }

    /**
     * Gets the action manager for this name.
     *@param name the name of the action manager
     *@return an action manager or null
     */
    public static ActionManager getActionManager(String name){
        WeakHashMap actionManagers = getActionManagers();
        for (Iterator i = actionManagers.keySet().iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof ActionManager){
                ActionManager am = (ActionManager)o;
                String s = (String)actionManagers.get(am);
                // With duplicate names this returns whichever manager the WeakHashMap iterator
                // yields first, and that order is not defined.
                if (s.equals(name)) return am;
            }
        }
        return null;
    }

    /**
     * Returns the name of the ActionManager.
     * @return name the name of the ActionManager.
     *
     */
    public String getName(){
        return name;
    }
    /**
     * Sets the UIFactory. The UIFactory will only be created if
     * there is no UIfactory already created using this method.
     *@param uiFactory the UIFactory to use to create UI components
     */
    public void setUIFactory(UIFactory uiFactory){
        this.uiFactory = uiFactory;
    }
    /**
     * Gets the UIFactory.
     *@return uiFactory the UIFactory to use to create UI components
     */
    public UIFactory getUIFactory(){
        // A default UIFactory bound to this manager is created on first use. An explicit
        // setUIFactory replaces whatever is present.
        if (this.uiFactory == null) {
            setUIFactory(new UIFactory(this));
        }
        return this.uiFactory;
    }

    /**
     * Sets the UIFactoryFactory. The UIFactoryFactory should only be created once
     * for one java virtual machine.
     *@param uiFactoryFactory the UIFactoryFactory to use to create UIFactory
     */
    public static void setUIFactoryFactory(UIFactoryFactory uiFactoryFactory){
        // The factory is shared by all managers, and isMenu, isButton and the toolbar checks use
        // it at the moment of each call.
        ActionManager.uiFactoryFactory = uiFactoryFactory;
    }

    /**
     * Gets the UIFactoryFactory.
     *@return the UIFactoryFactory
     */
    public static UIFactoryFactory getUiFactoryFactory(){
        return uiFactoryFactory;
    }

    /**
     * Get the attributes for an action.
     */
    private ActionAttributes getAttributes(Object id){
        if (attributeMap == null){
            return null;
        }
        return (ActionAttributes)attributeMap.get(id);
    }

    /**
     * Removes all actions that belongs to a certain action set.
     *@param actionset the id of the action set
     */
    public void unloadActions(Object actionset){
        DebugUtil.debug("unloadActions({0})", actionset);
        // getActionSet creates an empty set map if needed. An unknown set id yields null and
        // nothing is removed.
        List list = getActionSet(actionset);
        if (list == null){
            return;
        }
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            // Action set entries must be String ids, because they are cast here.
            String key = (String)iter.next();
            if (attributeMap != null) attributeMap.remove(key);
            if (actionMap != null) actionMap.remove(key);
        }
        if (actionSetMap != null) actionSetMap.remove(actionset);
    }

    /**
     * Gets a set of all action ids.
     */
    public Set getActionIDs(){
        if (attributeMap == null) {
            return null;
        }
        // This is the live key set of the loaded attributes, or null before any load. Callers
        // iterate it directly, so it must not be modified while they do.
        return attributeMap.keySet();
    }

    /*
     * Gets a set of all action set ids.
     */
    public Set getActionSetIDs(){
        if (actionSetMap == null) {
            // Unlike getActionIDs, this never returns null. It creates an empty map on demand.
            actionSetMap = new HashMap();
        }
        return actionSetMap.keySet();
    }

    /**
     * Gets the List of action ids for a certain action set.
     *@param id the identifier of the action set
     *@return a List of action ids
     */
    private List getActionSet(Object id){
        if (actionSetMap == null) {
            actionSetMap = new HashMap();
        }
        return (List)actionSetMap.get(id);
    }

    /**
     * Gets a set of all actionlist ids.
     */
    public Set getActionListIDs(){
        if (actionListMap == null) {
            actionListMap = new HashMap();
        }
        return actionListMap.keySet();
    }

    /**
     * Gets the ActionList for a certain actionlist id.
     *@param id the identifier of the action set
     *@return an ActionList
     */
    public ActionList getActionList(Object id){
        if (actionListMap == null) {
            return null;
        }
        return (ActionList)actionListMap.get(id);
    }

    /**
     * Adds an action to the action manager
     */
    private void addAction(String id, Action action)
    {
        if (actionMap == null) {
            actionMap = new HashMap();
        }
        actionMap.put(id, action);
    }

    /**
     * Gets an action. If the action has not been created it will be created by
     * magic.
     */
    public Action getAction(Object id){
        if (actionMap == null) {
            actionMap = new HashMap();
        }

        Action action = (Action)actionMap.get(id);
        if (action == null){
            // When no attributes exist for the id, or nothing has been loaded yet, createAction
            // returns null and nothing is cached. Every caller of getAction must therefore accept
            // null.
            action = createAction(getAttributes(id));
        }
        return action;
    }

    /**
     * Gets an delegate action. If the delegate action has not been created it will be created by
     * magic.
     */
    private DelegateAction getDelegateAction(Object id){
        Action action = getAction(id);
        if (action instanceof DelegateAction){
            return (DelegateAction)action;
        }
        return null;
    }

    /**
     * Gets an state change action. If the action has not been created it will be created by
     * magic.
     */
    private StateChangeAction getStateChangeAction(Object id){
        Action action = getAction(id);
        if (action instanceof StateChangeAction){
            return (StateChangeAction)action;
        }
        return null;
    }

    /**
     * Is this a StateChangeAction
     * @return 'true' if this is a StateChangeAction, otherwise 'false'
     */
    public boolean isStateChangeAction(Object id){
        // This may create the action as a side effect of getAction.
        return getStateChangeAction(id) != null;
    }
    

    /**
     * Sets whether or not this action is enabled.
     * @param enabled 'true" if the action is enabled, otherwise 'false'
     */
    public void setEnabled(Object id, boolean enabled){
        Action action = getAction(id);
        if (action != null){
            action.setEnabled(enabled);
        }
    }

    /**
     * Determines if this action is enabled.
     * @return 'true' if is is enabled, otherwise  'false'
     */
    public boolean isEnabled(Object id){
        Action action = getAction(id);
        if (action != null){
            return action.isEnabled();
        }
	// An unknown id reports disabled rather than throwing.
	return false;
    }

    /**
     * Sets the selected state of this action.
     * @param selected 'true' if it is selected, otherwise 'false'
     */
    public void setSelected(Object id, boolean selected){
        StateChangeAction action = getStateChangeAction(id);
        if (action != null){
            action.setSelected(selected);
        }
    }

    /**
     * Determines if this action is selected.
     * @return 'true' if it is selected, otherwise  'false'
     */
    public boolean isSelected(Object id){
        StateChangeAction action = getStateChangeAction(id);
        if (action != null){
            return action.isSelected();
        }
	// Actions that are not toggles always report false.
	return false;
    }

    /**
     * set actions that is to be ignored in this Action Manager
     */
    public void setIgnoredActions(ArrayList ignoredList) {
        if (ignoredActions != null) {
            this.ignoredActions.addAll(ignoredList);
        } else {
            // The first list is kept by reference, not copied, and later calls addAll into that
            // same list, so the caller's first list grows. Duplicates are kept. A null first
            // argument leaves nothing ignored.
            this.ignoredActions = ignoredList;
        }
    }
    /**
     * Is the action specifed to be ignored by this actionManager?
     */
    protected boolean isActionIgnored(String command) {
        if ((ignoredActions != null) && 
            (command != null) && ignoredActions.contains(command)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the actions from an url.
     *@param url the url to the actions xml file
     */
    public void loadActions(URL url) throws IOException{
        DebugUtil.debug("loadActions({0})", url);
        ActionParser parser = ActionParser.getActionParser(url);
        // Each load replaces all three maps, so a second call drops the attributes, sets and lists
        // of the first file. actionMap is not cleared, so actions created earlier are still
        // returned by getAction for ids whose command key matches.
        attributeMap = parser.getAttributeMap();
        actionSetMap = parser.getActionSetMap();
        actionListMap = parser.getActionListMap();
    }

    /**
     * Creates key bindings for all actions using the default focused
     * components according to the implementation of ActionParser used to parse the file.
     * <pre><code>
     * DemoSimpleEditor:
     *     JEditorPane editorPane = getEditorPane();
     *     mainActionManager.registerKeyBindings("edit", editorPane);
     *</code></pre>
     * @param actionsetId the id of the action set. Actions belonging to this action set will use this bindings set.
     */
    public void createKeyBindings(Object actionsetId){
        KeyBindingManager.getInstance().createKeyBindings(this, actionsetId);
    }

    /**
     * Registers the key bindings according to the implementation of ActionParser used to parse the file.
     * Uses JComponent.WHEN_IN_FOCUSED_WINDOW as default focused conditon
     * <pre><code>
     * DemoSimpleEditor:
     *     JEditorPane editorPane = getEditorPane();
     *     mainActionManager.registerKeyBindings("edit", editorPane);
     *
     * DemoMultiToolBar:
     *     mainActionManager.registerKeyBindings("mainToolBar",getFrame().getContentPane());
     *</code></pre>
     * @param actionsetId the id of the action set.
     * @param component the component to register the bindings.
     * @see javax.swing.JComponent#registerKeyboardAction(ActionListener anAction,KeyStroke aKeyStroke, int aCondition)
     */
    public void registerKeyBindings(Object actionsetId, JComponent component){
        registerKeyBindings(actionsetId, component, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    /**
     * Registers the key bindings according to the implementation of ActionParser used to parse the file.
     * @param actionsetId the id of the action set.
     * @param component the component to register the bindings.
     * @param condition one of the following values
     * <ul>
     * <li>JComponent.WHEN_FOCUSED</li>
     * <li>JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT</li>
     * <li>JComponent.WHEN_IN_FOCUSED_WINDOW</li>
     * </ul>
     * @see javax.swing.JComponent#registerKeyboardAction(ActionListener anAction,KeyStroke aKeyStroke, int aCondition)
     */
    public void registerKeyBindings(Object actionsetId, JComponent component, int condition){
        KeyBindingManager.getInstance().registerKeyBindings(this, actionsetId, component, condition);
    }

    /**
     * Registers the key binding according to the implementation of ActionParser used to parse the file.
     * @param actionId the ID of the action.
     * @param component the component to register the bindings.
     * @param condition one of the following values
     * <ul>
     * <li>JComponent.WHEN_FOCUSED</li>
     * <li>JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT</li>
     * <li>JComponent.WHEN_IN_FOCUSED_WINDOW</li>
     * </ul>
     * @see javax.swing.JComponent#registerKeyboardAction(ActionListener anAction,KeyStroke aKeyStroke, int aCondition)
     */
    public void registerKeyBinding(Object actionId, JComponent component, int condition){
        KeyBindingManager.getInstance().registerKeyBinding(this, actionId, component, condition);
    }
    
    /**
     * Gets the KeyBindingManager.
     */
    public KeyBindingManager getKeyBindingManager(){
        return KeyBindingManager.getInstance();
    }


    /**
     * Creates an action according to the specified type.
     */
    private Action createAction(ActionAttributes attr) {

        Action action = null;

        if (attr != null) {
            String type = attr.getValue(8);
            // Only "toggle" and "split-toggle" produce a StateChangeAction. Any other type,
            // including a missing one, produces a DelegateAction.
            if ("toggle".equals(type) || "split-toggle".equals(type)) {
                action = new StateChangeAction(this);
            } else {
                action = new DelegateAction(this);
            }
            configureAction(action, attr);
            // The new action is cached under the attributes' command key (index 2), not under the
            // id passed to getAction. Later lookups hit the cache only when that key equals the
            // requested id.
            addAction(attr.getValue(2), action);
        }

        return action;
    }

    /**
     * Set properties action according to the specified attributes.
     */
    private void configureAction(Action action, ActionAttributes attr) {

        action.putValue(Action.NAME, attr.getValue(4));
        action.putValue("SmallIconPath",attr.getValue(6));
        action.putValue("LargerIconPath",attr.getValue(7));
        action.putValue("IconName", attr.getValue(5));
        action.putValue("ActionCommandKey", attr.getValue(2));
        action.putValue("ShortDescription", attr.getValue(1));
        // Both description keys take the same attribute, index 1.
        action.putValue("LongDescription", attr.getValue(1));
        action.putValue("AlwaysEnabled", attr.getValue(10));
        action.putValue("DisplaysWindow", attr.getValue(11));
        action.putValue("Type", attr.getValue(8));

        String shortCutKey = attr.getValue(3);

        if (shortCutKey != null && !shortCutKey.equals("")){
            // Only the first character is used, stored as its char code. For example, "x" becomes
            // Integer 120, and "xy" gives the same value.
            action.putValue(Action.MNEMONIC_KEY, new Integer(shortCutKey.charAt(0)));
        }
        String accelerator = attr.getValue(0);
        if (accelerator != null && !accelerator.equals("")){
            // KeyStroke.getKeyStroke returns null for a string it cannot parse, so a malformed
            // accelerator leaves ACCELERATOR_KEY set to null instead of failing.
            action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
        }
        String keyStrings = attr.getValue(9);
        if (keyStrings != null && !keyStrings.equals("")){
            action.putValue("KeyStrokesString",keyStrings);
        }
    }
    
    /**
     * Connects an ActionCommand to an Action. The ActionCommand will be added
     * to the context of the DelegateAction.
     * <pre><code>
     *     DelegateAction delegateAction = getActionManager().addActionCommand(new MenuActionCommand("mouseModeMove") {
     *         public void setEnabled(boolean enabled) {
     *              ...
     *              ...
     *         }
     *     });
     *</code></pre>
     * @param actionCommand the ActionCommand to connect to the action
     * @return the DelegateAction that handles the current context
     */
    public DelegateAction addActionCommand(ActionCommand actionCommand){
        // The toggle type is tried first. A plain action makes getStateChangeAction return null,
        // so control falls through to the delegate case.
        StateChangeAction stateChangeAction = getStateChangeAction(actionCommand.getActionId());
        if (stateChangeAction != null){
            stateChangeAction.addAction(actionCommand);
            return stateChangeAction;
        }
        DelegateAction delegateAction = getDelegateAction(actionCommand.getActionId());
        if (delegateAction != null){
            delegateAction.addAction(actionCommand);
            return delegateAction;
        }
        // Reached only when the id has no loaded attributes, so getAction returned null.
        System.err.println("ActionManager.addActionCommand(): Error - Action: "+actionCommand.getActionId()+" undefined.");
        return null;
    }
    
    /**
     * Same as above but the ActionCommand will be added as a global handler.
     */
    public DelegateAction addStaticActionCommand(ActionCommand actionCommand){
        // The command is marked global before it is added, so the action sees the flag at the
        // moment it registers the command.
        actionCommand.setGlobal(true);
        return addActionCommand(actionCommand);
    }

    /**
     * Creates a weak reference to the current context and pops the current context
     * of all delegate actions.
     * @param context the current context of the actionmanager
     * @see se.evsatra.swing.xmlactions.DelegateAction#popCurrentContext()
     * @see se.evsatra.swing.xmlactions.StateChangeAction
     */
    public void setCurrentContext(Object context){
        // The context is held weakly so the manager does not keep it alive. A null context clears
        // it, and getCurrentContext then returns null, as it also does after the context has been
        // collected.
        currentContext = (context != null) ? 
            new WeakReference(context) : null;

        Set keys = getActionIDs();
        if ( keys != null){
            for (Iterator iter = keys.iterator(); iter.hasNext();){
                // getAction instantiates and caches every defined action that has not been created
                // yet, so changing the context builds all actions. The loop iterates
                // attributeMap's keys while getAction writes only to actionMap, so the iteration
                // is not disturbed.
                Action action = getAction(iter.next());
                // StateChangeAction is returned as a DelegateAction in addActionCommand, so it is
                // a subtype, and toggle actions are included in this and every other
                // DelegateAction loop.
                if (action instanceof DelegateAction){
                    ((DelegateAction)action).popCurrentContext();
                }
            }
        }
    }

    /**
     *Gets the current context of the actionmanager
     *@see #setCurrentContext(Object)
     */
    public Object getCurrentContext(){
        return (currentContext != null) ? currentContext.get() : null;
    }

    /**
     * Gets a list of all current ActionCommands of the current context in all
     * delegate actions.
     * @param context the context of the delegate actions
     * @return the current ActionCommands of all delegate actions
     */
    public ActionCommand[] getActionCommands(Object context){
        return getActionCommands(context, false);
    }

    /**
     * Gets a list of all global ActionCommands of all delegate actions
     */
    public ActionCommand[] getGlobalActionCommands(){
        return getActionCommands(null, true);
    }

    /**
     * helper method
     */
    private ActionCommand [] getActionCommands(Object context, boolean global){
        ArrayList al = new ArrayList();
        Set keys = getActionIDs();
        if ( keys != null){
            for (Iterator iter = keys.iterator(); iter.hasNext();){
                Action action = getAction(iter.next());
                if (action instanceof DelegateAction){
                    ActionCommand ac = null;
                    if (!global){
                        // In global mode the context is ignored, and only the action's global
                        // command is collected.
                        ac = ((DelegateAction)action).getAction(context);
                    } else {
                        ac = ((DelegateAction)action).getGlobalAction();
                    }
                    if (ac != null){
                        al.add(ac);
                    }
                }
            }
        }
        ActionCommand[] dummy = new ActionCommand[0];
        // The result is never null. The zero-length array only fixes the element type, and with no
        // matches an empty array is returned.
        return (ActionCommand[])al.toArray(dummy);
    }


    /**
     * Changes the icon collection for all actions of all action managers.
     *@param iconCollection the name of the icon collection to use in setting the icons
     *@param larger if true, use larger icons, else use small
     * @see se.evsatra.swing.icons.StdIconFactory#setIconCollection(String iconCollection)
     */
    public static void setIconCollectionForActionManagers(String iconCollection, boolean larger){
        WeakHashMap actionManagers = getActionManagers();
        for (Iterator i = actionManagers.keySet().iterator(); i.hasNext();) {
            Object o = i.next();
            if (o instanceof ActionManager){
                ActionManager actionManager = (ActionManager)o;
                // Each manager repeats the static StdIconFactory.setIconCollection call, so the
                // collection is global, not per manager.
                actionManager.setIconCollectionForAllActions(iconCollection, larger);
            }
        }
    }

    /**
     *Changes the icon collection for all registered actions for this ActionManager
     *@param iconCollection the name of the icon collection to use in setting the icons
     *@param larger if true, use larger icons, else use small
     * @see se.evsatra.swing.icons.StdIconFactory#setIconCollection(String iconCollection)
     */
    public void setIconCollectionForAllActions(String iconCollection, boolean larger){
        // tell the icon factory to use this icon collection
        StdIconFactory.setIconCollection(iconCollection);

        Set keys = getActionIDs();
        if ( keys != null){
            for (Iterator iter = keys.iterator(); iter.hasNext();){
                Action action = getAction(iter.next());
                if (action instanceof DelegateAction){
                    DelegateAction da = (DelegateAction)action;
                    String smallIcon = (String)da.getValue("SmallIconPath");
                    String largeIcon = (String)da.getValue("LargerIconPath");
                    String iconName = (String)da.getValue("IconName");
                    Icon icon = null;
                    if (iconName != null){
                        // The lookup order is collection icon name first, then the large path,
                        // then the small path. Without an icon name the large path wins even when
                        // larger is false. Size 2 is the larger variant and 1 the small one.
                        icon = StdIconFactory.getIconFromCollection(iconName, larger ? StdIconFactory.LARGE : StdIconFactory.SMALL);
                    }else if (largeIcon != null){
                        icon = StdIconFactory.getIcon(largeIcon);
                    } else if (smallIcon != null){
                        icon = StdIconFactory.getIcon(smallIcon);
                    }
                    // An icon that cannot be found leaves the action's existing SMALL_ICON in
                    // place. Whichever size was found is stored under SMALL_ICON.
                    if (icon != null){
                        da.putValue(Action.SMALL_ICON,icon);
                    }
                }
            }
        }
    }

    /**
     *Sets the enabled property for all registered actions in this ActionManager
     *@param enabled if true, enable all properties, otherwise disable all properties that are not flag for being always enabled
     * @see #setEnabled(Object id, boolean enabled)
     */
    public void setEnabledForAllActions(boolean enabled){

        Set keys = getActionIDs();
        if ( keys != null){
            for (Iterator iter = keys.iterator(); iter.hasNext();){
                Action action = getAction(iter.next());
                if (action instanceof DelegateAction){
                    DelegateAction da = (DelegateAction)action;
                    String alwaysEnabled = (String)da.getValue("AlwaysEnabled");
                    // Only the exact string "true" exempts an action. Exempt actions are skipped
                    // both when enabling and when disabling.
                    if (alwaysEnabled == null || !alwaysEnabled.equals("true")){
                        da.setEnabled(enabled);
                    }
                }
            }
        }
    }
    /**
     *Sets the focusable property for all registered components of this type for this ActionManager
     *@param type which components of this action set should be affected
     * @see #ALL_CLASSES
     * @see #MENU_CLASSES
     * @see #MENU_ITEM_CLASSES
     * @see #MAIN_TOOLBAR_BUTTON_CLASSES
     * @see #SUB_TOOLBAR_BUTTON_CLASSES
     * @see javax.swing.JComponent#setFocusable(focusable)
     */
    public void setJComponentsFocusable(int type,boolean focusable){

        WeakHashMap comps = getJComponents(type);

        if ( comps != null){
            for (Iterator i = comps.keySet().iterator(); i.hasNext();) {
                Object o = i.next();
                if (o instanceof JComponent){
                    JComponent component = (JComponent)o;
                    component.setFocusable(focusable);
                }
            }
        }
    }

    /**
     * Sets Icon, Text or both for the given components.
     *@param comps the components to affect, mapped to their action ids
     *@param mask values can be combined with binary OR
     * @see #LARGE_ICONS
     * @see #SMALL_ICONS
     * @see #NO_ICONS
     * @see #TEXT
     * @see #NO_TEXT
     */
    public void setJComponentProperties(WeakHashMap comps, int mask){

        if ( comps != null){
            for (Iterator i= comps.keySet().iterator(); i.hasNext();) {
                Object o = i.next();
                if (o instanceof JComponent){
                    JComponent component = (JComponent)o;
                    String actionId = (String)comps.get(component);
                    Action action = getAction(actionId);
                    if (isMenuItem(component) || isButton(component) || isMenu(component)){

                        //SET ICONS
                        if ((mask & LARGE_ICONS) != 0 || (mask & SMALL_ICONS)!= 0 || (mask & NO_ICONS)!= 0) {
                            String iconName = (String)action.getValue("IconName");
                            // Components whose action has no icon name, or the literal string
                            // "null", keep their current icon.
                            if (iconName != null && !iconName.equals("null")){

                                Icon icon = null;
                                // When several icon flags are set, LARGE_ICONS takes precedence
                                // over SMALL_ICONS, and SMALL_ICONS over NO_ICONS. NO_ICONS clears
                                // the icon by setting null.
                                if ((mask & LARGE_ICONS) != 0) {
                                    icon = StdIconFactory.getIconFromCollection(iconName, StdIconFactory.LARGE);
                                } else if ((mask & SMALL_ICONS)!= 0) {
                                    icon = StdIconFactory.getIconFromCollection(iconName, StdIconFactory.SMALL);
                                } else if ((mask & NO_ICONS)!= 0) {
                                    icon = null;
                                }

                                // isButton is tested first, so a component the factory reports as
                                // both a button and a menu item takes the AbstractButton path.
                                if (isButton(component)){
                                    ((AbstractButton)component).setIcon(icon);
                                } else if (isMenuItem(component)){
                                    ((JMenuItem)component).setIcon(icon);
                                } else if (isMenu(component)){
                                    ((JMenu)component).setIcon(icon);
                                }
                            }
                        }

                        //SET TEXT
                        if ((mask & TEXT) != 0 || (mask & NO_TEXT)!= 0) {
                            String text = "";
                            if ((mask & TEXT) != 0) {
                                text = (String)action.getValue("Name");
                            }

                            // Text, font and text position are applied to buttons only. Menus and
                            // menu items keep their text whatever the mask. With NO_TEXT and no
                            // TEXT, the text becomes the empty string.
                            if (isButton(component)){
                                AbstractButton ab = (AbstractButton)component;
                                if (smallFont == null){
                                    // The 10-point font is derived once from the look and feel's
                                    // Label.font and then shared by every manager. A later
                                    // look-and-feel change does not refresh it.
                                    smallFont = UIManager.getFont("Label.font").deriveFont(10f);
                                }
                                ab.setFont(smallFont);
                                ab.setText(text);
                                // The text is placed below the icon and centred, as on toolbar
                                // buttons.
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
     * Gets a map of all current JComponents for all actions in this ActionManager of a certain type.
     * @param type marks the type of component
     *@return a WeakHashMap with the component as key
     * @see #ALL_CLASSES
     * @see #MENU_CLASSES
     * @see #MENU_ITEM_CLASSES
     * @see #MAIN_TOOLBAR_BUTTON_CLASSES
     * @see #SUB_TOOLBAR_BUTTON_CLASSES

     */
    public WeakHashMap getJComponents(int type){
        return getJComponents(type , null);
    }

    /**
     * Gets a map of all current JComponents for this actionID in this ActionManager
     * @param actionID the id of the action
     *@return a WeakHashMap with the component as key
     */
    public WeakHashMap getJComponents(String actionID){
        return getJComponents(ALL_CLASSES , actionID) ;
    }

    /**
     * Gets the first current JComponent for this actionID in this ActionManager
     * @param type of component to retrieve
     * @param actionID the id of the action
     */
    public JComponent getJComponent(int type, String actionID){
        Iterator i = getJComponents(type , actionID).keySet().iterator();
        if(i.hasNext()){
            // "First" is whatever the WeakHashMap iterator yields, so with several matching
            // components the result is not predictable. The cast is sound because only JComponent
            // keys are collected.
            return (JComponent)i.next();
        }
        return null;
    }

    /**
     * Gets a map of all current JComponents for all actions in this actionManager of a certain type.
     * @param type of component to retrieve
     * @param actionID
     * @see #ALL_CLASSES
     * @see #MENU_CLASSES
     * @see #MENU_ITEM_CLASSES
     * @see #MAIN_TOOLBAR_BUTTON_CLASSES
     * @see #SUB_TOOLBAR_BUTTON_CLASSES
     */
    private WeakHashMap getJComponents(int type,String actionID){
        // A new map is built on each call, so callers may modify it. Components are held weakly
        // and map to the value stored in the action's own component map.
        WeakHashMap theComponents = new WeakHashMap();
        Set keys = getActionIDs();
        if ( keys != null){
            for (Iterator iter = keys.iterator(); iter.hasNext();){
                String theActionId = (String)iter.next();
                // Like other loops over the action ids, this creates any action that has not been
                // built yet.
                Action action = getAction(theActionId);
                if (action instanceof DelegateAction && //make sure that it is the defined action
                    (actionID == null || theActionId.equals(actionID))){ // get specific action or all ?
                    DelegateAction da = (DelegateAction)action;
                    WeakHashMap jComponents = da.getJComponents();
                    for (Iterator i = jComponents.keySet().iterator(); i.hasNext();) {
                        Object component = i.next();
                        if (component instanceof JComponent){

                            boolean putIt = true;
                            // A type of 0 (ALL_CLASSES) accepts every JComponent. Any other value
                            // must match one of the branches below, otherwise the component is
                            // left out.
                            if (type != ALL_CLASSES){// 0 means they want everything
                                putIt = false;
                                if (type == MENU_ITEM_CLASSES){
                                    if(isMenuItem(component)) {
                                        putIt = true;
                                    }
                                }else if (type == MENU_CLASSES){
                                    if (isMenu(component)){
                                        putIt = true;
                                    }
                                }else if (type == MAIN_TOOLBAR_BUTTON_CLASSES){
                                    if (isParentToolBar(component, "main")){
                                        putIt = true;
                                    }
                                }else if (type == SUB_TOOLBAR_BUTTON_CLASSES){
                                    if (isParentToolBar(component, "sub")){
                                         putIt = true;
                                    }
                                }
                            }
                            if (putIt){
                                theComponents.put(component, jComponents.get(component));
                            }
                        }
                    }
                }
            }
        }
        return theComponents;
    }

    /**
     * Checks if it's a menu item.
     * @return true if it's a menu item.
     */
    private boolean isMenuItem(Object component){
        // All type tests go through the static UIFactoryFactory, so replacing it with
        // setUIFactoryFactory changes the classification for every manager.
        return getUiFactoryFactory().isMenuItem(component);
    }

    /**
     * Checks if it's a menu.
     * @return true if it's a menu.
     */
    private boolean isMenu(Object component){
        return getUiFactoryFactory().isMenu(component);
    }

    /**
     * Checks if it's a button.
     * @return true if it's a button.
     */
    private boolean isButton(Object component){
        return getUiFactoryFactory().isButton(component);
    }

    /**
     * Checks if it's a tool bar button within a tool bar.
     * @return true if it's a button within a tool bar.
     */
    private boolean isParentToolBar(Object obj, String type){
        if (obj instanceof Component){
            Component comp = (Component)obj;
            // Only the immediate parent is tested, so a button nested inside another container
            // within a toolbar does not match.
            Object parent = comp.getParent();
            if (getUiFactoryFactory().isParentToolBar(parent, type)){
                return true;
            }
        }
        return false;
    }
    /**
     * Prints the ActionSets, ActionLists and Actions.
     *@param stream the stream to print on ie System.out
     */
    public void printActionManager(PrintStream stream, ActionManager manager){
        printActionSets(stream);
        printActionLists(stream);
        printActions(stream);
    }

    /**
     * Prints all ActionSet Ids for this ActionManager
     */
    public void printActionSets(PrintStream stream){
        printAsString(stream, getActionSetIDs());
    }

    /**
     * Prints all ActionList Ids for this ActionManager
     */
    public void printActionLists(PrintStream stream){
        printAsString(stream, getActionListIDs());
    }

    /**
     * Prints this Set as a list of Strings
     */
    private void printAsString(PrintStream stream, Set set){
        if ( set != null){
            int numItems = set.size();
            stream.println("\nNumber of items: "+numItems);
            for (Iterator iter = set.iterator(); iter.hasNext();){
                stream.println("\t"+iter.next());
            }
        }
    }

    /**
     * Prints the ActionLists for this id and ActionManager
     */
    public void printActionList(PrintStream stream, Object id){
        ActionList list = getActionList(id);
        printActionListRecursive(stream, list, 1);
    }

    /**
     * Helper method for recursive printing of ActionLists
     */
    private void printActionListRecursive(PrintStream stream, ActionList list, int indent){
        if (list == null) {
            return;
        }
        for (Iterator iter = list.iterator(); iter.hasNext();){
            for (int i = 0; i < indent; i++) {
                stream.print('\t');
            }
            Object element = iter.next();
            // A null element marks a separator. It matches neither branch below, so only the
            // separator line is printed.
            if (element == null){
                stream.println("(separator)");
            }
            if (element instanceof String){
                stream.println(element);
            } else if (element instanceof ActionList){
                ActionList subList = (ActionList)element;
                stream.println(subList.getID());
                printActionListRecursive(stream, subList, indent+1);
            }
        }
    }

    /**
     * Prints all Actions for this ActionManager
     */
    public void printActions(PrintStream stream){
        Set keys = getActionIDs();
        if ( keys != null){
            int numItems = keys.size();
            stream.println("\nNum actions: "+numItems);
            for (Iterator iter = keys.iterator(); iter.hasNext();){
                printActionAttributes(stream, getAction(iter.next()));
            }
        }
    }

    /**
     * Prints all Attributes for this ActionManager
     */
    public void printActionAttributes(PrintStream stream, Action action){
        stream.println("Attributes for "+action.getValue(Action.ACTION_COMMAND_KEY));
        if (action instanceof AbstractAction){
            Object[] keys = ((AbstractAction)action).getKeys();
            // Keys are assumed to be Strings, which holds for the values set in configureAction.
            for (int i = 0; i < keys.length; i++) {
                stream.println("\tkey: "+keys[i]+ "\tvalue: "+action.getValue((String)keys[i]));
            }
        }
    }

    /**
     * Prints all JComponent for this ActionManager
     */
    public void printJComponents(PrintStream stream){
        Set keys = getActionIDs();
        if (keys != null){
            for (Iterator iter = keys.iterator(); iter.hasNext();){
                Action action = getAction(iter.next());
                if (action instanceof DelegateAction){
                    DelegateAction da = (DelegateAction)action;
                    stream.println(action.getValue(Action.ACTION_COMMAND_KEY));
                    WeakHashMap jComponents = da.getJComponents();
                    for (Iterator i = jComponents.keySet().iterator(); i.hasNext();) {
                        Object o = i.next();
                        stream.println("\tjComponents = "+o);
                    }
                }
            }
        }
    }
}

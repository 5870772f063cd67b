package se.evsatra.swing.xmlactions;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import se.evsatra.swing.util.ActionCommand;

/**
 * An action that delegates to another action depending on the current context.
 */
public class DelegateAction extends AbstractAction implements PropertyChangeListener {

    protected ActionManager actionManager;

    // The actions that share the same key and is enabled in some context.
    // One action may be associated with many contexts, however.
    protected Hashtable contextActions;

    // The currently executed action.
    protected WeakReference currentActionRef;

    // True if this is a global action, i.e global across all contexts.
    protected boolean isGlobalAction;

    // Used for keeping track of the associated JComponents for various purposes.
    private WeakHashMap jComponents;

    //
    // Special keywords added to the ActionCommand's hash map to avoid clashes
    // with other ActionCommand properties.
    //
    public static final String SMALL_ICON_PATH = "SmallIconPath";
    public static final String LARGE_ICON_PATH = "LargerIconPath";
    public static final String ICON_NAME = "IconName";
    public static final String ALWAYS_ENABLED = "AlwaysEnabled";
    public static final String KEY_STROKES = "KeyStrokes";
    public static final String KEY_STROKES_STR = "KeyStrokesString";
    public static final String DISPLAYS_WINDOW = "DisplaysWindow";
    public static final String TYPE = "Type";

    /**
     * Construct a delegate action.
     * @param actionManager The action manager.
     */
    public DelegateAction(ActionManager actionManager) {
        this.actionManager = actionManager;
    }

    /**
     * Utility function to get a lazily created list of the action commands.
     */
    private Hashtable getContextActionsList() {

        if (contextActions == null)
            contextActions = new Hashtable();

        return contextActions;
    }

    public boolean isEmpty() {
        // Checks the field directly so that asking does not create the table.
        return contextActions == null || contextActions.isEmpty();
    }

    private ActionCommand getCurrentAction() {

        return (currentActionRef != null) ?
            (ActionCommand) currentActionRef.get() :
            null;
    }

    /**
     * Get the action to be executed.
     * Taking into account the global status and the current owner of the action.
     */
    protected ActionCommand getActionToExecute() {

        if (isGlobalAction) {
            return getCurrentAction();
        } else {
            Object context = actionManager.getCurrentContext();
            // A null context yields no action and also avoids a null key in the table lookup.
            if (context != null)
                return (ActionCommand) getContextActionsList().get(context);
            else
                return null;
        }
    }

    public void addAction(ActionCommand action) {

        // Once global, the delegate accepts only that one action. Any later add finds the table
        // non-empty and is refused, whether or not the new action is global.
        if (isGlobalAction || action.isGlobal()) {
            // To many global actions?
            if (!getContextActionsList().isEmpty()) {
                System.out.println("ERROR: Adding GLOBAL action " + action + " while the following " +
                    "action(s) are already " + "registered:");
                System.out.println(this);
                return;
            }

            isGlobalAction = true;
            // The table below still holds the action strongly, so this weak reference stays valid
            // while the action is registered.
            currentActionRef = new WeakReference(action);
            setEnabled(action.isEnabled());
        }

        // Actions are keyed by owner, so a second action with the same owner replaces the first.
        // Hashtable rejects null keys, so the owner must be non-null.
        getContextActionsList().put(action.getOwner(), action);
        action.addPropertyChangeListener(this);
    }

    public void removeAction(Object context) {

        // Hashtable rejects null keys, so the context must be non-null.
        ActionCommand action = (ActionCommand) getContextActionsList().get(context);

        if (action != null)
            action.removePropertyChangeListener(this);

        getContextActionsList().remove(context);

        // Removing the current action also clears the global flag, so a later context action stays
        // a context action.
        if (action == getCurrentAction()) {
            currentActionRef = null;
            isGlobalAction = false;
        }
    }

    public ActionCommand getAction(Object context) {

        if (context != null)
            return (ActionCommand) getContextActionsList().get(context);

        return null;
    }

    public ActionCommand getGlobalAction() {

        if (isGlobalAction)
            return getCurrentAction();

        return null;
    }

    /**
     * Fires when a property of one of our actions changes.
     */
    public void propertyChange(PropertyChangeEvent ev) {

        // If the current action been removed unexpectedly there's nothing to do.
        if (getCurrentAction() == null)
            return;

        ActionCommand action = (ActionCommand) ev.getSource();

        // Only changes from the current action, under the current owner, change the enabled state.
        // Changes from actions in other contexts are ignored.
        if (action.equals(getCurrentAction()) && action.getOwner() == getCurrentAction().getOwner())
            setEnabled(action.isEnabled());
    }

    /**
     * Enable the action that corresponds to the current context.
     */
    public void popCurrentContext() {

        // If this is an always enabled action make sure it is always enabled.
        String alwaysEnabled = (String) getValue(ALWAYS_ENABLED);
        // Only the exact string "true" counts. The enabled state is then left untouched.
        if (alwaysEnabled != null && alwaysEnabled.equals("true"))
            return;

        // This is only something we should do on non global actions. A global action is always
        // associated with the same owner,
        // hence we do not need to change the enabled state.
        if (!isGlobalAction) {
            // Forget the current action, then look for an action registered in the current
            // context and enable it.

            currentActionRef = null;

            // If no action in the current context then only disable all actions.
            Enumeration e = getContextActionsList().keys();

            // Find the action for the current context and enable it.
            while (e.hasMoreElements()) {
                Object context = e.nextElement();
                // Contexts are matched by identity here, not by equals as in the table lookups.
                if (context == actionManager.getCurrentContext()) {

                    ActionCommand action = (ActionCommand) getContextActionsList().get(context);
                    currentActionRef = new WeakReference(action);
                    setEnabled(action.isEnabled());

                    break;
                }
            }
            // If nothing enabled disable.
            if (currentActionRef == null)
                setEnabled(false);
        }
    }

    /**
     * Do what is appropriate for the current context.
     * <p>
     * No action is done if there is no action for the current context or if the
     * action's id is in the ignored actions list.
     *
     */
    public void actionPerformed(ActionEvent event) {

        ActionCommand executeAction = getActionToExecute();

        // If either there is no action in the current context or its id is in the ignore list
        // there's nothing to do.
        if (executeAction == null || actionManager.isActionIgnored(executeAction.getActionId()))
            return;

        DebugUtil.debug("execute(): " + executeAction);
        executeAction.execute();
    }

    public String toString() {

        StringBuffer buf = new StringBuffer();
        // Creates the empty table if none exists yet.
        if (!getContextActionsList().isEmpty()) {
            Iterator it = getContextActionsList().values().iterator();
            while (it.hasNext()) {
                ActionCommand action = (ActionCommand) it.next();
                buf.append(action);
                buf.append("\n");
            }
        }
        return buf.toString();
    }

    public void addJComponent(JComponent component) {

        if (component != null) {
            if (jComponents == null)
                jComponents = new WeakHashMap();

            // Components are weak keys, so registering one does not keep it alive. The value is
            // the action command held when the component was added.
            jComponents.put(component, getValue(Action.ACTION_COMMAND_KEY));
        }

    }

    /**
     * Null until the first non-null component is added.
     */
    public WeakHashMap getJComponents() {

        return jComponents;
    }

}

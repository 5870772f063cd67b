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
import javax.swing.JComponent;

import se.evsatra.swing.util.ActionCommand;

/**
 * One action that forwards to the ActionCommand registered for the current context, or to a single
 * global command. It listens to the registered commands and mirrors the enabled state of the
 * current one.
 */
public class DelegateAction extends AbstractAction implements PropertyChangeListener {
    protected ActionManager actionManager;
    /**
     * Maps each owner context to its ActionCommand and holds the commands strongly.
     * currentActionRef holds its command only weakly.
     */
    protected Hashtable contextActions;
    protected WeakReference currentActionRef;
    protected boolean isGlobalAction;

    /**
     * Maps each component to an action command. Weak keys let a component drop out once nothing
     * else references it.
     */
    private WeakHashMap jComponents;
    
    // The following keys can be used on swing.Action as well
    public static final String SMALL_ICON_PATH = "SmallIconPath";
    public static final String LARGE_ICON_PATH = "LargerIconPath";
    public static final String ICON_NAME = "IconName";
    public static final String ALWAYS_ENABLED = "AlwaysEnabled";
    public static final String KEY_STROKES = "KeyStrokes";
    public static final String KEY_STROKES_STR = "KeyStrokesString";
    public static final String DISPLAYS_WINDOW = "DisplaysWindow";
    public static final String TYPE = "Type";
    
    public DelegateAction(ActionManager actionManager) {
        this.actionManager = actionManager;
        contextActions = new Hashtable();
        
        jComponents = new WeakHashMap();
    }

    private ActionCommand getCurrentAction() {
        return currentActionRef != null ? (ActionCommand)currentActionRef.get() : null;
    }
    
    /*
     * The action to execute depends on what the owner context is. If the 
     * current context has a registered action, then this method returns the
     * current action (that will be executed). If the current context does not 
     * have a registered action, null is returned meaning that the action 
     * won't be executed.
     * Global actions are always executed regardless of what the current context is.
     * @return The action to execute 
     */
    protected ActionCommand getActionToExecute() {
        if (isGlobalAction) {
            return getCurrentAction();
        } else {
            Object context = actionManager.getCurrentContext();
            if (context != null) {
                return (ActionCommand)contextActions.get(context);
            }
        }
        return null;
    }

    /**
     * A global command is accepted only while nothing is registered. Once one is accepted, every
     * later add is rejected, global or not. For example, adding context A and then global G prints
     * an error and keeps only A. A rejected command gets no listener.
     */
    public void addAction(ActionCommand action) {
        if (isGlobalAction || action.isGlobal()) {
            // Global actions may not override context actions
            if (!contextActions.isEmpty()) {
                System.out.println("ERROR: Adding GLOBAL action " + action + 
                    " while the following action(s) are already " +
                    "registered:");
                System.out.println(this);
                return;
            }    
            isGlobalAction = true;
            currentActionRef = new WeakReference(action);
            setEnabled(action.isEnabled());
        }
        // Registers under the command's owner. A later command with the same owner replaces this
        // entry.
        contextActions.put(action.getOwner(), action);
        action.addPropertyChangeListener(this);
    }

    public void removeAction(Object context) {
        ActionCommand action = (ActionCommand)contextActions.get(context);
        if (action != null) {
            action.removePropertyChangeListener(this);
        }
        contextActions.remove(context);
        // Clears currentActionRef and the global flag when the removed command was the current one.
        if (action == getCurrentAction()) {
            currentActionRef = null;
            isGlobalAction = false;
        }
    }
    
    public ActionCommand getAction(Object context) {
        if (context != null)
            return (ActionCommand)contextActions.get(context);
        return null;
    }
    
    public ActionCommand getGlobalAction() {
        if (isGlobalAction)
            return getCurrentAction();
        return null;
    }
    
    /**
     * Only events from the current command with a matching owner count. Any property change from
     * it copies its enabled state.
     */
    public void propertyChange(PropertyChangeEvent ev) {
        if (getCurrentAction() == null)
            return;
        
        ActionCommand action = (ActionCommand)ev.getSource();
        if (action.equals(getCurrentAction()) && 
            action.getOwner() == getCurrentAction().getOwner()) {
            setEnabled(action.isEnabled());
        }
    }
    
    /**
     * A value of "true" under ALWAYS_ENABLED leaves the state untouched. Global delegates skip the
     * rest as well.
     */
    public void popCurrentContext() {
        String alwaysEnabled = (String)getValue(DelegateAction.ALWAYS_ENABLED);
        if (alwaysEnabled != null && alwaysEnabled.equals("true"))
            return;
       
        // Only relevant for context actions since we are only interested in updating the current action 
        // when the current context changes
        if (!isGlobalAction) {
            // Find applicable action implementation and make it current.
            currentActionRef = null;
            Enumeration e = contextActions.keys();
            // Matches contexts by identity (==), whereas getActionToExecute looks up with
            // Hashtable.get and so uses equals.
            while (e.hasMoreElements()) {
                Object context = e.nextElement();
                if (context == actionManager.getCurrentContext()) {
                    ActionCommand action = (ActionCommand)contextActions.get(context);
                    currentActionRef = new WeakReference(action);
                    setEnabled(action.isEnabled());
                    break;
                }
            }
            // With no command for the current context, the delegate ends up disabled.
            if (currentActionRef == null) {
                setEnabled(false);
            }
        }
    }

    /**
     * Does nothing when no command applies or when the manager ignores the command's id.
     */
    public void actionPerformed(ActionEvent event) {
        ActionCommand executeAction = getActionToExecute();
        if (executeAction != null) {
            if (actionManager.isActionIgnored(executeAction.getActionId())) {
                return;
            }
            DebugUtil.debug("execute(): " + executeAction);
            executeAction.execute();
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (!contextActions.isEmpty()) {
            Iterator it = contextActions.values().iterator();
            while (it.hasNext()) {
                ActionCommand action = (ActionCommand)it.next();
                buf.append(action);
                buf.append("\n");
            }
        }    
        return buf.toString();
    }
    
    /**
     * Null components are ignored. The stored value is this action's ACTION_COMMAND_KEY at the
     * time of the call.
     */
    public void addJComponent(JComponent component) {
        if (component != null)
            jComponents.put(component, getValue(ACTION_COMMAND_KEY));
    }
    
    /**
     * Returns the live map, not a copy.
     */
    public WeakHashMap getJComponents() {
        return jComponents;
    }
    
}

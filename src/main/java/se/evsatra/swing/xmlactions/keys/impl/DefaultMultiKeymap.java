/*
 * Builds the read-only default keymap, named "$default$", from the action lists an ActionManager
 * holds. init fetches the list for an id and walks its nested sub-lists. doAddKeyBindings recurses
 * through those sub-lists and resolves each action name to an Action through the manager.
 * doAddKeyBinding then reads the action's "KeyStrokesString" value, splits it into key-stroke
 * specs and hands one binding per parsed spec to the inherited registration method.
 */
package se.evsatra.swing.xmlactions.keys.impl;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.KeyStroke;

import se.evsatra.swing.xmlactions.ActionList;
import se.evsatra.swing.xmlactions.ActionManager;
import se.evsatra.swing.xmlactions.DebugUtil;
import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;

public class DefaultMultiKeymap extends MultiKeymapImpl
{
    public static final String NAME = "$default$";
    private static final String DISPLAY_NAME = "Default";

    public DefaultMultiKeymap()
    {
        setEditable(false);
        setName(NAME);
        setDisplayName(DISPLAY_NAME);
    }

    /**
     * Top-level elements that are not lists are skipped here, so only actions inside nested
     * sub-lists of the id's list get bindings.
     */
    public void init(ActionManager actionManager, Object id)
    {
        ActionList list = actionManager.getActionList(id);
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            if (element instanceof ActionList) {
                ActionList subList = (ActionList) element;
                DebugUtil.debug("DefaultMultiKeymap.init: {0}", subList.getID());
                doAddKeyBindings(actionManager, subList);
            }
        }
    }

    private void doAddKeyBindings(ActionManager actionManager, ActionList list)
    {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object element = iter.next();
            // A null entry is only logged; it matches neither branch below and so is skipped.
            if (element == null) {
                DebugUtil.debug("DefaultMultiKeymap: null/separator (ignored)");
            }
            if (element instanceof String) {
                String actionName = (String) element;
                Action action = actionManager.getAction(actionName);
                // Names the manager cannot resolve are reported on standard output and get no
                // binding, and the walk goes on.
                if (action != null) {
                    doAddKeyBinding(actionName, action);
                } else {
                    System.out.println("DefaultMultiKeymap Error: Action: " + element + " not found!");
                }
            } else if (element instanceof ActionList) {
                doAddKeyBindings(actionManager, (ActionList) element);
            }
        }
    }

    /**
     * An action with no "KeyStrokesString" still gets one binding, with null keys. Otherwise each
     * colon-separated spec becomes its own binding, so a value holding two specs gives the action
     * two alternative bindings.
     */
    private void doAddKeyBinding(String actionName, Action action)
    {
        DebugUtil.debug("DefaultMultiKeymap register Action: {0}", actionName);
        String keys = (String) action.getValue("KeyStrokesString");
        if (keys == null) {
            MultiKeyBinding binding = new MultiKeyBinding(actionName, null);
            doAddKeyBinding(actionName, binding);
        } else {
            StringTokenizer st = new StringTokenizer(keys, ":");
            while (st.hasMoreElements()) {
                String token = st.nextToken().trim();
                // StringTokenizer already drops empty tokens between adjacent colons; this check
                // drops tokens that held only whitespace before trim.
                if (token.length() > 0) {
                    KeyStroke[] keyStrokes = KeyUtilities.stringToKeys(token);
                    // A spec that fails to parse is reported and skipped without stopping the
                    // remaining specs.
                    if (keyStrokes == null) {
                        System.out.println("DefaultMultiKeymap Warning: Can't parse key stroke: "
                                + token + " for Action: " + actionName + " (ignored)");
                        continue;
                    }
                    MultiKeyBinding binding = new MultiKeyBinding(actionName, keyStrokes);
                    doAddKeyBinding(actionName, binding);
                }
            }
        }
    }
}

/*
 * Indexes multi-stroke key bindings by action ID and resolves a two-stroke sequence back to the
 * action bound to it. addKeyBinding and clear change the primary map and discard the derived index
 * from first stroke to action IDs, which getKeyStrokeActionMap rebuilds on the next lookup.
 * getActionID uses that index to pick candidates by first stroke, then checks each candidate's
 * bindings for a matching second stroke.
 */
package se.evsatra.swing.xmlactions.keys.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;

/**
 * Holds the multi key bindings of actions and finds actions by key strokes.
 */
public class ContextInputMap
{
    private Map actionKeyBindingMap;
    /**
     * Derived from actionKeyBindingMap; null means it is stale, and it is rebuilt lazily.
     */
    private Map keyStrokeActionMap;

    public ContextInputMap()
    {
        actionKeyBindingMap = new HashMap();
    }


    //---------------------------------------------------------------------
    // Package private methods
    //---------------------------------------------------------------------


    void clear()
    {
        actionKeyBindingMap.clear();
        keyStrokeActionMap = null;        
    }

    void addKeyBinding(String actionID, MultiKeyBinding binding)
    {
        List list = (List)actionKeyBindingMap.get(actionID);
        if (list == null)
            {
                list = new ArrayList();
                actionKeyBindingMap.put(actionID, list);
            }

        // Equal bindings are stored only once per action.
        if ( ! list.contains(binding) )
            {
                list.add(binding);
            }

        keyStrokeActionMap = null;
    }

    String getActionID(KeyStroke keystroke0, KeyStroke keystroke1)
    {
	String[] actionIDs = getActionIDs(keystroke0);
        for (int i = 0; i < actionIDs.length; i++) {
            String actionID = actionIDs[i];
            MultiKeyBinding[] bindings = getKeyBindings(actionID);
            for (int j = 0; j < bindings.length; j++) {
                MultiKeyBinding binding = bindings[j];
                KeyStroke[] strokes = binding.getKeys();
                // Only bindings with at least two strokes match, and strokes past the second are
                // not compared. Example: with "save" bound to Ctrl+X Ctrl+S, the index maps Ctrl+X
                // to [save] and getActionID(Ctrl+X, Ctrl+S) returns "save", while a one-stroke
                // binding Ctrl+X never matches. When several actions match, the first in the index
                // list wins.
                if (strokes != null && strokes.length > 1 &&
                        strokes[0].equals(keystroke0) && strokes[1].equals(keystroke1)) {
                    return actionID;
                }
            }
        }
        return null;
    }


    //---------------------------------------------------------------------
    // Non-synchronized private methods
    //---------------------------------------------------------------------



    private MultiKeyBinding[] getKeyBindings(String actionID)
    {
        List list = (ArrayList)actionKeyBindingMap.get(actionID);
        if (list == null)
            return new MultiKeyBinding[0];
        else
            return (MultiKeyBinding[])
                list.toArray( new MultiKeyBinding[list.size()] );
    }


    private String[] getActionIDs(KeyStroke keystroke)
    {
        List actionIds = (List) getKeyStrokeActionMap().get(keystroke);
        if (actionIds == null) {
            return new String[0];
        }
        return (String[])actionIds.toArray(new String[actionIds.size()]);
    }

    private Map getKeyStrokeActionMap()
    {
        if (keyStrokeActionMap == null) {
            keyStrokeActionMap = new HashMap();
            for (Iterator iterator = actionKeyBindingMap.keySet().iterator();
                    iterator.hasNext();) {
                String actionId = (String)iterator.next();
                List keyBindings = (List)actionKeyBindingMap.get(actionId);
                for (int i = 0; i < keyBindings.size(); i++) {
                    MultiKeyBinding keyBinding = (MultiKeyBinding)keyBindings.get(i);
                    KeyStroke[] keystrokes = keyBinding.getKeys();
                    // Bindings without strokes are left out of the index.
                    if (keystrokes != null && keystrokes.length > 0) {
                        List actionIds = (List)keyStrokeActionMap.get
                            (keystrokes[0]);
                        if (actionIds == null) {
                            actionIds = new ArrayList();
                            keyStrokeActionMap.put(keystrokes[0], actionIds);
                        }
                        // An action with several bindings that share a first stroke is listed only
                        // once under it.
                        if (!actionIds.contains(actionId)) {
                            actionIds.add(actionId);
                        }
                    }
                }
            }
        }
        return keyStrokeActionMap;
    }
}

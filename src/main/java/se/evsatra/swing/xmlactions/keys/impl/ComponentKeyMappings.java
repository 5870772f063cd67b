/*
 * Records which components each action should be bound on and under which input-map condition, and
 * later binds the key strokes of a MultiKeymap onto those components. registerAction and
 * registerActions (the latter walking nested ActionLists from an ActionManager) store a
 * ComponentInfo under each action's command name. mapActionsToKeymap then looks up each keymap
 * action ID in that map, puts the action into each live component's ActionMap and its bindings
 * into a multi-key input map placed over the component's existing one. Components and actions are
 * held weakly, and entries whose referents are gone are pruned whenever a list is read or
 * extended.
 */
package se.evsatra.swing.xmlactions.keys.impl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import se.evsatra.swing.xmlactions.ActionList;
import se.evsatra.swing.xmlactions.ActionManager;
import se.evsatra.swing.xmlactions.DebugUtil;
import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;
import se.evsatra.swing.xmlactions.keys.MultiKeymap;

/**
 * Keeps track of actions and component + in which condition to register
 * a binding. Also, performs the binding of an Action to component
 * and in which condition to fire the action.
 */
public class ComponentKeyMappings
{
    /**
     * Maps an action command name (String) to a List of ComponentInfo; reads and changes
     * synchronize on the map itself.
     */
    private Map actionComponentMap;

    public ComponentKeyMappings()
    {
        actionComponentMap = new HashMap();
    }

    public void registerActions(ActionManager actionManager,
                                Object id,
                                JComponent comp,
                                int cond)
    {
        // Unknown list IDs are ignored silently, unlike unknown single actions.
        ActionList list = actionManager.getActionList(id);
        if ( list == null )
            {
                return;
            }

        doRegisterActions(actionManager, list, comp, cond);
    }

    public void registerAction(ActionManager actionManager,
                               Object id,
                               JComponent comp,
                               int cond)
    {
        Action action = actionManager.getAction(id);
        if (action == null)
            {
                // A missing action is reported on standard output and skipped; registration of the
                // rest of a list goes on.
                System.out.println("KeyBindingManager Error: Action: " + id +
                    " not found!");
                return;
            }

        doRegisterAction(action, comp, cond);
    }

    /**
     * Registration must come first, because keymap actions with no registered components are only
     * logged and skipped. With clear true, bindings from an earlier keymap are first removed from
     * every registered component's multi map; with false, the new bindings are added to them.
     */
    public void mapActionsToKeymap(MultiKeymap keymap, boolean clear)
    {
        if (clear) {
            clearMultiInputMaps();
        }

        String[] actionIDs = keymap.getActionIDs();
        for (int i = 0; i < actionIDs.length; i++)
        {
            String actionID = actionIDs[i];
            mapAction(actionID, keymap);
        }
    }

    //
    // Private methods
    //

    private void mapAction(String actionID, MultiKeymap keymap)
    {
       // Bindings are read once per action and applied to every component registered for it.
       MultiKeyBinding[] bindings = keymap.getKeyBindings(actionID);

       List compInfoList = getComponentInfoList(actionID);
       if (compInfoList == null) {
           DebugUtil.debug("No key binding components defined for: {0} (ignored)", actionID);
           return;
       }

       for (int i = 0; i < compInfoList.size(); i++)
           {
               ComponentInfo compInfo = (ComponentInfo)compInfoList.get(i);
               Action action = compInfo.getAction();
               JComponent comp = compInfo.getComp();
               // Entries whose referents were collected after pruning are skipped.
               if (action != null && comp != null)
               {
                   doBind(actionID, action, comp, compInfo.getCond(), bindings);
               }
           }

    }

    private void doBind(String actionName, Action action, JComponent comp,
                        int cond, MultiKeyBinding[] bindings)
    {
        // Bind in reverse order
        for (int i = bindings.length - 1; i >= 0; i--) {
            doBind(actionName, action, comp, cond, bindings[i]);
        }
    }

    private void doBind(String actionName, Action action, JComponent comp,
                        int cond, MultiKeyBinding binding)
    {
       // A binding without keys returns before the ActionMap step as well, so that binding puts
       // nothing on the component.
       if (binding == null || binding.getKeys() == null)
           {
               DebugUtil.debug("No key binding defined for: {0} (ignored)", actionName);
               return;
           }

       KeyStroke[] keyStrokes = binding.getKeys();
        
       if (keyStrokes != null)
       {
           // Set the keys binding in the action itself
           action.putValue("KeyStrokes", keyStrokes);

           if (DebugUtil.getDebug()) {
             DebugUtil.debug("InputMap: bind keyStrokes: {0} to: action: {1}", 
                     new Object[] { KeyUtilities.keysToString(keyStrokes), actionName } );
           }
           addToInputMap(binding, comp, cond);           
       }
       
        DebugUtil.debug("ActionMap: bind action: {0}", actionName);
        comp.getActionMap().put(actionName, action);
    }
    
    private void addToInputMap(MultiKeyBinding binding, JComponent comp, 
            int cond)
    {
        // This condition gets a map built with the component, since Swing accepts only a
        // ComponentInputMap tied to that component for WHEN_IN_FOCUSED_WINDOW; other conditions
        // use a plain MultiInputMap.
        if (cond == JComponent.WHEN_IN_FOCUSED_WINDOW) {
            MultiComponentInputMap inputMap = getMultiComponentInputMap(comp, cond);
            inputMap.put(binding);
        }
        else {
            MultiInputMap inputMap = getMultiInputMap(comp, cond);
            inputMap.put(binding);
        }        
    }

    private MultiComponentInputMap getMultiComponentInputMap(JComponent comp, int cond)
    {
        MultiComponentInputMap inputMap;
        InputMap inputMapTmp = comp.getInputMap(cond);
        // A multi map installed earlier is reused, so repeated calls wrap the original map only
        // once.
        if (inputMapTmp instanceof MultiComponentInputMap) {
            inputMap = (MultiComponentInputMap)inputMapTmp;
        }
        else {
            inputMap = new MultiComponentInputMap(comp);
            // The previous map becomes the parent, so strokes the multi map does not hold still
            // resolve through the component's earlier bindings.
            inputMap.setParent(comp.getInputMap(cond));
            comp.setInputMap(cond, inputMap);
        }
        return inputMap;
    }

    private MultiInputMap getMultiInputMap(JComponent comp, int cond)
    {
        MultiInputMap inputMap;
        InputMap inputMapTmp = comp.getInputMap(cond);
        if (inputMapTmp instanceof MultiInputMap) {
            inputMap = (MultiInputMap)inputMapTmp;
        }
        else {
            inputMap = new MultiInputMap();
            inputMap.setParent(comp.getInputMap(cond));
            comp.setInputMap(cond, inputMap);
        }
        return inputMap;
    }

    private void clearMultiInputMaps() 
    {
        // Pruning changes only the lists inside the map, not its key set, so this iteration is not
        // disturbed.
        Iterator it = actionComponentMap.keySet().iterator();
        while (it.hasNext()) {
            String id = (String)it.next(); // The actionName
            List list = getComponentInfoList(id);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ComponentInfo compInfo = (ComponentInfo)list.get(i);
                    JComponent comp = compInfo.getComp();
                    // The component can be collected after pruning.
                    if (comp != null) {
                        clearMultiInputMap(comp, compInfo.getCond());
                    }
                }
            }
        }
    }

    private void clearMultiInputMap(JComponent comp, int cond)
    {
        // Only maps this class installed are cleared; clearing leaves their parent link, so the
        // component's original bindings keep working.
        InputMap inputMap = comp.getInputMap(cond);
        if (inputMap instanceof MultiComponentInputMap) {
            inputMap.clear();
        }
        else if (inputMap instanceof MultiInputMap) {
            inputMap.clear();
        }
    }

    private void doRegisterActions(ActionManager actionManager,
                                   ActionList list, JComponent comp, int cond)
    {
        if ( list == null )
            {
                return;
            }
        DebugUtil.debug("BindingManagerImpl.register: {0}", list.getID());

        Iterator iter = list.iterator();
        while ( iter.hasNext() )
            {
                Object element = iter.next();
                // Strings name single actions and nested ActionLists are walked recursively; other
                // elements are skipped.
                if ( element instanceof String )
                    {
                        String actionName = (String)element;
                        registerAction(actionManager, actionName, comp, cond);
                    }
                else if ( element instanceof ActionList )
                    {
                        ActionList sublist = (ActionList)element;
                        doRegisterActions(actionManager, sublist, comp, cond);
                    }
            }
    }


    private void doRegisterAction(Action action, JComponent comp,
                                  int cond)
    {
        // The command key is the name the action is filed under, so it must equal the action ID
        // used in the keymap for mapActionsToKeymap to find it.
        String actionName = (String)
            action.getValue(Action.ACTION_COMMAND_KEY);

        DebugUtil.debug("KeyBindingManager register: Action: {0} comp: {1}",
            new Object[] { actionName, comp });

        addToComponentMap(actionName, action, comp, cond);
    }


    private void addToComponentMap(String actionName, Action action,
                                   JComponent comp, int cond)
    {
        ComponentInfo info = new ComponentInfo(action, comp, cond);

        synchronized (actionComponentMap)
            {
                // Registering the same action and component twice keeps two entries. An existing
                // list is pruned before the new entry is added.
                List list = (List) actionComponentMap.get(actionName);
                if (list == null)
                    {
                        list = new ArrayList();
                        actionComponentMap.put(actionName, list);
                    }
		else
                    {
                        processComponentInfoList(list);
                    }

                list.add(info);
            }
    }

    private List getComponentInfoList(String actionName)
    {
        List list;
        synchronized (actionComponentMap)
            {
                // The stored list itself is returned, already pruned of dead entries.
                list = (List) actionComponentMap.get(actionName);

		if (list != null)
                    {
                        processComponentInfoList(list);
                    }
            }

        return list;
    }

    private void processComponentInfoList(List list)
    {
	for (Iterator it = list.iterator(); it.hasNext();)
            {
		ComponentInfo componentInfo = (ComponentInfo) it.next();

		// An entry is dropped once either its action or its component has been collected.
		if (!componentInfo.isRefOK())
                    {
			it.remove();
                    }
            }
    }

    private void printComponentMap()
    {
        // Debug helper that prints each action name with its pruned list.
        Iterator it = actionComponentMap.keySet().iterator();
        while (it.hasNext())
            {
                String id = (String)it.next();
                List list = getComponentInfoList(id);
                System.out.println("id: " + id + " list: " + list);
            }
    }

    //---------------------------------------------------------------------
    // static inner class
    //---------------------------------------------------------------------


    static class ComponentInfo
    {
        /**
         * Weak references keep a registration from holding the action or component in memory.
         */
        private WeakReference actionRef;
        private WeakReference compRef;
        private int cond;

        ComponentInfo(Action action, JComponent comp, int cond)
        {
            actionRef = new WeakReference(action);
            compRef = new WeakReference(comp);
            this.cond = cond;
        }

        public boolean isRefOK()
        {
            return actionRef.get() != null && compRef.get() != null;
        }

        public Action getAction() {
            return (Action)actionRef.get();
        }

        public JComponent getComp() {
            return (JComponent)compRef.get();
        }

        public int getCond() {
            return cond;
        }
    }
}

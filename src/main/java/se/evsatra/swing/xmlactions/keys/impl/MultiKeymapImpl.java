/*
 * Keeps per-action lists of multi-stroke key bindings and can sit on top of a parent keymap. An
 * action with a local entry uses only that entry. An action without one falls back to the parent
 * chain. Each change to a local entry runs through doSetKeyBindings, doAddKeyBinding or
 * removeKeyBinding, and each of these drops the entry again once it matches the parent's bindings.
 * Each also clears the cached index from first keystroke to action IDs, which is rebuilt on the
 * next lookup. The public mutators notify listeners, and readExternal and writeExternal load and
 * save the local entries as JDOM elements.
 */
package se.evsatra.swing.xmlactions.keys.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.jdom.Element;

import se.evsatra.swing.xmlactions.ActionManager;
import se.evsatra.swing.xmlactions.keys.MultiKeyBinding;
import se.evsatra.swing.xmlactions.keys.MultiKeymap;

public class MultiKeymapImpl implements MultiKeymap {

    private String name;
    private String displayName;
    /**
     * Lookups for actions that have no local entry are delegated to this keymap, and from it on up
     * through its own parents.
     */
    private MultiKeymapImpl parent;
    /**
     * derive reads this flag to choose between copying this keymap and creating an empty child of
     * it.
     */
    private boolean editable;
    private boolean visible = true;

    /**
     * Maps action ID to an ArrayList of MultiKeyBinding. A key that is present overrides the
     * parent even when its list is empty, so an empty list hides inherited bindings. copy and
     * getActionIDs cast these lists to ArrayList, so every list stored here must be one.
     */
    private Map actionKeyBindingMap = new HashMap();
    /**
     * Lazy cache from first keystroke to the list of local action IDs. Null means stale. Every
     * mutator resets it to null, and getKeyStrokeActionMap rebuilds it.
     */
    private Map/*KeyStroke*/ keyStrokeActionMap;
    private final List/*Listeners*/ keyBindinglisteners = new ArrayList();


    /**
     * An editable keymap yields a sibling copy that keeps the same parent. A non-editable one
     * yields an empty, unnamed, editable child that inherits everything from it.
     */
    public MultiKeymap derive() {
        if (isEditable()) {
            return copy();
        }
        else {
            MultiKeymapImpl impl = new MultiKeymapImpl();
            impl.name = null;
            impl.parent = this;
            impl.editable = true;
            return impl;
        }
    }

    public MultiKeymap copy() {
        // displayName, visible and listeners are not carried over. The copy's keystroke cache
        // starts null and is built on first lookup.
        MultiKeymapImpl impl = new MultiKeymapImpl();

        impl.name = this.name;
        impl.parent = this.parent;
        impl.editable = true;

        Map actionKeyBindingMap = new HashMap(); // map actionID -> list of MultiKeyBinding

        Iterator keys = this.actionKeyBindingMap.keySet().iterator();
        while (keys.hasNext()) {
            Object key = keys.next();
            ArrayList list = (ArrayList) this.actionKeyBindingMap.get(key);
            actionKeyBindingMap.put(key, copyMultiKeyBindingList(list));
        }
        impl.actionKeyBindingMap = actionKeyBindingMap;

        return impl;
    }

    /**
     * Each element is rebuilt from its action name and keys, so the lists in the copy and the
     * original can change independently.
     */
    private List copyMultiKeyBindingList(List list) {
        List newList = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            MultiKeyBinding multiKeyBinding = (MultiKeyBinding) list.get(i);
            MultiKeyBinding newBinding = new MultiKeyBinding(multiKeyBinding.getActionName(),
                    multiKeyBinding.getKeys());

            newList.add(newBinding);
        }
        return newList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Falls back to the internal name when no display name was set.
     */
    public String getDisplayName() {
        if (displayName != null) {
            return displayName;
        }
        return getName();
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public MultiKeymap getParent() {
        return parent;
    }

    void setParent(MultiKeymapImpl parent) {
        this.parent = parent;
    }

    /**
     * Parent IDs come first, and they already include every ancestor because the call recurses.
     * Local IDs follow, skipping ones already listed. IDs whose local list is empty are still
     * included.
     */
    public String[] getActionIDs() {
        List IDs = new ArrayList();
        if (parent != null) {
            String[] pai = getParentActionIDs();
            for (int i = 0; i < pai.length; i++) {
                IDs.add(pai[i]);
            }
        }

        String[] ai = getLocalActionIDs();
        for (int i = 0; i < ai.length; i++) {
            if (!IDs.contains(ai[i])) {
                IDs.add(ai[i]);
            }
        }

        return (String[]) IDs.toArray(new String[IDs.size()]);
    }

    public String[] getActionIDs(KeyStroke keystroke) {
        // Local actions whose bindings start with this keystroke, taken from the cache. This list
        // belongs to the cache and must not be modified here.
        List actionIds = (List) getKeyStrokeActionMap().get(keystroke);
        // add the parent's actions for this keystroke
        // unless their bindings are overridden in this keymap
        if (parent != null) {
            String[] ids = getParentActionIds(keystroke);
            if (ids.length > 0) {
                boolean create = true;
                for (int l = 0; l < ids.length; l++) {
                    String id = ids[l];
                    if (!actionKeyBindingMap.containsKey(id)) {
                        // A new list or a clone receives the parent IDs, so the cached list stays
                        // unchanged.
                        if (actionIds == null) {
                            actionIds = new ArrayList();
                            create = false;
                        } else {
                            if (create) {
                                actionIds = (List) ((ArrayList) actionIds).clone();
                            }
                        }
                        actionIds.add(id);
                    }
                }
            }
        }

        if (actionIds == null) {
            return new String[0];
        } else {
            // Sorted so the order does not depend on HashMap iteration.
            return sort((String[]) actionIds.toArray(new String[actionIds.size()]));
        }
    }

    /**
     * Find key action IDs, that contains the keystrokes.
     *
     * @param keystroke
     * @return array of action IDs
     */
    public String[] getActionIDs(KeyStroke keystroke, KeyStroke secondKeystroke) {
        // Candidates are found by first keystroke, including inherited ones. An action qualifies
        // if one of its bindings has at least two strokes and the first two match. Longer
        // sequences match on their first two strokes only, and single-stroke bindings never match.
        // The break adds each action at most once.
        String[] actionIDs = getActionIDs(keystroke);
        List list = new ArrayList();
        for (int i = 0; i < actionIDs.length; i++) {
            String actionID = actionIDs[i];
            MultiKeyBinding[] bindings = getKeyBindings(actionID);
            for (int j = 0; j < bindings.length; j++) {
                MultiKeyBinding binding = bindings[j];
                KeyStroke[] strokes = binding.getKeys();

                if (strokes != null && strokes.length > 1) {
                    if (strokes[0].equals(keystroke) && strokes[1].equals(secondKeystroke)) {
                        list.add(actionID);
                        break;
                    }
                }
            }
        }

        return (String[]) list.toArray(new String[list.size()]);
    }

    public MultiKeyBinding[] getKeyBindings(String actionID) {
        // A present but empty list returns an empty array and does not fall back to the parent.
        // The array is new on each call, but its elements are shared with the stored list.
        List list = (ArrayList) actionKeyBindingMap.get(actionID);
        if (list == null) {
            if (parent != null) {
                return getParentKeyBindings(actionID);
            } else {
                return new MultiKeyBinding[0];
            }
        } else {
            return (MultiKeyBinding[]) list.toArray(new MultiKeyBinding[list.size()]);
        }
    }

    /**
     * Assigns new key bindings to the action.
     *
     * @param actionID an action identifier
     * @param bindings key bindings to be assigned
     */
    public void setKeyBindings(String actionID, MultiKeyBinding[] bindings) {
        // Listeners hear about the change only after the local entry and the cache have been
        // updated.
        doSetKeyBindings(actionID, bindings);

        fireKeyBindingChanged(actionID);
    }

    private void doSetKeyBindings(String actionID, MultiKeyBinding[] bindings) {
        // An existing list is cleared in place rather than replaced.
        List list = (List) actionKeyBindingMap.get(actionID);
        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList();
            actionKeyBindingMap.put(actionID, list);
        }
        for (int i = 0; i < bindings.length; i++) {
            MultiKeyBinding mkb = bindings[i];
            list.add(mkb);
        }

        // If the result matches the parent's set, ignoring order, the local entry is dropped so
        // the action inherits again. Example: the parent has [A,B] and the caller sets [B,A], so
        // the entry is removed. An empty array with a non-empty parent keeps an empty local list
        // that hides the parent's bindings.
        if (parent != null) {
            if (equals(getParentKeyBindings(actionID), getKeyBindings(actionID))) {
                actionKeyBindingMap.remove(actionID);
            }
        }
        this.keyStrokeActionMap = null;
    }

    /**
     * Assigns a new key binding to the action.
     *
     * @param actionID an action identifier
     * @param binding  a key binding to be assigned
     */
    public void addKeyBinding(String actionID, MultiKeyBinding binding) {
        // Adds one binding and then fires a single change event for the action.
        doAddKeyBinding(actionID, binding);

        fireKeyBindingChanged(actionID);
    }

    /**
     * Package-private variant that fires no event.
     */
    void doAddKeyBinding(String actionID, MultiKeyBinding binding) {
        List list = (List) actionKeyBindingMap.get(actionID);
        // On the first local change, the list is seeded with the parent's bindings, so the new
        // binding extends the inherited set instead of replacing it.
        if (list == null) {
            list = new ArrayList();
            actionKeyBindingMap.put(actionID, list);

            if (parent != null) {
                MultiKeyBinding[] bindings = getParentKeyBindings(actionID);
                for (int i = 0; i < bindings.length; i++) {
                    MultiKeyBinding mkb = bindings[i];
                    list.add(mkb);
                }
            }

        }

        // A binding equal to one already present is not added twice.
        if (!list.contains(binding)) {
            list.add(binding);
        }

        // Adding a binding the parent already has leaves the set equal to the parent's, so the
        // local entry is dropped again.
        if (parent != null) {
            if (equals(getParentKeyBindings(actionID), getKeyBindings(actionID))) {
                actionKeyBindingMap.remove(actionID);
            }
        }


        this.keyStrokeActionMap = null;
    }

    /**
     * Removes the key binding.
     *
     * @param actionID an action identifier
     */
    public void removeKeyBinding(String actionID, MultiKeyBinding binding) {
        // The cache is reset and the event fires on every call, even when nothing was removed.
        List list = (List) actionKeyBindingMap.get(actionID);
        if (list != null) {
            // With a local entry, only the first equal binding is removed. The entry is then
            // dropped if what remains matches the parent's set.
            for (int i = 0; i < list.size(); i++) {
                MultiKeyBinding mkb = (MultiKeyBinding) list.get(i);
                if (binding.equals(mkb)) {
                    list.remove(i);

                    if (parent != null) {
                        if (equals(getParentKeyBindings(actionID), getKeyBindings(actionID))) {
                            actionKeyBindingMap.remove(actionID);
                        }
                    }

                    break;
                }
            }
        } else {
            // Without a local entry, the parent's bindings minus every copy of this binding become
            // a new local entry. That entry is stored even when nothing was filtered out. With no
            // parent and no local entry, nothing changes.
            if (parent != null) {
                MultiKeyBinding[] mkb = getParentKeyBindings(actionID);
                ArrayList plist = new ArrayList();
                for (int k = 0; k < mkb.length; k++) {
                    if (!binding.equals(mkb[k])) {
                        plist.add(mkb[k]);
                    }
                }
                actionKeyBindingMap.put(actionID, plist);
            }
        }
        this.keyStrokeActionMap = null;

        fireKeyBindingChanged(actionID);
    }

    /**
     * Candidates come from the first keystroke, inherited ones included. A binding conflicts when
     * its first stroke matches, unless both it and the request have a second stroke and those
     * strokes differ. Example: an existing Ctrl+K Ctrl+C conflicts with Ctrl+K alone but not with
     * Ctrl+K Ctrl+D. An existing single Ctrl+K conflicts with Ctrl+K Ctrl+D. The result maps
     * action ID to its conflicting bindings and is empty when there are none.
     */
    public Map/*<actionID, List<binding>>*/ getConflicts(String actionId, KeyStroke keystroke, KeyStroke secondKeystroke) {
        Map map = new HashMap();
        String[] actionIDs = getActionIDs(keystroke);
        for (int i = 0; i < actionIDs.length; i++) {
            String actionID = actionIDs[i];
            MultiKeyBinding[] bindings = getKeyBindings(actionID);
            //contains possible shortcut conflicts for this action id
            for (int j = 0; j < bindings.length; j++) {
                MultiKeyBinding binding = bindings[j];
                KeyStroke[] strokes = binding.getKeys();
                //add this action id to conflicts list, because there is already existing binding with same shortcut
                if (strokes != null && strokes.length > 0 && strokes[0].equals(keystroke)) {
                    //if keystroke2 != null and there is already existing bind: keystroke1+keystroke2
                    if (secondKeystroke != null && strokes.length > 1 && strokes[1] != null) {
                        //if the second keystrokes differ, the bindings do not conflict
                        if (!secondKeystroke.equals(strokes[1])) {
                            continue;
                        }
                    }


                    ArrayList list = (ArrayList) map.get(actionID);
                    if (list == null) {
                        list = new ArrayList();
                        map.put(actionID, list);
                    }

                    list.add(binding);

                }
            }
        }
        return map;
    }

    /**
     * Uses the effective bindings, inherited ones included, and fires one event per removal. The
     * first removal copies the parent's set locally, and later removals trim that copy. The action
     * therefore ends with an empty local entry that hides its inherited bindings.
     */
    public void removeAllKeyBindings(String actionID) {
        MultiKeyBinding[] shortcuts = getKeyBindings(actionID);

        for (int l = 0; l < shortcuts.length; l++) {
            MultiKeyBinding shortcut = shortcuts[l];

            removeKeyBinding(actionID, shortcut);
        }
    }

    /**
     * Lists only local entries, sorted by ID. The keys of each binding are appended back to back,
     * and bindings with no action name are skipped.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Keymap: ").append(getName()).append(' ');
        buf.append(isEditable() ? "[editable]" : "");
        String[] ids = getLocalActionIDs();
        Arrays.sort(ids);
        for (int i = 0; i < ids.length; i++) {
            String actionID = ids[i];
            buf.append("\n  ").append(actionID).append(": ");
            MultiKeyBinding[] bindings = getKeyBindings(actionID);
            for (int j = 0; j < bindings.length; j++) {
                MultiKeyBinding mkb = bindings[j];
                String actionName = mkb.getActionName();
                if (actionName != null) {
                    buf.append(keysToString(mkb.getKeys()));
                }
            }
        }
        return buf.toString();
    }

    /**
     * The root may be the keybindings element itself or its parent. Without one the method returns
     * false and changes nothing. Otherwise it returns true only when the active attribute is
     * exactly "true".
     */
    public boolean readExternal(Element root, MultiKeymap[] keymaps, ActionManager actionManager) throws IllegalStateException {
        Element bindingsElement = null;
        if (root.getName().equals(XML_BINDINGS)) {
            bindingsElement = root;
        } else {
            bindingsElement = root.getChild(XML_BINDINGS);
            if (bindingsElement == null) {
                return false;
            }
        }

        String activeStr = bindingsElement.getAttributeValue(XML_ACTIVE);
        boolean active = activeStr != null && activeStr.equals("true");
        String name = bindingsElement.getAttributeValue(XML_NAME_ATTR);
        setName(name);

        String parentName = bindingsElement.getAttributeValue(XML_PARENT_ATTR);
        MultiKeymapImpl defaultKeyMap = null;
        // The loop stops at the matching parent, so "$default$" is remembered only when it comes
        // first or is the match itself.
        if (parentName != null) {
            for (int i = 0; i < keymaps.length; i++) {
                MultiKeymap keymap = keymaps[i];
                if(keymap.getName().equals("$default$")) {
                    defaultKeyMap = (MultiKeymapImpl) keymap;
                }
                if (parentName.equals(keymap.getName())) {
                    setParent((MultiKeymapImpl) keymap);
                    setEditable(true);
                    break;
                }
            }
        }

        // With no parent attribute the loop never runs, so the default keymap is never found here.
        // A keymap gets editable set to true only when a parent is assigned.
        if (getParent() == null) {
            System.out.println("Warning: parent keymap: " + parentName + " not found for: " + name + "!");
            if(defaultKeyMap != null) {
                System.out.println("Parent key map set to: " + defaultKeyMap.getName());
                setParent(defaultKeyMap);
                setEditable(true);
            }
            else {
                System.out.println("Error: Could not find keynap: $default$");
            }
        }
        

        Iterator childIterator = bindingsElement.getChildren().iterator();
        if (childIterator != null) {

            Map actionKeyMap = new HashMap();

            while (childIterator.hasNext()) {
                Element element = (Element) childIterator.next();

                // Bind elements without an action-id, or naming actions the ActionManager does not
                // know, are skipped. The rest are grouped by action ID.
                if (element.getName().equals(XML_BIND)) {
                    MultiKeyBinding mkb = getBinding(element);
                    if (mkb == null) {
                        continue;
                    }
                    String actionId = mkb.getActionName();
                    Action action = actionManager.getAction(actionId);
                    if (action != null) {
                        if (mkb != null) {
                            List list = (List) actionKeyMap.get(actionId);
                            if (list == null) {
                                list = new ArrayList();
                                actionKeyMap.put(actionId, list);
                            }
                            list.add(mkb);
                        }
                    } else {
                        System.out.println("Warning: Action: " + actionId + " undefined (removed from keymap: " + name + ").");
                        continue;
                    }
                }
            }

            // Each listed action replaces its local entry through doSetKeyBindings, so no listener
            // is notified. Entries equal to the parent are dropped, and actions absent from the
            // XML keep their current entries.
            Iterator keyIterator = actionKeyMap.keySet().iterator();

            while (keyIterator.hasNext()) {
                Object actionId = keyIterator.next();
                List list = (List) actionKeyMap.get(actionId);
                MultiKeyBinding[] bindings = (MultiKeyBinding[]) list.toArray(new MultiKeyBinding[list.size()]);
                doSetKeyBindings((String) actionId, bindings);
            }
        }

        return active;
    }

    /**
     * Writes only local entries, sorted by ID, with the active flag taken from the argument.
     */
    public Element writeExternal(boolean active) {
        Element root = new Element(XML_BINDINGS);
        root.setAttribute(XML_NAME_ATTR, getName());
        if (getParent() != null) {
            root.setAttribute(XML_PARENT_ATTR, getParent().getName());
        }
        root.setAttribute(XML_ACTIVE, Boolean.toString(active));
        String[] ids = getLocalActionIDs();
        Arrays.sort(ids);

        for (int i = 0; i < ids.length; i++) {
            String actionID = ids[i];
            MultiKeyBinding[] bindings = getKeyBindings(actionID);
            // An empty local list is written as a single bind with key "NULL". readExternal reads
            // that back as a binding with null keys, so the action keeps a local entry.
            if (bindings == null || bindings.length <= 0) {
                addBindElement(root, actionID, null);
            } else {
                for (int j = 0; j < bindings.length; j++) {
                    MultiKeyBinding mkb = bindings[j];
                    addBindElement(root, actionID, mkb.getKeys());
                }
            }
        }
        return root;
    }

    /**
     * Produces a bind element with action-id and key children, which is the layout getBinding
     * reads.
     */
    private void addBindElement(Element root, String actionId, KeyStroke[] keys) {
        Element bind = new Element(XML_BIND);

        Element action = new Element(XML_ACTION);
        action.setText(actionId);
        bind.addContent(action);
        Element key = new Element(XML_KEY);
        key.setText(keysToString(keys));
        bind.addContent(key);

        root.addContent(bind);
    }

    /**
     * Returns null when action-id is missing or blank. A missing key gives a binding with null
     * keys.
     */
    private MultiKeyBinding getBinding(Element element) {
        String key = getText(element, XML_KEY);
        String actionName = getText(element, XML_ACTION);
        if ((actionName == null) || (actionName.length() == 0)) {
            return null;
        }
        return new MultiKeyBinding(actionName, stringToKeys(key));
    }

    /**
     * Trimmed child text, where a missing or empty child both give null.
     */
    private String getText(Element element, String name) {
        String value = element.getChildTextTrim(name);
        if ((value != null) && (value.length() == 0)) {
            return null;
        } else {
            return value;
        }
    }

    private KeyStroke[] stringToKeys(String s) {
        // "NULL" is how keysToString writes a binding with no keys. A missing key reads the same.
        if (s == null || s.equals("NULL")) {
            return null;
        }
        return KeyUtilities.stringToKeys(s);
    }

    private String keysToString(KeyStroke[] keys) {
        // An empty array is also written as "NULL", so it is read back as null.
        if (keys == null || keys.length == 0) {
            return "NULL";
        } else {
            return KeyUtilities.keysToXmlString(keys);
        }
    }

    // ----------------------------------------------------
    // EVENT HANDLING

    public synchronized void addKeyBindingChangeListener(MultiKeymap.Listener listener) {
        // Listeners are called on the thread that made the change, while the keymap's lock is
        // held.
        keyBindinglisteners.add(listener);
    }

    public synchronized void removeKeybindingChangeListener(MultiKeymap.Listener listener) {
        keyBindinglisteners.remove(listener);
    }

    /**
     * Package-private doAddKeyBinding and doSetKeyBindings, the latter used by readExternal, fire
     * nothing.
     */
    private synchronized void fireKeyBindingChanged(String actionID) {
        for (int i = 0; i < keyBindinglisteners.size(); i++) {
            MultiKeymap.Listener listener = (MultiKeymap.Listener) keyBindinglisteners.get(i);
            listener.keyBindingChanged(actionID);
        }
    }


    // ----------------------------------------------------
    // PRIVATE METHODS

    private String[] getParentActionIDs() {
        // Recursive, so the result covers every ancestor.
        return parent.getActionIDs();
    }

    /**
     * Includes entries whose list is empty. HashMap order is unspecified, which is why callers
     * sort.
     */
    private String[] getLocalActionIDs() {
        return (String[]) actionKeyBindingMap.keySet().toArray(new String[actionKeyBindingMap.size()]);
    }


    /**
     * Sorts in place and returns the same array.
     */
    private static String[] sort(String[] ids) {
        Arrays.sort(ids);
        return ids;
    }

    String[] getParentActionIds(KeyStroke keystroke) {
        return parent.getActionIDs(keystroke);
    }

    private Map getKeyStrokeActionMap() {
        // Built from local entries only, with inherited bindings added by getActionIDs. Bindings
        // with null or empty keys are skipped. Example: "copy" bound to [Ctrl+C] and [Ctrl+C,
        // Ctrl+X] maps Ctrl+C to ["copy"] once. Returned lists are the live cache.
        if (keyStrokeActionMap == null) {
            keyStrokeActionMap = new HashMap();
            Iterator iterator = actionKeyBindingMap.keySet().iterator();
            while (iterator.hasNext()) {
                String actionId = (String) iterator.next();
                List keyBindings = (List) actionKeyBindingMap.get(actionId);
                for (int i = 0; i < keyBindings.size(); i++) {
                    MultiKeyBinding keyBinding = (MultiKeyBinding) keyBindings.get(i);
                    KeyStroke[] keystrokes = keyBinding.getKeys();
                    if (keystrokes != null && keystrokes.length > 0) {
                        List actionIds = (List) keyStrokeActionMap.get(keystrokes[0]);
                        if (actionIds == null) {
                            actionIds = new ArrayList();
                            keyStrokeActionMap.put(keystrokes[0], actionIds);
                        }
                        if (!actionIds.contains(actionId)) {
                            actionIds.add(actionId);
                        }
                    }
                }
            }
        }
        return keyStrokeActionMap;
    }

    MultiKeyBinding[] getParentKeyBindings(String actionID) {
        return parent.getKeyBindings(actionID);
    }

    /**
     * Order is ignored, so [A,B] equals [B,A]. The arrays must have equal length, and each element
     * of the first needs some equal element in the second.
     */
    private boolean equals(MultiKeyBinding[] bindings, MultiKeyBinding[] otherBindings) {
        if (bindings.length != otherBindings.length) {
            return false;
        }
        for (int i = 0; i < bindings.length; i++) {
            MultiKeyBinding binding = bindings[i];
            MultiKeyBinding foundBinding = null;
            for (int j = 0; j < otherBindings.length; j++) {
                MultiKeyBinding otherBinding = otherBindings[j];
                if (binding.equals(otherBinding)) {
                    foundBinding = otherBinding;
                    break;
                }
            }
            if (foundBinding == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Element and attribute names shared by readExternal and writeExternal. Changing one makes
     * saved keymaps unreadable.
     */
    private static final String XML_BINDINGS = "keybindings";
    private static final String XML_NAME_ATTR = "name";
    private static final String XML_PARENT_ATTR = "parent";
    private static final String XML_ACTIVE = "active";
    private static final String XML_BIND = "bind";
    private static final String XML_KEY = "key";
    private static final String XML_ACTION = "action-id";

}

package se.evsatra.swing.xmlactions.keys;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jdom.Element;

import se.evsatra.swing.xmlactions.ActionManager;
import se.evsatra.swing.xmlactions.keys.impl.ComponentKeyMappings;
import se.evsatra.swing.xmlactions.keys.impl.DefaultMultiKeymap;
import se.evsatra.swing.xmlactions.keys.impl.MacDefaultMultiKeymap;
import se.evsatra.swing.xmlactions.keys.impl.MultiKeymapImpl;

/**
 * Holds the keymaps and the active one, and binds the active keymap's key strokes in the
 * registered components. The read-only default keymap is made from the key strokes of the
 * actions in the given action list; on a Mac the hidden Mac default, with ctrl and meta swapped,
 * is active at first.
 */
public class BindingsManager {

    private ComponentKeyMappings componentKeyMappings = new ComponentKeyMappings();
    private List keymaps = new ArrayList();
    private MultiKeymap activeKeymap;
    private Object listId;

    public BindingsManager(ActionManager actionManager, Object listId) {
        this.listId = listId;
        DefaultMultiKeymap defaultKeymap = new DefaultMultiKeymap();
        defaultKeymap.init(actionManager, listId);
        addKeymap(defaultKeymap);
        activeKeymap = defaultKeymap;

        String os = System.getProperty("os.name");
        if (os != null && os.toLowerCase().startsWith("mac os x")) {
            activeKeymap = new MacDefaultMultiKeymap(defaultKeymap);
            addKeymap(activeKeymap);
        }
    }

    /**
     * Registers the actions of the list (and its nested lists) for comp under the condition and
     * binds the active keymap's strokes for them.
     */
    public void registerKeyBindings(ActionManager actionManager, Object id, JComponent comp, int cond) {
        componentKeyMappings.registerActions(actionManager, id, comp, cond);
        componentKeyMappings.mapActionsToKeymap(activeKeymap, true);
    }

    public void registerKeyBinding(ActionManager actionManager, Object id, JComponent comp, int cond) {
        componentKeyMappings.registerAction(actionManager, id, comp, cond);
        componentKeyMappings.mapActionsToKeymap(activeKeymap, true);
    }

    /** The id of the action list the bindings are made from. */
    public Object getListId() {
        return listId;
    }

    public MultiKeymap[] getKeymaps() {
        return (MultiKeymap[]) keymaps.toArray(new MultiKeymap[keymaps.size()]);
    }

    public MultiKeymap getKeymap(String name) {
        for (int i = 0; i < keymaps.size(); i++) {
            MultiKeymap keymap = (MultiKeymap) keymaps.get(i);
            if (keymap.getName().equals(name)) {
                return keymap;
            }
        }
        return null;
    }

    /**
     * Replaces a keymap of the same name.
     */
    public void addKeymap(MultiKeymap keymap) {
        removeKeymap(keymap.getName());
        keymaps.add(keymap);
    }

    public void removeKeymap(String name) {
        MultiKeymap keymap = getKeymap(name);
        if (keymap != null) {
            keymaps.remove(keymap);
        }
    }

    public MultiKeymap getActiveKeymap() {
        return activeKeymap;
    }

    /**
     * Makes the keymap of that name active and rebinds the registered components to it. An
     * unknown name changes nothing.
     */
    public void setActiveKeymap(String name) {
        MultiKeymap keymap = getKeymap(name);
        if (keymap != null) {
            activeKeymap = keymap;
            componentKeyMappings.mapActionsToKeymap(keymap, true);
        }
    }

    /**
     * Reads a keymap element, as MultiKeymapImpl writes it, into a keymap with the given editable
     * flag, and makes it active if the element says so.
     */
    public void readExternal(Element element, ActionManager actionManager, boolean editable) {
        MultiKeymapImpl keymap = new MultiKeymapImpl();
        boolean active = keymap.readExternal(element, getKeymaps(), actionManager);
        keymap.setEditable(editable);
        addKeymap(keymap);
        if (active) {
            setActiveKeymap(keymap.getName());
        }
    }

    public Element writeExternal(MultiKeymap keymap) {
        return ((MultiKeymapImpl) keymap).writeExternal(keymap == activeKeymap);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Active keymap: ").append(activeKeymap.getName());
        for (int i = 0; i < keymaps.size(); i++) {
            buf.append('\n').append(keymaps.get(i));
        }
        return buf.toString();
    }
}

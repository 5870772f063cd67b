package se.evsatra.swing.xmlactions.keys;

import java.util.Map;

import javax.swing.KeyStroke;

/**
 * A named set of multi key bindings, by action ID, that may inherit from a parent keymap.
 */
public interface MultiKeymap {

    /**
     * Told when the bindings of an action change.
     */
    public interface Listener {
        void keyBindingChanged(String actionID);
    }

    String getName();

    String getDisplayName();

    boolean isEditable();

    boolean isVisible();

    MultiKeymap getParent();

    /**
     * An editable copy with its own bindings.
     */
    MultiKeymap copy();

    /**
     * An editable keymap to change: a copy of an editable keymap, a child of a read-only one.
     */
    MultiKeymap derive();

    String[] getActionIDs();

    MultiKeyBinding[] getKeyBindings(String actionID);

    void setKeyBindings(String actionID, MultiKeyBinding[] bindings);

    void addKeyBinding(String actionID, MultiKeyBinding binding);

    void removeKeyBinding(String actionID, MultiKeyBinding binding);

    void removeAllKeyBindings(String actionID);

    /**
     * Maps each action ID whose bindings clash with the given strokes to the list of those
     * bindings. A null second stroke clashes with every binding that starts with the first.
     */
    Map getConflicts(String actionId, KeyStroke keystroke, KeyStroke secondKeystroke);

    void addKeyBindingChangeListener(Listener listener);

    void removeKeybindingChangeListener(Listener listener);
}

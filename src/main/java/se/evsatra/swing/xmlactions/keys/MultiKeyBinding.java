package se.evsatra.swing.xmlactions.keys;

import java.util.Arrays;

import javax.swing.KeyStroke;

/**
 * Binds a sequence of one or two key strokes to the action of the given name. Null keys mean the
 * action has no keys.
 */
public class MultiKeyBinding {

    private String actionName;
    private KeyStroke[] keys;

    public MultiKeyBinding(String actionName, KeyStroke[] keys) {
        this.actionName = actionName;
        this.keys = keys;
    }

    public String getActionName() {
        return actionName;
    }

    public KeyStroke[] getKeys() {
        return keys;
    }

    public void setKeys(KeyStroke[] keys) {
        this.keys = keys;
    }

    /**
     * The copy has its own keys array, so changing its strokes leaves this binding as it is.
     */
    public MultiKeyBinding copy() {
        return new MultiKeyBinding(actionName, keys == null ? null : keys.clone());
    }

    /**
     * Equal when the action names and the key strokes are.
     */
    public boolean equals(Object o) {
        if (!(o instanceof MultiKeyBinding)) {
            return false;
        }
        MultiKeyBinding other = (MultiKeyBinding) o;
        return (actionName == null ? other.actionName == null : actionName.equals(other.actionName))
            && Arrays.equals(keys, other.keys);
    }

    public int hashCode() {
        return (actionName == null ? 0 : actionName.hashCode()) ^ Arrays.hashCode(keys);
    }
}

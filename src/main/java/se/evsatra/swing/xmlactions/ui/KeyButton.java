package se.evsatra.swing.xmlactions.ui;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

import se.evsatra.swing.xmlactions.DelegateAction;
import se.evsatra.swing.xmlactions.keys.impl.KeyUtilities;

/**
 * A button for an action whose tool tip also shows the action's key strokes, e.g.
 * "New document (Ctrl+X, Ctrl+N)".
 */
public class KeyButton extends JButton {

    public KeyButton(Action action) {
        super(action);
        // Registered also when the action has no description, so the key strokes still show.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public String getToolTipText() {
        return addKeyStrokes(super.getToolTipText(), getAction());
    }

    /**
     * The tool tip text with the action's key strokes (its "KeyStrokes" value) added in brackets,
     * or the key strokes alone when there is no tool tip.
     */
    static String addKeyStrokes(String toolTip, Action action) {
        String keys = getKeyStrokesText(action);
        if (keys == null) {
            return toolTip;
        }
        return toolTip == null ? keys : toolTip + " (" + keys + ")";
    }

    /**
     * The action's key strokes as readable text, or null when it has none.
     */
    static String getKeyStrokesText(Action action) {
        KeyStroke[] keys = action == null ? null :
            (KeyStroke[]) action.getValue(DelegateAction.KEY_STROKES);
        return keys == null || keys.length == 0 ? null : KeyUtilities.keysToString(keys);
    }

}

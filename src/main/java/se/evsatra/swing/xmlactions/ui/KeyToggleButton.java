package se.evsatra.swing.xmlactions.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.ToolTipManager;

import se.evsatra.swing.xmlactions.StateChangeAction;

/**
 * A toggle button for an action whose tool tip also shows the action's key strokes. For a
 * StateChangeAction the button shows the action's "selected" state, and a click flips that state.
 */
public class KeyToggleButton extends JToggleButton {

    public KeyToggleButton(Action action) {
        super(action);
        ToolTipManager.sharedInstance().registerComponent(this);
        followSelected(this, action);
    }

    public String getToolTipText() {
        return KeyButton.addKeyStrokes(super.getToolTipText(), getAction());
    }

    /**
     * Makes button show the "selected" state of action when it is a StateChangeAction, now and
     * on every change. A click on the button flips the state through the action's
     * actionPerformed. The action holds the button weakly.
     */
    public static void followSelected(AbstractButton button, Action action) {
        if (!(action instanceof StateChangeAction)) {
            return;
        }
        button.setSelected(((StateChangeAction) action).isSelected());
        final WeakReference buttonRef = new WeakReference(button);
        action.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                AbstractButton button = (AbstractButton) buttonRef.get();
                if (button == null) {
                    ((Action) event.getSource()).removePropertyChangeListener(this);
                } else if ("selected".equals(event.getPropertyName())) {
                    button.setSelected(((Boolean) event.getNewValue()).booleanValue());
                }
            }
        });
    }

}

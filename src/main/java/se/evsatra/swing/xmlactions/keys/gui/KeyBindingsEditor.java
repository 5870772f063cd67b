package se.evsatra.swing.xmlactions.keys.gui;

import java.awt.Component;

import se.evsatra.swing.xmlactions.ActionManager;
import se.evsatra.swing.xmlactions.keys.BindingsManager;

/**
 * Edits the keymaps of a BindingsManager in a modal dialog around {@link KeyBindingsPanel}.
 * Edited tells that changes were applied since the flag was last cleared.
 */
public class KeyBindingsEditor
{
    private KeyBindingsPanel panel;
    private boolean edited;
    /**
     * The flag as it was when the dialog opened, restored by cancel().
     */
    private boolean editedBefore;

    public KeyBindingsEditor(ActionManager actionManager, BindingsManager bindingsManager)
    {
        panel = new KeyBindingsPanel(this, actionManager, bindingsManager);
    }

    /**
     * Blocks until OK or Cancel closes the dialog.
     */
    public void showBindingsPanelInDialog(Component parent)
    {
        editedBefore = edited;
        panel.showInDialog(parent);
    }

    /**
     * Writes the panel's keymaps back to the manager and activates the chosen one.
     */
    public void apply()
    {
        panel.apply();
    }

    /**
     * Drops the panel's changes: they are never applied, and the flag is as before.
     */
    public void cancel()
    {
        edited = editedBefore;
        panel.cancel();
    }

    public void setEdited(boolean edited)
    {
        this.edited = edited;
    }

    public boolean isEdited()
    {
        return edited;
    }
}

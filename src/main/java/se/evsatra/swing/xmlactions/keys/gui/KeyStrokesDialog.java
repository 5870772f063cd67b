/*
 * Asks the user for a one- or two-stroke key sequence in a modal dialog and returns it to the
 * caller. getKeyStrokes preloads the input panel, shows the dialog and blocks until OK, Cancel,
 * Escape or closing hides it; the button listeners store the result in retVal, which is then
 * returned. Each change in the input panel asks the owning KeyBindingsPanel for conflicts against
 * the keymap and action ID set through setKeymap and setActionID, shows the answer and enables OK.
 * Conflict checks use whatever those two setters last stored.
 */
package se.evsatra.swing.xmlactions.keys.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import se.evsatra.swing.xmlactions.keys.MultiKeymap;

/**
 * Modal dialog used to enter the key stroke(s).
 */
class KeyStrokesDialog extends JDialog
{
    private KeyBindingsPanel owner;
    private KeyStrokesInputPanel keyStrokesInput;
    private JButton okButton;

    /**
     * Result of the last showing: the entered strokes after OK, and null after Cancel, Escape or
     * closing.
     */
    private KeyStroke[] retVal;
    private String actionID;
    private MultiKeymap keymap;

    KeyStrokesDialog(KeyBindingsPanel owner)
    {
        super(JOptionPane.getFrameForComponent(owner), "Key Stroke(s)", true);
        this.owner = owner;
        init();
    }

    public void setActionID(String actionID)
    {
        this.actionID = actionID;
    }

    public void setKeymap(MultiKeymap keymap)
    {
        this.keymap = keymap;
    }

    public KeyStroke[] getKeyStrokes()
    {
        return getKeyStrokes(null);
    }

    public KeyStroke[] getKeyStrokes(KeyStroke[] strokes)
    {
        keyStrokesInput.setKeyStrokes(strokes);

        setLocationRelativeTo(owner);
        // OK stays disabled until the user presses a key, so preloaded strokes cannot be confirmed
        // unchanged.
        okButton.setEnabled(false);
        // Closing from the title bar hides the dialog without OK or Cancel: the result is null.
        retVal = null;
        // The dialog is modal, so this call returns only after a button handler or the window
        // close hides it.
        setVisible(true);

        return retVal;
    }

    private String getCollisionString(KeyStroke[] seq)
    {
        // Without an owner panel (main) there is no keymap to conflict with.
        if (owner == null) return null;
        return owner.getCollisionString(keymap, actionID, seq);
    }

    private void init()
    {
        keyStrokesInput = new KeyStrokesInputPanel();
        keyStrokesInput.addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only the panel's own key-stroke events go on; other property changes fired
                    // by the panel are ignored.
                    if (KeyStrokesInputPanel.CHANGE_PROPERTY != evt.getPropertyName())
                        return;

                    KeyStroke[] seq = keyStrokesInput.getKeyStrokes();
                    String warn = getCollisionString(seq);
                    keyStrokesInput.setConflictsText(warn);
                    // OK is enabled even when a conflict is shown; the warning does not block
                    // confirming.
                    okButton.setEnabled(true);
                }
            });

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        contentPane.add(keyStrokesInput, BorderLayout.CENTER);

        // the button panel
        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));

        // OK button
        okButton = new JButton("OK");
        getRootPane().setDefaultButton(okButton);
        okButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // After Clear both fields are empty, so OK here can return an empty array
                    // rather than null.
                    retVal = keyStrokesInput.getKeyStrokes();
                    setVisible(false);
                }
            }
            );
        buttonPane.add(okButton);

        // Cancel button
        JButton cancelButton = new JButton("Cancel");
        // Escape is bound in the Cancel button's focused-window map; the action clicks the event
        // source, which is that button, so Escape runs the same listener as a mouse click.
        Action cancelKeyAction =
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    ((AbstractButton)e.getSource()).doClick();
                }
            };
        KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke('\u001b');
        InputMap inputMap = cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = cancelButton.getActionMap();
        if (inputMap != null && actionMap != null)
            {
                inputMap.put(cancelKeyStroke, "cancel");
                actionMap.put("cancel", cancelKeyAction);
            }
        cancelButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    retVal = null;
                    setVisible(false);
                }
            }
            );
        buttonPane.add(cancelButton);

        // clear button
        JButton clearButton = new JButton("Clear");
        clearButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    keyStrokesInput.clear();
                }
            }
            );
        buttonPane.add(clearButton);

        contentPane.add(buttonPane, BorderLayout.SOUTH);
        pack();
    }


    //---------------------------------------------------------------------
    // Main method
    //---------------------------------------------------------------------

    public static void main(String[] args)
    {
        // With a null owner there is no conflict lookup, and JOptionPane supplies a shared root
        // frame as parent.
        KeyStrokesDialog dialog = new KeyStrokesDialog(null);
        dialog.getKeyStrokes(null);
        dialog.dispose();
    }
}

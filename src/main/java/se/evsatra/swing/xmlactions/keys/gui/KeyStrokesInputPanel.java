/*
 * Lets the user enter up to two key strokes by pressing keys in two text fields, and shows
 * conflict text below them. Each field consumes typed, pressed and released key events, so no
 * characters are inserted. A pressed non-modifier key becomes that field's KeyStroke and fires a
 * "keyStroke" property change on the panel, which KeyStrokesDialog listens for. getKeyStrokes
 * builds an array of 0, 1 or 2 strokes from the fields in order, while setKeyStrokes and clear
 * reset the fields and the conflict text.
 */
package se.evsatra.swing.xmlactions.keys.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import se.evsatra.swing.xmlactions.keys.impl.KeyUtilities;

/**
 * Panel used to enter one or two key strokes.
 */
class KeyStrokesInputPanel extends JPanel
{
    /**
     * Name of the property change fired after each accepted stroke; its old and new values are
     * always null.
     */
    public static final String CHANGE_PROPERTY = "keyStroke";

    private KeyStrokeField strokeField0;
    private KeyStrokeField strokeField1;
    private JTextArea conflictsText;


    public KeyStrokesInputPanel() {
        init();
    }

    public void clear()
    {
        strokeField0.clear();
        strokeField1.clear();
        // An empty string rather than null, so the conflicts area goes blank instead of reading
        // "No conflicts".
        setConflictsText("");
    }

    public void setConflictsText(String text)
    {
        if (text == null)
        {
            // null means no conflicts and shows "No conflicts" in the look-and-feel text color;
            // the area is disabled, so its disabled text color, not its foreground, decides
            // whether text looks normal or red.
            conflictsText.setDisabledTextColor(
                UIManager.getColor("TextArea.foreground"));
            conflictsText.setText("No conflicts");
        }
        else {
            conflictsText.setDisabledTextColor(Color.red);
            conflictsText.setText(text);
        }
    }

    public void setKeyStrokes(KeyStroke[] strokes)
    {
        // Clearing first means fields with no stroke in the array stay empty; strokes past the
        // second are ignored.
        clear();
        if (strokes != null)
        {
            if (strokes.length >= 1) {
                strokeField0.setKeyStroke( strokes[0] );
            }
            if (strokes.length >= 2) {
                strokeField1.setKeyStroke( strokes[1] );
            }
        }
    }


    public KeyStroke[] getKeyStrokes()
    {
        KeyStroke[] strokes;
        // An empty first field gives an empty array even if the second field holds a stroke; for
        // example, only the second field set gives length 0.
        if (strokeField0.getKeyStroke() == null) {
            strokes = new KeyStroke[0];
        }
        else if (strokeField1.getKeyStroke() == null) {
            strokes = new KeyStroke[1];
            strokes[0] = strokeField0.getKeyStroke();
        }
        else {
            strokes = new KeyStroke[2];
            strokes[0] = strokeField0.getKeyStroke();
            strokes[1] = strokeField1.getKeyStroke();
        }
        return strokes;
    }


    private void init()
    {
        strokeField0 = new KeyStrokeField();
        strokeField1 = new KeyStrokeField();
        conflictsText = new JTextArea();
        conflictsText.setLineWrap(true);
        conflictsText.setWrapStyleWord(true);
        conflictsText.setEditable(false);
        conflictsText.setForeground(Color.red);
        conflictsText.setBackground(getBackground());
        conflictsText.setDisabledTextColor(Color.red);
        conflictsText.setEnabled(false);

        JPanel strokePanel0 = new JPanel(new BorderLayout());
        strokePanel0.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("First Keystroke"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        strokePanel0.add(strokeField0);

        JPanel strokePanel1 = new JPanel(new BorderLayout());
        strokePanel1.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Second Keystroke"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        strokePanel1.add(strokeField1);

        JPanel conflictsPanel = new JPanel(new BorderLayout());
        conflictsPanel.setBorder(
            BorderFactory.createTitledBorder("Conflicts"));
        JScrollPane scrollPane = new JScrollPane(conflictsText);
        scrollPane.setPreferredSize(new Dimension(280, 60));
        scrollPane.setBorder(null);
        conflictsPanel.add(scrollPane);

        // One column of three rows: both stroke panels stretch only horizontally, while the
        // conflicts panel has weighty 1.0 and fill BOTH, so it takes any extra height; each row
        // has 5 pixels below it.
        setLayout(new GridBagLayout());
        Insets insets = new Insets(0, 0, 5, 0);
        add(strokePanel0, new GridBagConstraints(
                0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
        add(strokePanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
        add(conflictsPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                insets, 0, 0));
    }


    private void fireKeyStrokePropertyChange()
    {
        // With both values null the event is not filtered out as unchanged, so it fires even when
        // the same stroke is entered twice.
        firePropertyChange(CHANGE_PROPERTY, null, null);
    }

    class KeyStrokeField extends JTextField
    {
        private KeyStroke keyStroke;

        public KeyStrokeField() {
            super();

            this.addKeyListener( new KeyAdapter()
                {
                    public void keyTyped(KeyEvent evt) {
                        keySequenceInputFieldKeyTyped(evt);
                    }

                    public void keyPressed(KeyEvent evt) {
                        keySequenceInputFieldKeyPressed(evt);
                    }

                    public void keyReleased(KeyEvent evt) {
                        keySequenceInputFieldKeyReleased(evt);
                    }
                });

        }

        public void clear()
        {
            keyStroke = null;
            setText("");
        }

        public void setKeyStroke( KeyStroke stroke )
        {
            keyStroke = stroke;
            setText( KeyUtilities.keyToString(keyStroke) );
        }

        public KeyStroke getKeyStroke()
        {
            return keyStroke;
        }

        private void keySequenceInputFieldKeyTyped(KeyEvent evt) {
            evt.consume();
        }

        private void keySequenceInputFieldKeyReleased(KeyEvent evt) {
            evt.consume();
        }

        private void keySequenceInputFieldKeyPressed(KeyEvent evt)
        {
            evt.consume();
            String modif = KeyEvent.getKeyModifiersText( evt.getModifiers() );

            // A lone modifier press only shows its names, such as "Ctrl+Shift", and keeps the
            // stored stroke, so the user can go on to press the main key.
            if ( isModifier(evt.getKeyCode()) )
                {
                    setText(modif);
                }
            else
                {
                    // For this pressed event the stroke holds the key plus the held modifiers, for
                    // example Ctrl+S, and replaces any earlier stroke in this field.
                    setKeyStroke( KeyStroke.getKeyStrokeForEvent(evt) );
                    fireKeyStrokePropertyChange();
                }
        }

        /**
         * Only these five keys count as modifiers; any other key, Enter included, is taken as a
         * stroke.
         */
        private boolean isModifier(int keyCode)
        {
            return
                keyCode == KeyEvent.VK_ALT          ||
                keyCode == KeyEvent.VK_ALT_GRAPH    ||
                keyCode == KeyEvent.VK_CONTROL      ||
                keyCode == KeyEvent.VK_SHIFT        ||
                keyCode == KeyEvent.VK_META;
        }

    }
}
